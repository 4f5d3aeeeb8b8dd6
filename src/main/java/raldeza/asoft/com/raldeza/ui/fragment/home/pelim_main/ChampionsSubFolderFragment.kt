/*
 * Loads the sub-folders of one champion folder from the network and shows them as a two-column
 * grid, posting the tapped folder's result on the EventBus. The folder id and title come from the
 * fragment arguments that newInstance sets and onCreate reads. onViewCreated hides the shared
 * header and navigation of MainActivity, sets the heading and Cons.event_title, prepares the grid,
 * shows a shimmer placeholder, starts the request and attaches the touch listener. A successful
 * response swaps the shimmer for the list and stores folder_result, which the click handler
 * indexes by row position. onDestroyView shows the header and navigation again.
 */
package raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main

import android.content.Context
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.ChampionsCategoryListing
import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.model.CategoryWisePackage
import raldeza.asoft.com.raldeza.model.ChampionsSubFolderListing
import raldeza.asoft.com.raldeza.model.Folder
import raldeza.asoft.com.raldeza.model.FolderResult
import raldeza.asoft.com.raldeza.model.PayUMoneyResponse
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

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call

class ChampionsSubFolderFragment : Fragment(), DataAdapter.RecyclerViewItemClickListener {

    private var paymentStatus: Boolean = false
    private var expiryStatus: String = ""
    lateinit var championsCategoryListingAdapter: ChampionsCategoryListing
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    var chapters: String = ""
    private var syllabus_link = ""
    private var syllabus_desc = ""
    private var VIDEO_ID = ""
    private var api_key = "YOUR_API_KEY"
    private var champion_folder_id = ""
    private var title :String = ""
    /**
     * Stays null until a response arrives with at least one folder result, and keeps its old value
     * after an empty or failed reload.
     */
    private var folder_result: List<FolderResult>? = null
    private var eventName: String = ""
    private lateinit var categoryWisePackage: CategoryWisePackage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Missing keys fall back to "", and newInstance never puts event_name, so eventName is
            // non-empty only when the arguments are built some other way.
            champion_folder_id = it.getString("champ_folder_id", "")
            title = it.getString("title", "")
            eventName = it.getString("event_name", "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_champions_sub_folder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These are hidden here and again in onResume, and shown again in onDestroyView, so they
        // stay hidden only while this fragment has a view.
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE

        requireView().findViewById<TextView>(R.id.toolbar_heading).text = title

        // A non-empty event name takes precedence over the title; for example, title "A" with
        // event name "" gives event_title "A", and event name "B" gives "B".
        if(eventName == ""){
            Cons.event_title = title
        }else{
            Cons.event_title = eventName
        }

        firebaseAnalytics = Firebase.analytics

        // Uses two columns that scroll vertically, with a 40-unit spacing decoration between
        // cells.
        requireView().findViewById<RecyclerView>(R.id.champions_sub_categories_rv).layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.champions_sub_categories_rv).addItemDecoration(SpacesItemDecoration(40))
        requireView().findViewById<RecyclerView>(R.id.champions_sub_categories_rv).itemAnimator = DefaultItemAnimator()

        requireView().findViewById<ImageView>(R.id.back_button).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).startShimmer()

        // The request is started before the touch listener is attached, and taps are resolved
        // against folder_result whenever they happen, including before the load finishes.
        getChampionsFolderListing()
        requireView().findViewById<RecyclerView>(R.id.champions_sub_categories_rv).addOnItemTouchListener(
            RecyclerTouchListener(
                context,
                requireView().findViewById<RecyclerView>(R.id.champions_sub_categories_rv),
                object : ClickListener {
                    override fun onClick(view: View?, position: Int) {
                        // The row's adapter position is used directly as an index into
                        // folder_result; while that list is still null, the ?. call yields null.
                        EventBus.getDefault().post(folder_result?.get(position))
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
     * Shows the shimmer and hides the scrollable content, then requests the sub-folders of
     * champion_folder_id with the stored temp token, user id and phone from PreferenceManager.
     */
    private fun getChampionsFolderListing() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).startShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).visibility = View.VISIBLE
        requireView().findViewById<NestedScrollView>(R.id.main_prelim_categ_ly).visibility = View.GONE

        val call = RetrofitClient.createServiceNew(
            APIInterface::class.java, PreferenceManager(context).getTempToken()
        ).getChampionsSubFolderListing(
            champion_folder_id, PreferenceManager( context ).getUserId()
            , PreferenceManager( context ).getUser().pscPhone
        )

        NetworkService(object : ResponseListener<ChampionsSubFolderListing> {
            override fun onResponse(response: ChampionsSubFolderListing) {

                // The response can arrive after the view is gone, and requireView would then
                // throw, so the callback stops here.
                if (view == null) return
                // When status is false, nothing changes, so the shimmer keeps running and the
                // content stays hidden.
                if (response.status) {
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).stopShimmer()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).visibility = View.GONE
                    requireView().findViewById<NestedScrollView>(R.id.main_prelim_categ_ly).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.champions_sub_categories_rv).visibility = View.VISIBLE

                    // With an empty folder_result the content is made visible but no adapter is
                    // set, so the grid shows nothing.
                    if(response.data.folder_result.size>0){
                        folder_result= response.data.folder_result

                        // The adapter receives the whole response data, not only the stored list.
                        championsCategoryListingAdapter = ChampionsCategoryListing( context, response.data)
                        requireView().findViewById<RecyclerView>(R.id.champions_sub_categories_rv).adapter = championsCategoryListingAdapter
                    }

                }

            }

            override fun onFailure(message: String) {
                // Failure removes the shimmer but leaves the content hidden, so only the toast
                // message tells the user what happened.
                val root = view ?: return
                root.findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).stopShimmer()
                root.findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).visibility = View.GONE
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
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
     * Runs on the main thread, copies the package ids and period from categoryWisePackage and the
     * transaction id, bank code and status from the payment result, and passes them on in that
     * order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(payUMoneyResponse: PayUMoneyResponse) {
        // The !! throws NullPointerException when no user id is stored.
        val user_Id = PreferenceManager(context).getUserId()!!
        val category_id = categoryWisePackage.pscPremiumCategoryId
        val video_package_id = categoryWisePackage.pscVideoPackageId
        val video_package_period = categoryWisePackage.pscPackagePeriod
        val transactionId = payUMoneyResponse.result.txnid
        val paymentType = payUMoneyResponse.result.bankcode
        val paymentStatus = payUMoneyResponse.result.status

        submitSubscriptionPaymentPost(user_Id, category_id, video_package_id, video_package_period, transactionId, paymentType, paymentStatus)
    }

    private fun submitSubscriptionPaymentPost(
        user_Id: String,
        category_id: String,
        video_package_id: String,
        video_package_period: String,
        transactionId: String,
        paymentType: String,
        paymentStatus: String
    ) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this fragment from the default EventBus when the fragment itself is destroyed,
        // not when only its view is.
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This undoes the hiding done in onViewCreated and onResume when the view goes away.
        MainActivity.appHeader.visibility = View.VISIBLE
        MainActivity.navigation.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE

        // This pairs with stopShimmer in onStop; after a successful load the shimmer layout is
        // GONE, so the restart is not visible.
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).startShimmer()

    }

    override fun onStop() {
        super.onStop()
        // requireView is used here, so this needs the view to still exist when the fragment stops.
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary).stopShimmer()
    }

    // Turns taps and long presses on list rows into ClickListener callbacks.
    class RecyclerTouchListener(
        context: Context?,
        recyclerView: RecyclerView,
        private val clickListener: ClickListener?
    ) : RecyclerView.OnItemTouchListener {

        /**
         * Classifies the raw touch stream into taps and long presses for the rows under the
         * finger.
         */
        private val gestureDetector: GestureDetector

        init {

            gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    // Returning true only on tap-up makes onTouchEvent report true for that event,
                    // which is what triggers onClick in onInterceptTouchEvent.
                    return true
                }

                override fun onLongPress(e: MotionEvent) {
                    // Long presses are reported from the detector callback itself, using the row
                    // under the press point.
                    val child = recyclerView.findChildViewUnder(e.x, e.y)
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child))
                    }
                }
            })
        }

        /**
         * Every touch event is fed to the detector, and a click fires only when a row is under the
         * event, a listener exists and the detector recognises a single tap-up.
         */
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {

            val child = rv.findChildViewUnder(e.x, e.y)
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child))
            }
            // Never intercepting lets the RecyclerView keep scrolling and the rows keep their own
            // touch handling.
            return false
        }

        /**
         * Left empty because onInterceptTouchEvent always returns false, so the RecyclerView never
         * routes events here.
         */
        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        }

    }

    override fun clickOnItem(data: String) {
    }

    companion object {
        var Syllabus_payment: Boolean = false

        @JvmStatic
        fun newInstance(folder: Folder): ChampionsSubFolderFragment {
            val fragment = ChampionsSubFolderFragment()
            val args = Bundle()
            args.putString("champ_folder_id", folder.champ_folder_id)
            args.putString("title", folder.folder_name)
            fragment.arguments = args
            return fragment
        }

    }
}
