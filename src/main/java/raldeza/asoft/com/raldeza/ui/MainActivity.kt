/*
 * Hosts the app's main screen, where a bottom navigation bar and a side drawer swap fragments in
 * the single container mainContainer. An EventBus subscriber for each model type turns taps raised
 * on other screens into fragment transactions. onCreate fetches the main categories and fills the
 * drawer header and version entry from PreferenceManager. It also wires the logout, theme and
 * no-network controls, and onPostCreate then puts the dashboard in place. The bottom bar listener
 * and the push-token upload are attached in onResume, events are delivered only between onStart
 * and onStop, and Razorpay payment results are forwarded as a String event.
 */
package raldeza.asoft.com.raldeza.ui

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Layout
import android.text.SpannableString
import android.text.style.AlignmentSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager

import com.facebook.accountkit.AccountKit
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.huxq17.download.DownloadProvider
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener

import java.util.HashMap

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.WeekWiseExam
import raldeza.asoft.com.raldeza.model.CategoryWiseChapter
import raldeza.asoft.com.raldeza.model.Champion
import raldeza.asoft.com.raldeza.model.ChampionsWeekWise
import raldeza.asoft.com.raldeza.model.Detail
import raldeza.asoft.com.raldeza.model.Feed
import raldeza.asoft.com.raldeza.model.Folder
import raldeza.asoft.com.raldeza.model.FolderData
import raldeza.asoft.com.raldeza.model.FolderResult
import raldeza.asoft.com.raldeza.model.GeneralResponse
import raldeza.asoft.com.raldeza.model.LearningDataDetail
import raldeza.asoft.com.raldeza.model.MainCategory
import raldeza.asoft.com.raldeza.model.MainExam
import raldeza.asoft.com.raldeza.model.MaincategoryResponse
import raldeza.asoft.com.raldeza.model.MockTestSeries
import raldeza.asoft.com.raldeza.model.PreliminaryExam
import raldeza.asoft.com.raldeza.model.PremiumCategory
import raldeza.asoft.com.raldeza.model.Subcategory
import raldeza.asoft.com.raldeza.model.Subject
import raldeza.asoft.com.raldeza.model.WeekWise
import raldeza.asoft.com.raldeza.model.WeekWiseVideo
import raldeza.asoft.com.raldeza.model.eventbus.EventCurrentAffair
import raldeza.asoft.com.raldeza.model.eventbus.EventDailyExam
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.ui.fragment.ContactUsFragment
import raldeza.asoft.com.raldeza.ui.fragment.DashboardFragment
import raldeza.asoft.com.raldeza.ui.fragment.MyAccountFragment
import raldeza.asoft.com.raldeza.ui.fragment.PrivacyPolicyFragment
import raldeza.asoft.com.raldeza.ui.fragment.ReportsFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.BookMarkFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.CoachingFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.DailyExamFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.FeedsFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.TestSeriesFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.coaching.CategoryVideosFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.coaching.PremiumCoachingFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.coaching.PremiumCoachingVideos
import raldeza.asoft.com.raldeza.ui.fragment.home.coaching.SubscriptionsFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main.ChampionsFolderFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main.ChampionsSubFolderFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main.FolderWeekListingFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main.PdfViewFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main.WeekDataListingFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main.WeekListingFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main.WeekWiseVideoFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.prepare.CategoryDetailsFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.reports.ReportsSolutionsFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.testSeries.ExamInstructionsFragment
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.Constants
import raldeza.asoft.com.raldeza.util.PreferenceManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView

/**
 * Razorpay reports checkout results through onPaymentSuccess and onPaymentError on this activity,
 * and the drawer menu reports its taps through onNavigationItemSelected.
 */
class MainActivity : AppCompatActivity(), PaymentResultWithDataListener, NavigationView.OnNavigationItemSelectedListener {
    companion object {
        var clientId = "YOUR_CLIENT_ID"
        var secretId = "YOUR_SECRET_ID"
        /**
         * Holds the id of the latest successful payment; because the property is lateinit, reading
         * it before any payment has succeeded throws.
         */
        lateinit var response: String
        /**
         * True only while onPaymentSuccess posts the payment id, which tells it from the other
         * String events.
         */
        var paymentSuccess:Boolean = false
        /** The screen that opened the checkout last; the payment id is for it alone. */
        var payer: Any? = null
       /**
        * These views are kept in the companion so they can be reached without an instance of this
        * activity; usernames, nav_views, noNetLayout, appHeader and navigation are reassigned each
        * time an instance runs onCreate.
        */
       lateinit var usernames:TextView
        lateinit var navigation:BottomNavigationView
        lateinit var nav_views:NavigationView
        lateinit var Frame_Slider:FrameLayout
        lateinit var appHeader:LinearLayout
       lateinit var noNetLayout:FrameLayout
    }

    /**
     * Main categories from the last successful mainCategoryListing response; it stays unset until
     * that response arrives with a true status.
     */
    private lateinit var mainCategory: List<MainCategory>
    lateinit var prefManager: PreferenceManager
    private lateinit var firebaseAnalytics:FirebaseAnalytics
    /**
     * The ANDROID_ID read in onCreate; both logout paths send it to the server.
     */
    private var device_id:String=""
    private val SHOWCASE_ID = "main_activity_simple4"
    /**
     * These are filled in onResume when the FCM token fetch succeeds. A failed fetch leaves the
     * previous values, which start empty, and updatePushToken still sends them.
     */
    private var newToken:String = ""
    private var androidID:String = ""

    /**
     * Each of the four tabs replaces the container content with a new fragment and adds no back
     * stack entry, so Back does not step through earlier tabs. commitAllowingStateLoss lets the
     * commit run even after the state is saved, instead of throwing.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->

        when (item.itemId) {
            R.id.navigation_home -> {
                supportFragmentManager.beginTransaction().replace(R.id.mainContainer,DashboardFragment()).commitAllowingStateLoss()
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_exam -> {
                supportFragmentManager.beginTransaction().replace(R.id.mainContainer,DailyExamFragment()).commitAllowingStateLoss()
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_feeds ->{
                supportFragmentManager.beginTransaction().replace(R.id.mainContainer,FeedsFragment()).commitAllowingStateLoss()
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_tests-> {
                supportFragmentManager.beginTransaction().replace(R.id.mainContainer,TestSeriesFragment()).commitAllowingStateLoss()
                return@OnNavigationItemSelectedListener true
            }
        }
        // Returning true marks the tapped tab as selected; any other id returns false and leaves
        // the selection unchanged.
        false
    }
     /**
      * The order matters: prefManager must exist before mainCategoryListing, and the companion
      * views must be found before isNetwork and the drawer setup use them.
      */
     override fun onCreate(savedInstanceState: Bundle?)
     {

         super.onCreate(savedInstanceState)
         setContentView(R.layout.activity_main)
         // Hash of the secret key and the app version; the result is not kept here
         val info = DownloadProvider.context.packageManager.getPackageInfo(DownloadProvider.context.packageName, 0)
         val convertedTime:String= getString(R.string.SECRET_KEY)+ info.versionName
         Cons.md5(convertedTime)

         // mainCategoryListing, called next, reads the token, user id and phone from prefManager,
         // so prefManager must be set first.
         prefManager = PreferenceManager(this)
         firebaseAnalytics = Firebase.analytics
         mainCategoryListing()
         device_id = Settings.Secure.getString(this.applicationContext.contentResolver,
             Settings.Secure.ANDROID_ID)
         usernames=findViewById(R.id.userName)
         nav_views=findViewById(R.id.nav_view)
         // isNetwork, called below, writes this lateinit view, so the view must be found before
         // it.
         noNetLayout=findViewById(R.id.no_net_layout)
         appHeader=findViewById(R.id.appBarCardView)
         val toolbar = findViewById<Toolbar>(R.id.toolbar)
         setSupportActionBar(toolbar)
         // The toolbar is hidden but is still handed to ActionBarDrawerToggle below; the
         // mainMenuIcon handler opens the drawer instead.
         toolbar.setVisibility(View.GONE)
         isNetwork()
         findViewById<FloatingActionButton>(R.id.fab).setOnClickListener { view ->
             Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                 .setAction("Action", null).show()
         }
         // These handlers act on the offline banner: close only hides it, bookmarks replace the
         // container content, and downloads open DownloadListActivity, each hiding the banner
         // first.
         findViewById<ImageView>(R.id.no_net_close).setOnClickListener {
             noNetLayout.visibility= View.GONE
         }
         findViewById<TextView>(R.id.no_net_bookmark).setOnClickListener {
            noNetLayout.visibility= View.GONE
             supportFragmentManager.beginTransaction()
                 .replace(R.id.mainContainer, BookMarkFragment()).commitAllowingStateLoss()
         }
         findViewById<TextView>(R.id.no_net_downloads).setOnClickListener {
             noNetLayout.visibility= View.GONE
             startActivity(Intent(this, DownloadListActivity::class.java))
         }
         // Sends the user id, device id and phone with the temporary token. On a true status it
         // clears the stored login, logs out of AccountKit, opens LoginActivity and finishes this
         // activity so Back cannot return to it. A false status shows the server message, and a
         // network failure does nothing. The drawer's nav_logout item sends the same request.
         findViewById<AppCompatButton>(R.id.logout).setOnClickListener {
             val api: APIInterface = RetrofitClient.createServiceNew(
                 APIInterface::class.java,
                 PreferenceManager(this).tempToken

             )
             val logout = api.logout(prefManager.userId,device_id, PreferenceManager(this).user.pscPhone)
             NetworkService(object : ResponseListener<GeneralResponse> {
                 override fun onResponse(response: GeneralResponse) {
                     if (response.status) {
                         prefManager.logOut()
                         AccountKit.logOut()
                         startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                         finish()
                     } else {
                         Cons.ShowToast(this@MainActivity, response.message, Cons.MessageStatus.FAILED)
                     }
                 }

                 override fun onFailure(message: String) {

                 }

             }).execute(logout)
         }
         val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
         val toggle = ActionBarDrawerToggle(
             this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
         )
         drawer.addDrawerListener(toggle)
         // syncState aligns the toggle's indicator with the drawer's current open or closed state.
         toggle.syncState()

         val navigationView = findViewById<NavigationView>(R.id.nav_view)
         navigationView.setNavigationItemSelectedListener(this)

         navigation = findViewById(R.id.bottom_navigation)
         val packageInfo: PackageInfo?
         packageInfo = try {
             getPackageManager()!!.getPackageInfo(getPackageName(), 0)
         } catch (e: PackageManager.NameNotFoundException) {
             e.printStackTrace()
             null
         }
         val version = packageInfo!!
             .versionName
         // The version name is parsed as a Double and printed back. For example, "1.5" gives the
         // title "VERSION : 1.5", while "2" becomes 2.0 and gives "VERSION : 2.0".
         val value1 = version.toDouble()
         val menu: Menu = nav_views.getMenu()
         val s: String =
             "VERSION : " + value1

         val menuItem = menu.findItem(R.id.nav_version)

         val spanString = SpannableString(s)
         // An AlignmentSpan over the whole title centers the version text inside its drawer menu
         // row.
         spanString.setSpan(
             AlignmentSpan.Standard(
                 Layout.Alignment.ALIGN_CENTER
             ), 0, spanString.length, 0
         )
         menuItem.title = spanString


          var currentuser :String = "User Id " + prefManager.user.pscUserId
          println(currentuser)
         usernames.text = "Hi " + prefManager.user.fullName

         // Header view 0 of the drawer holds the name, the email and the theme switch.
         val navigationView2 = nav_views.getHeaderView(0)
         val textView = navigationView2.findViewById<TextView>(R.id.username)
         textView.text = prefManager.user.fullName
         val nameTextView2 = navigationView2.findViewById<TextView>(R.id.currentemail)
         nameTextView2.text = prefManager.user.pscEmail
         // The listener is cleared before setChecked, so restoring the saved theme state does not
         // fire the theme handler and reload the dashboard.
         nav_views.getHeaderView(0).findViewById<Switch>(R.id.appThemeSelect).setOnCheckedChangeListener(null)

         if(prefManager.isDarkTheme)
         {
             nav_views.getHeaderView(0).findViewById<Switch>(R.id.appThemeSelect).setChecked(true)
         }
         else
         {
             nav_views.getHeaderView(0).findViewById<Switch>(R.id.appThemeSelect).setChecked(false)
         }

         // Switching sets the app-wide night mode through AppCompatDelegate and stores the choice.
         // Selecting the home tab then reloads the dashboard through the bottom bar handler, once
         // onResume has attached it.
         nav_views.getHeaderView(0).findViewById<Switch>(R.id.appThemeSelect).setOnCheckedChangeListener { compoundButton, isChecked ->

              if(isChecked)
              {
                  AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                  prefManager.setIsDarkTheme(true)
                  navigation.selectedItemId = R.id.navigation_home
              }else
              {
                  AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                  prefManager.setIsDarkTheme(false)
                  navigation.selectedItemId = R.id.navigation_home
              }

         }

         // This shows the stored course, if any. On first launch mainCourse can still be null
         // here, because it is filled only when the mainCategoryListing response arrives.
         if(prefManager.mainCourse != null) {
             findViewById<TextView>(R.id.course_name).text =
                 prefManager.mainCourse.main_category_name
         }

         // The menu icon toggles the drawer, since the toolbar that would carry the drawer toggle
         // is hidden.
         findViewById<ImageView>(R.id.mainMenuIcon).setOnClickListener {
             if(findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START))
             {
                 drawer.closeDrawer(GravityCompat.START)
             }else
             {
                 findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
             }

         }


         // Tapping the user area opens MainCategoryActivity to pick another course;
         // presentShowcaseView highlights this same view.
         findViewById<LinearLayout>(R.id.currentUserLayout).setOnClickListener {
             startActivity(Intent(this@MainActivity, MainCategoryActivity::class.java))
         }

         // Waits 500 ms before showing the highlight.
         presentShowcaseView(500)
     }


    /**
     * Builds a highlight over currentUserLayout with white title and content text; withDelay is
     * passed to the library as the delay before it appears.
     */
    private fun presentShowcaseView(withDelay: Int) {
         MaterialShowcaseView.Builder(this)
         .setTarget(findViewById(R.id.currentUserLayout))
         .setTitleText("Do you want to study another course")
         .setTitleTextColor(resources.getColor(R.color.white))
         .setDismissText("CLOSE")
         .setContentText("click here to change your course")
         .setContentTextColor(resources.getColor(R.color.white))

         .setDelay(withDelay)
         .singleUse(SHOWCASE_ID) // provide a unique ID used to ensure it is only shown once
         .show()
     }

    /**
     * Requests the main categories with the temporary token, user id and phone. On a true status
     * it keeps the list and, only when no course is stored yet, stores the first category as the
     * course, so an earlier choice is kept. A false status and network failures are ignored.
     */
    private fun mainCategoryListing() {

        val api: APIInterface = RetrofitClient.createServiceNew(
            APIInterface::class.java, prefManager.tempToken

        )
        val userId = prefManager.userId
        val mainCategoryCall = api.getMainCategory(userId, prefManager.user.pscPhone)
        NetworkService(object : ResponseListener<MaincategoryResponse> {
            override fun onResponse(response: MaincategoryResponse) {
                if (response.status) {
                    mainCategory = response.data.main_category
                    if (prefManager.mainCourse == null) {
                        prefManager.mainCourse = mainCategory[0]
                    }

                }
            }

            override fun onFailure(message: String) {
            }
        }).execute(mainCategoryCall)
    }

    /**
     * Runs after onCreate and after any state restore, and puts a fresh DashboardFragment in the
     * container each time the activity is created. This includes recreation after a night-mode
     * change, and it replaces whatever fragment was restored there.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, DashboardFragment()).commitAllowingStateLoss()
     }

    /**
     * Back first closes an open drawer; otherwise the default handling pops the fragment back
     * stack or finishes the activity.
     */
    override fun onBackPressed() {
        val drawerLayout =
            findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawerLayout.isDrawerOpen(
                GravityCompat.START
            )
        ) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
         menuInflater.inflate(R.menu.main, menu)
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The settings item is consumed without any action.
            R.id.action_settings -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Every branch acts on the same container, and after any item the drawer is closed and true is
     * returned so the item shows as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            R.id.nav_home -> {
                // Home goes through the bottom bar selection, so the tab highlight and the content
                // stay in step; it adds no back stack entry.
                navigation.selectedItemId=R.id.navigation_home
            }

            R.id.nav_coaching -> {
                // Coaching replaces the content without a back stack entry, like the bottom tabs.
                supportFragmentManager.beginTransaction().replace(R.id.mainContainer,CoachingFragment())
                    .commitAllowingStateLoss()

            }
            R.id.nav_my_account -> {
                // My account is added on top of the current fragment, which stays beneath it, so
                // Back reveals that fragment again.
                supportFragmentManager.beginTransaction().add(R.id.mainContainer, MyAccountFragment()).addToBackStack("myaccount").commitAllowingStateLoss()

            }
            R.id.nav_bookmark -> {
                // Bookmarks, reports, privacy policy and contact replace the content and push an
                // entry named "dashboard", so Back restores the fragment they replaced.
                supportFragmentManager.beginTransaction().replace(R.id.mainContainer,BookMarkFragment()).addToBackStack("dashboard").commitAllowingStateLoss()
            }
            R.id.nav_videos -> {
                // Downloads open in a separate activity rather than in the container.
                startActivity(Intent(this, DownloadListActivity::class.java))

            }
            R.id.nav_reports->
            {
                supportFragmentManager.beginTransaction().replace(R.id.mainContainer,ReportsFragment()).addToBackStack("dashboard").commitAllowingStateLoss()

            }
            // Does the same logout as the logout button in onCreate: it clears the login only on a
            // true status and shows the message otherwise.
            R.id.nav_logout-> {
                val api: APIInterface = RetrofitClient.createServiceNew(
                    APIInterface::class.java,
                    PreferenceManager(this).getTempToken()

                )
                val logout = api.logout(prefManager.userId,device_id, PreferenceManager(this).getUser().pscPhone)
                NetworkService(object : ResponseListener<GeneralResponse> {
                    override fun onResponse(response: GeneralResponse) {
                        if (response.status) {
                            prefManager.logOut()
                            AccountKit.logOut()
                            startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                            finish()
                        } else {
                            Cons.ShowToast(
                                this@MainActivity,
                                response.message,
                                Cons.MessageStatus.FAILED
                            )
                        }
                    }

                    override fun onFailure(message: String) {

                    }

                }).execute(logout)
            }

            R.id.nav_privacy_policy -> {
                supportFragmentManager.beginTransaction().replace(R.id.mainContainer,PrivacyPolicyFragment()).addToBackStack("dashboard").commitAllowingStateLoss()

            }
            R.id.nav_contact_us -> {
                supportFragmentManager.beginTransaction().replace(R.id.mainContainer,ContactUsFragment()).addToBackStack("dashboard").commitAllowingStateLoss()
            }
        }

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * EventBus picks the handler by the class of the posted object, and MAIN mode runs it on the
     * UI thread. Handlers that use add keep the previous screen under the new one, while those
     * that use replace remove it; every transaction here pushes a back stack entry, so Back
     * returns to the earlier screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(subCategory: Subcategory) {
        supportFragmentManager.beginTransaction().add(R.id.mainContainer, CategoryDetailsFragment.newInstance(subCategory))
            .addToBackStack("Category").commitAllowingStateLoss()

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(mockSeries: MockTestSeries) {
        supportFragmentManager.beginTransaction().add(R.id.mainContainer, ExamInstructionsFragment.newInstance(mockSeries.pscMockTestSeriesId))
            .addToBackStack("MockTestCategory").commitAllowingStateLoss()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(weekWiseExam: WeekWiseExam) {
        supportFragmentManager.beginTransaction().add(R.id.mainContainer, ExamInstructionsFragment.newWeekInstance(weekWiseExam.week_exam_id))
            .addToBackStack("WeekCategory").commitAllowingStateLoss()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(map:HashMap<String, String>) {
        if(map.containsKey("action")) {
            if(map["action"] == "chapter_exam") {
                supportFragmentManager.beginTransaction().add(
                    R.id.mainContainer,
                    ExamInstructionsFragment.newChapterExamInstance(map["chapter_id"])
                ).addToBackStack("MockTestCategory").commitAllowingStateLoss()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(premimumCategory: PremiumCategory) {

        supportFragmentManager.beginTransaction().add(R.id.mainContainer, CategoryVideosFragment.newInstance1(premimumCategory))
            .addToBackStack("premiumCategory").commitAllowingStateLoss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(subjects: Subject) {
        supportFragmentManager.beginTransaction().add(R.id.mainContainer, CategoryVideosFragment.newInstance(subjects))
            .addToBackStack("premiumCategory").commitAllowingStateLoss()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(preliminaryExam: PreliminaryExam) {
        // The folder and week browsing events from here down use replace, so each level takes over
        // the container and Back steps up one level at a time.
        supportFragmentManager.beginTransaction().replace(R.id.mainContainer, FolderWeekListingFragment.newInstance(preliminaryExam))
            .addToBackStack("weekListingCategory").commitAllowingStateLoss()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(champion: Champion) {
        supportFragmentManager.beginTransaction().replace(R.id.mainContainer, ChampionsFolderFragment.newInstanceChampion(champion))
            .addToBackStack("folderListingCategory").commitAllowingStateLoss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(folder: Folder) {
        supportFragmentManager.beginTransaction().replace(R.id.mainContainer, ChampionsSubFolderFragment.newInstance(folder))
            .addToBackStack("subfolderListingCategory").commitAllowingStateLoss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(mainExam: MainExam) {
        supportFragmentManager.beginTransaction().replace(R.id.mainContainer, FolderWeekListingFragment.newMainExamInstance(mainExam))
            .addToBackStack("weekListingCategory").commitAllowingStateLoss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(weekWise: WeekWise) {
        supportFragmentManager.beginTransaction().replace(R.id.mainContainer, WeekDataListingFragment.newInstance(weekWise))
            .addToBackStack("weekListingCategory").commitAllowingStateLoss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(champWeekWise: ChampionsWeekWise) {
        supportFragmentManager.beginTransaction().replace(R.id.mainContainer, WeekDataListingFragment.newInstanceChampions(champWeekWise))
            .addToBackStack("weekListingCategory").commitAllowingStateLoss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(folderWise: FolderData) {
        supportFragmentManager.beginTransaction().replace(R.id.mainContainer, WeekListingFragment.newInstance(folderWise))
            .addToBackStack("weekListingCategory").commitAllowingStateLoss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(folderResult: FolderResult) {
        supportFragmentManager.beginTransaction().replace(R.id.mainContainer, WeekListingFragment.newInstanceChampions(folderResult))
            .addToBackStack("weekListingCategory").commitAllowingStateLoss()
    }

    /**
     * Constants.LEARNING_TYPE, which this class only reads, picks the screen. Type 1 adds the exam
     * instructions for week_exam_id, type 2 opens the PDF viewer, and type 3 opens the video list.
     * Any other value drops the event; with type 2, for example, a tapped item opens
     * PdfViewFragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(learningDataDetail: LearningDataDetail) {
        if(Constants.LEARNING_TYPE == 1) {
            supportFragmentManager.beginTransaction().add(R.id.mainContainer, ExamInstructionsFragment.newWeekInstance(learningDataDetail.week_exam_id))
                .addToBackStack("WeekCategory").commitAllowingStateLoss()
        } else if(Constants.LEARNING_TYPE == 2) {
            supportFragmentManager.beginTransaction().replace(R.id.mainContainer, PdfViewFragment.newInstance(learningDataDetail))
            .addToBackStack("weekListingCategory").commitAllowingStateLoss()
        } else if(Constants.LEARNING_TYPE == 3) {
            supportFragmentManager.beginTransaction().replace(R.id.mainContainer, WeekWiseVideoFragment.newInstance(learningDataDetail))
                .addToBackStack("videoListingCategory").commitAllowingStateLoss()
        }
    }

    /**
     * The same LEARNING_TYPE dispatch as for LearningDataDetail, but using the champion factory
     * methods and champ_exam_id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(learningDataDetail: Detail) {
        if(Constants.LEARNING_TYPE == 1) {
            supportFragmentManager.beginTransaction().add(R.id.mainContainer, ExamInstructionsFragment.newInstanceChampion(learningDataDetail.champ_exam_id))
                .addToBackStack("WeekCategory").commitAllowingStateLoss()
        } else if(Constants.LEARNING_TYPE == 2) {
            supportFragmentManager.beginTransaction().replace(R.id.mainContainer, PdfViewFragment.newInstanceChampion(learningDataDetail))
                .addToBackStack("weekListingCategory").commitAllowingStateLoss()
        } else if(Constants.LEARNING_TYPE == 3) {
            supportFragmentManager.beginTransaction().replace(R.id.mainContainer, WeekWiseVideoFragment.newInstanceChampion(learningDataDetail))
                .addToBackStack("videoListingCategory").commitAllowingStateLoss()
        }
    }

    /**
     * Each payment key stores its Cons.paymentType before adding SubscriptionsFragment; for
     * example, "openPayNowMain" stores "3". Any other string matches no branch and is ignored
     * here, including a payment id posted by onPaymentSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(data: String) {
        if(data == "openPayNow") {
            Cons.paymentType = "1"
            supportFragmentManager.beginTransaction().add(R.id.mainContainer, SubscriptionsFragment())
                .addToBackStack("subscriptions").commitAllowingStateLoss()
        } else if(data == "openPayNowPrelim") {
            Cons.paymentType = "2"
            supportFragmentManager.beginTransaction().add(R.id.mainContainer, SubscriptionsFragment())
                .addToBackStack("subscriptions").commitAllowingStateLoss()
        } else if(data == "openPayNowMain") {
            Cons.paymentType = "3"
            supportFragmentManager.beginTransaction().add(R.id.mainContainer, SubscriptionsFragment())
                .addToBackStack("subscriptions").commitAllowingStateLoss()
        } else if(data == "openPayNowChamp") {
            Cons.paymentType = "4"
            supportFragmentManager.beginTransaction().add(R.id.mainContainer, SubscriptionsFragment())
                .addToBackStack("subscriptions").commitAllowingStateLoss()
        } else if(data == "goToReports") {
            // "goToReports" is only printed.
            System.out.println(data)
        } else if(data == "Coaching") {
            supportFragmentManager.beginTransaction().add(R.id.mainContainer, DashboardFragment())
                .addToBackStack("Coaching").commitAllowingStateLoss()
        } else if(data == "openPremiumCoaching") {
            supportFragmentManager.beginTransaction().add(R.id.mainContainer, PremiumCoachingFragment())
                .addToBackStack("PremiumCoaching").commitAllowingStateLoss()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(dailyExam: EventDailyExam) {
        // A daily exam is opened by its date, and a current-affairs exam below by year, month and
        // caid; both add the instructions screen on top.
        supportFragmentManager.beginTransaction().add(R.id.mainContainer, ExamInstructionsFragment.dailyExamInstance(dailyExam.date))
            .addToBackStack("MockTestCategory").commitAllowingStateLoss()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(currentAffair: EventCurrentAffair) {
        supportFragmentManager.beginTransaction().add(R.id.mainContainer, ExamInstructionsFragment.currentAffairInstance(currentAffair.year, currentAffair.month, currentAffair.caid))
            .addToBackStack("MockTestCategory").commitAllowingStateLoss()
    }

    /**
     * WeekWiseVideo events are accepted here and dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(video: WeekWiseVideo) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(feed: Feed) {
      // Only feeds whose type equals "video", ignoring case, open their URL in an external viewer
      // through ACTION_VIEW; other feed types do nothing.
      if(feed.pscFeedType.equals("video", ignoreCase = true)) {
          val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(feed.pscFeedVideoUrl))
          startActivity(webIntent)
       }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(categoryWiseChapter: CategoryWiseChapter) {
        supportFragmentManager.beginTransaction().add(R.id.mainContainer, PremiumCoachingVideos.newInstance(categoryWiseChapter))
            .addToBackStack("PremiumCoachingVideos").commitAllowingStateLoss()

    }

    /**
     * Acts only on request code 7 with RESULT_OK and a "DATA" extra. It restores the dashboard,
     * hides the header and bottom bar, clears the back stack and then adds the results screen for
     * that data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
      if(requestCode == 7 && resultCode == RESULT_OK &&  data != null && data.hasExtra("DATA")) {
          supportFragmentManager.beginTransaction()
              .replace(R.id.mainContainer, DashboardFragment()).commitAllowingStateLoss()

              var stringExtra = data.getStringExtra("DATA")
              System.out.println(stringExtra)
              navigation.selectedItemId = R.id.navigation_home
              appHeader.visibility = View.GONE
              navigation.visibility = View.GONE
              // Popping to the first entry inclusive empties the back stack. The pop is queued
              // before the add below is committed and runs first, so "ExamResults" ends up as the
              // only entry.
              if(getSupportFragmentManager().getBackStackEntryCount() > 0)
              {
                  var firstFragment : FragmentManager.BackStackEntry = getSupportFragmentManager().getBackStackEntryAt(0);
                  getSupportFragmentManager().popBackStack(firstFragment.getId(),
                      FragmentManager.POP_BACK_STACK_INCLUSIVE);
              }

              // The non-null check above guarantees the "DATA" extra exists before it is read
              // here.
              supportFragmentManager.beginTransaction().add(R.id.mainContainer, ReportsSolutionsFragment.newInstance(stringExtra!!))
              .addToBackStack("ExamResults").commitAllowingStateLoss()
      }
    }

    /**
     * The payment id is kept in response and posted as a String for the payer, the screen that
     * opened the checkout. A null id is ignored.
     */
    override fun onPaymentSuccess(s: String?, paymentData: PaymentData?) {
        if (s != null) {
            // The flag is set only around the post. When this runs on the main thread, MAIN-mode
            // subscribers are called inside post and so see it set.
            paymentSuccess = true;
            response = s
            EventBus.getDefault().post(response)
            paymentSuccess = false
        }
    }

    override fun onPaymentError(i: Int, s: String?, paymentData: PaymentData?) {

        // Every error code and description leads to the same failure toast.
        Cons.ShowToast(this@MainActivity, "Your payment failed", Cons.MessageStatus.FAILED)
    }

    override fun onResume() {
        super.onResume()
        // The bottom bar listener is attached here, so tab selections made before the first resume
        // do not swap fragments.
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        // Fetches the current FCM token and then calls updatePushToken whether the fetch succeeded
        // or not.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            if (task.isSuccessful) {
                newToken = task.result.toString()
                androidID = Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)
            }
            updatePushToken(PreferenceManager(this).userId, newToken, androidID)
        })
    }


    /**
     * Sends the user id, phone, FCM token and device id with the temporary token; the response is
     * only printed and failures are ignored.
     */
    private fun updatePushToken(user_id: String, fcm_token: String, deviceId: String) {
        val api: APIInterface = RetrofitClient.createServiceNew(
            APIInterface::class.java,
            PreferenceManager(this).getTempToken()

        )
        val fcmToken = api.getFcmToken(
            user_id,PreferenceManager(this).user.pscPhone, fcm_token, deviceId
        )
        NetworkService(object : ResponseListener<GeneralResponse> {
            override fun onResponse(response: GeneralResponse) {
                println(response)
            }

            override fun onFailure(message: String) {

            }
        }).execute(fcmToken)
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop means events posted while the
        // activity is stopped are not delivered to it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
    /**
     * Shows the offline banner when there is no active connected network and hides it otherwise,
     * returning whether one was found; onCreate calls it once to set the banner.
     */
    fun isNetwork(): Boolean {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return if (networkInfo != null && networkInfo.isConnected) {
            noNetLayout.visibility = View.GONE
            true
        } else {
            noNetLayout.visibility = View.VISIBLE
            false
        }
    }
}
