/*
 * Shows one premium coaching category's videos. It loads the category's chapters from the server
 * and, depending on the subscription, payment and trial flags in the reply, shows either the
 * playable chapter list or a panel offering purchase and free trial. Arguments from the factories
 * are read in onCreate. onViewCreated starts the loading shimmer and calls getCategoryChapters,
 * whose response drives every view switch. Picking a package opens Razorpay Checkout and marks
 * this instance as MainActivity.payer. The payment ID later arrives through EventBus in
 * onMessageEvent, which records the payment on the server. Both trial activation and a recorded
 * payment end by calling getCategoryChapters again, so the screen reflects the new access.
 */
package raldeza.asoft.com.raldeza.ui.fragment.home.coaching

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.razorpay.Checkout
import raldeza.asoft.com.raldeza.BaseApplication
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.PremiumCategoryChapterAdapter
import raldeza.asoft.com.raldeza.adapter.PremiumCategoryChapterPurchaseAdapter
import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.model.CategoryWisePackage
import raldeza.asoft.com.raldeza.model.CategoryWiseVideosResponse
import raldeza.asoft.com.raldeza.model.GeneralResponse
import raldeza.asoft.com.raldeza.model.PremiumCategory
import raldeza.asoft.com.raldeza.model.Subject
import raldeza.asoft.com.raldeza.model.TrialInsertResponse
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.Cons.EVENT_NAME
import raldeza.asoft.com.raldeza.util.Cons.PREMIUM_CATEGORY_ID
import raldeza.asoft.com.raldeza.util.Cons.TITLE
import raldeza.asoft.com.raldeza.util.Cons.event_title
import raldeza.asoft.com.raldeza.util.Constants
import raldeza.asoft.com.raldeza.util.Constants.blnDialog
import raldeza.asoft.com.raldeza.util.DataAdapter
import raldeza.asoft.com.raldeza.util.PreferenceManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import kotlin.jvm.JvmStatic

/**
 * Receives package picks from PremiumCategoryChapterPurchaseAdapter through onPay; the item-click
 * callback from DataAdapter has an empty body.
 */
class CategoryVideosFragment : Fragment(), PremiumCategoryChapterPurchaseAdapter.OnPayAction,
    DataAdapter.RecyclerViewItemClickListener {
    /**
     * Must be set by onPay before onMessageEvent reads its IDs and period; the payer check in
     * onMessageEvent ties each event to an onPay call on this same instance.
     */
    private lateinit var categoryWisePackage: CategoryWisePackage
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * When true, getCategoryChapters skips the payment panel even if the server reports no
     * subscription and no payment. It is set by the trial button and after a successful trial
     * activation, and no shown code resets it.
     */
    var trialActive = false
    /**
     * Chapter names shown as plain text in the payment panel, each appended after two line breaks.
     */
    var chapters = ""
    /**
     * Copied from response.data.expiry. The trial button calls ActivateTrial only when this is
     * "2"; any other value just reloads with trialActive set.
     */
    private var expiryStatus: String = ""
    private var premiumCategoryId: String = ""
    private var title: String = ""
    private var eventName: String = ""

    /**
     * Stores the chosen package for onMessageEvent and sets the shared
     * SubscriptionsFragment.subscriptionType to 1 before starting checkout.
     */
    override fun onPay(categoryWisePackage: CategoryWisePackage) {
        this.categoryWisePackage = categoryWisePackage
        val baseApplication = activity?.application as BaseApplication
        val environment = baseApplication.appEnvironment
        SubscriptionsFragment.subscriptionType = 1
        // A price of "499" becomes 49900. A null price fails at the !! and text such as "499.50"
        // fails in toInt, both before checkout opens.
        val amount =
            categoryWisePackage.pscPackagePrice!!.toInt() * 100// pass amount in currency subunits
        createPayment(amount)
    }

    /**
     * Builds the Checkout options JSON from fixed display values, the amount and the stored user's
     * email and phone, then opens the payment sheet on the current activity.
     */
    private fun createPayment(amount: Int) {
        val app: Activity? = activity
        val co = Checkout()
        co.setKeyID("YOUR_RAZORPAY_KEY_ID")
        try {
            val options = JSONObject()
            options.put("name", "Example Academy")
            options.put("description", "Coaching")
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png")
            options.put("theme.color", "#3399cc")
            options.put("currency", "INR")
            options.put("amount", amount)

            // Lets the checkout retry a failed attempt, up to 4 times.
            val retryObj = JSONObject()
            retryObj.put("enabled", true)
            retryObj.put("max_count", 4)
            options.put("retry", retryObj)

            val prefill = JSONObject()
            prefill.put("email", PreferenceManager(context).user.pscEmail)
            prefill.put("contact", PreferenceManager(context).user.pscPhone)

            options.put("prefill", prefill)
            // Set before opening checkout so that onMessageEvent in any other registered instance
            // ignores the resulting payment ID.
            MainActivity.payer = this
            co.open(app, options)
        } catch (e: Exception) {
            Cons.ShowToast(
                app,
                "Your payment failed : ${e.message}",
                Cons.MessageStatus.FAILED
            )
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // TITLE falls back to the categories string and the other two keys fall back to empty.
        // newInstance1 never puts EVENT_NAME, so fragments created through it keep eventName
        // empty.
        arguments?.let {
            premiumCategoryId = it.getString(PREMIUM_CATEGORY_ID, "")
            title = it.getString(TITLE, getString(R.string.categories))
            eventName = it.getString(EVENT_NAME, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_category_videos, container, false)
    }

    /**
     * Resets the shared Constants.VIDEO_SPEED and speedPos values and hides MainActivity's header
     * and bottom navigation. onDestroyView shows them again and onResume hides them again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Constants.VIDEO_SPEED = 1f
        Constants.speedPos = 2
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE

        requireView().findViewById<TextView>(R.id.toolbar_heading).setText(R.string.categories)
        requireView().findViewById<RecyclerView?>(R.id.chaptersRecyclerView).layoutManager =
            GridLayoutManager(context, 1)

        requireView().findViewById<ImageView?>(R.id.back_button).setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<TextView?>(R.id.appBarTitle).setText(title)
        // event_title is a shared static; ActivateTrial and submitSubscriptionPaymentPost use it
        // as the prefix of their analytics parameter names. For example, with no event name and
        // the title "Physics", the trial parameter becomes "Physics_trial".
        if (eventName == "") {
            event_title = title
        } else {
            event_title = eventName
        }
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameCategoryVideos)
            .startShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameCategoryVideos).visibility =
            View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.chaptersRecyclerView_ly).visibility =
            View.GONE
        // The first load uses the stored user ID and the category ID from the arguments.
        getCategoryChapters(PreferenceManager(context).userId, premiumCategoryId)
    }

    /**
     * firebaseAnalytics is first assigned here. The shown code reads it only inside network
     * callbacks, which run after this. The isRegistered check matters because EventBus throws when
     * the same subscriber is registered twice; onDestroy undoes the registration.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        firebaseAnalytics = Firebase.analytics
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /**
     * Shows the shimmer and hides the list, then requests the category's videos using the stored
     * temp token, user ID, stored phone and category ID. It is called on first view creation, from
     * the trial button, after trial activation and after a recorded payment.
     */
    private fun getCategoryChapters(userId: String, categoryId: String) {
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameCategoryVideos)
            .startShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameCategoryVideos).visibility =
            View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.chaptersRecyclerView_ly).visibility =
            View.GONE

        val call = RetrofitClient.createServiceNew(
            APIInterface::class.java,
            PreferenceManager(context).tempToken
        )
            .getCategoryWiseVideo(
                userId,
                PreferenceManager(context).user.pscPhone,
                categoryId
            )
        // NetworkService runs the call and reports either a parsed response or a failure message
        // to this listener.
        NetworkService(object : ResponseListener<CategoryWiseVideosResponse> {
            override fun onResponse(response: CategoryWiseVideosResponse) {
                if (response.status) {
                    // Returns if the view was destroyed before the reply arrived, because
                    // requireView would throw. This check is made only when status is true.
                    if (this@CategoryVideosFragment.view == null) return
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameCategoryVideos)
                        .stopShimmer()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameCategoryVideos).visibility =
                        View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.chaptersRecyclerView_ly).visibility =
                        View.VISIBLE
                    // The payment panel is used only when the user has no subscription, no
                    // recorded payment and no trial active in this fragment; otherwise the chapter
                    // list branch runs. If packages or context are null, the list container is
                    // left visible with no adapter set.
                    if (!response.data.userSubscriptionStatus && !response.data.paymentStatus && !trialActive) {
                        if (response.data.categoryWisePackages != null && context != null) {

                            requireView().findViewById<RelativeLayout>(R.id.payment_custom_ly).visibility =
                                View.VISIBLE
                            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameCategoryVideos).visibility =
                                View.GONE
                            requireView().findViewById<ConstraintLayout>(R.id.chaptersRecyclerView_ly).visibility =
                                View.GONE
                            // The !! throws if the server omits expiry in this branch.
                            expiryStatus = response.data.expiry!!
                            // "0" hides the trial button. "1" shows it labelled as activated with
                            // a countdown. "2" offers the trial only when freeTrial is true. Any
                            // other value leaves the button as the layout defines it.
                            if (expiryStatus == "0") {
                                requireView().findViewById<LinearLayout>(R.id.btn_freetrial).visibility =
                                    View.GONE
                            } else if (expiryStatus == "1") {
                                requireView().findViewById<LinearLayout>(R.id.btn_freetrial).visibility =
                                    View.VISIBLE
                                requireView().findViewById<TextView>(R.id.count_freetrial).visibility =
                                    View.VISIBLE
                                requireView().findViewById<TextView>(R.id.hed_freetrial)
                                    .setText("Free trial activated")
                                // Only a daysLeft of exactly 1 gets the singular form; 3 gives "3
                                // days left", and a null daysLeft prints "null days left".
                                if (response.data.daysLeft != null && response.data.daysLeft == 1) {
                                    requireView().findViewById<TextView>(R.id.count_freetrial).setText(
                                        "${response.data.daysLeft} day left"
                                    )
                                } else
                                    requireView().findViewById<TextView>(R.id.count_freetrial)
                                        .setText(
                                            "${response.data.daysLeft} days left"
                                        )
                            } else if (expiryStatus == "2") {
                                // The !! throws if freeTrial is absent when expiry is "2".
                                if (response.data.freeTrial!!) {
                                    requireView().findViewById<TextView>(R.id.hed_freetrial)
                                        .setText(
                                            "Free trial available for ${response.data.daysLeft} days "
                                        )

                                    requireView().findViewById<LinearLayout>(R.id.btn_freetrial).visibility =
                                        View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.count_freetrial).visibility =
                                        View.GONE
                                } else {
                                    requireView().findViewById<LinearLayout>(R.id.btn_freetrial).visibility =
                                        View.GONE
                                }
                            }

                            // For chapters "A" and "B" this appends "\n\nA\n\nB" to whatever
                            // chapters already holds.
                            for (data in response.data.categoryWiseChapter) {

                                chapters = chapters + "\n\n" + data.chapterName
                            }

                            requireView().findViewById<TextView>(R.id.text).setText(chapters)
                            // Buy now swaps the panel for the list and shows this response's
                            // packages. Choosing a package there calls onPay.
                            requireView().findViewById<TextView>(R.id.buynow).setOnClickListener {
                                requireView().findViewById<RelativeLayout>(R.id.payment_custom_ly).visibility =
                                    View.GONE
                                requireView().findViewById<ConstraintLayout>(R.id.chaptersRecyclerView_ly).visibility =
                                    View.VISIBLE
                                requireView().findViewById<RecyclerView>(R.id.chaptersRecyclerView).adapter =
                                    PremiumCategoryChapterPurchaseAdapter(
                                        response.data.categoryWisePackages, this@CategoryVideosFragment
                                    )
                            }
                            // Sets the shared blnDialog flag and posts "openPayNow". Because this
                            // fragment also subscribes to String events, it receives that string
                            // too, and the guard in onMessageEvent makes it return unless a
                            // payment succeeded for this instance.
                            requireView().findViewById<TextView>(R.id.text1).setOnClickListener {
                                blnDialog = true
                                openPaymentFragment()
                            }
                            // When expiry is "2" the trial is requested from the server. For other
                            // values the trial is treated as already available: trialActive is set
                            // and a reload shows the chapters without any server call.
                            requireView().findViewById<LinearLayout>(R.id.btn_freetrial)
                                .setOnClickListener {
                                    if (expiryStatus == "2") {
                                        ActivateTrial()
                                    } else {
                                        trialActive = true
                                        getCategoryChapters(
                                            PreferenceManager(context).userId,
                                            premiumCategoryId
                                        )
                                    }
                                }

                        }
                    } else {
                        // Subscribed, paid or trial users get the plain chapter adapter. A null
                        // chapter list leaves the recycler without an adapter.
                        requireView().findViewById<RelativeLayout>(R.id.payment_custom_ly).visibility = View.GONE
                        if (response.data.categoryWiseChapter != null) {
                            requireView().findViewById<RecyclerView>(R.id.chaptersRecyclerView).adapter =
                                PremiumCategoryChapterAdapter(
                                    response.data.categoryWiseChapter
                                )

                        }
                    }
                } else {
                    // With a false status only a toast appears; the shimmer keeps running and the
                    // list stays hidden.
                    Cons.ShowToast(
                        context,
                        response.message,
                        Cons.MessageStatus.FAILED
                    )
                }
            }


            // Network or parse failure only shows the message, leaving the loading state on
            // screen.
            override fun onFailure(message: String) {
                Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
            }
        }).execute(call)
    }

    /**
     * Sends "1" with the category, user ID and stored phone to start a trial, with the progress
     * dialog shown until a reply arrives. Every response and failure path dismisses the dialog.
     */
    private fun ActivateTrial() {
        showProgress()
        val call = RetrofitClient.createServiceNew(
            APIInterface::class.java,
            PreferenceManager(context).tempToken
        )
            .submitTrial(
                "1",
                premiumCategoryId,
                PreferenceManager(context).userId,
                PreferenceManager(context).user.pscPhone
            )

        NetworkService(object : ResponseListener<TrialInsertResponse> {
            override fun onResponse(response: TrialInsertResponse) {
                if (response.status) {
                    hideProgress()
                    // For an event_title of "Physics", this logs course_free_trial with the
                    // parameter "Physics_trial" set to "trial_count".
                    firebaseAnalytics.logEvent("course_free_trial") {
                        param("${event_title}_trial", "trial_count")
                    }
                    Cons.ShowToast(
                        context,
                        response.message,
                        Cons.MessageStatus.SUCCESS
                    )
                    // trialActive must be set before the reload so that getCategoryChapters skips
                    // the payment panel even if the server still reports no subscription.
                    trialActive = true
                    getCategoryChapters(PreferenceManager(context).userId, premiumCategoryId)


                } else {
                    Cons.ShowToast(
                        context,
                        response.message,
                        Cons.MessageStatus.SUCCESS
                    )
                    hideProgress()
                }
            }

            override fun onFailure(message: String) {
                Cons.ShowToast(context, message, Cons.MessageStatus.SUCCESS)
                hideProgress()
            }

        }).execute(call)
    }

    /**
     * Delivers the plain string "openPayNow" to every registered String subscriber on the default
     * bus.
     */
    private fun openPaymentFragment() {
        EventBus.getDefault().post("openPayNow")
    }

    private fun showProgress() {
        AppProgressDialog.show(context)
    }

    private fun hideProgress() {
        AppProgressDialog.dismiss(context)
    }

    // Called on the main thread when a payment ID is posted to the event bus for this screen
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(paymentID: String) {
        // The identity check (!==) compares instances, not contents, so only the fragment that
        // opened checkout proceeds. Strings such as "openPayNow" arriving while paymentSuccess is
        // false are ignored.
        if (!MainActivity.paymentSuccess || MainActivity.payer !== this) return
        // Sends the literal text "null" as the payment method and "Success" as the paid status.
        submitSubscriptionPaymentPost(
            PreferenceManager(context).userId,
            categoryWisePackage.pscPremiumCategoryId,
            categoryWisePackage.pscVideoPackageId,
            categoryWisePackage.pscPackagePeriod,
            paymentID,
            "null",
            "Success"
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onActivityCreated. The subscription lasts the whole
        // fragment lifetime, not just the view's.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Records the completed payment on the server with the stored phone and temp token, behind the
     * progress dialog. Every response and failure path dismisses the dialog.
     */
    private fun submitSubscriptionPaymentPost(
        userId: String, premiumCategoryId: String, videoPackageId: String,
        categoryPackagePeriod: String, paymentId: String, paymentMethod: String,
        paidStatus: String
    ) {
        showProgress()
        val call = RetrofitClient.createServiceNew(
            APIInterface::class.java,
            PreferenceManager(context).tempToken
        )
            .submitCoachingPayment(
                userId, PreferenceManager(context).user.pscPhone, premiumCategoryId, videoPackageId,
                categoryPackagePeriod, paymentId, paymentMethod, paidStatus
            )

        NetworkService(object : ResponseListener<GeneralResponse> {
            override fun onResponse(response: GeneralResponse) {
                if (response.status) {
                    hideProgress()
                    // Clearing the shared flag makes later String events return early in
                    // onMessageEvent, so the same success is not submitted again.
                    MainActivity.paymentSuccess = false
                    firebaseAnalytics.logEvent("course_purchase") {
                        // For an event_title of "Physics", the parameter name is
                        // "Physics_purchase" with the value "purchase_count".
                        param("${event_title}_purchase", "purchase_count")
                    }
                    Cons.ShowToast(
                        context,
                        response.message,
                        Cons.MessageStatus.SUCCESS
                    )
                    // Skips the reload when the fragment is detached, being removed or hidden,
                    // since getCategoryChapters calls requireView.
                    if (!isAdded || isRemoving || isHidden) {
                        return
                    }
                    getCategoryChapters(
                        PreferenceManager(context).userId,
                        this@CategoryVideosFragment.premiumCategoryId
                    )
                } else {
                    hideProgress()
                    Cons.ShowToast(
                        context,
                        response.message,
                        Cons.MessageStatus.FAILED
                    )
                }
            }


            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
            }
        }).execute(call)
    }

    /**
     * Restores the MainActivity header and navigation that onViewCreated and onResume hide.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        MainActivity.appHeader.visibility = View.VISIBLE
        MainActivity.navigation.visibility = View.VISIBLE
    }

    /**
     * Restarts the shimmer animation without changing its visibility, and hides the shared header
     * and navigation again each time the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameCategoryVideos)
            .startShimmer()
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
    }

    /**
     * Pauses the shimmer animation while the fragment is not visible; onResume starts it again.
     */
    override fun onStop() {
        super.onStop()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameCategoryVideos)
            .stopShimmer()
    }

    /**
     * No action is taken for item clicks from DataAdapter.
     */
    override fun clickOnItem(data: String?) {

    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param premiumCategory
         * @return A new instance of fragment CategoryVideosFragment.
         */

        @JvmStatic
        fun newInstance(premiumCategory: Subject) =
            CategoryVideosFragment().apply {
                // Builds from a Subject and includes the event name, which then takes precedence
                // over the title for event_title.
                arguments = Bundle().apply {
                    putString(PREMIUM_CATEGORY_ID, premiumCategory.psc_premium_category_id)
                    putString(TITLE, premiumCategory.psc_premium_category_name)
                    putString(EVENT_NAME, premiumCategory.event_name)
                }
            }

        @JvmStatic
        fun newInstance1(premiumCategory: PremiumCategory) =
            CategoryVideosFragment().apply {
                // Builds from a PremiumCategory without an event name, so analytics names are
                // prefixed with the category title.
                arguments = Bundle().apply {
                    putString(PREMIUM_CATEGORY_ID, premiumCategory.pscPremiumCategoryId)
                    putString(TITLE, premiumCategory.pscPremiumCategoryName)
                }
            }
    }

}
