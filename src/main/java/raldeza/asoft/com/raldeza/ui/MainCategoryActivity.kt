/*
 * Shows the main categories returned by the server in a two-column grid. When the user picks one,
 * it is saved to preferences and MainActivity starts as the only activity in a new task. initViews
 * must run before mainCategoryListing, because the request uses the prefManager and userId that it
 * sets. A shimmer placeholder covers the grid until a response or a failure arrives, and the grid
 * is shown in either case. RecyclerTouchListener turns raw touches on grid rows into ClickListener
 * calls carrying the row's adapter position.
 */
package raldeza.asoft.com.raldeza.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.facebook.shimmer.ShimmerFrameLayout
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.MainCourseAdapter
import raldeza.asoft.com.raldeza.model.MainCategory
import raldeza.asoft.com.raldeza.model.MaincategoryResponse
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.util.ClickListener
import raldeza.asoft.com.raldeza.util.PreferenceManager
import retrofit2.Call

class MainCategoryActivity : AppCompatActivity() {
    private lateinit var prefManager: PreferenceManager
    private var userId = ""
    /**
     * Assigned only on a true response, in the same step that sets the adapter. Any row that can
     * be tapped therefore has a matching entry here.
     */
    private lateinit var mainCategory: List<MainCategory>
    lateinit var mainCourseAdapter: MainCourseAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_category)
        // Shimmer runs until the first response arrives. If the status is false, it is stopped
        // as on failure.
        findViewById<ShimmerFrameLayout>(R.id.shimmerFrame).startShimmer();
        initViews()
        mainCategoryListing()
        findViewById<RecyclerView>(R.id.main_course_rv).addOnItemTouchListener(
            RecyclerTouchListener(
                this,
                findViewById<RecyclerView>(R.id.main_course_rv),
                object : ClickListener {
                    override fun onClick(view: View?, position: Int) {
                        // position comes from getChildAdapterPosition, so it indexes the same list
                        // the adapter was built from.
                        prefManager.setMainCourse(mainCategory[position])
                        prefManager.getUser()
                        val intent = Intent(this@MainCategoryActivity, MainActivity::class.java)
                        // set the new task and clear flags
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        Animatoo.animateFade(this@MainCategoryActivity)
                        finish()
                    }

                    override fun onLongClick(view: View?, position: Int) {

                    }

                }
            )
        )
    }

    private fun initViews() {
        // Called from both onCreate and onResume, so the preference manager, userId and grid
        // layout manager are rebuilt on every resume.
        userId = PreferenceManager(this).getUserId()
        prefManager = PreferenceManager(this)
        prefManager.getUser()
        findViewById<RecyclerView>(R.id.main_course_rv).setLayoutManager(
            GridLayoutManager(
                this,
                2,
                GridLayoutManager.VERTICAL,
                false
            )
        )
        findViewById<RecyclerView>(R.id.main_course_rv).setItemAnimator(DefaultItemAnimator())

    }

    private fun mainCategoryListing() {
        // Uses the token-bearing service with prefManager.tempToken, and sends the stored user's
        // pscPhone along with userId.
        val mMainCategoryRespCall: Call<MaincategoryResponse?>? = RetrofitClient.createServiceNew(
            APIInterface::class.java, prefManager.tempToken
        )!!.getMainCategory(userId, prefManager.user.pscPhone)
        NetworkService(object : ResponseListener<MaincategoryResponse?> {
            override fun onResponse(response: MaincategoryResponse) {
                // Stopping the shimmer and revealing the grid are repeated on all three listener
                // paths.
                if (response.status) {
                    findViewById<ShimmerFrameLayout>(R.id.shimmerFrame).stopShimmer();
                    findViewById<RecyclerView>(R.id.main_course_rv).visibility = View.VISIBLE;
                    findViewById<ShimmerFrameLayout>(R.id.shimmerFrame).visibility = View.GONE;
                    mainCategory = response.data.main_category
                    mainCourseAdapter = MainCourseAdapter(
                        this@MainCategoryActivity,
                        response.data.main_category,
                        response.data.image_url
                    )
                    findViewById<RecyclerView>(R.id.main_course_rv).setAdapter(mainCourseAdapter)

                } else {
                    // No adapter is set on this path, so the grid shows nothing, mainCategory
                    // stays unassigned and no message appears.
                    findViewById<ShimmerFrameLayout>(R.id.shimmerFrame).stopShimmer();
                    findViewById<RecyclerView>(R.id.main_course_rv).visibility = View.VISIBLE;
                    findViewById<ShimmerFrameLayout>(R.id.shimmerFrame).visibility = View.GONE;
                }
            }

            override fun onFailure(message: String) {
                findViewById<ShimmerFrameLayout>(R.id.shimmerFrame).stopShimmer();
                findViewById<RecyclerView>(R.id.main_course_rv).visibility = View.VISIBLE;
                findViewById<ShimmerFrameLayout>(R.id.shimmerFrame).visibility = View.GONE;
            }
        }).execute(mMainCategoryRespCall)
    }

    /**
     * Declared as nested rather than inner, so it reaches the grid only through its constructor
     * arguments.
     */
    class RecyclerTouchListener(
        context: Context?,
        recyclerView: RecyclerView,
        private val clickListener: ClickListener?
    ) :
        RecyclerView.OnItemTouchListener {
        private val gestureDetector: GestureDetector

        init {
            gestureDetector =
                GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                    // Returning true makes gestureDetector.onTouchEvent report the finger lift of
                    // a tap, and that is the event that triggers onClick below.
                    override fun onSingleTapUp(e: MotionEvent): Boolean {
                        return true
                    }

                    // Fires while the finger is still down. The position comes from the row under
                    // the touch point at that moment.
                    override fun onLongPress(e: MotionEvent) {
                        val child: View? =
                            recyclerView.findChildViewUnder(e.getX(), e.getY())
                        if (child != null) {
                            clickListener?.onLongClick(
                                child,
                                recyclerView.getChildAdapterPosition(child)
                            )
                        }
                    }
                })
        }

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            val child: View? =
                rv.findChildViewUnder(e.getX(), e.getY())
            // The row is looked up on every event, but onClick runs only on the event the detector
            // treats as a single tap. Feeding it every event keeps the long-press timing working.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child))
            }
            // Returning false never claims the touch stream, so the RecyclerView still scrolls and
            // flings as usual.
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }

    /**
     * Restarts the shimmer paused in onStop and rebuilds the views. The category request is sent
     * only from onCreate.
     */
    override fun onResume() {
        super.onResume()
        findViewById<ShimmerFrameLayout>(R.id.shimmerFrame).startShimmer();
        initViews()
    }

    override fun onStop() {
        super.onStop()
        // Pauses the placeholder animation while the screen is not visible.
        findViewById<ShimmerFrameLayout>(R.id.shimmerFrame).stopShimmer();
    }
}
