/*
 * Shows the signed-in user's mock test series results as a vertical list. When the view is created
 * it hides the header and bottom navigation held on MainActivity. It then requests the exam
 * reports with the stored temporary token, user id and phone, showing a progress dialog until the
 * listener gets a response or a failure. A true status hands the result list to
 * UserExamReportsAdapter; anything else leaves the list empty. The header and navigation are shown
 * again when the view is destroyed.
 */
package raldeza.asoft.com.raldeza.ui.fragment

import android.content.Intent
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
import raldeza.asoft.com.raldeza.adapter.UserExamReportsAdapter
import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.model.UserExamReportsResponse
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.util.PreferenceManager

class ReportsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_all_reports, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.toolbar_heading).setText(R.string.reports)
        // Back starts a new MainActivity and finishes the current activity instead of popping the
        // fragment back stack.
        requireView().findViewById<ImageView>(R.id.back_button).setOnClickListener {
            activity?.apply {
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
        }
        // The layout manager is set before the request starts, so the adapter can be attached as
        // soon as results arrive; with no context nothing is loaded.
        context?.apply {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager  = LinearLayoutManager(context)

            getUserExamReports()
        }
    }

    private fun getUserExamReports() {
        showProgress()

        // Three separate PreferenceManager instances read the token, the user id and the phone,
        // and each needs a non-null context at the moment it is created.
        val call = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(context).tempToken)
        val getServicesCall = call.getUserExamReports(PreferenceManager(context).userId,PreferenceManager(context).user.pscPhone)
        val networkService = NetworkService(object : ResponseListener<UserExamReportsResponse> {
            override fun onResponse(result: UserExamReportsResponse) {
                // The response can arrive after the fragment is detached, and the context check
                // keeps the dialog dismissal and view lookup from running then. A false status
                // only dismisses the dialog.
                if (context!= null) {
                    hideProgress()
                    if (result.status) {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = UserExamReportsAdapter(result.userExamReportsData.mockTestSeriesResult)
                    }
                }
            }

            override fun onFailure(failure: String) {
                hideProgress()
            }
        })

        networkService.execute(getServicesCall)
    }

    private fun showProgress() {
        AppProgressDialog.show(context)
    }

    private fun hideProgress() {
        AppProgressDialog.dismiss(context)
    }

    /**
     * The bars are hidden again on every resume, not only when the view is first created, so they
     * stay hidden whenever this screen returns to the front.
     */
    override fun onResume() {
        super.onResume()
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        MainActivity.appHeader.visibility = View.VISIBLE
        MainActivity.navigation.visibility = View.VISIBLE
    }
}
