/*
 * Shows the packages that can be bought for one of four course kinds, starts a Razorpay checkout
 * when the user picks one, and reports a successful payment to the server. onViewCreated reads
 * Cons.paymentType to choose one of four fetch methods. Each fetch fills up to two recycler views
 * with adapters that call back into the onPay overloads. Each onPay stores the picked package in
 * its own lateinit field, sets the shared subscriptionType code and records this instance as
 * MainActivity.payer before opening checkout. When a String arrives on the default EventBus,
 * onMessageEvent uses that code to choose a submit method, which posts the transaction and then
 * replaces the screen with DashboardFragment.
 */
package raldeza.asoft.com.raldeza.ui.fragment.home.coaching

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.razorpay.Checkout

import raldeza.asoft.com.raldeza.BaseApplication
import raldeza.asoft.com.raldeza.ExamCategoryPurchaseAdapter
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.ChampCategoryPurchaseAdapter
import raldeza.asoft.com.raldeza.adapter.ExamSubscriptionsAdapter
import raldeza.asoft.com.raldeza.adapter.PremiumCategoryChapterAdapter
import raldeza.asoft.com.raldeza.adapter.PremiumCategoryChapterPurchaseAdapter
import raldeza.asoft.com.raldeza.adapter.SubscriptionsAdapter
import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.model.CategoryWisePackage
import raldeza.asoft.com.raldeza.model.CategoryWiseVideosResponse
import raldeza.asoft.com.raldeza.model.ChampSubscriptionPackage
import raldeza.asoft.com.raldeza.model.ChampSubscriptionPackagesResponse
import raldeza.asoft.com.raldeza.model.ExamSubscriptionCategoryPackage
import raldeza.asoft.com.raldeza.model.ExamSubscriptionPackage
import raldeza.asoft.com.raldeza.model.ExamSubscriptionPackagesResponse
import raldeza.asoft.com.raldeza.model.GeneralResponse
import raldeza.asoft.com.raldeza.model.PremiumCategory
import raldeza.asoft.com.raldeza.model.SubscriptionPackage
import raldeza.asoft.com.raldeza.model.SubscriptionResponse
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.ui.fragment.DashboardFragment
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.Constants
import raldeza.asoft.com.raldeza.util.DataAdapter
import raldeza.asoft.com.raldeza.util.PreferenceManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import retrofit2.Call

/**
 * Implements one pay callback interface per adapter kind, so each adapter reaches an onPay
 * overload through its own interface and Kotlin picks the overload by the package type. The
 * DataAdapter listener is implemented with an empty body.
 */
class SubscriptionsFragment : Fragment() , SubscriptionsAdapter.onPayAction, ExamSubscriptionsAdapter.onPayAction , ExamCategoryPurchaseAdapter.OnPayAction,
        PremiumCategoryChapterPurchaseAdapter.OnPayAction,DataAdapter.RecyclerViewItemClickListener ,
ChampCategoryPurchaseAdapter.OnPayAction{
    /**
     * Written only by onPay(SubscriptionPackage) and read in case 2 of onMessageEvent. As with the
     * other lateinit package fields, reading it before its onPay has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var subscriptionPackage: SubscriptionPackage
    /**
     * Becomes true only in onPay(SubscriptionPackage); the other four overloads set it back to
     * false. Cases 1 and 2 of onMessageEvent check it as a second guard beside subscriptionType.
     */
    private var isSubcription : Boolean = false
    /**
     * Set by onPay(CategoryWisePackage). Its category id, package id and period are later passed
     * to submitCategoryPaymentPost.
     */
    private lateinit var categoryWisePackage: CategoryWisePackage
    /**
     * Assigned in onViewCreated. Every submit method logs to it on a success response, so a view
     * must have been created before any payment is submitted.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Set by onPay(ExamSubscriptionPackage). Only its cat_subscription_id is sent on success, in
     * case 3.
     */
    private lateinit var examSubscriptionPackage: ExamSubscriptionPackage
    /**
     * Set by onPay(ExamSubscriptionCategoryPackage). In case 4, its preliminary_id decides which
     * id goes into the category slot of the submit call.
     */
    private lateinit var examSubscriptionCategoryPackage: ExamSubscriptionCategoryPackage
    /**
     * Set by onPay(ChampSubscriptionPackage). Its champion_course_id is submitted in case 5.
     */
    private lateinit var champSubscriptionPackage: ChampSubscriptionPackage



    /**
     * Starts checkout for a category-wise package, code 1. All five overloads follow the same
     * order: store the package, set the code, convert the price to subunits, build the options
     * JSON, mark this instance as payer, then open checkout.
     */
    override fun onPay(categoryWisePackage: CategoryWisePackage) {
        this.categoryWisePackage = categoryWisePackage
        isSubcription = false
        subscriptionType = 1
        val activity: Activity = activity!!
        (activity.application as BaseApplication).appEnvironment
        // The price arrives as a String and must parse as an Int. toInt runs before the try block,
        // so its exception is not turned into the failure toast. For example, "499" gives 49900
        // subunits, since the currency is INR.
        val price: String = categoryWisePackage.pscPackagePrice
        val multipliedPrice = price.toInt() * 100
        val mActivity: Activity = activity
        // A fresh Checkout object is built on every tap, and the key is set on it before open is
        // called.
        val co = Checkout()

        co.setKeyID("YOUR_RAZORPAY_KEY_ID")

        try {
            val options = JSONObject()
            options.put("name", "Sample Academy")
            options.put("description", "Subcription")
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png")
            options.put("theme.color", "#3399cc");
            options.put("currency", "INR");
            options.put("amount", multipliedPrice)//pass amount in currency subunits

            // Asks checkout to allow retries of a failed payment, with max_count capping them at
            // 4.
            val retryObj = JSONObject()
            retryObj.put("enabled", true)
            retryObj.put("max_count", 4)
            options.put("retry", retryObj)

            // Prefills the checkout form with the email and phone stored for the logged-in user.
            val prefill = JSONObject()
            prefill.put("email", PreferenceManager(context).user.pscEmail)
            prefill.put("contact", PreferenceManager(context).user.pscPhone)
            options.put("prefill", prefill)
            // Must be set before open. onMessageEvent proceeds only when MainActivity.payer is
            // this exact instance, so another SubscriptionsFragment that receives the same event
            // does nothing.
            MainActivity.payer = this
            co.open(mActivity, options)
        } catch (e: Exception) {
            Cons.ShowToast(mActivity as Context, "Your payment failed : " + e.message, Cons.MessageStatus.FAILED)
            e.printStackTrace()
        }
    }

    /**
     * Starts checkout for a full subscription, code 2. This is the only overload that sets
     * isSubcription to true, which case 2 of onMessageEvent requires.
     */
    override fun onPay(subscriptionPackage: SubscriptionPackage) {
        this.subscriptionPackage = subscriptionPackage
        isSubcription = true
        subscriptionType = 2
        val activity: Activity = activity!!
        (activity.application as BaseApplication).appEnvironment
        val price: String = subscriptionPackage.subscriptionPrice
        // Example: a subscriptionPrice of "1200" becomes 120000 subunits.
        val multipliedPrice = price.toInt() * 100
        val mActivity: Activity = activity
        val co = Checkout()

        co.setKeyID("YOUR_RAZORPAY_KEY_ID")

        try {
            val options = JSONObject()
            options.put("name", "Sample Academy")
            options.put("description", "Subcription")
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png")
            options.put("theme.color", "#3399cc");
            options.put("currency", "INR");
            options.put("amount", multipliedPrice)//pass amount in currency subunits

            val retryObj = JSONObject()
            retryObj.put("enabled", true)
            retryObj.put("max_count", 4)
            options.put("retry", retryObj)

            val prefill = JSONObject()
            prefill.put("email", PreferenceManager(context).user.pscEmail)
            prefill.put("contact", PreferenceManager(context).user.pscPhone)
            options.put("prefill", prefill)
            // Same payer registration as in the other overloads, so the event handler can match
            // this instance.
            MainActivity.payer = this
            co.open(mActivity, options)
        } catch (e: Exception) {
            Cons.ShowToast(mActivity as Context, "Your payment failed : " + e.message, Cons.MessageStatus.FAILED)
            e.printStackTrace()
        }
    }

    /**
     * Starts checkout for an exam subscription, code 3. Case 3 of onMessageEvent does not look at
     * isSubcription, so setting it false here has no effect on that path.
     */
    override fun onPay(examSubscriptionPackage: ExamSubscriptionPackage) {
        this.examSubscriptionPackage = examSubscriptionPackage
        isSubcription = false
        subscriptionType = 3
        val activity: Activity = activity!!
        (activity.application as BaseApplication).appEnvironment
        val price: String = examSubscriptionPackage.cat_subscription_price
        // Example: a cat_subscription_price of "250" becomes 25000.
        val multipliedPrice = price.toInt() * 100
        val mActivity: Activity = activity
        val co = Checkout()

        co.setKeyID("YOUR_RAZORPAY_KEY_ID")

        try {
            val options = JSONObject()
            options.put("name", "Sample Academy")
            options.put("description", "Subcription")
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png")
            options.put("theme.color", "#3399cc");
            options.put("currency", "INR");
            options.put("amount", multipliedPrice)//pass amount in currency subunits

            val retryObj = JSONObject()
            retryObj.put("enabled", true)
            retryObj.put("max_count", 4)
            options.put("retry", retryObj)

            val prefill = JSONObject()
            prefill.put("email", PreferenceManager(context).user.pscEmail)
            prefill.put("contact", PreferenceManager(context).user.pscPhone)
            options.put("prefill", prefill)
            MainActivity.payer = this
            co.open(mActivity, options)
        } catch (e: Exception) {
            Cons.ShowToast(mActivity as Context, "Your payment failed : " + e.message, Cons.MessageStatus.FAILED)
            e.printStackTrace()
        }
    }

    /**
     * Starts checkout for an exam category package, code 4. On success, the package's
     * preliminary_id decides whether its main exam id or its preliminary id is submitted.
     */
    override fun onPay(examSubscriptionCategoryPackage: ExamSubscriptionCategoryPackage) {
        this.examSubscriptionCategoryPackage = examSubscriptionCategoryPackage
        isSubcription = false
        subscriptionType = 4
        val activity: Activity = activity!!
        (activity.application as BaseApplication).appEnvironment
        val price: String = examSubscriptionCategoryPackage.category_package_price
        // Example: a category_package_price of "99" becomes 9900.
        val multipliedPrice = price.toInt() * 100
        val mActivity: Activity = activity
        val co = Checkout()

        co.setKeyID("YOUR_RAZORPAY_KEY_ID")

        try {
            val options = JSONObject()
            options.put("name", "Sample Academy")
            options.put("description", "Subcription")
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png")
            options.put("theme.color", "#3399cc");
            options.put("currency", "INR");
            options.put("amount", multipliedPrice)//pass amount in currency subunits

            val retryObj = JSONObject()
            retryObj.put("enabled", true)
            retryObj.put("max_count", 4)
            options.put("retry", retryObj)

            val prefill = JSONObject()
            prefill.put("email", PreferenceManager(context).user.pscEmail)
            prefill.put("contact", PreferenceManager(context).user.pscPhone)
            options.put("prefill", prefill)
            MainActivity.payer = this
            co.open(mActivity, options)
        } catch (e: Exception) {
            Cons.ShowToast(mActivity as Context, "Your payment failed : " + e.message, Cons.MessageStatus.FAILED)
            e.printStackTrace()
        }
    }

    /**
     * Starts checkout for a champions package, code 5. Its price comes from package_price, and
     * champion_course_id is submitted once payment succeeds.
     */
    override fun onPay(champSubscriptionPackage: ChampSubscriptionPackage) {
        this.champSubscriptionPackage = champSubscriptionPackage
        isSubcription = false
        subscriptionType = 5
        val activity: Activity = activity!!
        (activity.application as BaseApplication).appEnvironment
        val price: String = champSubscriptionPackage.package_price
        // Example: a package_price of "1500" becomes 150000.
        val multipliedPrice = price.toInt() * 100
        val mActivity: Activity = activity
        val co = Checkout()

        co.setKeyID("YOUR_RAZORPAY_KEY_ID")

        try {
            val options = JSONObject()
            options.put("name", "Sample Academy")
            options.put("description", "Subcription")
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png")
            options.put("theme.color", "#3399cc");
            options.put("currency", "INR");
            options.put("amount", multipliedPrice)//pass amount in currency subunits

            val retryObj = JSONObject()
            retryObj.put("enabled", true)
            retryObj.put("max_count", 4)
            options.put("retry", retryObj)

            val prefill = JSONObject()
            prefill.put("email", PreferenceManager(context).user.pscEmail)
            prefill.put("contact", PreferenceManager(context).user.pscPhone)
            options.put("prefill", prefill)
            MainActivity.payer = this
            co.open(mActivity, options)
        } catch (e: Exception) {
            Cons.ShowToast(mActivity as Context, "Your payment failed : " + e.message, Cons.MessageStatus.FAILED)
            e.printStackTrace()
        }
    }

    /**
     * Holds state shared by every instance of the fragment, plus the factory.
     */
    companion object {

        /**
         * Lives in the companion, so all instances share one value. 0 means no checkout has been
         * started, and onMessageEvent ignores it. Only the onPay overloads write it, with values 1
         * to 5. A later tap in any instance overwrites the code of an earlier one.
         */
        var subscriptionType = 0;
        /**
         * Builds a fragment whose arguments carry the premium category id and daily_exam set to
         * false. The fetch methods in this class take their ids from Cons and PreferenceManager
         * rather than from these arguments.
         */
        @JvmStatic
        fun newInstance(premiumCategory : PremiumCategory) =
            SubscriptionsFragment().apply {
                arguments = Bundle().apply {
                    putString("premium_category_id", premiumCategory.pscPremiumCategoryId)
                    putBoolean("daily_exam", false)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * Inflates the layout that holds the shimmer, the package list container and both recycler
     * views.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_subscriptions, container, false)
    }

    /**
     * Prepares the loading state, the analytics SDKs and the back button, then starts exactly one
     * fetch, chosen by Cons.paymentType.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Preloads checkout resources ahead of any onPay call.
        Checkout.preload(activity)
        // Loading state: the shimmer runs and the package list is hidden. A fetch method reverses
        // this only when the server reports status true.
        view.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameSubscription)?.startShimmer()
        view.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameSubscription)?.visibility = View.VISIBLE
        view.findViewById<NestedScrollView>(R.id.package_list_ly).visibility = View.GONE

        // Both analytics SDKs are set up here, before any submit method logs a purchase.
        firebaseAnalytics = Firebase.analytics
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.fullyInitialize()

        // Hides the activity's header and bottom navigation while this screen is shown. onResume
        // and onDestroyView repeat this.
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE

        view.findViewById<TextView>(R.id.toolbar_heading).setText(R.string.subscriptions)
        // A span count of 1 makes both grids behave as single-column lists.
        view.findViewById<RecyclerView>(R.id.subscriptionsRecyclerView)?.layoutManager = GridLayoutManager(context, 1)
        view.findViewById<RecyclerView>(R.id.chaptersRecyclerView)?.layoutManager = GridLayoutManager(context, 1)

        // When Constants.blnDialog is set, the first back tap clears it and posts the "Coaching"
        // event instead of leaving. Any later tap falls through to the activity's back handling.
        view.findViewById<ImageView>(R.id.back_button)?.setOnClickListener {
             if(Constants.blnDialog)
             {
                 Constants.blnDialog = false
                 openPaymentFragment()
             }
            else {
                 activity?.onBackPressed()
             }
        }



           // "1" loads premium videos, "2" the preliminary exam packages, "3" the main exam
           // packages and "4" the champions packages. Any other value sends no request, so the
           // shimmer keeps running and the list stays hidden.
           if(Cons.paymentType == "1")
           {
               val userId = PreferenceManager(context).userId
               getPremiumVideos(userId)
           }
           else if(Cons.paymentType == "2")
           {
               val userId = PreferenceManager(context).userId
               // The main category id comes from the stored main course, and the preliminary id
               // from Cons.
               getPreliminaryExamSubscriptionPackages(userId, PreferenceManager(context).mainCourse.main_category_id, Cons.preliminaryid)
           }
           else if(Cons.paymentType == "3")
           {
               val userId = PreferenceManager(context).userId
               // The same main category id is used here, paired with Cons.mainexamid.
               getMainExamSubscriptionPackages(userId, PreferenceManager(context).mainCourse.main_category_id, Cons.mainexamid)
           }
           else if(Cons.paymentType == "4")
           {
               val userId = PreferenceManager(context).userId
               getChampionsSubscriptionPackages(userId,Cons.championCourseId)
           }




    }

    /**
     * Registers with EventBus here and unregisters in onDestroy, so registration outlives view
     * recreation. The isRegistered check matters because onActivityCreated can run again for the
     * same instance, and EventBus throws if a subscriber registers twice.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }


    /**
     * Posts a plain String. Every String subscriber receives it, including this fragment's
     * onMessageEvent, which ignores it unless a payment from this instance is flagged as
     * successful.
     */
    private fun openPaymentFragment()
    {
        EventBus.getDefault().post("Coaching")
    }





    /**
     * Loads the subscription packages and the category-wise packages in one request, then fills
     * both recycler views.
     */
    private fun getPremiumVideos(userId: String) {
        view?.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameSubscription)?.startShimmer()
        view?.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameSubscription)?.visibility = View.VISIBLE
        view?.findViewById<NestedScrollView>(R.id.package_list_ly)?.visibility = View.GONE

        // The service is built with the stored temp token, and the call sends the user id and the
        // stored phone number.
        val subscriptionList : Call<SubscriptionResponse> = RetrofitClient.createServiceNew(APIInterface::class.java,PreferenceManager(context).tempToken)
            .getSubscriptionList(userId,PreferenceManager(context).user.pscPhone)

        val networkService = NetworkService(object : ResponseListener<SubscriptionResponse> {
            override fun onResponse(response: SubscriptionResponse) {
                // Only status true ends the loading state. On status false or onFailure, just a
                // toast appears, and the shimmer keeps running over a hidden list.
                if (response.status) {
                    view?.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameSubscription)?.stopShimmer()
                    view?.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameSubscription)?.visibility = View.GONE
                    view?.findViewById<NestedScrollView>(R.id.package_list_ly)?.visibility = View.VISIBLE
                    // Dismisses the shared progress dialog, although this fetch shows only the
                    // shimmer as its loading indicator.
                    hideProgress()
                    // An empty list leaves this recycler view without an adapter, so that section
                    // shows nothing. The adapter gets this fragment as its pay callback.
                    if(response.data.subscriptionPackage.size > 0) {
                        val subscriptionAdapter = SubscriptionsAdapter(response.data.subscriptionPackage,
                            this@SubscriptionsFragment)
                        view?.findViewById<RecyclerView>(R.id.subscriptionsRecyclerView)?.adapter = subscriptionAdapter
                    }
                    // Category packages go to the second recycler view, again with this fragment
                    // as the pay callback.
                    if(response.data.categoryWisePackages.size > 0) {
                        val chapterAdapter = PremiumCategoryChapterPurchaseAdapter(response.data.categoryWisePackages,
                            this@SubscriptionsFragment)
                        view?.findViewById<RecyclerView>(R.id.chaptersRecyclerView)?.adapter = chapterAdapter
                    }
                } else
                    Cons.ShowToast(context, response.message.toString(), Cons.MessageStatus.FAILED)
            }

            override fun onFailure(message: String) {
                Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
            }
        })
        // Hands the call to NetworkService, which reports back through the listener above.
        networkService.execute(subscriptionList)
    }

    /**
     * Loads the champions packages for one course. Only chaptersRecyclerView is filled, and
     * subscriptionsRecyclerView keeps no adapter.
     */
    private fun getChampionsSubscriptionPackages(userId: String,championCourseId: String) {
        view?.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameSubscription)?.startShimmer()
        view?.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameSubscription)?.visibility = View.VISIBLE
        view?.findViewById<NestedScrollView>(R.id.package_list_ly)?.visibility = View.GONE

        // Sends the user id, the stored phone number and the champion course id.
        val subscriptionList : Call<ChampSubscriptionPackagesResponse> = RetrofitClient.createServiceNew(APIInterface::class.java,PreferenceManager(context).tempToken)
            .getChampionsSubscriptionPackages(userId,PreferenceManager(context).user.pscPhone,championCourseId)

        val networkService = NetworkService(object : ResponseListener<ChampSubscriptionPackagesResponse> {
            override fun onResponse(response: ChampSubscriptionPackagesResponse) {
                if (response.status) {
                    view?.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameSubscription)?.stopShimmer()
                    view?.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameSubscription)?.visibility = View.GONE
                    view?.findViewById<NestedScrollView>(R.id.package_list_ly)?.visibility = View.VISIBLE
                    hideProgress()
                    // Taps in this adapter reach the fragment through
                    // ChampCategoryPurchaseAdapter.OnPayAction.
                    if(response.data.category_packages.size > 0) {
                        val chapterAdapter = ChampCategoryPurchaseAdapter(response.data.category_packages,
                            this@SubscriptionsFragment)
                        view?.findViewById<RecyclerView>(R.id.chaptersRecyclerView)?.adapter = chapterAdapter
                    }
                } else
                    Cons.ShowToast(context, response.message.toString(), Cons.MessageStatus.FAILED)
            }

            override fun onFailure(message: String) {
                Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
            }
        })
        networkService.execute(subscriptionList)
    }

    /**
     * Loads the preliminary exam packages. This method matches getMainExamSubscriptionPackages
     * except for the endpoint and the third id.
     */
    private fun getPreliminaryExamSubscriptionPackages(userId: String,mainCategoryId: String,preliminaryId: String) {
        view?.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameSubscription)?.startShimmer()
        view?.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameSubscription)?.visibility = View.VISIBLE
        view?.findViewById<NestedScrollView>(R.id.package_list_ly)?.visibility = View.GONE

        val subscriptionList : Call<ExamSubscriptionPackagesResponse> = RetrofitClient.createServiceNew(APIInterface::class.java,PreferenceManager(context).tempToken)
            .getPreliminaryExamSubscriptionPackages(userId,PreferenceManager(context).user.pscPhone,mainCategoryId,preliminaryId)

        val networkService = NetworkService(object : ResponseListener<ExamSubscriptionPackagesResponse> {
            override fun onResponse(response: ExamSubscriptionPackagesResponse) {
                if (response.status) {
                    view?.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameSubscription)?.stopShimmer()
                    view?.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameSubscription)?.visibility = View.GONE
                    view?.findViewById<NestedScrollView>(R.id.package_list_ly)?.visibility = View.VISIBLE
                    hideProgress()
                    // Subscription packages use ExamSubscriptionsAdapter, and category packages
                    // use ExamCategoryPurchaseAdapter. Each list is skipped when it is empty.
                    if(response.data.subscription_package.size > 0) {
                        val subscriptionAdapter = ExamSubscriptionsAdapter(response.data.subscription_package,
                            this@SubscriptionsFragment)
                        view?.findViewById<RecyclerView>(R.id.subscriptionsRecyclerView)?.adapter = subscriptionAdapter
                    }
                    if(response.data.category_packages.size > 0) {
                        val chapterAdapter = ExamCategoryPurchaseAdapter(response.data.category_packages,
                            this@SubscriptionsFragment)
                        view?.findViewById<RecyclerView>(R.id.chaptersRecyclerView)?.adapter = chapterAdapter
                    }
                } else
                    Cons.ShowToast(context, response.message.toString(), Cons.MessageStatus.FAILED)
            }

            override fun onFailure(message: String) {
                Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
            }
        })
        networkService.execute(subscriptionList)
    }

    /**
     * Loads the main exam packages. The response type and adapters are the same as in the
     * preliminary fetch, so both screens share the same pay callbacks.
     */
    private fun getMainExamSubscriptionPackages(userId: String,mainCategoryId: String,mainExamId : String) {
        view?.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameSubscription)?.startShimmer()
        view?.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameSubscription)?.visibility = View.VISIBLE
        view?.findViewById<NestedScrollView>(R.id.package_list_ly)?.visibility = View.GONE

        val subscriptionList : Call<ExamSubscriptionPackagesResponse> = RetrofitClient.createServiceNew(APIInterface::class.java,PreferenceManager(context).tempToken)
            .getMainExamSubscriptionPackages(userId,PreferenceManager(context).user.pscPhone,mainCategoryId,mainExamId)

        val networkService = NetworkService(object : ResponseListener<ExamSubscriptionPackagesResponse> {
            override fun onResponse(response: ExamSubscriptionPackagesResponse) {
                if (response.status) {
                    view?.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameSubscription)?.stopShimmer()
                    view?.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameSubscription)?.visibility = View.GONE
                    view?.findViewById<NestedScrollView>(R.id.package_list_ly)?.visibility = View.VISIBLE
                    hideProgress()
                    if(response.data.subscription_package.size > 0) {
                        val subscriptionAdapter = ExamSubscriptionsAdapter(response.data.subscription_package,
                            this@SubscriptionsFragment)
                        view?.findViewById<RecyclerView>(R.id.subscriptionsRecyclerView)?.adapter = subscriptionAdapter
                    }
                    if(response.data.category_packages.size > 0) {
                        val chapterAdapter = ExamCategoryPurchaseAdapter(response.data.category_packages,
                            this@SubscriptionsFragment)
                        view?.findViewById<RecyclerView>(R.id.chaptersRecyclerView)?.adapter = chapterAdapter
                    }
                } else
                    Cons.ShowToast(context, response.message.toString(), Cons.MessageStatus.FAILED)
            }

            override fun onFailure(message: String) {
                Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
            }
        })
        networkService.execute(subscriptionList)
    }


    /**
     * Shows the shared progress dialog for the current context. It is used by getCategoryChapters
     * and the submit methods.
     */
    private fun showProgress() {
        AppProgressDialog.show(context)
    }

    /**
     * Dismisses the dialog. Every success and failure branch of the methods that call showProgress
     * reaches it.
     */
    private fun hideProgress() {
        AppProgressDialog.dismiss(context)
    }

    /**
     * Does nothing.
     */
    override fun clickOnItem(data: String) {
    }

    /**
     * Runs on the main thread for every String posted to the default EventBus, and treats that
     * String as the payment id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(paymentID: String ) {

        // Acts only when MainActivity reports a successful payment and this instance opened the
        // checkout. Other instances, and strings such as "Coaching", fall through while the flag
        // is clear.
        if(MainActivity.paymentSuccess && MainActivity.payer === this)
        {
           when(subscriptionType)
           {
               // Code 0 means no onPay has run, so there is no package to submit.
               0->{}
               1->{

                   // Category package: submits the stored category id, package id and period with
                   // the payment id. The transaction response is the literal text "null" and the
                   // status is "Success", as in every case below.
                   if(!isSubcription) {
                       val userId = PreferenceManager(context).getUserId()
                       val categoryId = categoryWisePackage.pscPremiumCategoryId
                       val packageId = categoryWisePackage.pscVideoPackageId
                       val packagePeriod = categoryWisePackage.pscPackagePeriod
                       submitCategoryPaymentPost(userId,categoryId,packageId,packagePeriod,paymentID,"null","Success")
                   }
               }
               2->{
                   // Proceeds only if the last onPay was the SubscriptionPackage overload, the
                   // only one that sets isSubcription.
                   if(isSubcription) {
                       val userId = PreferenceManager(context).getUserId()
                       val subcriptionId = subscriptionPackage.subscriptionId
                       submitSubscriptionPaymentPost(userId,subcriptionId,paymentID,"null","Success")
                   }
               }
               3->{
                   // Exam subscription: submits cat_subscription_id with no isSubcription check.
                   val userId = PreferenceManager(context).getUserId()
                   val subcriptionId = examSubscriptionPackage.cat_subscription_id
                   submitWeekSubscriptionPayment(userId,subcriptionId,paymentID,"null","Success")
               }

               4->{
                   // When preliminary_id is "0", main_exam_id goes into the main_category_id slot.
                   // Otherwise preliminary_id is sent there. For example, a preliminary_id of "7"
                   // sends "7".
                   if(examSubscriptionCategoryPackage.preliminary_id == "0") {
                       val userId = PreferenceManager(context).getUserId()
                       val main_category_id = examSubscriptionCategoryPackage.main_exam_id
                       val category_package_id = examSubscriptionCategoryPackage.category_package_id
                       submitWeekCategorySubscriptionPayment(
                           userId,
                           main_category_id,
                           category_package_id,
                           paymentID,
                           "null",
                           "Success"
                       )
                   }
                   else {
                       val userId = PreferenceManager(context).getUserId()
                       val preliminaryID = examSubscriptionCategoryPackage.preliminary_id
                       val category_package_id = examSubscriptionCategoryPackage.category_package_id
                       submitWeekCategorySubscriptionPayment(userId,preliminaryID,category_package_id,paymentID,"null","Success")
                   }
               }

               5->{
                   // Champions package: submits champion_course_id with the payment id.
                   val userId = PreferenceManager(context).getUserId()
                   val championId = champSubscriptionPackage.champion_course_id
                   submitChampSubscriptionPayment(userId,championId,paymentID,"null","Success")
               }
           }
        }

    }



    /**
     * Loads the chapters of one category behind the progress dialog. The chapter list is shown
     * only if the user is subscribed or has paid; otherwise the server message appears as a
     * failure toast.
     */
    private fun getCategoryChapters(userId: String,categoryId: String) {
        showProgress()
        val subscriptionList : Call<CategoryWiseVideosResponse> = RetrofitClient.createServiceNew(APIInterface::class.java,PreferenceManager(context).tempToken)
            .getCategoryWiseVideo(userId,PreferenceManager(context).user.pscPhone,categoryId)

        val networkService = NetworkService(object : ResponseListener<CategoryWiseVideosResponse> {
            override fun onResponse(response: CategoryWiseVideosResponse) {
                if (response.status) {
                    hideProgress()
                    // Either flag is enough. The chapter adapter replaces whatever adapter
                    // chaptersRecyclerView held before.
                    if(response.data.userSubscriptionStatus || response.data.paymentStatus) {
                        val chapterAdapter =
                            PremiumCategoryChapterAdapter(response.data.categoryWiseChapter)
                        view?.findViewById<RecyclerView>(R.id.chaptersRecyclerView)?.adapter =
                            chapterAdapter

                    }
                    else
                    {
                        Cons.ShowToast(context,response.message,Cons.MessageStatus.FAILED)
                    }
                } else
                {
                    hideProgress()
                    Cons.ShowToast(context,response.message,Cons.MessageStatus.FAILED)
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
            }
        })
        networkService.execute(subscriptionList)
    }



    /**
     * Hides the header and navigation again when the view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
    }

    /**
     * Pairs with the registration in onActivityCreated, so the instance stops receiving events
     * once it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }


    /**
     * Reports a category package payment to the server. On success, it clears the payment flag,
     * logs analytics and opens DashboardFragment. On failure, it only shows a toast.
     */
    private fun submitCategoryPaymentPost(
        user_id: String,
        category_id: String,
        video_package_id: String,
        video_package_period: String,
        transaction_id: String,
        transaction_response: String,
        paymentStatus: String
    ) {
        showProgress()
        // Sends the user id, the stored phone, the category, package and period, then the
        // transaction id, response text and status.
        val call : Call<GeneralResponse> = RetrofitClient.createServiceNew(APIInterface::class.java,PreferenceManager(context).tempToken)
            .submitCoachingPayment(user_id,PreferenceManager(context).user.pscPhone,category_id,video_package_id, video_package_period,transaction_id, transaction_response,
                paymentStatus)
        val networkService = NetworkService(object : ResponseListener<GeneralResponse> {
            override fun onResponse(response: GeneralResponse) {
                if (response.status) {
                    hideProgress()
                    Cons.ShowToast(context, response.message, Cons.MessageStatus.SUCCESS)

                    // Cleared only on a success response, so later String events no longer pass
                    // the guard in onMessageEvent.
                    MainActivity.paymentSuccess = false

                      //send Event to firebase
                        firebaseAnalytics.logEvent("course_purchase") {
                            // The parameter key is built from Cons.event_title. For example, a
                            // title of "Maths" gives the key "Maths_purchase" with the value
                            // "purchase_count".
                            param(Cons.event_title + "_purchase", "purchase_count")
                        }


                        //For facebook events

                         val facebookbundle = Bundle()
                            facebookbundle.putString("fb_content", Cons.event_title)
                            // Logs a "Subscribe" event whose bundle carries the same event title.
                            // context!! requires the fragment to still be attached.
                            AppEventsLogger.newLogger(context!!).logEvent("Subscribe", facebookbundle)




                    // Of the five submit methods, only this one checks that the fragment is added,
                    // not being removed and not hidden before replacing it.
                    if (isAdded() && !isRemoving() && !isHidden)
                            // commitAllowingStateLoss lets the replacement go through even after
                            // the activity has saved its state, where a plain commit would throw.
                            fragmentManager!!
                                .beginTransaction()
                                .replace(R.id.mainContainer, DashboardFragment())
                                .commitAllowingStateLoss()
                } else {
                    hideProgress()
                    Cons.ShowToast(context, response.message, Cons.MessageStatus.FAILED)
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
            }
        })
        networkService.execute(call)
    }

    /**
     * Reports a full subscription payment by subscription id. The success handling matches
     * submitCategoryPaymentPost apart from the fragment-state check.
     */
    private fun submitSubscriptionPaymentPost(
        user_id: String,
        subscription_id: String,
        transaction_id: String,
        transaction_response: String,
        paymentStatus: String
    ) {
        showProgress()
        val call : Call<GeneralResponse> = RetrofitClient.createServiceNew(APIInterface::class.java,PreferenceManager(context).tempToken)
            .submitSubscriptionPayment(user_id,PreferenceManager(context).user.pscPhone,subscription_id,transaction_id, transaction_response,
                paymentStatus)
        val networkService = NetworkService(object : ResponseListener<GeneralResponse> {
            override fun onResponse(response: GeneralResponse) {
                if (response.status) {
                    hideProgress()
                    Cons.ShowToast(context, response.message, Cons.MessageStatus.SUCCESS)

                    // Resets the flag that onMessageEvent checks, as in every submit method.
                    MainActivity.paymentSuccess = false

                    //send Event to firebase
                    firebaseAnalytics.logEvent("course_purchase") {
                        param(Cons.event_title + "_purchase", "purchase_count")
                    }


                    //For facebook events

                    val facebookbundle = Bundle()
                    facebookbundle.putString("fb_content", Cons.event_title)
                    AppEventsLogger.newLogger(context!!).logEvent("Subscribe", facebookbundle)

                            // No isAdded check is made here. fragmentManager!! requires the
                            // fragment to still be attached when the response arrives.
                            fragmentManager!!
                                .beginTransaction()
                                .replace(R.id.mainContainer, DashboardFragment())
                                .commitAllowingStateLoss()
                } else {
                    hideProgress()
                    Cons.ShowToast(context, response.message, Cons.MessageStatus.FAILED)
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
            }
        })
        networkService.execute(call)
    }

    /**
     * Reports an exam subscription payment by cat_subscription_id, and on success opens
     * DashboardFragment.
     */
    private fun submitWeekSubscriptionPayment(
        user_id: String,
        subscription_id: String,
        transaction_id: String,
        transaction_response: String,
        paymentStatus: String
    ) {
        showProgress()
        val call : Call<GeneralResponse> = RetrofitClient.createServiceNew(APIInterface::class.java,PreferenceManager(context).tempToken)
            .submitWeekSubscriptionPayment(user_id,PreferenceManager(context).user.pscPhone,subscription_id,transaction_id, transaction_response,
                paymentStatus)
        val networkService = NetworkService(object : ResponseListener<GeneralResponse> {
            override fun onResponse(response: GeneralResponse) {
                if (response.status) {
                    hideProgress()
                    Cons.ShowToast(context, response.message, Cons.MessageStatus.SUCCESS)

                    // Resets the payment flag so the same payment is not submitted again by a
                    // later event.
                    MainActivity.paymentSuccess = false

                    //send Event to firebase
                    firebaseAnalytics.logEvent("course_purchase") {
                        param(Cons.event_title + "_purchase", "purchase_count")
                    }


                    //For facebook events

                    val facebookbundle = Bundle()
                    facebookbundle.putString("fb_content", Cons.event_title)
                    AppEventsLogger.newLogger(context!!).logEvent("Subscribe", facebookbundle)

                    // Replaces the main container with DashboardFragment, allowing state loss as
                    // in the other submit methods.
                    fragmentManager!!
                        .beginTransaction()
                        .replace(R.id.mainContainer, DashboardFragment())
                        .commitAllowingStateLoss()
                } else {
                    hideProgress()
                    Cons.ShowToast(context, response.message, Cons.MessageStatus.FAILED)
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
            }
        })
        networkService.execute(call)
    }

    /**
     * Reports an exam category payment. The second argument is either the main exam id or the
     * preliminary id, as chosen in case 4 of onMessageEvent.
     */
    private fun submitWeekCategorySubscriptionPayment(
        user_id: String,
        main_category_id: String,
        category_package_id: String,
        transaction_id: String,
        transaction_response: String,
        paymentStatus: String
    ) {
        showProgress()
        // Sends the user id, the stored phone, the chosen exam id and the category package id,
        // followed by the transaction fields.
        val call : Call<GeneralResponse> = RetrofitClient.createServiceNew(APIInterface::class.java,PreferenceManager(context).tempToken)
            .submitWeekCategorySubscriptionPayment(user_id,PreferenceManager(context).user.pscPhone,main_category_id,category_package_id, transaction_id, transaction_response,
                paymentStatus)
        val networkService = NetworkService(object : ResponseListener<GeneralResponse> {
            override fun onResponse(response: GeneralResponse) {
                if (response.status) {
                    hideProgress()
                    Cons.ShowToast(context, response.message, Cons.MessageStatus.SUCCESS)

                    MainActivity.paymentSuccess = false

                    //send Event to firebase
                    firebaseAnalytics.logEvent("course_purchase") {
                        param(Cons.event_title + "_purchase", "purchase_count")
                    }


                    //For facebook events

                    val facebookbundle = Bundle()
                    facebookbundle.putString("fb_content", Cons.event_title)
                    AppEventsLogger.newLogger(context!!).logEvent("Subscribe", facebookbundle)

                    fragmentManager!!
                        .beginTransaction()
                        .replace(R.id.mainContainer, DashboardFragment())
                        .commitAllowingStateLoss()
                } else {
                    hideProgress()
                    Cons.ShowToast(context, response.message, Cons.MessageStatus.FAILED)
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
            }
        })
        networkService.execute(call)
    }

    /**
     * Reports a champions package payment by course id. The success and failure handling matches
     * the other submit methods.
     */
    private fun submitChampSubscriptionPayment(
        user_id: String,
        champ_id: String,
        transaction_id: String,
        transaction_response: String,
        paymentStatus: String
    ) {
        showProgress()
        val call : Call<GeneralResponse> = RetrofitClient.createServiceNew(APIInterface::class.java,PreferenceManager(context).tempToken)
            .submitChampSubscriptionPayment(user_id,PreferenceManager(context).user.pscPhone,champ_id,transaction_id, transaction_response,
                paymentStatus)
        val networkService = NetworkService(object : ResponseListener<GeneralResponse> {
            override fun onResponse(response: GeneralResponse) {
                if (response.status) {
                    hideProgress()
                    Cons.ShowToast(context, response.message, Cons.MessageStatus.SUCCESS)

                    // Resets the payment flag before logging and navigation, so the guard in
                    // onMessageEvent closes even if a later step throws.
                    MainActivity.paymentSuccess = false

                    //send Event to firebase
                    firebaseAnalytics.logEvent("course_purchase") {
                        param(Cons.event_title + "_purchase", "purchase_count")
                    }


                    //For facebook events

                    val facebookbundle = Bundle()
                    facebookbundle.putString("fb_content", Cons.event_title)
                    AppEventsLogger.newLogger(context!!).logEvent("Subscribe", facebookbundle)

                    fragmentManager!!
                        .beginTransaction()
                        .replace(R.id.mainContainer, DashboardFragment())
                        .commitAllowingStateLoss()
                } else {
                    hideProgress()
                    Cons.ShowToast(context, response.message, Cons.MessageStatus.FAILED)
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
            }
        })
        networkService.execute(call)
    }

    /**
     * Hides the header and navigation again on each return to this screen, and restarts the
     * shimmer that onStop halted.
     */
    override fun onResume() {
        super.onResume()

        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
        // Restarts the shimmer even when a fetch has already hidden it, because it only animates
        // while it is visible.
        view?.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameSubscription)?.startShimmer()
    }

    /**
     * Stops the shimmer animation while the fragment is not visible. onResume restarts it.
     */
    override fun onStop() {
        super.onStop()
        view?.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameSubscription)?.stopShimmer()
    }


}
