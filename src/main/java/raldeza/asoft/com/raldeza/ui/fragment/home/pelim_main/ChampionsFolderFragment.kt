/*
 * Shows the folder grid for one champion course and uses the server's payment and trial state to
 * decide whether folders open, which pay and free-trial controls appear, and whether a syllabus
 * video plays. onCreate reads the course id and title from the arguments. onViewCreated builds the
 * grid and calls getChampionsFolderListing, whose response sets paymentStatus, expiryStatus and
 * folder_result; the touch listener and the trial button read these later. Folder taps and pay
 * requests leave as EventBus posts, while onPay opens a Razorpay Checkout for the chosen package.
 * Activating a trial reloads the listing, and the main header and navigation stay hidden while the
 * view exists.
 */
package raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.razorpay.Checkout

import java.util.StringTokenizer

import raldeza.asoft.com.raldeza.BaseApplication
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.ChampionsCategoryListing
import raldeza.asoft.com.raldeza.adapter.PremiumCategoryChapterPurchaseAdapter
import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.model.CategoryWisePackage
import raldeza.asoft.com.raldeza.model.Champion
import raldeza.asoft.com.raldeza.model.ChampionsFolderListing
import raldeza.asoft.com.raldeza.model.Folder
import raldeza.asoft.com.raldeza.model.PayUMoneyResponse
import raldeza.asoft.com.raldeza.model.TrialInsertResponse
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.util.ClickListener
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.DataAdapter
import raldeza.asoft.com.raldeza.util.PreferenceManager
import raldeza.asoft.com.raldeza.util.SpacesItemDecoration

import kotlinx.android.synthetic.main.fragment_champions_folder.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Implements the purchase adapter's pay callback and DataAdapter's item click callback; the pay
 * callback opens the checkout.
 */
class ChampionsFolderFragment : Fragment(), PremiumCategoryChapterPurchaseAdapter.OnPayAction,
    DataAdapter.RecyclerViewItemClickListener {
    var chapters = ""
    lateinit var championsCategoryListingAdapter: ChampionsCategoryListing
    private var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Folders from the last listing that had any folders. The touch listener indexes this list by
     * the tapped row's adapter position. It stays null until such a listing arrives.
     */
    private var folder_result: List<Folder>? = null
    private lateinit var youTubePlayerView: YouTubePlayerView
    /**
     * True when the course is paid or a trial is running (expiry "1"). Folder taps are forwarded
     * only while it is true.
     */
    private var paymentStatus: Boolean = false
    /**
     * Trial code from the server, kept as a string and set only when the course is unpaid. It
     * stays "" for a paid course, so the trial button then shows the "Already Activated" toast.
     */
    private var expiryStatus = ""
    private var syllabus_link = ""
    private var syllabus_desc = ""
    /**
     * Second "="-separated token of the first syllabus link, passed to playVideo.
     */
    private var VIDEO_ID = ""
    private var api_key = "YOUR_YOUTUBE_API_KEY"
    private var video_id = "DFFeTT7_Q0A"
    /**
     * Course id from the arguments, also copied to Cons.championCourseId and sent with both the
     * listing and trial requests.
     */
    private var champion_course_id = ""
    private var title = ""
    private var eventName = ""
    /**
     * Set by onPay and read by onMessageEvent, so onPay must run first; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var categoryWisePackage: CategoryWisePackage


    /**
     * Saves the package for the later payment event, then opens the checkout. The amount is the
     * price in rupees times 100, because the checkout takes the smallest currency unit: a price of
     * "499" becomes 49900.
     */
    override fun onPay(categoryWisePackage: CategoryWisePackage) {
        this.categoryWisePackage = categoryWisePackage
        val fragmentActivity = activity
        // The cast requires a non-null activity whose application is a BaseApplication; otherwise
        // it throws before the checkout is built.
        val baseApplication = fragmentActivity?.application as BaseApplication
        baseApplication.appEnvironment
        val amt = categoryWisePackage.pscPackagePrice
        val amount = amt.toInt() * 100

        val activity: Activity = this.activity as Activity
        val co = Checkout()
        // The key id must be set before open() is called.
        co.setKeyID("YOUR_RAZORPAY_KEY_ID")
        try {
            val options = JSONObject()
            options.put("name", "Demo Academy")
            options.put("description", "Coaching")
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png")
            options.put("theme.color", "#3399cc")
            options.put("currency", "INR")
            options.put("amount", amount)
            // Lets the checkout retry a failed payment up to four times.
            val retryObj = JSONObject()
            retryObj.put("enabled", true)
            retryObj.put("max_count", 4)
            options.put("retry", retryObj)
            val prefill = JSONObject()
            // Prefills the checkout with the stored user's email and phone.
            prefill.put("email", PreferenceManager(context).user.pscEmail)
            prefill.put("contact", PreferenceManager(context).user.pscPhone)

            options.put("prefill", prefill)

            co.open(activity, options)
        } catch (e: Exception) {
            // A failure while building the options or opening the checkout is shown as a toast
            // with the exception message.
            Cons.ShowToast(
                activity,
                "Your payment failed : " + e.message,
                Cons.MessageStatus.FAILED
            )
            e.printStackTrace()
        }

    }

    /**
     * Missing arguments default to "". newInstanceChampion never sets "event_name", so for
     * fragments it creates, eventName stays "" and the title becomes the event title.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            champion_course_id = requireArguments().getString("champion_course_id", "")
            Cons.championCourseId = champion_course_id
            title = requireArguments().getString("title", "")
            eventName = requireArguments().getString("event_name", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_champions_folder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hides the shared header and navigation; onDestroyView shows them again, and onResume
        // hides them again.
        MainActivity.appHeader.visibility = GONE
        MainActivity.navigation.visibility = GONE
        view!!.toolbar_heading.text = title

        // The event name wins when one was passed; otherwise the title is used.
        if (eventName.equals("")) {
            Cons.event_title = title
        } else {
            Cons.event_title = eventName
        }


        firebaseAnalytics = Firebase.analytics
        // Two-column vertical grid with 40-pixel spacing added by the decoration.
        view.champions_categories_rv.layoutManager =
            GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        val spaceInPixel = 40
        view.champions_categories_rv.addItemDecoration(SpacesItemDecoration(spaceInPixel))
        view.champions_categories_rv.itemAnimator = DefaultItemAnimator()

        view.back_button.setOnClickListener { view1: View? -> activity?.onBackPressed() }

        view.shimmerPreliminary.startShimmer()

        // Starts the first load. The method itself turns the shimmer on and hides the content
        // until a response arrives.
        getChampionsFolderListing()

        // Posts a plain string event for whichever subscriber handles "openPayNowChamp"; onResume
        // posts the same string.
        view.paynow_btnnew.setOnClickListener {
            EventBus.getDefault().post("openPayNowChamp")
        }

        // Only code "2" from the last listing allows a trial request. Codes "0" and "1", or "" for
        // a paid course, show the toast instead.
        view.freetrial_btn.setOnClickListener {
            if (expiryStatus == "2") {
                ActivateTrial()
            } else {
                Cons.ShowToast(context, "Already Activated", Cons.MessageStatus.FAILED)
            }
        }

        // Taps forward the folder at the tapped position only while paymentStatus is true; long
        // presses do nothing.
        view!!.champions_categories_rv.addOnItemTouchListener(
            RecyclerTouchListener(context, view!!.champions_categories_rv, object :
                ClickListener {
                override fun onClick(view: View?, position: Int) {
                    if (paymentStatus) {
                        EventBus.getDefault()
                            .post(folder_result?.get(position))
                    }
                }

                override fun onLongClick(view: View?, position: Int) {}
            })
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }


    /**
     * Shows the shimmer and hides the content, then requests the folder listing with the temp
     * token, course id, user id and phone. onFailure is empty, so a failed request leaves the
     * shimmer showing.
     */
    private fun getChampionsFolderListing() {

        view!!.shimmerPreliminary.startShimmer()
        view!!.shimmerPreliminary.visibility = VISIBLE
        view!!.main_prelim_categ_ly.visibility = GONE

        val apiInterface = RetrofitClient.createServiceNew(
            APIInterface::class.java,
            PreferenceManager(context).tempToken
        )

        val call = apiInterface.getChampionsFolderListing(
            champion_course_id, PreferenceManager(context).userId,
            PreferenceManager(context).user.pscPhone
        )

        NetworkService(object : ResponseListener<ChampionsFolderListing?> {
            override fun onResponse(response: ChampionsFolderListing) {
                // The view check covers a response that arrives after the view is destroyed. A
                // false status leaves the shimmer running.
                if (response.status && view != null) {
                    view!!.shimmerPreliminary.stopShimmer()
                    view!!.shimmerPreliminary.visibility = GONE
                    view!!.main_prelim_categ_ly.visibility = VISIBLE
                    view!!.champions_categories_rv.visibility = VISIBLE

                    // A paid course hides both buttons, sets the global trial status to 0 and
                    // leaves expiryStatus unchanged.
                    if (response.data.payment_status) {
                        paymentStatus = true
                        view!!.paynow_btnnew.visibility = GONE
                        view!!.freetrial_btn.visibility = GONE
                        Cons.expiryFreeTrialStatus = 0
                    } else {
                        expiryStatus = response.data.expiry
                        // toInt() throws NumberFormatException if the expiry is not numeric.
                        Cons.expiryFreeTrialStatus = response.data.expiry.toInt()

                        // "0" locks the folders and hides the trial button.
                        if (expiryStatus == "0") {
                            paymentStatus = false
                            view!!.freetrial_btn.visibility = GONE

                        } else if (expiryStatus == "1") {
                            paymentStatus = true
                            view!!.freetrial_btn.visibility = VISIBLE

                            view!!.free_trial_count.visibility = VISIBLE
                            view!!.free_trial_heding.text = "Free trial activated"

                            if (response.data.days_left.toInt() != 1) {
                                view!!.free_trial_count.text = response.data.days_left + " days left"

                            } else {
                                view!!.free_trial_count.text = response.data.days_left + " day left"

                            }
                        } else if (expiryStatus == "2") {
                            paymentStatus = false

                            if (response.data.free_trial) {
                                view!!.free_trial_heding.text =
                                    "Free trial available for " + response.data.days_left + " days "
                                view!!.freetrial_btn.visibility = VISIBLE
                                view!!.free_trial_count.visibility = GONE
                            } else {
                                view!!.freetrial_btn.visibility = GONE
                            }
                        }
                        // The pay button shows for every unpaid code.
                        view!!.paynow_btnnew.visibility = VISIBLE

                    }

                    // Only the first syllabus entry is used.
                    if (response.data.syllabus.size > 0) {
                        syllabus_link = response.data.syllabus.get(0).video_link
                        // The video id is the part of the link after "="
                        val st = StringTokenizer(syllabus_link, "=")
                        // Skips the text before the first "=". For "a=b=c", VIDEO_ID is "b". A
                        // link without "=" has no second token, so no video is played.
                        if (st.countTokens() > 1) {
                            st.nextToken()
                            VIDEO_ID = st.nextToken()
                            playVideo(VIDEO_ID)
                        }
                    }

                    // An empty folder list keeps the previous adapter and folder_result, so taps
                    // still index the older list.
                    if (response.data.folder.size > 0) {
                        folder_result = response.data.folder
                        championsCategoryListingAdapter =
                            ChampionsCategoryListing(
                                context, response.data
                            )
                        view!!.champions_categories_rv.adapter = championsCategoryListingAdapter
                    }

                }
            }

            override fun onFailure(error: String) {}
        }).execute(call)
    }

    /**
     * Looks up the player in the activity's layout, not the fragment's view, and throws if it is
     * missing. It is registered as a lifecycle observer, and once the player is ready its listener
     * loads the video from 0 seconds. Each call adds one more observer and one more listener.
     */
    private fun playVideo(videoId: String?) {


        youTubePlayerView =
            activity?.findViewById(R.id.videoPlayer)!!

        youTubePlayerView!!.enterFullScreen()
        youTubePlayerView!!.toggleFullScreen()
        lifecycle.addObserver(youTubePlayerView!!)
        youTubePlayerView!!.getPlayerUiController()
        youTubePlayerView!!.enterFullScreen()
        youTubePlayerView!!.toggleFullScreen()
        youTubePlayerView!!.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                videoId?.let { youTubePlayer.loadVideo(it, 0f) }
            }
        })
    }


    /**
     * Shows the progress dialog and submits the trial for this course; the dialog is hidden on
     * success, on a false status and on failure. A true status shows the server message and
     * reloads the listing, which refreshes expiryStatus, paymentStatus and the buttons.
     */
    private fun ActivateTrial() {
        showProgress()
        val apiInterface = RetrofitClient.createServiceNew(
            APIInterface::class.java,
            PreferenceManager(context).tempToken
        )
        val call = apiInterface.submitTrial(
            "6", champion_course_id, PreferenceManager(context).userId,
            PreferenceManager(context).user.pscPhone
        )

        NetworkService(object : ResponseListener<TrialInsertResponse?> {
            override fun onResponse(response: TrialInsertResponse) {
                // status!! throws if the server leaves status null.
                if (response.status!!) {
                    hideProgress()
                    val message = response.message
                    Cons.ShowToast(context, message, Cons.MessageStatus.SUCCESS)
                    getChampionsFolderListing()

                } else {
                    hideProgress()
                }
            }

            override fun onFailure(error: String) {
                hideProgress()
            }
        }).execute(call)
    }

    private fun showProgress() {
        AppProgressDialog.show(context)
    }

    private fun hideProgress() {
        AppProgressDialog.dismiss(context)
    }

    /**
     * Runs on the main thread. It combines the ids from the package saved by onPay with the
     * transaction id, bank code and status from the payment response. userId!! throws if no user
     * id is stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(payUMoneyResponse: PayUMoneyResponse) {
        val userId = PreferenceManager(context).userId
        val category_id = categoryWisePackage.pscPremiumCategoryId
        val video_package_id = categoryWisePackage.pscVideoPackageId
        val video_package_period = categoryWisePackage.pscPackagePeriod
        val txnid = payUMoneyResponse.result.txnid
        val bankcode = payUMoneyResponse.result.bankcode
        val status = payUMoneyResponse.result.status
        submitSubscriptionPaymentPost(
            userId!!,
            category_id,
            video_package_id,
            video_package_period,
            txnid,
            bankcode,
            status
        )
    }

    @Override
    override fun onDestroy() {
        super.onDestroy()
        // Removes this fragment from the default EventBus when the fragment is destroyed.
        EventBus.getDefault().unregister(this)
    }


    /**
     * Shows the main header and navigation again when this view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        MainActivity.appHeader.visibility = VISIBLE
        MainActivity.navigation.visibility = VISIBLE

    }

    /**
     * Hides the main chrome and restarts the shimmer. The companion flag is cleared before the
     * post, so one set triggers exactly one "openPayNowChamp" event.
     */
    override fun onResume() {
        super.onResume()
        MainActivity.appHeader.visibility = GONE
        MainActivity.navigation.visibility = GONE
        view!!.shimmerPreliminary.startShimmer()
        if (Syllabus_payment) {
            Syllabus_payment = false
            EventBus.getDefault().post("openPayNowChamp")
        }


    }

    /**
     * Stops the shimmer animation while the fragment is not visible; onResume starts it again.
     */
    override fun onStop() {
        super.onStop()
        view!!.shimmerPreliminary.stopShimmer()
    }

    /**
     * Turns RecyclerView touches into click and long-click callbacks by adapter position. Every
     * intercept returns false, so the list still scrolls and handles touches normally.
     */
    class RecyclerTouchListener(
        context: Context?,
        recyclerView: RecyclerView,
        private val clickListener: ClickListener?
    ) :
        RecyclerView.OnItemTouchListener {
        private val gestureDetector: GestureDetector
        override fun onInterceptTouchEvent(
            rv: RecyclerView,
            e: MotionEvent
        ): Boolean {
            val child =
                rv.findChildViewUnder(e.x, e.y)
            // Because of short-circuit evaluation, the detector sees an event only when a child is
            // under the touch and a listener exists.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(
                    e
                )
            ) {
                // The position can be RecyclerView.NO_POSITION (-1) while the adapter is changing.
                clickListener.onClick(child, rv.getChildAdapterPosition(child))
            }
            return false
        }

        override fun onTouchEvent(
            rv: RecyclerView,
            e: MotionEvent
        ) {
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}


        /**
         * onSingleTapUp returns true, so a finished tap makes the intercept path call onClick. A
         * long press finds the child under the press itself and calls onLongClick.
         */
        init {
            gestureDetector = GestureDetector(
                context,
                object : GestureDetector.SimpleOnGestureListener() {
                    override fun onSingleTapUp(e: MotionEvent): Boolean {
                        return true
                    }

                    override fun onLongPress(e: MotionEvent) {
                        val child = recyclerView.findChildViewUnder(e.x, e.y)
                        if (child != null && clickListener != null) {
                            clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child))
                        }
                    }
                }
            )
        }
    }

    /**
     * Syllabus_payment is shared by every instance in the process and is read, then cleared, by
     * onResume.
     */
    companion object {
        private var Syllabus_payment = false


        fun getSyllabus_payment(): Boolean {
            return Syllabus_payment
        }

        fun setSyllabus_payment(syllabus_payment: Boolean) {
            Syllabus_payment = syllabus_payment
        }

        /**
         * Builds the fragment with the champion's course id and name as arguments; onCreate reads
         * them back.
         */
        @JvmStatic
        fun newInstanceChampion(champion: Champion): ChampionsFolderFragment {
            val championsFolderFragment = ChampionsFolderFragment()
            val args = Bundle()
            args.putString("champion_course_id", champion.champion_course_id)
            args.putString("title", champion.name)
            championsFolderFragment.arguments = args
            return championsFolderFragment
        }
    }

    private fun submitSubscriptionPaymentPost(
        userId: String,
        category_id: String,
        video_package_id: String,
        video_package_period: String,
        transactionId: String,
        paymentType: String,
        paymentStatus: String
    ) {
    }

    override fun clickOnItem(data: String?) {

    }
}
