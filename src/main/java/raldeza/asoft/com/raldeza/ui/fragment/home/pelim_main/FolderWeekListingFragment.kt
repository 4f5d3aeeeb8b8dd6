/*
 * Shows the folder grid for one preliminary exam, main exam or other course passed in through the
 * arguments, and drives its pay-now, free-trial, syllabus and progress controls. A companion
 * factory fills the argument bundle, onCreate copies it into fields and shared Cons values, and
 * onViewCreated picks the preliminary or main-exam listing request by whether main_exam_id is
 * empty. Each listing response sets paymentStatus, expiryStatus, button visibility, the progress
 * bar and the folder adapter; row taps then post the chosen FolderData on EventBus only while
 * paymentStatus is true. Pay-now taps, and a pending Syllabus_payment flag seen in onResume, are
 * posted as plain strings on EventBus for other code to handle, while onPay opens Razorpay
 * checkout for a package.
 */
package raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.razorpay.Checkout

import raldeza.asoft.com.raldeza.BaseApplication
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.PreliminaryFolderListing
import raldeza.asoft.com.raldeza.adapter.PremiumCategoryChapterPurchaseAdapter
import raldeza.asoft.com.raldeza.adapter.WeekCategoryListingAdapter
import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.model.CategoryWisePackage
import raldeza.asoft.com.raldeza.model.Champion
import raldeza.asoft.com.raldeza.model.FolderData
import raldeza.asoft.com.raldeza.model.FolderListingResponse
import raldeza.asoft.com.raldeza.model.MainExam
import raldeza.asoft.com.raldeza.model.PayUMoneyResponse
import raldeza.asoft.com.raldeza.model.PreliminaryExam
import raldeza.asoft.com.raldeza.model.TrialInsertResponse
import raldeza.asoft.com.raldeza.model.WeekWise
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.ui.SyllabusOverview
import raldeza.asoft.com.raldeza.util.ClickListener
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.DataAdapter
import raldeza.asoft.com.raldeza.util.PreferenceManager
import raldeza.asoft.com.raldeza.util.SpacesItemDecoration

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Acts as the pay callback of PremiumCategoryChapterPurchaseAdapter and as a DataAdapter
 * item-click listener, besides hosting the folder grid.
 */
class FolderWeekListingFragment : Fragment(), PremiumCategoryChapterPurchaseAdapter.OnPayAction,
    DataAdapter.RecyclerViewItemClickListener {

    /**
     * Rebuilt on every listing response whose folder list is non-empty; being lateinit, reading it
     * before the first such response throws.
     */
    lateinit var preliminaryFolderListing: PreliminaryFolderListing

    lateinit var weekCategoryListingAdapter: WeekCategoryListingAdapter

    private var week_wise: List<WeekWise>? = null
    /**
     * Folders from the latest non-empty listing; row taps index into it by adapter position, and
     * while it is still null the ?.get call yields null.
     */
    private var folder_wise: List<FolderData>? = null

    /**
     * Both ids default to "" when absent; an empty main_exam_id sends onViewCreated, ActivateTrial
     * and onResume down the preliminary path.
     */
    private var preliminary_id = ""
    private var main_exam_id = ""
    private var title = ""
    private var eventName = ""
    private var exam_type = "1"
    /**
     * Server expiry code from the latest unpaid response: "0", "1" or "2" pick the button layout,
     * and only "2" lets the free-trial button call ActivateTrial. It stays "" until an unpaid
     * response arrives.
     */
    private var expiryStatus = ""
    private var syllabus_link = ""
    private var syllabus_desc = ""
    /**
     * True when the course is paid or expiry is "1"; gates whether tapping a folder row posts
     * anything.
     */
    private var paymentStatus = false
    var chapters: String = ""

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    companion object {

        /**
         * Shared by every instance of this fragment; onResume consumes it once, resetting it to
         * false before posting the pay-now event for the current exam type.
         */
        var Syllabus_payment =false

        @JvmStatic
        fun newInstance(preliminaryExam: PreliminaryExam): FolderWeekListingFragment {
            val fragment = FolderWeekListingFragment()
            val bundle = Bundle()
            bundle.putString("preliminary_id", preliminaryExam.preliminary_id)
            bundle.putString("title", preliminaryExam.preliminary_name)
            bundle.putString("event_name", preliminaryExam.event_name)
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun newInstanceChampion(champion: Champion): FolderWeekListingFragment {
            val fragment = FolderWeekListingFragment()
            val bundle = Bundle()
            bundle.putString("champion_course_id", champion.champion_course_id)
            bundle.putString("title", champion.name)
            fragment.arguments = bundle
            return fragment
        }


        @JvmStatic
        fun newInstance1(Id: String, name: String): FolderWeekListingFragment {
            val fragment = FolderWeekListingFragment()
            val bundle = Bundle()
            bundle.putString("preliminary_id", Id)
            bundle.putString("title", name)
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun newMainExamInstance(mainExam: MainExam): FolderWeekListingFragment {
            val fragment = FolderWeekListingFragment()
            val bundle = Bundle()
            bundle.putString("main_exam_id", mainExam.main_exam_id)
            bundle.putString("title", mainExam.main_exam_name)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set by onPay and read by onMessageEvent, so a PayUMoneyResponse delivered before any onPay
     * call throws on this lateinit field.
     */
    private lateinit var categoryWisePackage: CategoryWisePackage

    /**
     * Builds Razorpay options from the chosen package and the stored user, then opens checkout;
     * the outcome is not returned to this method.
     */
    override fun onPay(categoryWisePackage: CategoryWisePackage) {
        this.categoryWisePackage = categoryWisePackage
        (activity?.application as BaseApplication).appEnvironment
        // Price in whole rupees times 100 gives the smallest currency unit Razorpay's amount
        // option takes for INR, e.g. 499 becomes 49900.
        val amount = categoryWisePackage.pscPackagePrice.toInt() * 100
        val activity = activity as Activity?
        val checkout = Checkout()
        checkout.setKeyID("YOUR_RAZORPAY_KEY_ID")
        try {
            val options = JSONObject()
            options.put("name", "Sample Academy")
            options.put("description", "Coaching")
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png")
            options.put("theme.color", "#3399cc")
            options.put("currency", "INR")
            options.put("amount", amount)
            // Lets the checkout screen allow up to 4 retry attempts before giving up.
            val retryObj = JSONObject()
            retryObj.put("enabled", true)
            retryObj.put("max_count", 4)
            options.put("retry", retryObj)
            // Prefill comes from the stored user so email and phone fields open already filled.
            val preFill = JSONObject()
            preFill.put("email", PreferenceManager(context).user.pscEmail)
            preFill.put("contact", PreferenceManager(context).user.pscPhone)
            options.put("prefill", preFill)
            checkout.open(activity, options)
        } catch (e: Exception) {
            Cons.ShowToast(
                activity,
                "Your payment failed : " + e.message,
                Cons.MessageStatus.FAILED
            )
            e.printStackTrace()
        }
    }

    /**
     * Missing keys fall back to "", and both ids are also copied into Cons so other screens can
     * read the current exam.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = getArguments()
        if (args != null) {
            preliminary_id = args.getString("preliminary_id","")
             Cons.preliminaryid = preliminary_id
            main_exam_id = args.getString("main_exam_id", "")
            Cons.mainexamid = main_exam_id
            title = args.getString("title", "")
            eventName = args.getString("event_name", "")
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_folder_week_listing, container, false)
    }

    /**
     * Hides MainActivity's header and navigation for this screen; onDestroyView shows them again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE

        requireView().findViewById<TextView>(R.id.toolbar_heading).text = title
        // The analytics key built in ActivateTrial uses Cons.event_title, so an empty event name
        // falls back to the toolbar title.
        if (eventName==""){
         Cons.event_title = title

        }
        else{
            Cons.event_title = eventName
        }
        // Must be set before ActivateTrial runs; the trial button that reaches it is wired further
        // down in this method.
        firebaseAnalytics = Firebase.analytics

        // Two-column vertical grid with 40 of spacing from SpacesItemDecoration between folder
        // cells.
        requireView().findViewById<RecyclerView>(R.id.preliminary_categories_rv)
            .setLayoutManager(GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false))

        requireView().findViewById<RecyclerView>(R.id.preliminary_categories_rv)
            .addItemDecoration(SpacesItemDecoration(40))

        requireView().findViewById<RecyclerView>(R.id.preliminary_categories_rv)
            .setItemAnimator(DefaultItemAnimator())

        requireView().findViewById<ImageView>(R.id.back_button).setOnClickListener {
            activity?.onBackPressed()
        }

        // The shimmer placeholder stays up until a successful listing response hides it.
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).startShimmer()

          // The same emptiness check chooses both the listing request and the pay-now event
          // string, so the two never disagree about exam type.
          if (main_exam_id == "") {
              getPreliminaryFolderListing_2()

              requireView().findViewById<TextView>(R.id.paynow_btnnew).setOnClickListener {

                      EventBus.getDefault().post("openPayNowPrelim")


              }
          } else {
              getMainExamFolderListing()

              requireView().findViewById<TextView>(R.id.paynow_btnnew).setOnClickListener {

                      EventBus.getDefault().post("openPayNowMain")


              }
          }



        // Only expiry "2" triggers activation; "0", "1" and the initial "" all show the "Already
        // Activated" toast instead.
        requireView().findViewById<LinearLayout>(R.id.freetrial_btn).setOnClickListener {

            if (expiryStatus == "2"){
            ActivateTrial()
                        }else{
                        Cons.ShowToast(context, "Already Activated",Cons.MessageStatus.FAILED)
                            }

        }
        // Link and description stay "" until a preliminary response with a syllabus entry arrives;
        // the main-exam path never sets them.
        requireView().findViewById<LinearLayout>(R.id.syllubus).setOnClickListener {
            val intent = Intent(context, SyllabusOverview::class.java)
            intent.putExtra("SYLLABUS_LINK",syllabus_link);
            intent.putExtra("SYLLABUS_DESCR",syllabus_desc);
            startActivity(intent)
        }

        // Taps are ignored until a response sets paymentStatus, so unpaid users without an active
        // trial cannot open a folder.
        requireView().findViewById<RecyclerView>(R.id.preliminary_categories_rv).addOnItemTouchListener(

            RecyclerTouchListener(
                context,
                requireView().findViewById(R.id.preliminary_categories_rv),
                object : ClickListener {
                    override fun onClick(view: View, position: Int) {
                        if (paymentStatus){

                            EventBus.getDefault().post(folder_wise?.get(position))
                        }
                    }

                    override fun onLongClick(view: View?, position: Int) {

                    }
                })
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    /**
     * Shows the shimmer and hides the content, then requests the main-exam folders with the stored
     * course id, main_exam_id, user id, phone and temp token. A false status or onFailure leaves
     * the view as set here, shimmer visible and content hidden.
     */
    private fun getMainExamFolderListing() {
         requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).startShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).visibility = View.VISIBLE
        requireView().findViewById<NestedScrollView>(R.id.main_prelim_categ_ly).visibility = View.GONE
        val service =
            RetrofitClient.createServiceNew(APIInterface::class.java, (PreferenceManager(context).tempToken))
        val call = service.getMainExamFolderListing(PreferenceManager(context).mainCourse.main_category_id, main_exam_id, PreferenceManager(context).userId,PreferenceManager(context).user.pscPhone)


        NetworkService(object : ResponseListener<FolderListingResponse> {
            override fun onResponse(response: FolderListingResponse) {
                if (response.status) {
                     val payment_status = response.data.payment_status
                    // Paid courses hide both buttons and store 0 in Cons.expiryFreeTrialStatus,
                    // the same number an expiry of "0" would store.
                    if (payment_status){
                        paymentStatus = true
                        requireView().findViewById<TextView>(R.id.paynow_btnnew).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.freetrial_btn).visibility = View.GONE
                        Cons.expiryFreeTrialStatus = 0
                    } else{
                        // Cons.expiryFreeTrialStatus receives the parsed code, e.g. "1" becomes 1.
                        expiryStatus = response.data.expiry
                        Cons.expiryFreeTrialStatus = expiryStatus.toInt()
                    if (expiryStatus == "0"){
                        paymentStatus = false
                        requireView().findViewById<LinearLayout>(R.id.freetrial_btn).visibility = View.GONE
                    }
                    else if (expiryStatus == "1"){
                        paymentStatus = true
                        requireView().findViewById<LinearLayout>(R.id.freetrial_btn).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.free_trial_count).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.free_trial_heding).text = "Free trial activated"
                        if(response.data.days_left!=1){
                            requireView().findViewById<TextView>(R.id.free_trial_count).text = response.data.days_left.toString()+" "+"days left"
                        }
                        else{
                            requireView().findViewById<TextView>(R.id.free_trial_count).text = response.data.days_left.toString()+" "+"day left"
                        }


                    }
                    else if (expiryStatus == "2"){
                        paymentStatus = false
                        if (response.data.free_trial){
                            requireView().findViewById<TextView>(R.id.free_trial_heding).text = "Free trial available for " + response.data.days_left+" "+"days "
                            requireView().findViewById<LinearLayout>(R.id.freetrial_btn).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.free_trial_count).visibility = View.GONE


                        }



                        else{

                            requireView().findViewById<LinearLayout>(R.id.freetrial_btn).visibility = View.GONE

                        }
                    }
                        // Pay-now is shown for every unpaid code, including an active trial.
                        requireView().findViewById<TextView>(R.id.paynow_btnnew).visibility = View.VISIBLE

                    }
                     requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).stopShimmer()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).visibility = View.GONE
                    requireView().findViewById<NestedScrollView>(R.id.main_prelim_categ_ly).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.preliminary_categories_rv).visibility = View.VISIBLE
                    // Percent attended, rounded: 3 of 8 gives 37.5, which Math.round turns into 38
                    // and "38 %". The zero checks keep 0/0.0 from giving NaN or 3/0.0 from giving
                    // infinity.
                    if(response.data.total_user_attend_count!=0 && response.data.total_week_exam!=0) {
                        val progress = response.data.total_user_attend_count/response.data.total_week_exam.toDouble()*100

                        requireView().findViewById<ProgressBar>(R.id.course_progress).setProgress(Math.round(progress).toInt())
                        requireView().findViewById<TextView>(R.id.course_progress_txt).text = Math.round(progress).toInt().toString() + " %"
                    } else{
                        requireView().findViewById<ProgressBar>(R.id.course_progress).setProgress(0)
                        requireView().findViewById<TextView>(R.id.course_progress_txt).text = "0 %"
                    }



                    // An empty folder list keeps the previous adapter and folder_wise, so taps
                    // still index the older list.
                    if (response.data.folder.size>0) {
                        folder_wise = response.data.folder
                        preliminaryFolderListing =
                            PreliminaryFolderListing(context, response.data)
                        requireView().findViewById<RecyclerView>(R.id.preliminary_categories_rv).adapter =
                            preliminaryFolderListing
                    }
                }
            }

            override fun onFailure(message: String) {

            }
        }).execute(call)

    }

    /**
     * Same flow as the main-exam request using preliminary_id, except the shimmer is hidden before
     * the buttons are set and the syllabus fields are also filled.
     */
    private fun getPreliminaryFolderListing_2() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).startShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).visibility = View.VISIBLE
        requireView().findViewById<NestedScrollView>(R.id.main_prelim_categ_ly).visibility = View.GONE
        val service =
            RetrofitClient.createServiceNew(APIInterface::class.java, (PreferenceManager(context).tempToken))
        val call = service.getPreliminaryFolderListing(PreferenceManager(context).mainCourse.main_category_id, preliminary_id, PreferenceManager(context).userId,PreferenceManager(context).user.pscPhone)


        NetworkService(object : ResponseListener<FolderListingResponse> {
            override fun onResponse(response: FolderListingResponse) {
                if (response.status) {
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).stopShimmer()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).visibility = View.GONE
                    requireView().findViewById<NestedScrollView>(R.id.main_prelim_categ_ly).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.preliminary_categories_rv).visibility = View.VISIBLE
                    val payment_status = response.data.payment_status
                    // Paid courses hide both buttons and reset the shared trial status to 0.
                    if (payment_status){
                        paymentStatus = true
                        requireView().findViewById<TextView>(R.id.paynow_btnnew).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.freetrial_btn).visibility = View.GONE
                       Cons.expiryFreeTrialStatus = 0
                    } else{
                        // Parsed into the shared trial status, then "0" closes rows and hides the
                        // trial button.
                        expiryStatus = response.data.expiry
                        Cons.expiryFreeTrialStatus = expiryStatus.toInt()
                        if (expiryStatus == "0"){
                            paymentStatus = false
                            requireView().findViewById<LinearLayout>(R.id.freetrial_btn).visibility = View.GONE
                       }
                        else if (expiryStatus == "1"){
                            paymentStatus = true
                            requireView().findViewById<LinearLayout>(R.id.freetrial_btn).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.free_trial_count).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.free_trial_heding).text = "Free trial activated"
                            if(response.data.days_left!=1){
                                requireView().findViewById<TextView>(R.id.free_trial_count).text = response.data.days_left.toString()+" "+"days left"
                            }
                            else{
                                requireView().findViewById<TextView>(R.id.free_trial_count).text = response.data.days_left.toString()+" "+"day left"
                            }

                        }
                        else if (expiryStatus == "2"){
                            paymentStatus = false

                            if (response.data.free_trial){
                                requireView().findViewById<TextView>(R.id.free_trial_heding).text = "Free trial available for " + response.data.days_left + " days "
                                requireView().findViewById<LinearLayout>(R.id.freetrial_btn).visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.free_trial_count).visibility = View.GONE

                            }



                            else{

                                requireView().findViewById<LinearLayout>(R.id.freetrial_btn).visibility = View.GONE
                            }
                        }
                        // Shown for every unpaid code, including an active trial.
                        requireView().findViewById<TextView>(R.id.paynow_btnnew).visibility = View.VISIBLE
                    }


                    // Only the first syllabus entry is used; with none, the syllabus button is
                    // hidden and the previous link and description are kept.
                    if (response.data.syllabus.size>0) {
                        requireView().findViewById<LinearLayout>(R.id.syllubus).visibility = View.VISIBLE
                        syllabus_link = response.data.syllabus.get(0).video_link
                        syllabus_desc = response.data.syllabus.get(0).text
                    }
                    else{
                        requireView().findViewById<LinearLayout>(R.id.syllubus).visibility = View.GONE

                    }
                        // Same rounding as the main-exam path: 1 of 4 attended gives 25.0 and "25
                        // %".
                        if(response.data.total_user_attend_count!=0 && response.data.total_week_exam!=0) {
                        val progress = response.data.total_user_attend_count/response.data.total_week_exam.toDouble()*100

                        requireView().findViewById<ProgressBar>(R.id.course_progress).setProgress(Math.round(progress).toInt())
                        requireView().findViewById<TextView>(R.id.course_progress_txt).text = Math.round(progress).toInt().toString() + " %"
                    } else{
                        requireView().findViewById<ProgressBar>(R.id.course_progress).setProgress(0)
                        requireView().findViewById<TextView>(R.id.course_progress_txt).text = "0 %"
                    }



                    // Adapter and folder_wise change only when folders are present.
                    if (response.data.folder.size>0) {
                        folder_wise = response.data.folder
                        preliminaryFolderListing =
                            PreliminaryFolderListing(context, response.data)
                        requireView().findViewById<RecyclerView>(R.id.preliminary_categories_rv).adapter =
                            preliminaryFolderListing
                    }
                }
            }

            override fun onFailure(message: String) {

            }
        }).execute(call)

    }

    /**
     * Sends the fixed code "4" with preliminary_id, user id and phone; the progress dialog is
     * dismissed on success, refusal and failure alike.
     */
    private fun ActivateTrial() {
        showProgress()
        val service =
            RetrofitClient.createServiceNew(APIInterface::class.java, (PreferenceManager(context).tempToken))
        val call = service.submitTrial("4",preliminary_id,PreferenceManager(context).userId,PreferenceManager(context).user.pscPhone)


        NetworkService(object : ResponseListener<TrialInsertResponse> {
            override fun onResponse(response: TrialInsertResponse) {
                if (response.status) {
                    hideProgress()
                    // Event key is the shared title plus a suffix, e.g. "Prelims" becomes
                    // "Prelims_free_trial", with "trial_count" as its value.
                    firebaseAnalytics.logEvent("course_free_trial") {
                        param(Cons.event_title+"_free_trial", "trial_count")
                    }
                    Cons.ShowToast(context, response.message,Cons.MessageStatus.SUCCESS)

                    // Re-fetches the listing so expiryStatus and the trial and pay buttons reflect
                    // the newly started trial.
                    if (main_exam_id == "") {
                        getPreliminaryFolderListing_2()
                    } else {
                        getMainExamFolderListing()
                    }
                }else{
                    hideProgress()
                }
            }

            override fun onFailure(message: String) {
                hideProgress()

            }
        }).execute(call)

    }

    /**
     * Both wrappers pass the fragment context to AppProgressDialog, so show and dismiss act on the
     * same context.
     */
    private fun showProgress() {
        AppProgressDialog.show(context)
    }

    private fun hideProgress() {
        AppProgressDialog.dismiss(context)
    }

    override fun clickOnItem(data: String) {
    }

    /**
     * Runs on the main thread for a PayUMoneyResponse posted on EventBus, pairing the transaction
     * fields with the package saved by the last onPay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(payUMoneyResponse: PayUMoneyResponse) {
        val user_id = PreferenceManager(context).userId
        val category_id = categoryWisePackage.pscPremiumCategoryId
        val video_package_id = categoryWisePackage.pscVideoPackageId
        val video_package_period = categoryWisePackage.pscPackagePeriod

        // Transaction id, bank code and status come from the response's result object and are
        // passed on unchanged.
        val transactionId = payUMoneyResponse.result.txnid
        val paymentType = payUMoneyResponse.result.bankcode
        val paymentStatus = payUMoneyResponse.result.status

        submitSubscriptionPaymentPost(
            user_id,
            category_id,
            video_package_id,
            video_package_period,
            transactionId,
            paymentType,
            paymentStatus
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Restores the header and navigation hidden in onViewCreated and onResume.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        MainActivity.appHeader.visibility = View.VISIBLE
        MainActivity.navigation.visibility = View.VISIBLE
    }

    private fun submitSubscriptionPaymentPost(
        user_id: String,
        category_id: String,
        video_package_id: String,
        video_package_period: String,
        transactionId: String,
        paymentType: String,
        paymentStatus: String
    ) {
    }

    /**
     * Hides the header and navigation again each time the fragment resumes and restarts the
     * shimmer paused by onStop.
     */
    override fun onResume() {
        super.onResume()
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).startShimmer()
        // The flag is cleared before posting, so one pending request produces exactly one pay-now
        // event.
        if(Syllabus_payment){
            Syllabus_payment = false
            if (main_exam_id == "") {

                EventBus.getDefault().post("openPayNowPrelim")

            } else {

                EventBus.getDefault().post("openPayNowMain")

            }
        }

    }

    /**
     * Pairs with onResume, pausing the shimmer animation while the fragment is not visible.
     */
    override fun onStop() {
        super.onStop()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).stopShimmer()
    }

    // Turns taps and long presses on list rows into ClickListener callbacks
    class RecyclerTouchListener(
        context: Context?,
        recyclerView: RecyclerView,
        private val clickListener: ClickListener?
    ) : RecyclerView.OnItemTouchListener {

        /**
         * onSingleTapUp returning true makes the detector report the lifting finger of a tap,
         * which onInterceptTouchEvent treats as a click; long presses find their row here from the
         * press position.
         */
        private val gestureDetector: GestureDetector =
            GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    return true
                }

                override fun onLongPress(e: MotionEvent) {
                    val child = recyclerView.findChildViewUnder(e.x, e.y)
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child))
                    }
                }
            })

        /**
         * Always returns false so the RecyclerView keeps scrolling and its rows keep their own
         * touch handling; a click fires only when the detector reports a single tap over a row.
         */
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            val child = rv.findChildViewUnder(e.x, e.y)
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child))
            }
            return false
        }

        /**
         * Nothing to handle here, since onInterceptTouchEvent never claims the gesture.
         */
        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }
}
