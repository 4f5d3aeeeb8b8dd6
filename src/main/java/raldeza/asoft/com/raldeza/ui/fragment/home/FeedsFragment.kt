/*
 * Shows a paged list of feed items, loaded from the server for a chosen date and, once a
 * subcategory is picked from a popup menu, for that subcategory only. A first load (getFeeds or
 * getCategoryFeeds) resets page_number to 0, covers the list with a shimmer placeholder and
 * installs a new FeedsAdapter. After that, the scroll listener asks for later pages through
 * pagination or paginationCategory, and each page is appended to that adapter. The scroll listener
 * and the network callbacks share isloading, previoustotal, totalItemCount and page_number, which
 * together decide when the next page may be requested. All four requests read dateVal and the two
 * category requests read subCategoryId, so both must be set before the load that should use them.
 */
package raldeza.asoft.com.raldeza.ui.fragment.home

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout

import java.util.Calendar

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.FeedsAdapter
import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.model.Category
import raldeza.asoft.com.raldeza.model.FeedResponse
import raldeza.asoft.com.raldeza.model.PrepareResponse
import raldeza.asoft.com.raldeza.model.Subcategory
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.util.PreferenceManager

import retrofit2.Call

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig

class FeedsFragment : Fragment() {

    /**
     * Set in onViewCreated before the scroll listener is attached; the listener reads the child
     * count, item count and first visible position from it.
     */
    lateinit var mLayoutManager: LinearLayoutManager
    private var visibleItemCount = 0
    /**
     * Running sum of the feeds received by first loads and pages. It only ever grows, because
     * getFeeds and getCategoryFeeds add to it rather than reset it.
     */
    private var totalItemCount = 0
    private var pastVisibleItem = 0
    /**
     * Value of totalItemCount when the listener last let a page through; a page is allowed again
     * only once totalItemCount is above it.
     */
    private var previoustotal = 0
    /**
     * Number of extra rows before the end at which a page is requested. With 0, ten items, four
     * visible and first visible position 6, the check is 10 - 4 <= 6 + 0, so a page is requested
     * only once the last row is in view.
     */
    private var view_throwshold = 0

    /**
     * Replaced with a new dialog on every tap of the date selector.
     */
    var picker: DatePickerDialog? = null

    private lateinit var scrollListener: RecyclerView.OnScrollListener
    /**
     * Overwritten with the layout manager's item count on every scroll state change, so the 10
     * only holds before the first one.
     */
    private var item_count = 10
    /**
     * Starts true, so the listener requests nothing until a first load has raised totalItemCount
     * above the initial previoustotal of 0.
     */
    private var isloading = true
    /**
     * 0 for a first load, raised by the scroll listener before each page request, and lowered
     * again when that page fails or returns a false status.
     */
    private var page_number = 0
    private lateinit var loading: LinearLayout
    lateinit var feedsAdapter: FeedsAdapter

    /**
     * Holds the picked subcategory as a string. The filter menu sets it, and the date picker and
     * both category requests read it.
     */
    var subCategoryId: String = ""
    /**
     * Chooses category requests over plain ones. Only the filter menu sets it true, and it goes
     * back to false only when the view is created again.
     */
    var isFilter = false

    /**
     * Key that identifies this showcase sequence to the showcase library.
     */
    private val SHOWCASE_ID = "feeds_sequence1"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_feeds, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts the placeholder before any request is sent; the first-load callbacks stop it.
        view.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameFeeds).startShimmer()

        // A newly created view always starts unfiltered, so the first load below takes the
        // getFeeds branch.
        isFilter = false

        if (false) {
            view.findViewById<ImageView>(R.id.notification_available).visibility = View.VISIBLE
        } else {
            view.findViewById<ImageView>(R.id.notification_available).visibility = View.GONE
        }

        // Opens a date picker preset to today; picking a date reloads from page 0 with the current
        // filter state.
        view.findViewById<LinearLayout>(R.id.date_selection).setOnClickListener {
            val cldr: Calendar = Calendar.getInstance()
            val day: Int = cldr.get(Calendar.DAY_OF_MONTH)
            // Calendar.MONTH is zero-based, which is the month form DatePickerDialog takes.
            val month: Int = cldr.get(Calendar.MONTH)
            val year: Int = cldr.get(Calendar.YEAR)
            // date picker dialog
            picker = DatePickerDialog(requireContext(),
                DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                    requireView().findViewById<TextView>(R.id.date).text =
                        (dayOfMonth).toString() + "/" + (monthOfYear + 1) + "/" + year
                    // The TextView gets day/month/year and the request value gets year/month/day,
                    // both without zero padding: monthOfYear 2 and dayOfMonth 5 in year Y give
                    // Y/3/5 here.
                    dateVal = year.toString() + "/" + (monthOfYear + 1) + "/" + dayOfMonth

                    // Uses the existing subCategoryId, so a date change keeps an active filter.
                    if (isFilter) {
                        getCategoryFeeds(subCategoryId)
                    } else {
                        getFeeds()
                    }
                }, year, month, day
            )
            // Caps the picker at the current time, so future dates cannot be selected.
            picker!!.datePicker.maxDate = Calendar.getInstance().timeInMillis
            picker!!.show()
        }

        // Each tap fetches the categories again and builds a fresh popup, so the menu reflects the
        // latest server response.
        view.findViewById<RelativeLayout>(R.id.feeds_filter).setOnClickListener {
            val popup =
                PopupMenu(requireContext(), requireView().findViewById(R.id.feeds_filter))
            // The token, user id and phone are read from PreferenceManager at tap time, each
            // through a new PreferenceManager built on the possibly null context.
            val call1: Call<PrepareResponse> = RetrofitClient.createServiceNew(
                APIInterface::class.java, PreferenceManager(context).tempToken
            ).getCategory(
                PreferenceManager(context).userId, PreferenceManager(
                    context
                ).user.pscPhone
            )
            NetworkService(object : ResponseListener<PrepareResponse> {
                override fun onResponse(response: PrepareResponse) {
                    if (response.status) {
                        // Flattens the subcategories of every category into one menu; a category
                        // with a null or empty subcategory list adds nothing.
                        for (datas: Category in response.data.category) {
                            if (datas.subcategory != null && datas.subcategory.size > 0) {
                                for (datas1: Subcategory in datas.subcategory) {
                                    // The subcategory id parsed to Int serves as both itemId and
                                    // order, so items are sorted by id and the click handler
                                    // recovers the id from itemId. A non-numeric id throws
                                    // NumberFormatException here.
                                    popup.menu.add(
                                        0,
                                        datas1.pscSubCategoryId.toString().toInt(),
                                        datas1.pscSubCategoryId.toString().toInt(),
                                        datas1.pscSubCategoryName
                                    )
                                }
                            }
                        }
                        popup.show()
                        popup.setOnMenuItemClickListener { item ->
                            val id = item.itemId
                            isFilter = true
                            // Stored as the string form of itemId, which is what getCategoryFeeds
                            // and paginationCategory send.
                            subCategoryId = id.toString()
                            if (isFilter) {
                                requireView().findViewById<ImageView>(R.id.notification_available).visibility =
                                    View.VISIBLE
                            } else {
                                requireView().findViewById<ImageView>(R.id.notification_available).visibility =
                                    View.GONE
                            }
                            getCategoryFeeds(subCategoryId)
                            true
                        }
                    } else {
                        hideProgress()
                    }
                }

                override fun onFailure(message: String) {
                    hideProgress()
                    // Lets isNetwork show the no-network layout if the failure came from being
                    // offline.
                    isNetwork()
                }
            }).execute(call1)
        }

        mLayoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.feedsRecyclerView).layoutManager = mLayoutManager

        // Runs only when the scroll state changes, such as the start of a drag, a fling or
        // settling, not on every pixel scrolled, so the page check happens at those moments.
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(
                    requireView().findViewById<RecyclerView>(R.id.feedsRecyclerView),
                    newState
                )

                // Fresh layout counts are sampled on each state change before the paging decision
                // uses them.
                visibleItemCount = mLayoutManager.childCount
                item_count = mLayoutManager.itemCount
                pastVisibleItem = mLayoutManager.findFirstVisibleItemPosition()

                // isloading stays true after a request until totalItemCount grows past the value
                // recorded at the last page. If a page adds no items, no further page is
                // requested; a failed page is asked for again. This gate also keeps addmore from
                // running before feedsAdapter has been assigned by a first load.
                if (isloading) {
                    if (totalItemCount > previoustotal) {
                        isloading = false
                        previoustotal = totalItemCount

                    }
                }
                if (!isloading) {
                    if (item_count - visibleItemCount <= pastVisibleItem + view_throwshold) {
                        // Raised before the request because pagination and paginationCategory read
                        // page_number when they build their call.
                        page_number++
                        //get the list data here
                        if (isFilter) {
                            paginationCategory(subCategoryId)
                            requireView().findViewById<ImageView>(R.id.notification_available).visibility =
                                View.VISIBLE
                        } else {
                            pagination()
                            requireView().findViewById<ImageView>(R.id.notification_available).visibility =
                                View.GONE
                        }
                        // Blocks further pages until a response raises totalItemCount or a failure
                        // clears the flag.
                        isloading = true
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.feedsRecyclerView)
            .addOnScrollListener(scrollListener)

        isNetwork()

        if (isFilter) {
            getCategoryFeeds(subCategoryId)
        } else {
            getFeeds()
        }

        // Called after the views it targets exist, since each step looks up its target with
        // requireView.
        presentShowcaseSequence()
    }

    private fun presentShowcaseSequence() {
        val config = ShowcaseConfig()
        config.delay = 500 // half second between each showcase view
        val sequence: MaterialShowcaseSequence =
            MaterialShowcaseSequence(activity, SHOWCASE_ID)
        sequence.setConfig(config)
        // The first step highlights the date selector and the second the filter button; start
        // shows them in order with the configured delay between them.
        sequence.addSequenceItem(
            MaterialShowcaseView.Builder(activity)
                .setTarget(requireView().findViewById(R.id.date_selection))
                .setDismissText("NEXT")
                .withRectangleShape()
                .setContentText("Choose date to filter feeds")
                .build()
        )
        sequence.addSequenceItem(
            MaterialShowcaseView.Builder(activity)
                .setTarget(requireView().findViewById(R.id.feeds_filter))
                .setDismissText("CLOSE")
                .setContentText("Choose category to filter feeds")
                .build()
        )
        sequence.start()
    }

    /**
     * Requests the unfiltered page at the current page_number and appends it to the existing
     * adapter. On a false status or failure it rolls page_number back and clears isloading, so the
     * next qualifying scroll asks for the same page again.
     */
    private fun pagination() {
        showProgress()

        val call1: Call<FeedResponse> = RetrofitClient.createServiceNew(
            APIInterface::class.java, PreferenceManager(context).tempToken
        ).getFeeds(
            PreferenceManager(context).userId,
            PreferenceManager(context).user.pscPhone, dateVal, page_number
        )
        NetworkService(object : ResponseListener<FeedResponse> {
            override fun onResponse(response: FeedResponse) {
                // The view was destroyed while the request ran, so the dialog is dismissed and the
                // result dropped.
                if (view == null) {
                    hideProgress()
                    return
                }
                if (response.status) {
                    requireView().findViewById<TextView>(R.id.noDatas).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.feedsRecyclerView).visibility =
                        View.VISIBLE
                    hideProgress()
                    // Growing totalItemCount lets the scroll listener pass its isloading gate at
                    // the next state change.
                    totalItemCount += response.data.feeds.size
                    feedsAdapter.addmore(response.data.feeds)
                } else {
                    hideProgress()
                    // For example, a failed page 3 sets page_number back to 2, and the next
                    // trigger raises it to 3 again.
                    page_number--
                    isloading = false
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                page_number--
                isloading = false
            }
        }).execute(call1)
    }

    /**
     * First page of unfiltered feeds. The list is hidden behind the shimmer and, on success, a new
     * adapter replaces the old one, discarding pages loaded before. On a false status the list is
     * shown again with its previous adapter and noDatas is left as it was.
     */
    private fun getFeeds() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameFeeds).startShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameFeeds).visibility =
            View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.feedsRecyclerView).visibility = View.GONE
        // Reset so that the pages the listener requests afterwards start from 1.
        page_number = 0
        val call1: Call<FeedResponse> = RetrofitClient.createServiceNew(
            APIInterface::class.java, PreferenceManager(context).tempToken
        ).getFeeds(
            PreferenceManager(context).userId,
            PreferenceManager(context).user.pscPhone, dateVal, page_number
        )
        NetworkService(object : ResponseListener<FeedResponse> {
            override fun onResponse(response: FeedResponse) {
                // Returns without touching the shimmer, since the layout is gone.
                if (view == null) return
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameFeeds).stopShimmer()
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameFeeds).visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.feedsRecyclerView).visibility =
                    View.VISIBLE
                if (response.status) {
                    requireView().findViewById<TextView>(R.id.noDatas).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.feedsRecyclerView).visibility =
                        View.VISIBLE
                    totalItemCount += response.data.feeds.size
                    // The adapter is built only while an activity is attached, and that activity
                    // is passed in as its Activity.
                    activity?.let {
                        feedsAdapter =
                            FeedsAdapter(
                                response.data.feeds,
                                response.data.imageUrl,
                                activity as Activity
                            )
                        requireView().findViewById<RecyclerView>(R.id.feedsRecyclerView).adapter =
                            feedsAdapter
                    }
                }
            }

            // Shows the list again with whatever adapter it already had; the no-data text is not
            // changed.
            override fun onFailure(message: String) {
                if (view == null) return
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameFeeds).stopShimmer()
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameFeeds).visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.feedsRecyclerView).visibility =
                    View.VISIBLE
            }
        }).execute(call1)
    }

    /**
     * Same paging flow as pagination, but for the given subCategoryId, and it appends to the same
     * adapter.
     */
    private fun paginationCategory(subCategoryId: String) {
        showProgress()

        val call1: Call<FeedResponse> = RetrofitClient.createServiceNew(
            APIInterface::class.java, PreferenceManager(context).tempToken
        ).getCategoryFeeds(
            PreferenceManager(context).userId,
            PreferenceManager(context).user.pscPhone,
            dateVal, subCategoryId,
            page_number
        )
        NetworkService(object : ResponseListener<FeedResponse> {
            override fun onResponse(response: FeedResponse) {
                if (view == null) {
                    hideProgress()
                    return
                }
                if (response.status) {
                    requireView().findViewById<TextView>(R.id.noDatas).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.feedsRecyclerView).visibility =
                        View.VISIBLE
                    hideProgress()
                    totalItemCount += response.data.feeds.size
                    feedsAdapter.addmore(response.data.feeds)
                } else {
                    hideProgress()
                    page_number--
                    isloading = false
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                page_number--
                isloading = false
            }
        }).execute(call1)
    }

    /**
     * First page for a subcategory. Unlike getFeeds, an empty result or a false status shows the
     * no-data text and hides the list.
     */
    fun getCategoryFeeds(subCategoryId: String) {
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameFeeds).startShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameFeeds).visibility =
            View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.feedsRecyclerView).visibility = View.GONE
        page_number = 0
        val call1: Call<FeedResponse> = RetrofitClient.createServiceNew(
            APIInterface::class.java, PreferenceManager(context).tempToken
        ).getCategoryFeeds(
            PreferenceManager(context).userId,
            PreferenceManager(context).user.pscPhone,
            dateVal,
            subCategoryId,
            page_number
        )
        NetworkService(object : ResponseListener<FeedResponse> {
            override fun onResponse(response: FeedResponse) {
                if (view == null) return
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameFeeds).stopShimmer()
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameFeeds).visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.feedsRecyclerView).visibility =
                    View.VISIBLE
                if (response.status) {
                    // An empty page leaves totalItemCount and the current adapter unchanged, so
                    // the listener's gate stays where it was.
                    if (response.data.feeds.isNotEmpty()) {
                        requireView().findViewById<TextView>(R.id.noDatas).visibility =
                            View.GONE
                        requireView().findViewById<RecyclerView>(R.id.feedsRecyclerView).visibility =
                            View.VISIBLE
                        totalItemCount += response.data.feeds.size
                        activity?.let {
                            feedsAdapter =
                                FeedsAdapter(
                                    response.data.feeds,
                                    response.data.imageUrl,
                                    activity as Activity
                                )
                            requireView().findViewById<RecyclerView>(R.id.feedsRecyclerView).adapter =
                                feedsAdapter
                        }
                    } else {
                        requireView().findViewById<TextView>(R.id.noDatas).visibility =
                            View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.feedsRecyclerView).visibility =
                            View.GONE
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.noDatas).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.feedsRecyclerView).visibility =
                        View.GONE
                }
            }

            override fun onFailure(message: String) {
                if (view == null) return
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameFeeds).stopShimmer()
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameFeeds).visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.feedsRecyclerView).visibility =
                    View.VISIBLE
            }
        }).execute(call1)
    }

    /**
     * Only the page requests use this dialog; first loads use the shimmer instead.
     */
    private fun showProgress() {
        AppProgressDialog.show(context)
    }

    /**
     * Called from the failure paths and from isNetwork as well as after page responses.
     */
    fun hideProgress() {
        AppProgressDialog.dismiss(context)
    }

    /**
     * When detached, the context is null and this returns false without touching the layout. The
     * result is ignored at startup, so the feed request is still sent when offline.
     */
    fun isNetwork(): Boolean {
        // If the context is missing or the service is not a ConnectivityManager, the function
        // returns false before any view is touched.
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val networkInfo = cm.activeNetworkInfo
        if (networkInfo != null && networkInfo.isConnected) {
            // Goes through static references on MainActivity, so it changes that activity's
            // no-network layout rather than a view of this fragment.
            MainActivity.noNetLayout.visibility = View.GONE
            return true
        }
        // Dismisses any page-loading dialog before the no-network layout is shown.
        hideProgress()
        MainActivity.noNetLayout.visibility = View.VISIBLE
        return false
    }

    /**
     * Stays at its initial value until a date is picked, and that value is what the first load
     * sends.
     */
    private var dateVal = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The header and bottom navigation are made visible here and again in onResume, so they
        // show each time the fragment resumes.
        MainActivity.appHeader.visibility = View.VISIBLE
        MainActivity.navigation.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        MainActivity.appHeader.visibility = View.VISIBLE
        MainActivity.navigation.visibility = View.VISIBLE
        // Restarts the shimmer even when it is hidden; onStop stops it, so the two calls pair
        // across the visible lifetime.
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameFeeds).startShimmer()
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameFeeds).stopShimmer()
    }
}
