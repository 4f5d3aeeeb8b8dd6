/*
 * Lists the week-wise categories of one exam section in a two-column grid. The intent supplies
 * preliminary_id, preliminary_name and exam_type, and exam_type picks the preliminary or the
 * main-exam endpoint. Each fetch builds a Retrofit service with the stored temp token and sends
 * folder_id, the main category id, preliminary_id, user id and phone. NetworkService reports the
 * result to a listener, which swaps the shimmer placeholder for the scroll view. Only a true
 * status binds a fresh WeekCategoryListingAdapter. onResume sets the grid layout via initViews and
 * restarts the shimmer, and onStop stops it.
 */
package raldeza.asoft.com.raldeza.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.WeekCategoryListingAdapter
import raldeza.asoft.com.raldeza.model.WeekWiseListingResponse
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.PreferenceManager

class WeekListingActivity : AppCompatActivity() {
    /**
     * Assigned only when a response has status true. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var weekCategoryListingAdapter: WeekCategoryListingAdapter

    private lateinit var preliminary_id: String
    private lateinit var preliminary_name: String
    private lateinit var exam_type: String
    /**
     * Never reassigned in this class, so every request sends "0".
     */
    private var folder_id: String = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_week_listing)

        // getStringExtra gives null for a missing extra, and !! then throws. The caller must put
        // all three strings in the intent.
        preliminary_id = intent.getStringExtra("preliminary_id")!!
        preliminary_name = intent.getStringExtra("preliminary_name")!!
        exam_type = intent.getStringExtra("exam_type")!!

        findViewById<TextView>(R.id.toolbar_heading).setText(preliminary_name)

        findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).startShimmer()

        // Exact string match: "1" selects the preliminary endpoint, and any other value, including
        // "01" or " 1", selects the main-exam one.
        if (exam_type.equals("1")){
            getPreliminaryWeekWiseListing()
        } else {
            getMainExamWeekWiseListing()
        }

        findViewById<ImageView>(R.id.back_button).setOnClickListener { finish() }
    }

    // Fetch the week-wise categories
    private fun getMainExamWeekWiseListing() {
        // Both fetch methods hide the content and show the shimmer until a response arrives.
        findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).startShimmer()
        // Placeholder shown and content hidden, so the old list is not visible while the request
        // is in flight.
        findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).visibility = View.VISIBLE
        findViewById<NestedScrollView>(R.id.main_prelim_categ_ly).visibility = View.GONE
        // A new service and a new PreferenceManager are created on each call; nothing is cached
        // between fetches.
        val api1 = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(this).tempToken)
        // Argument order is folder_id, main category id, preliminary_id, user id, phone. The
        // preliminary call uses the same order.
        val mainExamWeekWiseListing = api1.getMainExamWeekWiseListing(folder_id, PreferenceManager(this).mainCourse.main_category_id, preliminary_id, PreferenceManager(this).userId, PreferenceManager(this).user.pscPhone)
        val networkService11 = NetworkService(object : ResponseListener<WeekWiseListingResponse> {
            override fun onResponse(response: WeekWiseListingResponse) {
                // When status is false the shimmer is stopped and the empty list shown, as on
                // failure.
                if (response.status) {

                    // Only the main-exam path touches these buttons. A true payment_status shows
                    // pay-now and hides the free-trial button. A false one hides pay-now but
                    // leaves the free-trial button's visibility as the layout set it.
                    if (response.data.payment_status) {
                        findViewById<TextView>(R.id.paynow_btnnew).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.freetrial_btn1).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.paynow_btnnew).visibility = View.GONE
                    }

                    findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).stopShimmer()
                    findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).visibility = View.GONE
                    findViewById<NestedScrollView>(R.id.main_prelim_categ_ly).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.preliminary_categories_rv).visibility = View.VISIBLE
                    // The adapter is rebuilt from response.data on every successful response,
                    // replacing any earlier one on the RecyclerView.
                    weekCategoryListingAdapter = WeekCategoryListingAdapter(this@WeekListingActivity, response.data)
                    findViewById<RecyclerView>(R.id.preliminary_categories_rv).adapter = weekCategoryListingAdapter
                } else {
                    findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).stopShimmer()
                    findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).visibility = View.GONE
                    findViewById<NestedScrollView>(R.id.main_prelim_categ_ly).visibility = View.VISIBLE
                }
            }

            // A failure shows a toast and stops the shimmer. The request is not retried.
            override fun onFailure(message: String) {
                Cons.ShowToast(this@WeekListingActivity, message, Cons.MessageStatus.FAILED)
                findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).stopShimmer()
                findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).visibility = View.GONE
                findViewById<NestedScrollView>(R.id.main_prelim_categ_ly).visibility = View.VISIBLE
            }
        })
        // Callbacks arrive later through the listener, so this method returns before any view
        // changes beyond the placeholder.
        networkService11.execute(mainExamWeekWiseListing)
    }

    /**
     * Same flow as getMainExamWeekWiseListing, but it calls the preliminary endpoint and leaves
     * the pay-now and free-trial buttons alone.
     */
    private fun getPreliminaryWeekWiseListing() {
        findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).startShimmer()
        findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).visibility = View.VISIBLE
        findViewById<NestedScrollView>(R.id.main_prelim_categ_ly).visibility = View.GONE
        val api1 = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(this).tempToken)
        val preliminaryWeekWiseListing = api1.getPreliminaryWeekWiseListing(folder_id, PreferenceManager(this).mainCourse.main_category_id, preliminary_id, PreferenceManager(this).userId, PreferenceManager(this).user.pscPhone)
        val networkService11 = NetworkService(object : ResponseListener<WeekWiseListingResponse> {
            override fun onResponse(response: WeekWiseListingResponse) {
                if (response.status) {
                    findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).stopShimmer()
                    findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).visibility = View.GONE
                    findViewById<NestedScrollView>(R.id.main_prelim_categ_ly).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.preliminary_categories_rv).visibility = View.VISIBLE
                    weekCategoryListingAdapter = WeekCategoryListingAdapter(this@WeekListingActivity, response.data)
                    findViewById<RecyclerView>(R.id.preliminary_categories_rv).adapter = weekCategoryListingAdapter
                } else {
                    findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).stopShimmer()
                    findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).visibility = View.GONE
                    findViewById<NestedScrollView>(R.id.main_prelim_categ_ly).visibility = View.VISIBLE
                }
            }

            override fun onFailure(message: String) {
                Cons.ShowToast(this@WeekListingActivity, message, Cons.MessageStatus.FAILED)
                findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).stopShimmer()
                findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).visibility = View.GONE
                findViewById<NestedScrollView>(R.id.main_prelim_categ_ly).visibility = View.VISIBLE
            }
        })
        networkService11.execute(preliminaryWeekWiseListing)
    }

    // Set up the recycler view
    private fun initViews() {
        // Two columns, vertical scrolling. Since initViews runs in every onResume, returning to
        // the activity replaces the layout manager and item animator each time.
        findViewById<RecyclerView>(R.id.preliminary_categories_rv).setLayoutManager(GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false))
        findViewById<RecyclerView>(R.id.preliminary_categories_rv).setItemAnimator(DefaultItemAnimator())
    }

    override fun onResume() {
        super.onResume()
        // This restarts the shimmer animation on each resume, even after data has loaded and the
        // shimmer view is GONE.
        findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).startShimmer()
        initViews()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the startShimmer in onResume, so the animation does not run while the
        // activity is not visible.
        findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).stopShimmer()
    }
}
