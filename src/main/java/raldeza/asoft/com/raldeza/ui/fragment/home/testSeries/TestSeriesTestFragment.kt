/*
 * Shows the mock-test series screen for one category. newInstance stores the category id and title
 * in the arguments bundle, and onCreate reads them back. onViewCreated fills both title views,
 * wires the back button, gives the list a vertical layout and then asks the server for the
 * category's series. The request uses a temporary token and the stored user id and phone, and a
 * progress dialog stays open until the listener gets either outcome.
 */
package raldeza.asoft.com.raldeza.ui.fragment.home.testSeries

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.model.MockTestSeries
import raldeza.asoft.com.raldeza.model.MockTestSeriesResponse
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.PreferenceManager

import org.greenrobot.eventbus.EventBus


/**
 * Bundle key under which newInstance writes the category id and onCreate reads it back.
 */
private const val MOCK_TEST_CATEGORY_ID = "mock_test_category_id"

/**
 * Bundle key for the screen title, shared by the same two methods.
 */
private const val TITLE = "title"

class TestSeriesTestFragment : Fragment() {
    private var mockTestCategoryId = ""
    private var title = ""
    private var MOCK_TIME = 0
    internal lateinit var mockListSeries: List<MockTestSeries>
    private var mockTestSerious: MockTestSeries? = null

    companion object {
        @JvmStatic
        fun newInstance(mockTestCategoryId: String, title: String) =
            TestSeriesTestFragment().apply {
                // Values are passed through arguments rather than constructor parameters, so they
                // are restored when the system recreates the fragment.
                arguments = Bundle().apply {
                    putString(MOCK_TEST_CATEGORY_ID, mockTestCategoryId)
                    putString(TITLE, title)
                }
            }

        lateinit var Mock_Text_ID: String
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments both fields keep their initial values, and getString falls back to its
        // default when a key is missing.
        arguments?.let {
            mockTestCategoryId = it.getString(MOCK_TEST_CATEGORY_ID, "")
            title = it.getString(TITLE, "")
            MOCK_TIME = 0
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_test_series_test, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same title is shown both in the page header and in the app bar.
        view.findViewById<TextView>(R.id.testSeriesTitle).text = title
        view.findViewById<TextView>(R.id.appBarTitle).text = title
        view.findViewById<ImageView>(R.id.barBackButton).setOnClickListener {
            // activity is null once the fragment is detached, and the ?. then skips the back
            // action.
            activity?.onBackPressed()
        }
        // A RecyclerView lays out no items until it has a layout manager, so this is set before
        // any data arrives.
        view.findViewById<RecyclerView>(R.id.testSeriesTestRecyclerView).layoutManager =
            LinearLayoutManager(context)
        // This runs each time the view is created, so coming back from the back stack sends the
        // request again.
        getMockTestCategory(mockTestCategoryId)

    }

    // Requests the mock test series of the given category; only failures are reported to the user.
    private fun getMockTestCategory(testCategoryId: String) {
        // The dialog opened here is dismissed in every branch of the listener below.
        showProgress()
        val call = RetrofitClient.createServiceNew(
            APIInterface::class.java,
            PreferenceManager(context).getTempToken()
        )
            .getMockTestSeriesNew(
                testCategoryId,
                PreferenceManager(context).getUserId(),
                PreferenceManager(context).user.pscPhone
            )
        NetworkService<MockTestSeriesResponse>(object :
            ResponseListener<MockTestSeriesResponse> {
            override fun onResponse(response: MockTestSeriesResponse) {
                // A false status means the server answered but reported a problem, and its message
                // is shown as a failure toast.
                if (response.status) {
                    hideProgress()
                } else {
                    hideProgress()
                    Cons.ShowToast(
                        context, response.message,
                        Cons.MessageStatus.FAILED
                    )
                }
            }

            override fun onFailure(message: String) {
                // Failures that produce no server response are reported the same way, with the
                // message passed to the listener.
                hideProgress()
                Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
            }
        }).execute(call)
    }

    private fun showProgress() {
        AppProgressDialog.show(context)
    }

    private fun hideProgress() {
        AppProgressDialog.dismiss(context)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
