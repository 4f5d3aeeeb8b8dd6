/*
 * Runs a four-page intro slider, then sends the user to login or the main screen. onCreate sets up
 * the ViewPager with an inner PagerAdapter that inflates one layout per page from the layouts
 * array. The page-change listener redraws the dot row, swaps the heading and description from two
 * parallel arrays, and relabels the buttons. The headings, descriptions and layouts arrays are all
 * indexed by the same page position, so each must hold four entries. Skip, the Next button past
 * the last page, and the two buttons on the fourth slide all leave through finish(), so the intro
 * is not kept on the back stack.
 */
package raldeza.asoft.com.raldeza

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.button.MaterialButton

import raldeza.asoft.com.raldeza.ui.LoginActivity
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.util.PreferenceManager

import kotlinx.android.synthetic.main.activity_welcome.*

class WelcomeActivity : AppCompatActivity() {

    // Rebuilt from scratch on every addBottomDots call; holds one TextView per page.
    private var dots = ArrayList<TextView>()
    private var viewPager: ViewPager? = null
    private lateinit var prefManager:PreferenceManager
    private lateinit var myViewPagerAdapter: MyViewPagerAdapter
    private lateinit var layouts:IntArray

    // Indexed by page position in onPageSelected, in step with descTxt and layouts.
    private val headingTxt = arrayOf(R.string.slide_1_title,R.string.better_score,R.string.real_like_exam,R.string.psc_coaching)
    private val descTxt = arrayOf("\u0d07\u0d28\u0d3f \u0d0e\u0d28\u0d4d\u0d28\u0d41\u0d02 PSC \u0d38\u0d57\u0d1c\u0d28\u0d4d\u0d2f\u0d2e\u0d3e\u0d2f\u0d3f \u0d2a\u0d20\u0d3f\u0d15\u0d4d\u0d15\u0d3e\u0d02. \u0d21\u0d46\u0d2f\u0d3f\u0d32\u0d3f \u0d2b\u0d40\u0d21\u0d4d\u0d38\u0d4d \u0d35\u0d3e\u0d2f\u0d3f\u0d15\u0d4d\u0d15\u0d42..\u0d0e\u0d28\u0d4d\u0d28\u0d3f\u0d1f\u0d4d\u0d1f\u0d4d \u0d15\u0d43\u0d24\u0d4d\u0d2f\u0d02 6 \u0d2e\u0d23\u0d3f\u0d15\u0d4d\u0d15\u0d4d \u0d0e\u0d15\u0d4d\u0d38\u0d3e\u0d02 \u0d0e\u0d34\u0d41\u0d24\u0d42..",
        "\u0d38\u0d7c\u0d15\u0d4d\u0d15\u0d3e\u0d7c \u0d1c\u0d4b\u0d32\u0d3f\u0d15\u0d7e \u0d12\u0d31\u0d4d\u0d31 \u0d24\u0d35\u0d23 \u0d15\u0d4a\u0d23\u0d4d\u0d1f\u0d4d \u0d28\u0d47\u0d1f\u0d3f\u0d2f \u0d35\u0d4d\u0d2f\u0d15\u0d4d\u0d24\u0d3f\u0d15\u0d33\u0d41\u0d1f\u0d46 \u0d2e\u0d47\u0d7d\u0d28\u0d4b\u0d1f\u0d4d\u0d1f\u0d24\u0d4d\u0d24\u0d3f\u0d7d \u0d24\u0d2f\u0d4d\u0d2f\u0d3e\u0d31\u0d3e\u0d15\u0d4d\u0d15\u0d3f\u0d2f \u0d1f\u0d46\u0d38\u0d4d\u0d31\u0d4d\u0d31\u0d4d \u0d38\u0d40\u0d30\u0d40\u0d38\u0d4d, \u0d06\u0d28\u0d3f\u0d2e\u0d47\u0d31\u0d4d\u0d31\u0d21\u0d4d \u0d15\u0d4b\u0d1a\u0d4d\u0d1a\u0d3f\u0d19\u0d4d \u0d35\u0d40\u0d21\u0d3f\u0d2f\u0d4b\u0d15\u0d7e, \u0d2e\u0d3e\u0d7c\u0d15\u0d4d\u0d15\u0d4d \u0d28\u0d47\u0d1f\u0d41\u0d35\u0d3e\u0d28\u0d41\u0d33\u0d4d\u0d33 \u0d1f\u0d4d\u0d30\u0d3f\u0d15\u0d4d\u0d15\u0d41\u0d15\u0d7e",
        "\u0d1e\u0d19\u0d4d\u0d19\u0d7e \u0d28\u0d7d\u0d15\u0d41\u0d28\u0d4d\u0d28 \u0d30\u0d40\u0d24\u0d3f\u0d2f\u0d3f\u0d7d  \u0d28\u0d3f\u0d19\u0d4d\u0d19\u0d7e \u0d2a\u0d30\u0d3f\u0d36\u0d40\u0d32\u0d3f\u0d1a\u0d4d\u0d1a\u0d3e\u0d7d \u0d09\u0d2f\u0d7c\u0d28\u0d4d\u0d28 \u0d38\u0d4d\u0d15\u0d4b\u0d7c \u0d09\u0d31\u0d2a\u0d4d\u0d2a\u0d4d","\u0d13\u0d2b\u0d40\u0d38\u0d4d \u0d1c\u0d4b\u0d32\u0d3f\u0d2f\u0d41\u0d02 \u0d35\u0d40\u0d1f\u0d4d\u0d1f\u0d41 \u0d1c\u0d4b\u0d32\u0d3f\u0d2f\u0d41\u0d02 \u0d07\u0d28\u0d3f \u0d38\u0d7c\u0d15\u0d4d\u0d15\u0d3e\u0d7c \u0d1c\u0d4b\u0d32\u0d3f\u0d15\u0d4d\u0d15\u0d4d \u0d24\u0d1f\u0d38\u0d4d\u0d38\u0d2e\u0d3e\u0d35\u0d3f\u0d32\u0d4d\u0d32. \u0d15\u0d4b\u0d1a\u0d4d\u0d1a\u0d3f\u0d19\u0d4d \u0d38\u0d46\u0d28\u0d4d\u0d31\u0d7c \u0d28\u0d3f\u0d19\u0d4d\u0d19\u0d33\u0d41\u0d1f\u0d46 \u0d2a\u0d4b\u0d15\u0d4d\u0d15\u0d31\u0d4d\u0d31\u0d3f\u0d7d"
    )

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        prefManager = PreferenceManager(this)
        setContentView(R.layout.activity_welcome)
        // Assigned here before any use; the later !! accesses rely on this line running first.
        viewPager = findViewById<View>(R.id.view_pager) as ViewPager

        layouts = intArrayOf(
            R.layout.slide_screen_one,
            R.layout.slide_screen_two,
            R.layout.slide_screen_three,
            R.layout.slide_screen_four)
        // The listener only fires on page changes, so the first page's dots are drawn here by
        // hand.
        addBottomDots(0)
        changeStatusBarColor()
        myViewPagerAdapter = MyViewPagerAdapter()
        viewPager!!.adapter = myViewPagerAdapter
        viewPager!!.addOnPageChangeListener(viewPagerPageChangeListener)
        btn_skip.setOnClickListener {
            launchHomeScreen()
        }

        btn_next.setOnClickListener {
            // Computes the page after the current one; with four pages, pressing Next on page 2
            // gives 3, which is below 4, so the pager moves there, while on page 3 it gives 4 and
            // the user leaves the intro.
            val current = getItem(+1)
            if (current < layouts.size)
            {
                // move to next screen
                viewPager!!.setCurrentItem(current)
            } else {
                launchHomeScreen()
            }
        }

    }

    // The property is initialized when the activity is constructed, so it is ready when onCreate
    // registers it.
    private var viewPagerPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {

        override fun onPageSelected(position: Int) {
            addBottomDots(position)

            // With four layouts the last index is 3, so only that page hides Skip and shows "Let's
            // Start".
            if (position == layouts.size - 1) {
                // last page: hide skip and show the start button
                btn_skip.visibility = View.GONE
                btn_next.text = "Let's Start"
            } else {
                // still pages are left
                btn_skip.visibility = View.VISIBLE
                btn_next.text = "Next"
            }

            // Text comes from the parallel arrays, so a position without a matching entry in
            // headingTxt or descTxt would throw.
            slider_heading.setText(headingTxt[position])

            slider_desc.setText(descTxt[position])


        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageScrollStateChanged(state: Int) {}
    }
    // Clears the dot container and adds one bullet per layout, all in the inactive color, then
    // recolors the one at currentPage; for page 2 of 4, the third of four dots gets the active
    // color.
    private fun  addBottomDots(currentPage:Int) {
        val colorsActive = -0x333334
        val colorsInactive = -0x777778

        dots = ArrayList<TextView>(layouts.size)

        layoutDots.removeAllViews()
        for (i in 0..layouts.size-1)
        {
            dots!!.add(TextView(this))
            dots!!.get(i)!!.setText(Html.fromHtml("&#8226;"))
            dots!!.get(i)!!.setTextSize(35.0f)
            dots!!.get(i)!!.setTextColor(colorsInactive)
            layoutDots.addView(dots!!.get(i))
        }

        // Guards against an empty layouts array; currentPage itself is not range-checked.
        if (dots.size > 0)
            dots!!.get(currentPage)!!.setTextColor(colorsActive)
    }

    private fun getItem(i:Int):Int{
        return viewPager!!.currentItem + i
    }

    private fun launchHomeScreen(){

        // A stored user means someone has already logged in, so they go to MainActivity and skip
        // login.
        if (prefManager.user == null ) {
            startActivity(Intent(this,LoginActivity::class.java))

        }
        else {
            startActivity(Intent(this,MainActivity::class.java))

        }
        // Closing the intro keeps Back from returning to it after the jump.
        finish()
    }

    /**
     * Making notification bar transparent
     */
    private fun changeStatusBarColor() {
        var w = window
            // setStatusBarColor only takes effect once the window draws the system bar backgrounds
            // itself, hence this flag first.
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            w.setStatusBarColor(Color.TRANSPARENT)
    }

    /**
     * View pager adapter
     */
    inner class MyViewPagerAdapter : PagerAdapter() {
       private lateinit var layoutInflater: LayoutInflater
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Inflates each page lazily as the pager requests it.
            layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // attachToRoot is false because the pager expects instantiateItem to add the view
            // itself, as done below.
            val view = layoutInflater.inflate(layouts!!.get(position), container, false)


            // Position 3 is the fourth and final slide, whose layout holds the login and register
            // buttons; both open LoginActivity and close the intro.
            if(position == 3){

                val loginButton = view.findViewById<MaterialButton>(R.id.loginButton)
                loginButton.setOnClickListener {
                    startActivity(Intent(this@WelcomeActivity,LoginActivity::class.java))
                    finish()
                }

                val registerButton = view.findViewById<MaterialButton>(R.id.registerButton)
                registerButton.setOnClickListener {
                    startActivity(Intent(this@WelcomeActivity,LoginActivity::class.java))
                    finish()
                }

            }

            container.addView(view)

            // The view itself is the key object, which is why isViewFromObject compares by
            // identity.
            return view
        }

        override fun getCount(): Int {
            return layouts!!.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }


        /**
         * Removes the page the pager is discarding; it is recreated by instantiateItem if the user
         * swipes back.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val view = `object` as View
            container.removeView(view)
        }
    }

    private fun hideSystemUI() {
        // Enables regular immersive mode.
        // For "lean back" mode, remove SYSTEM_UI_FLAG_IMMERSIVE.
        // Or for "sticky immersive," replace it with SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        val mDecorView = window.decorView
        // Hides the status and navigation bars while the layout flags keep the content sized as if
        // the bars were present, so it does not jump when they show again.
        mDecorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide the nav bar and status bar
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

}
