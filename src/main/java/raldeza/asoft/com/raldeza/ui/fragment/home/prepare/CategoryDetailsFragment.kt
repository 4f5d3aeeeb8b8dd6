/*
 * Shows one subcategory's feed list and loads more of it page by page as the user scrolls. The
 * arguments from newInstance are read in onCreate, and onViewCreated requests the first page
 * through getCategoryFeeds, which builds feedsAdapter. After that, a scroll listener calls
 * pagination, which appends each further page to that adapter. Both paths share page_number,
 * totalItemCount and isloading, and the scroll listener compares these counts to decide when the
 * next request is allowed.
 */
package raldeza.asoft.com.raldeza.ui.fragment.home.prepare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.FeedsAdapter
import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.model.Feed
import raldeza.asoft.com.raldeza.model.FeedResponse
import raldeza.asoft.com.raldeza.model.Subcategory
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.PreferenceManager
import retrofit2.Call

class CategoryDetailsFragment : Fragment() {

    /**
     * Zero-based page index sent with every request; it is raised before a page request and
     * lowered again when that request fails.
     */
    private var page_number: Int = 0
    /**
     * The value of totalItemCount at the moment loading was last unlocked; a larger totalItemCount
     * means a newer page has arrived.
     */
    private var previoustotal: Int = 0
    private var pastVisibleItem: Int = 0

    /**
     * Running count of feeds received across all successful pages, raised only in the response
     * handlers.
     */
    private var totalItemCount: Int = 0

    private var visibleItemCount: Int = 0

    /**
     * Number of rows left before the end at which the next page is fetched; at zero, the load
     * starts only when the last row is on screen.
     */
    private var view_throwshold: Int = 0

    /**
     * The starting value is replaced by the layout manager's item count on every scroll-state
     * change.
     */
    private var item_count: Int = 10

    /**
     * Starts true, so scrolling can request nothing until the first page has raised totalItemCount
     * above previoustotal.
     */
    private var isloading: Boolean = true


    /**
     * Assigned only when the first page returns feeds and an activity is attached; pagination
     * appends to it, so it depends on that first page having set it.
     */
    lateinit var feedsAdapter: FeedsAdapter;

    lateinit var mLayoutManager: LinearLayoutManager
    private lateinit var loading: LinearLayout;
    private var categoryId = ""
    private var subCategoryId = ""
    private var categoryTitle = ""
    /**
     * Sent as the date argument of every request and not assigned anywhere in this class.
     */
    private var dateVal = ""

    private lateinit var scrollListener: RecyclerView.OnScrollListener;


    /**
     * The keys read here must match the ones written in newInstance; a missing key becomes an
     * empty string.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            categoryId = it.getString("category_id", "")
            categoryTitle = it.getString("category_title", "")
            subCategoryId = it.getString("sub_category_id", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_category_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.appBarTitle).text = categoryTitle

        view.findViewById<ImageView>(R.id.barBackButton).setOnClickListener {
            activity?.onBackPressed()
        }


        val news: MutableList<Feed> = ArrayList()

        mLayoutManager = LinearLayoutManager(context)

        view.findViewById<RecyclerView>(R.id.feedsRecyclerView).layoutManager = mLayoutManager


        // The first page is requested before the scroll listener is attached, so it runs with
        // page_number 0.
        getCategoryFeeds(subCategoryId)


        // Loads the next page once the list is scrolled near its end
        scrollListener = object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(
                    this@CategoryDetailsFragment.view?.findViewById<RecyclerView>(R.id.feedsRecyclerView)
                        ?: recyclerView,
                    newState
                )


                // All three values are read again from the layout manager on each scroll-state
                // change.
                visibleItemCount = mLayoutManager.childCount
                item_count = mLayoutManager.itemCount
                pastVisibleItem = mLayoutManager.findFirstVisibleItemPosition()

                // For example, after a first page of 10 feeds, totalItemCount 10 is above
                // previoustotal 0, so loading unlocks and previoustotal becomes 10.
                if (isloading) {
                    if (totalItemCount > previoustotal) {
                        isloading = false
                        previoustotal = totalItemCount


                    }
                }
                // With 10 items, 5 visible and the first visible at position 5, the check is 10 -
                // 5 <= 5 + 0, which is true, so page 1 is requested.
                if (!isloading && item_count - visibleItemCount <= pastVisibleItem + view_throwshold) {

                    page_number++
                    pagination(subCategoryId)

                    // Locks further loads until the next response raises totalItemCount, or a
                    // failed page unlocks them to ask for it again.
                    isloading = true
                }
            }
        }

        view.findViewById<RecyclerView>(R.id.feedsRecyclerView).addOnScrollListener(scrollListener)

    }

    /**
     * Requests the page named by page_number and appends it to the existing adapter. An empty page
     * leaves totalItemCount unchanged, so isloading stays true and no further page is requested.
     */
    private fun pagination(subCategoryId: String) {

        showProgress();

        val userId = PreferenceManager(context).userId;
        val phoneNumber = PreferenceManager(context).user.pscPhone

        val apiInterface = RetrofitClient.createServiceNew(
            APIInterface::class.java,
            PreferenceManager(context).tempToken
        )
        val call: Call<FeedResponse> =
            apiInterface.getCategoryFeeds(userId, phoneNumber, dateVal, subCategoryId, page_number)


        NetworkService(object : ResponseListener<FeedResponse> {
            override fun onResponse(response: FeedResponse) {
                if (response.status) {

                    hideProgress()

                    // This increase is what the scroll listener waits for before it clears
                    // isloading.
                    totalItemCount += response.data.feeds.size
                    feedsAdapter.addmore(response.data.feeds)


                } else {
                    hideProgress()
                    // Undoing the increment and clearing isloading lets the next scroll-state
                    // change request the same page again.
                    page_number--
                    isloading = false
                    Cons.ShowToast(context, response.message, Cons.MessageStatus.FAILED)
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                page_number--
                isloading = false
                Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
            }
        }).execute(call)
    }

    /**
     * Loads the first page and creates the adapter from it. An empty list, a false status or a
     * failure shows the noData view, and in those cases no adapter is set.
     */
    private fun getCategoryFeeds(subCategoryId: String) {

        showProgress();

        val userId = PreferenceManager(context).userId;
        val phoneNumber = PreferenceManager(context).user.pscPhone

        val apiInterface = RetrofitClient.createServiceNew(
            APIInterface::class.java,
            PreferenceManager(context).tempToken
        )
        val call: Call<FeedResponse> =
            apiInterface.getCategoryFeeds(userId, phoneNumber, dateVal, subCategoryId, page_number)


        NetworkService(object : ResponseListener<FeedResponse> {
            override fun onResponse(response: FeedResponse) {
                if (response.status) {

                    hideProgress()

                    // With no feeds, the adapter is not created and totalItemCount stays 0, so the
                    // scroll listener never unlocks loading.
                    if (response.data.feeds.size > 0) {

                        view?.findViewById<TextView>(R.id.noData)?.visibility = View.GONE
                        totalItemCount += response.data.feeds.size
                        // A response arriving after the fragment is detached is dropped here
                        // instead of building an adapter without an activity.
                        if (activity != null) {
                            feedsAdapter = FeedsAdapter(
                                response.data.feeds,
                                response.data.imageUrl, activity!!
                            )
                            view?.findViewById<RecyclerView>(R.id.feedsRecyclerView)?.adapter =
                                feedsAdapter;
                        }
                    } else {
                        // The message view is looked up through view?, so nothing happens when the
                        // view is already destroyed.
                        view?.findViewById<TextView>(R.id.noData)?.visibility = View.VISIBLE
                    }

                } else {
                    hideProgress()
                    Cons.ShowToast(context, response.message, Cons.MessageStatus.FAILED)
                    view?.findViewById<TextView>(R.id.noData)?.visibility = View.VISIBLE

                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
                view?.findViewById<TextView>(R.id.noData)?.visibility = View.VISIBLE

            }
        }).execute(call)
    }

    /**
     * Each request shows the dialog once, and every response and failure branch dismisses it.
     */
    private fun showProgress() {
        AppProgressDialog.show(context)
    }

    private fun hideProgress() {
        AppProgressDialog.dismiss(context)
    }


    companion object {
        /**
         * Creates a fragment showing the feeds of the given subcategory.
         */
        @JvmStatic
        fun newInstance(subCategory: Subcategory) =
            CategoryDetailsFragment().apply {
                // These keys are the ones onCreate reads back; the subcategory name becomes the
                // title shown in the app bar.
                arguments = Bundle().apply {
                    putString("category_id", subCategory.pscCategoryId)
                    putString("sub_category_id", subCategory.pscSubCategoryId)
                    putString("category_title", subCategory.pscSubCategoryName)
                }
            }
    }
}
