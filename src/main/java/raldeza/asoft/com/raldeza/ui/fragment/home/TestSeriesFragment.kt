/*
 * Loads the mock-test categories for the user's main course, then the test series of one category,
 * and decides per tap whether a test starts, opens a payment, or shows an attend/history panel.
 * Control runs from onViewCreated into the no-argument getMockTestCategory, which either jumps to
 * the category passed in the arguments or fills the horizontal strip and loads its first entry
 * through getMockTestCategory(id). That second request stores mockListSeries, mockTestPayment and
 * trialExpiry, which the series tap handler reads later. It also toggles pay and trial views that
 * onActivityCreated binds from the activity into the companion object, so that binding has to
 * happen before a series response arrives. Payments go through Razorpay Checkout with
 * MainActivity.payer set to this fragment; a successful payment comes back as a String EventBus
 * event, which submits the purchase and reloads the categories.
 */
package raldeza.asoft.com.raldeza.ui.fragment.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.razorpay.Checkout

import java.util.ArrayList

import raldeza.asoft.com.raldeza.BaseApplication
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.TestSeriesAdapter
import raldeza.asoft.com.raldeza.adapter.TestSeriesTestAdapter
import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.model.GeneralResponse
import raldeza.asoft.com.raldeza.model.MockTestCategory
import raldeza.asoft.com.raldeza.model.MockTestCategoryResponse
import raldeza.asoft.com.raldeza.model.MockTestSeries
import raldeza.asoft.com.raldeza.model.MockTestSeriesResponse
import raldeza.asoft.com.raldeza.model.TrialInsertResponse
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.ui.ExamHistoryListingActivity
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.util.ClickListener
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.Constants
import raldeza.asoft.com.raldeza.util.PreferenceManager

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Implements TestSeriesTestAdapter.OnPayAction so the series adapter, given this fragment as its
 * last constructor argument, can start a payment for one series through onPay.
 */
class TestSeriesFragment : Fragment(), TestSeriesTestAdapter.OnPayAction {

    private var MOCK_TIME: Int = 0
    private var mockTestCategory: MockTestCategory? = null
    /**
     * Purchase flag from the latest series response. When true, every series tap posts the series
     * at once, without checking trial or lock state.
     */
    private var mockTestPayment: Boolean = false
    /**
     * Expiry code from the latest series response, stored together with mockListSeries. The tap
     * handler compares it only against "0", "1" and "2"; any other value makes a tap do nothing
     * beyond setting the instruction text.
     */
    private lateinit var trialExpiry: String
    /**
     * Last series handed to onPay.
     */
    private var mockTestSerious: MockTestSeries? = null
    /**
     * Heading text from the arguments. It is shown only when a category id was also passed in.
     */
    private var title: String = ""
    /**
     * eventName of the last tapped category. It becomes the prefix of the analytics parameter key
     * logged after a purchase.
     */
    private var event_title: String = ""
    private var maintitle: String = ""
    /**
     * Category id from the arguments. When it is not empty, the category strip is hidden and this
     * category's series load directly.
     */
    private var mockTestCategoryId: String = ""
    /**
     * Expiry code kept only from series responses with no purchase. The free-trial button acts on
     * it, and only "2" lets a trial be activated.
     */
    private var expiryStatus: String = ""
    /**
     * Category whose series are currently shown. It is set by a strip tap or by the category
     * response, and ActivateTrial uses it for both the trial request and the reload.
     */
    private var MockTestID: String = ""
    /**
     * Backing list of the category strip. A strip tap looks up its id, name and event name by
     * adapter position.
     */
    var mockTestCategories: List<MockTestCategory> = ArrayList()
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Series list of the current category, replaced on each successful series response. Both the
     * series-tap branches and the exam-history intent index into it by adapter position.
     */
    lateinit private var mockListSeries: List<MockTestSeries>

    /**
     * Companion members are shared by every instance of this fragment and keep their values after
     * an instance is destroyed.
     */
    companion object {

        // Category id of the most recent series request. onMessageEvent sends it as the purchased
        // category, so a payment is recorded against whichever category was last requested.
        lateinit var testMainCategoryId: String
        // Price string stored by the tap branches. The activity-level pay button parses it as
        // whole rupees, so the pay button can only be used after one of those branches has
        // assigned it.
        lateinit var payment_price: String

        // Packs the category id and heading under the keys that onCreate reads back.
        @JvmStatic
        fun newInstance(mockTestCategoryId: String, title:String) =
            TestSeriesFragment().apply {
                arguments = Bundle().apply {
                    putString("mock_test_category_id", mockTestCategoryId)
                    putString("title", title)
                }
            }

        // These five views live in the activity layout, not in this fragment's view.
        // onActivityCreated binds them, and the series response and tap handlers then show, hide
        // and relabel them.
        lateinit var test_pay_now_btn_new: LinearLayout

        lateinit var test_free_trial_btn_new: LinearLayout

        lateinit var test_free_trial_count: TextView

        lateinit var test_free_trial_hed: TextView

        lateinit var test_testpayment_amount: TextView
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_test_series, container, false)
    }

    /**
     * Without arguments, title and mockTestCategoryId stay empty strings, so the category strip
     * path is taken.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            title = it.getString("title", "")
            mockTestCategoryId = it.getString("mock_test_category_id", "")
            MOCK_TIME = 0
        }
    }

    /**
     * Shows shimmer placeholders and hides the content frame until the category response arrives.
     * It then sets up both lists, starts the load chain and attaches the tap handlers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameMainCateg).startShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameTestSeries).startShimmer()
        view!!.findViewById<FrameLayout>(R.id.test_series_frame).visibility = View.GONE
        firebaseAnalytics = Firebase.analytics
        // The category strip scrolls horizontally; the series list below uses a default vertical
        // layout.
        requireView().findViewById<RecyclerView>(R.id.testSeriesRecyclerView).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.testSeriesCategItems).layoutManager =
            LinearLayoutManager(context)
        getMockTestCategory()
        // Only updates the activity's no-network banner. The request started on the line above
        // goes out whatever the result.
        isNetwork()
        // A tap on a category records its id, name and event name, then loads that category's
        // series. mockTestCategories is indexed with the adapter position of the tapped child.
        requireView().findViewById<RecyclerView>(R.id.testSeriesRecyclerView)
            .addOnItemTouchListener(
                RecyclerTouchListener(
                    context,
                    requireView().findViewById<RecyclerView>(R.id.testSeriesRecyclerView),
                    object : ClickListener {
                        override fun onClick(view: View?, position: Int) {
                            MockTestID = mockTestCategories[position].pscMockCategoryId
                            maintitle = mockTestCategories[position].pscMockCategoryName
                            event_title = mockTestCategories[position].eventName.toString()
                            getMockTestCategory(MockTestID)
                        }

                        override fun onLongClick(view: View?, position: Int) {

                        }
                    })
            )

        // A tap on a series applies the gate on purchase, trial code and pscMockTestLock. It
        // either posts the series over EventBus or calls onPay right away.
        requireView().findViewById<RecyclerView>(R.id.testSeriesCategItems)
            .addOnItemTouchListener(
                RecyclerTouchListener(
                    context,
                    requireView().findViewById<RecyclerView>(R.id.testSeriesCategItems),
                    object : ClickListener {
                        override fun onClick(view: View?, position: Int) {
                            // The instruction text is converted from HTML to plain text and stored
                            // before any branch, so it is set even when only the attend panel
                            // opens.
                            Constants.instruction = Cons.fromHtml(mockListSeries[position].pscMockTestInstruction).toString()
                            // When attend is 1, the tap opens the exam_ly panel instead of acting.
                            // The panel's attend button then runs the same gate as the direct
                            // branch below, and its history button opens the history screen.
                            if (mockListSeries[position].attend == 1) {
                                //exam_ly
                                requireView().findViewById<RelativeLayout>(R.id.exam_ly).visibility =
                                    View.VISIBLE
                                // Assigned again on every tap, so the attend button always acts on
                                // the position of the latest tapped series.
                                requireView().findViewById<MaterialButton>(R.id.attend_exam)
                                    .setOnClickListener {
                                        // Gate table: purchased posts at once. Code "1" posts
                                        // without checking the lock. Codes "0" and "2" post when
                                        // pscMockTestLock is "0" and otherwise call onPay; both of
                                        // those outcomes also store and display the price.
                                        if (mockTestPayment) {
                                            // Hands the series to whichever EventBus subscriber
                                            // receives MockTestSeries events.
                                            EventBus.getDefault().post(mockListSeries[position])
                                            // The test duration is published through the global
                                            // Constants.MOCK_TIME; !! throws if pscMockTestTimeMs
                                            // is null.
                                            Constants.MOCK_TIME =
                                                mockListSeries[position].pscMockTestTimeMs!!
                                        } else {
                                            if (trialExpiry == "0") {
                                                if (mockListSeries[position].pscMockTestLock == "0") {
                                                    EventBus.getDefault().post(mockListSeries[position])
                                                    Constants.MOCK_TIME =
                                                        mockListSeries[position].pscMockTestTimeMs!!

                                                    // To get test series price
                                                    payment_price =
                                                        mockListSeries[position]!!.pscMockPrice!!.toString()
                                                    test_testpayment_amount.text =
                                                        "₹ " + payment_price
                                                } else {
                                                    //paybtn classs
                                                    onPay(mockListSeries[position]!!)
                                                    Constants.MOCK_TIME =
                                                        mockListSeries[position].pscMockTestTimeMs!!

                                                    // To get test series price
                                                    payment_price =
                                                        mockListSeries[position]!!.pscMockPrice!!.toString()
                                                    test_testpayment_amount.text =
                                                        "₹ " + payment_price
                                                }
                                            } else if (trialExpiry == "1") {
                                                //trial
                                                EventBus.getDefault().post(mockListSeries[position])
                                                Constants.MOCK_TIME =
                                                    mockListSeries[position].pscMockTestTimeMs!!
                                            } else if (trialExpiry == "2") {
                                                if (mockListSeries[position].pscMockTestLock == "0") {
                                                    EventBus.getDefault().post(mockListSeries[position])
                                                    Constants.MOCK_TIME =
                                                        mockListSeries[position].pscMockTestTimeMs!!

                                                    // To get test series price
                                                    payment_price =
                                                        mockListSeries[position]!!.pscMockPrice!!.toString()
                                                    test_testpayment_amount.text =
                                                        "₹ " + payment_price
                                                } else {
                                                    //payclass
                                                    onPay(mockListSeries[position]!!)
                                                    Constants.MOCK_TIME =
                                                        mockListSeries[position].pscMockTestTimeMs!!

                                                    // To get test series price
                                                    payment_price =
                                                        mockListSeries[position]!!.pscMockPrice!!.toString()
                                                    test_testpayment_amount.text =
                                                        "₹ " + payment_price
                                                }
                                            }
                                        }
                                        // The panel closes after every attend tap, whichever
                                        // branch ran.
                                        requireView().findViewById<RelativeLayout>(R.id.exam_ly).visibility =
                                            View.GONE
                                    }

                                // Id and name are passed as strings by concatenating with ""; a
                                // null value arrives as the text "null". "from" is passed as "1".
                                requireView().findViewById<MaterialButton>(R.id.exam_history)
                                    .setOnClickListener {
                                        var intent =
                                            Intent(context!!, ExamHistoryListingActivity::class.java)
                                        intent.putExtra(
                                            "exam_id",
                                            "" + mockListSeries[position].pscMockTestSeriesId
                                        )
                                        intent.putExtra(
                                            "exam_name",
                                            "" + mockListSeries[position].pscMockTestName
                                        )
                                        intent.putExtra("from", "1")
                                        startActivity(intent)
                                    }
                            } else {
                                //direct test taken
                                if (mockTestPayment) {
                                    EventBus.getDefault().post(mockListSeries[position])
                                    Constants.MOCK_TIME =
                                        mockListSeries[position].pscMockTestTimeMs!!
                                } else {
                                    if (trialExpiry == "0") {
                                        //no free trial
                                        if (mockListSeries[position].pscMockTestLock == "0") {
                                            EventBus.getDefault().post(mockListSeries[position])
                                            Constants.MOCK_TIME =
                                                mockListSeries[position].pscMockTestTimeMs!!

                                            // To get test series price
                                            payment_price =
                                                mockListSeries[position]!!.pscMockPrice!!.toString()
                                            test_testpayment_amount.text = "₹ " + payment_price
                                        } else {
                                            //payclass
                                            onPay(mockListSeries[position]!!)
                                            Constants.MOCK_TIME =
                                                mockListSeries[position].pscMockTestTimeMs!!

                                            // To get test series price
                                            payment_price =
                                                mockListSeries[position]!!.pscMockPrice!!.toString()
                                            test_testpayment_amount.text = "₹ " + payment_price
                                        }
                                    } else if (trialExpiry == "1") {
                                        //free trial user
                                        EventBus.getDefault().post(mockListSeries[position])
                                        Constants.MOCK_TIME =
                                            mockListSeries[position].pscMockTestTimeMs!!
                                    } else if (trialExpiry == "2") {
                                        //free trial available
                                        if (mockListSeries[position].pscMockTestLock == "0") {
                                            EventBus.getDefault().post(mockListSeries[position])
                                            Constants.MOCK_TIME =
                                                mockListSeries[position].pscMockTestTimeMs!!

                                            // To get test series price
                                            payment_price =
                                                mockListSeries[position]!!.pscMockPrice!!.toString()
                                            test_testpayment_amount.text = "₹ " + payment_price
                                        } else {
                                            //payclass
                                            onPay(mockListSeries[position]!!)
                                            Constants.MOCK_TIME =
                                                mockListSeries[position].pscMockTestTimeMs!!

                                            // To get test series price
                                            payment_price =
                                                mockListSeries[position]!!.pscMockPrice!!.toString()
                                            test_testpayment_amount.text = "₹ " + payment_price
                                        }
                                    }
                                }

                            }
                        }

                        override fun onLongClick(view: View?, position: Int) {

                        }
                    })
            )
    }

    /**
     * The isRegistered guard stops a second registration if onActivityCreated runs again for the
     * same instance. That registration is paired with the unregister call in onDestroy.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // The activity's views are looked up on each call and written into the shared companion
        // fields, so the latest instance to run this owns them.
        test_pay_now_btn_new = activity!!.findViewById<LinearLayout>(R.id.pay_now_btnnew)
        test_free_trial_btn_new = activity!!.findViewById<LinearLayout>(R.id.free_trial_btnNew)
        test_free_trial_count = activity!!.findViewById<TextView>(R.id.freetrial_count)
        test_free_trial_hed = activity!!.findViewById<TextView>(R.id.free_trial_hed)
        test_testpayment_amount = activity!!.findViewById<TextView>(R.id.test_payment_amount)


        // Only expiry code "2" activates a trial; any other code, including an empty one before
        // the first unpaid response, shows "Already Activated".
        test_free_trial_btn_new.setOnClickListener {
            if (expiryStatus == "2") {
                ActivateTrial()
            } else {
                Cons.ShowToast(context, "Already Activated", Cons.MessageStatus.FAILED)
            }
        }


        // Charges the last stored payment_price. The rupee string becomes paise for Checkout, so
        // "499" becomes 49900.
        test_pay_now_btn_new.setOnClickListener {

            // To get test series price

            val i: Int = Integer.parseInt(payment_price) * 100

            val activity: Activity? = activity as Activity?
            val co = Checkout()
            // The key has to be set on the Checkout instance before open is called.
            co.setKeyID("YOUR_RAZORPAY_KEY_ID")

            // The option keys follow the Checkout options format. The amount is in the smallest
            // currency unit of INR.
            try {
                val options = JSONObject()
                options.put("name", "Exam Prep")
                options.put("description", "Testseries")
                options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png")
                options.put("theme.color", "#3399cc")
                options.put("currency", "INR")
                options.put("amount", i)


                // Lets the checkout screen retry a failed payment up to 4 times before giving up.
                val retryObj = JSONObject()
                retryObj.put("enabled", true)
                retryObj.put("max_count", 4)
                options.put("retry", retryObj)

                // The email and phone come from the stored user profile, so the checkout form
                // opens pre-filled.
                val preFill = JSONObject()
                preFill.put(
                    "email",
                    PreferenceManager(context).getUser().pscEmail
                )
                preFill.put(
                    "contact",
                    PreferenceManager(context).getUser().pscPhone
                )

                options.put("prefill", preFill)

                // Marks this instance as the payer before checkout opens. onMessageEvent compares
                // against this reference and ignores payment results meant for other screens.
                MainActivity.payer = this
                co.open(activity, options)

            } catch (e: Exception) {
                // Any exception from building the options or opening checkout is shown as a toast
                // and printed, and nothing is charged.
                Cons.ShowToast(
                    activity,
                    "Your payment failed : " + e.message,
                    Cons.MessageStatus.FAILED
                )
                e.printStackTrace()
            }
        }
    }

    /**
     * Loads the category list with the user id, phone and main course category id, showing both
     * shimmers and hiding the content frame while it waits. A successful response then triggers
     * exactly one series load, unless the category list comes back empty.
     */
    private fun getMockTestCategory() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameMainCateg).startShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameTestSeries).startShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameMainCateg).visibility =
            View.VISIBLE
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameTestSeries).visibility =
            View.VISIBLE
        view!!.findViewById<FrameLayout>(R.id.test_series_frame).visibility = View.GONE

        // A service is built with the stored temporary token on every request made in this
        // fragment.
        val call = RetrofitClient.createServiceNew(
            APIInterface::class.java,
            PreferenceManager(context).getTempToken()
        )
            .getMockTestCategoryNew(
                PreferenceManager(context).getUserId(),
                PreferenceManager(context).getUser().pscPhone,
                PreferenceManager(context).getMainCourse().main_category_id
            )
        NetworkService(object : ResponseListener<MockTestCategoryResponse> {
            override fun onResponse(response: MockTestCategoryResponse) {
                // The response can arrive after the view is destroyed. Returning here keeps the
                // requireView calls below from throwing.
                if (view == null) return
                if (response.status) {
                    view!!.findViewById<FrameLayout>(R.id.test_series_frame).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.testSeriesRecyclerView).visibility =
                        View.VISIBLE
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameMainCateg)
                        .stopShimmer()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameMainCateg).visibility =
                        View.GONE
                    // The series shimmer keeps running, because the series request started below
                    // has not answered yet.
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameTestSeries)
                        .startShimmer()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameTestSeries).visibility =
                        View.VISIBLE

                    // With a category passed in, the strip is skipped and that category loads
                    // directly. Otherwise the strip is filled and its first category is loaded.
                    if (mockTestCategoryId != "") {
                        requireView().findViewById<TextView>(R.id.test_series_title).text = title
                        requireView().findViewById<TextView>(R.id.test_series_title).visibility =
                            View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.testSeriesRecyclerView).visibility =
                            View.GONE
                        MockTestID = mockTestCategoryId
                        getMockTestCategory(MockTestID)
                    } else {
                        requireView().findViewById<TextView>(R.id.test_series_title).visibility =
                            View.GONE
                        requireView().findViewById<RecyclerView>(R.id.testSeriesRecyclerView).visibility =
                            View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.testSeriesRecyclerView).adapter =
                            TestSeriesAdapter(response.data!!.mockTestCategories, activity)

                        // Stored for strip taps; !! throws if the response has no category list.
                        mockTestCategories = response.data!!.mockTestCategories!!

                        // With an empty list no series request is made, so the series shimmer
                        // stays visible.
                        if (mockTestCategories.isNotEmpty()) {
                            MockTestID = response.data!!.mockTestCategories!![0].pscMockCategoryId
                            getMockTestCategory(MockTestID)
                        }
                    }
                } else {
                    // On a false status only a toast appears, and both shimmers keep running.
                    Cons.ShowToast(context, response.message.toString(), Cons.MessageStatus.FAILED)
                }

            }

            // A failed category request only refreshes the no-network banner; the placeholders
            // stay on screen.
            override fun onFailure(message: String) {
                isNetwork()
            }
        }).execute(call)
    }

    /**
     * Loads the series of one category. testMainCategoryId is assigned before the request, so a
     * later payment records this category even if the request fails.
     */
    private fun getMockTestCategory(testCategoryId: String) {
        testMainCategoryId = testCategoryId
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameTestSeries).startShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameTestSeries).visibility =
            View.VISIBLE

        val call = RetrofitClient.createServiceNew(
            APIInterface::class.java,
            PreferenceManager(context).getTempToken()
        )
            .getMockTestSeriesNew(
                testCategoryId,
                PreferenceManager(context).getUserId(),
                PreferenceManager(context).getUser().pscPhone
            )
        NetworkService(object : ResponseListener<MockTestSeriesResponse> {
            override fun onResponse(response: MockTestSeriesResponse) {
                // Same detached-view guard as the category response.
                if (view == null) return
                if (response.status) {
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameTestSeries)
                        .stopShimmer()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameTestSeries).visibility =
                        View.GONE

                    /*************************************************************************
                     * Payment button settings
                     *
                     * if Mocktest payment - True then hide free trial & pay button
                     * else false - we have to check the expiry
                     * its for Trial Expiry
                     */

                    if (response.data!!.mockTestPayment == true) {
                        test_pay_now_btn_new.visibility = View.GONE
                        test_free_trial_btn_new.visibility = View.GONE
                    } else {

                        // Expiry codes set the trial view: "0" hides the button, "1" shows an
                        // active trial with its days left, and "2" shows the offer only when
                        // freeTrial is true.
                        expiryStatus = response.data!!.expiry!!
                        if (expiryStatus == "0") {
                            test_free_trial_btn_new.visibility = View.GONE
                        } else if (expiryStatus == "1") {
                            test_free_trial_btn_new.visibility = View.VISIBLE
                            test_free_trial_count.visibility = View.VISIBLE
                            test_free_trial_hed.text = "Free trial  activated"
                            // The unit is singular only for exactly one day: 1 gives "1 day left",
                            // 3 gives "3 days left".
                            if (response.data!!.daysLeft == 1) {
                                test_free_trial_count.text =
                                    "" + response.data!!.daysLeft + " day left"
                            } else {
                                test_free_trial_count.text =
                                    "" + response.data!!.daysLeft + " days left"
                            }
                        } else if (expiryStatus == "2") {
                            // A null freeTrial counts as false here, so the button is hidden.
                            if (response.data!!.freeTrial != true) {
                                test_free_trial_btn_new.visibility = View.GONE
                            } else {
                                test_free_trial_hed.text =
                                    "Free trial available for " + response.data!!.daysLeft + " days "
                                test_free_trial_btn_new.visibility = View.VISIBLE
                                test_free_trial_count.visibility = View.GONE
                            }
                        }
                        // The pay button is shown for every expiry code whenever the category is
                        // not purchased.
                        test_pay_now_btn_new.visibility = View.VISIBLE
                    }
                    // All three values come from the same response the adapter below receives, so
                    // the tap gate and the rows agree. Each !! throws if the server omits the
                    // field.
                    mockListSeries = response.data!!.mockTestSerieses!!
                    mockTestPayment = response.data!!.mockTestPayment!!
                    trialExpiry = response.data!!.expiry!!

                    // The adapter receives the same purchase flag and expiry code, plus this
                    // fragment as its payment callback.
                    requireView().findViewById<RecyclerView>(R.id.testSeriesCategItems).adapter =
                        TestSeriesTestAdapter(
                            response.data!!.mockTestSerieses,
                            context!!,
                            response.data!!.mockTestPayment!!,
                            response.data!!.expiry!!,
                            this@TestSeriesFragment
                        )
                } else {
                    // On a false status the previous list, flags and button states stay as they
                    // were.
                    Cons.ShowToast(context, response.message.toString(), Cons.MessageStatus.FAILED)
                }
            }

            // Unlike the category load, a failed series load shows the failure message and leaves
            // the banner alone.
            override fun onFailure(message: String) {
                Cons.ShowToast(
                    context,
                    message,
                    Cons.MessageStatus.FAILED
                )
            }
        }).execute(call)
    }

    /**
     * Blocking progress dialog, shown by the payment submission and the trial activation.
     */
    private fun showProgress() {
        AppProgressDialog.show(context)
    }

    private fun hideProgress() {
        AppProgressDialog.dismiss(context)
    }

    // this method will call when payment will success for this screen
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(paymentID: String) {
        // Every String posted on EventBus reaches this method on the main thread. It acts only
        // when MainActivity reports success and the payer reference is this very instance, so
        // payments started elsewhere are skipped.
        if (!MainActivity.paymentSuccess || MainActivity.payer !== this) return

        // The purchase is recorded for the last requested category with period "1", the literal
        // type "null" and status "Success". The event string is sent as the transaction id.
        val user_id: String = PreferenceManager(context).getUserId()
        val mock_category_id: String = testMainCategoryId
        val mock_period: String = "1"
        val transaction_id: String = paymentID
        val payment_type: String = "null"
        val payment_status: String = "Success"
        submitMockTestPayment(
            user_id,
            mock_category_id,
            mock_period,
            transaction_id,
            payment_type,
            payment_status
        )
    }

    /**
     * Shows the activity header and navigation, and restarts the shimmers that onStop halted.
     */
    override fun onResume() {
        super.onResume()
        MainActivity.appHeader.visibility = View.VISIBLE
        MainActivity.navigation.visibility = View.VISIBLE

        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameMainCateg).startShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameTestSeries).startShimmer()

        // The close button hides the attend/history panel without acting on the series.
        requireView().findViewById<ImageView>(R.id.exam_close).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.exam_ly).visibility = View.GONE
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // MainActivity's header and navigation statics must already be set when this fragment
        // attaches, or these lines throw.
        MainActivity.appHeader.visibility = View.VISIBLE
        MainActivity.navigation.visibility = View.VISIBLE
    }

    override fun onStop() {
        super.onStop()
        // Halts the placeholder animations while the fragment is not visible; onResume starts them
        // again.
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameMainCateg).stopShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameTestSeries).stopShimmer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the registration in onActivityCreated, so no events reach a destroyed
        // fragment.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Turns touches on a RecyclerView into ClickListener calls, passing the child under the finger
     * and its adapter position.
     */
    class RecyclerTouchListener(
        context: Context?,
        recyclerView: RecyclerView,
        private val clickListener: ClickListener?
    ) : RecyclerView.OnItemTouchListener {
        private val gestureDetector: GestureDetector = GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                // Returning true makes the detector's onTouchEvent return true on a tap's up
                // event, and only then does onInterceptTouchEvent report a click.
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    return true
                }

                // The long-press child is found from the press coordinates, so a press on empty
                // space between rows calls nothing.
                override fun onLongPress(e: MotionEvent) {
                    val child: View? = recyclerView.findChildViewUnder(e.x, e.y)
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child))
                    }
                }
            })

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            val child: View? = rv.findChildViewUnder(e.x, e.y)
            // Every touch event goes to the detector first. A click is reported only when a child
            // is under the finger and the detector confirms a single tap.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child))
            }
            // Returning false never intercepts, so scrolling and the rows' own touch handling keep
            // working.
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    }

    /**
     * Records a completed purchase on the server. On success it logs an analytics event and
     * reloads the categories, so the buttons reflect the purchased state.
     */
    private fun submitMockTestPayment(
        user_id: String,
        mock_category_id: String,
        mock_period: String,
        transaction_id: String,
        payment_type: String,
        payment_status: String
    ) {
        // Shown before the request, with the FAILED style, for every submission.
        Cons.ShowToast(context, "submitMockTestPayment", Cons.MessageStatus.FAILED)
        showProgress()
        val call = RetrofitClient.createServiceNew(
            APIInterface::class.java,
            PreferenceManager(context).getTempToken()
        )
            .submitMockTestPayment(
                user_id,
                PreferenceManager(context).getUser().pscPhone,
                mock_category_id,
                mock_period,
                transaction_id,
                payment_type,
                payment_status
            )
        NetworkService(object : ResponseListener<GeneralResponse> {
            override fun onResponse(data: GeneralResponse) {
                if (data.status) {
                    hideProgress()
                    // The parameter key is built from the category's eventName. For example,
                    // eventName "bank" logs key "bank_purchase" with value "purchase_count".
                    firebaseAnalytics.logEvent("test_series_purchase") {
                        param(
                            event_title + "_purchase",
                            "purchase_count"
                        )
                    }
                    Cons.ShowToast(context, data.message, Cons.MessageStatus.SUCCESS)
                    // The reload calls requireView, so it runs only while the fragment is still
                    // added, shown and attached.
                    if (isAdded() && !isHidden() && !isDetached()) {
                        getMockTestCategory()
                    }
                } else {
                    hideProgress()
                    Cons.ShowToast(context, data.message, Cons.MessageStatus.FAILED)
                }
            }

            // A failed submission closes the dialog and refreshes the no-network banner, with no
            // message shown.
            override fun onFailure(message: String) {
                hideProgress()
                isNetwork()
            }
        }).execute(call)
    }

    /**
     * Requests a trial for the current category with the user id and phone. On success it reloads
     * that category's series, so the trial views show the new expiry code.
     */
    private fun ActivateTrial() {

        showProgress()

        val call = RetrofitClient.createServiceNew(
            APIInterface::class.java,
            PreferenceManager(context).getTempToken()
        )
            .submitTrial(
                "3", MockTestID,
                PreferenceManager(context).getUserId(),
                PreferenceManager(context).getUser().pscPhone
            )
        NetworkService(object : ResponseListener<TrialInsertResponse> {
            override fun onResponse(data: TrialInsertResponse) {
                // On a false status or a failed request the dialog closes silently, and the trial
                // button keeps its previous state.
                if (data.status) {
                    hideProgress()
                    Cons.ShowToast(context, data.message, Cons.MessageStatus.SUCCESS)
                    getMockTestCategory(MockTestID)
                } else {
                    hideProgress()
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
            }
        }).execute(call)
    }

    /**
     * Reports whether the active network is connected and shows or hides MainActivity's no-network
     * layout to match. Without a context it returns false and leaves that layout as it is.
     */
    fun isNetwork(): Boolean {

        if (context != null) {
            val cm = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = cm.activeNetworkInfo
            if (netInfo != null && netInfo.isConnected) {
                MainActivity.noNetLayout.visibility = View.GONE
                return true
            } else {
                MainActivity.noNetLayout.visibility = View.VISIBLE
                return false
            }
        }
        return false
    }

    /**
     * Opens checkout for one series, called by the adapter or by a locked-series tap. It uses the
     * same options as the activity-level pay button, but takes the price from the series itself.
     */
    override fun onPay(mockTestSerious: MockTestSeries) {
        this.mockTestSerious = mockTestSerious
        val application = activity?.application as BaseApplication
        application.getAppEnvironment()

        // To get test series price
        val fees = mockTestSerious.pscMockPrice!!

        // The price string is whole rupees; "250" becomes 25000 paise for Checkout.
        val i: Int = Integer.parseInt(fees) * 100

        val activity: Activity? = activity as Activity?
        val co = Checkout()
        co.setKeyID("YOUR_RAZORPAY_KEY_ID")

        try {
            val options = JSONObject()
            options.put("name", "Exam Prep")
            options.put("description", "Testseries")
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png")
            options.put("theme.color", "#3399cc")
            options.put("currency", "INR")
            options.put("amount", i)


            val retryObj = JSONObject()
            retryObj.put("enabled", true)
            retryObj.put("max_count", 4)
            options.put("retry", retryObj)

            val preFill = JSONObject()
            preFill.put("email", PreferenceManager(context).getUser().pscEmail)
            preFill.put("contact", PreferenceManager(context).getUser().pscPhone)

            options.put("prefill", preFill)

            // Set before open, for the same payer check that onMessageEvent applies.
            MainActivity.payer = this
            co.open(activity, options)

        } catch (e: Exception) {
            // Exceptions from building the options or from open are shown as a toast and printed.
            Cons.ShowToast(
                activity,
                "Your payment failed : " + e.message,
                Cons.MessageStatus.FAILED
            )
            e.printStackTrace()
        }
    }
}
