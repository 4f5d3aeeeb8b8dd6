/*
 * Shows a two-column grid of week entries for one folder, loaded from one of two server listings,
 * and hands a tapped entry on through EventBus. A factory in the companion object packs ids into
 * the arguments, and onCreate copies them into the string fields. onViewCreated then picks the
 * request: an empty champ_sub_folder_id means the preliminary listing, and anything else means the
 * champions listing. Each request shows a shimmer placeholder until a reply arrives, then caches
 * the returned list in week_wise or week_result and installs a fresh adapter. The click handler
 * reads that same cached list by adapter position. While the view exists the activity's header and
 * bottom navigation are hidden, and onDestroyView shows them again.
 */
package raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main

import android.content.Context
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.WeekCategoryListingAdapter
import raldeza.asoft.com.raldeza.model.CategoryWisePackage
import raldeza.asoft.com.raldeza.model.ChampionsWeekWise
import raldeza.asoft.com.raldeza.model.ChampionsWeekWiseListingResponse
import raldeza.asoft.com.raldeza.model.FolderData
import raldeza.asoft.com.raldeza.model.FolderResult
import raldeza.asoft.com.raldeza.model.MainExam
import raldeza.asoft.com.raldeza.model.WeekWise
import raldeza.asoft.com.raldeza.model.WeekWiseListingResponse
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.util.ClickListener
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.DataAdapter
import raldeza.asoft.com.raldeza.util.PreferenceManager

import kotlinx.android.synthetic.main.fragment_week_listing.view.*

import org.greenrobot.eventbus.EventBus

import retrofit2.Call

/**
 * A simple [Fragment] subclass.
 * Use the [WeekListingFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class WeekListingFragment : Fragment(), DataAdapter.RecyclerViewItemClickListener {

    /**
     * Ids from the arguments. Each defaults to an empty string, never null, because getString with
     * a default also covers a missing key or an explicit null value.
     */
    private var preliminary_id: String = ""
    private var folder_id: String = ""
    private var champ_folder_id: String = ""
    private var champ_sub_folder_id: String = ""
    private var main_exam_id: String = ""
    private var title: String = ""
    private var categoryWisePackage: CategoryWisePackage?=null
    /**
     * Assigned only after a successful reply with at least one week, so it must not be read before
     * then.
     */
    lateinit var weekCategoryListingAdapter: WeekCategoryListingAdapter
    private var exam_type = "1"
    var chapters:String=""
    /**
     * Weeks from the last successful load. Only the list matching the chosen request is ever
     * filled, and both stay null until then.
     */
    private var week_result: List<ChampionsWeekWise>? = null
    private var week_wise: List<WeekWise>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // For example, newInstance sets no champ ids, so champ_sub_folder_id reads as "" here and
        // the preliminary listing is used later. newMainExamInstance sets neither folder_id nor
        // preliminary_id, so that path requests with empty strings for both.
        arguments?.let {
                folder_id = it.getString("folder_id","")
                preliminary_id = it.getString("preliminary_id","")
                champ_folder_id = it.getString("champ_folder_id","")
                champ_sub_folder_id = it.getString("champ_sub_folder_id","")
                // Copied into the shared Cons object, where code outside this fragment can read
                // the current ids.
                Cons.preliminaryid = preliminary_id
                main_exam_id = it.getString("main_exam_id","")
                Cons.mainexamid = main_exam_id
                title = it.getString("title","")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_week_listing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hidden for this full-screen view. onResume repeats this and onDestroyView undoes it.
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
        view?.findViewById<TextView>(R.id.toolbar_heading)?.setText(title)
        // Clears the shared category name each time the view is built.
        Cons.categ_name=""
        view?.preliminary_week_categories_rv?.setLayoutManager(
            GridLayoutManager(
                requireContext(),
                2,
                OrientationHelper.VERTICAL,
                false
            )
        )
        view?.preliminary_week_categories_rv?.setItemAnimator(DefaultItemAnimator())
        view?.back_button?.setOnClickListener {
            activity?.onBackPressed()
        }
        view?.shimmerPreliminary?.startShimmer()
        // Same test as the click handler below, so the list that gets filled is the list that taps
        // read from.
        if (champ_sub_folder_id.equals("")) {
            getPreliminaryWeekWiseListing()
        } else {
            getChampionsExamWeekWiseListing()
        }

        // Taps arrive here rather than through the adapter. The position is the tapped cell's
        // adapter position and indexes the cached list from whichever request ran.
        view?.preliminary_week_categories_rv?.addOnItemTouchListener(
            RecyclerTouchListener(
                context,
                view?.preliminary_week_categories_rv!!,
                object : ClickListener {
                    override fun onClick(view: View?, position: Int) {
                        if (champ_sub_folder_id.equals("")) {
                            EventBus.getDefault().post(week_wise?.get(position))
                        }else{
                            EventBus.getDefault().post(week_result?.get(position))
                        }
                    }

                    override fun onLongClick(view: View?, position: Int) {

                    }
                })
        )
    }

    private fun getPreliminaryWeekWiseListing() {
        // Shimmer shown and the content layout hidden until the reply, so a reload starts from the
        // placeholder again.
        view?.shimmerPreliminary?.startShimmer()
        view?.shimmerPreliminary?.visibility = View.VISIBLE
        view?.main_prelim_categ_ly?.visibility = View.GONE
        // Each value is read from a new PreferenceManager. The temp token goes to the client
        // builder and the rest are arguments of the listing call.
        val prelim_pkg_list: Call<WeekWiseListingResponse> = RetrofitClient.createServiceNew(
            APIInterface::class.java, PreferenceManager(context).getTempToken()
        )
            .getPreliminaryWeekWiseListing(
                folder_id,
                PreferenceManager(context).getMainCourse().main_category_id,
                preliminary_id,
                PreferenceManager(context).getUserId(),
                PreferenceManager(context).getUser().pscPhone
            )

        NetworkService(object : ResponseListener<WeekWiseListingResponse> {
            override fun onResponse(response: WeekWiseListingResponse) {
                // When status is false nothing changes here, so the shimmer keeps running and the
                // grid stays hidden.
                if (response.status) {
                     view?.shimmerPreliminary?.stopShimmer()
                    view?.shimmerPreliminary?.visibility = View.GONE
                    view?.main_prelim_categ_ly?.visibility = View.VISIBLE
                    view?.preliminary_week_categories_rv?.visibility = View.VISIBLE
                        // An empty list shows the layout but sets no adapter and leaves week_wise
                        // as it was.
                        if (response.data.week_wise.size > 0) {
                            // Kept so the grid's click handler can look up the tapped item by
                            // its adapter position.
                            week_wise = response.data.week_wise
                            weekCategoryListingAdapter =
                                WeekCategoryListingAdapter(
                                    context,
                                    response.data
                                )
                            view?.preliminary_week_categories_rv?.adapter = weekCategoryListingAdapter
                        }
                }
            }

            // The view?. calls do nothing once the view is gone, and the context check skips the
            // toast when the fragment is detached.
            override fun onFailure(message: String) {
                view?.shimmerPreliminary?.stopShimmer()
                view?.shimmerPreliminary?.visibility = View.GONE
                context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
            }
        }).execute(prelim_pkg_list)
    }

    /**
     * Mirrors getPreliminaryWeekWiseListing but asks for the champions listing by folder and
     * sub-folder id, and fills week_result instead of week_wise.
     */
    private fun getChampionsExamWeekWiseListing() {
        view?.shimmerPreliminary?.startShimmer()
        view?.shimmerPreliminary?.visibility = View.VISIBLE
        view?.main_prelim_categ_ly?.visibility = View.GONE
        val prelim_pkg_list: Call<ChampionsWeekWiseListingResponse> = RetrofitClient.createServiceNew(
            APIInterface::class.java, PreferenceManager(context).getTempToken()
        )
            .getChampionsWeekWiseListing(
                champ_folder_id,
                champ_sub_folder_id,
                PreferenceManager(context).getUserId(),
                PreferenceManager(context).getUser().pscPhone,
            )

        NetworkService(object : ResponseListener<ChampionsWeekWiseListingResponse> {
            override fun onResponse(response: ChampionsWeekWiseListingResponse) {
                if (response.status) {
                     view?.shimmerPreliminary?.stopShimmer()
                    view?.shimmerPreliminary?.visibility = View.GONE
                    view?.main_prelim_categ_ly?.visibility = View.VISIBLE
                    view?.preliminary_week_categories_rv?.visibility = View.VISIBLE
                        if (response.data.week_wise.size > 0) {
                            // The champions counterpart of week_wise, read by the click handler
                            // whenever champ_sub_folder_id is non-empty.
                            week_result = response.data.week_wise
                            weekCategoryListingAdapter =
                                WeekCategoryListingAdapter(
                                    context,
                                    response.data
                                )
                            view?.preliminary_week_categories_rv?.adapter = weekCategoryListingAdapter
                        }
                }
            }

            override fun onFailure(message: String) {
                view?.shimmerPreliminary?.stopShimmer()
                view?.shimmerPreliminary?.visibility = View.GONE
                context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
            }
        }).execute(prelim_pkg_list)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Restores the header and navigation hidden in onViewCreated and onResume, so the next
        // screen shows them.
        MainActivity.appHeader.visibility = View.VISIBLE
        MainActivity.navigation.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
        // Restarts the placeholder animation stopped in onStop. Its visibility is left as it was.
        view?.shimmerPreliminary?.startShimmer()


    }
    /**
     * Turns raw touches on the grid into tap and long-press callbacks that carry the adapter
     * position of the view under the finger.
     */
    class RecyclerTouchListener(
        context: Context?,
        recyclerView: RecyclerView,
        private val clickListener: ClickListener?
    ) :
        RecyclerView.OnItemTouchListener {
        private val gestureDetector: GestureDetector = GestureDetector(
            context,
            object :
                GestureDetector.SimpleOnGestureListener() {
                // Returning true marks a completed single tap, which makes
                // gestureDetector.onTouchEvent return true in onInterceptTouchEvent below.
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    return true
                }

                // Fires once the press has been held. The child is found from the coordinates of
                // the press's down event.
                override fun onLongPress(e: MotionEvent) {
                    val child = recyclerView.findChildViewUnder(e.x, e.y)
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child))
                    }
                }
            })

        /**
         * Every event is fed to the detector, but onClick runs only for the event that completes a
         * tap over a child view.
         */
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            val child = rv.findChildViewUnder(e.x, e.y)
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child))
            }
            // Never intercepts, so scrolling and the children's own touch handling carry on as
            // normal.
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    }

    override fun onStop() {
        super.onStop()
        view?.shimmerPreliminary?.stopShimmer()
    }

    /**
     * Three factories feed onCreate: newInstance for a preliminary folder, newInstanceChampions
     * for a champions sub-folder, and newMainExamInstance for a main exam. Any key a factory does
     * not put reads back as "".
     */
    companion object {
        @JvmStatic
        fun newInstance(folderData: FolderData) =
            WeekListingFragment().apply {
                arguments = Bundle().apply {
                    putString("preliminary_id", folderData.preliminary_id)
                    putString("folder_id", folderData.folder_id)
                    putString("title", folderData.folder_name)
                }
            }

        @JvmStatic
        fun newInstanceChampions(folderResult: FolderResult) =
            WeekListingFragment().apply {
                arguments = Bundle().apply {
                    // Explicit empty strings, so the preliminary ids are cleared and only the
                    // champ ids drive the request.
                    putString("preliminary_id", "")
                    putString("folder_id", "")
                    putString("champ_folder_id", folderResult.champ_folder_id)
                    putString("champ_sub_folder_id", folderResult.champ_sub_folder_id)
                    putString("title", folderResult.sub_folder_name)
                }
            }


        @JvmStatic
        fun newMainExamInstance(mainExam: MainExam) =
            WeekListingFragment().apply {
                arguments = Bundle().apply {
                    putString("main_exam_id", mainExam.main_exam_id)
                    putString("title", mainExam.main_exam_name)
                }
            }
    }


    /**
     * Required by DataAdapter.RecyclerViewItemClickListener. Taps on this grid go through
     * RecyclerTouchListener instead, so this does nothing.
     */
    override fun clickOnItem(data: String?) {

    }

}
