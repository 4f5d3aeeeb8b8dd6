/*
 * Shows premium coaching content: a horizontal row of trending videos and a three-column grid of
 * premium categories, both filled from one coaching-details request. After the layout managers are
 * set, the request starts with the stored token, user id and phone. Connectivity is checked
 * straight away, so the no-network layout on MainActivity can show while the request runs. A true
 * status gives each list its adapter together with a base URL from the response, and a false one
 * shows a toast with the server message. Three separate views post the same EventBus event to open
 * payment.
 */
package raldeza.asoft.com.raldeza.ui.fragment.home

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.PremiumCategoriesAdapter
import raldeza.asoft.com.raldeza.adapter.TrendingVideosAdapter
import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.model.CoachingDetailsResponse
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.PreferenceManager

import org.greenrobot.eventbus.EventBus

/**
 * Suppresses deprecation warnings for the whole class, which covers the use of activeNetworkInfo
 * in isNetwork.
 */
@Suppress("DEPRECATION")
class CoachingFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_coaching, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.trendingVideosRecyclerView).layoutManager =
            LinearLayoutManager(context,RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.smartTipsRecyclerView).layoutManager =
            GridLayoutManager(context, 3)


        // The button, the floating button and the premium layout all call one handler, so the
        // payment entry point changes in one place.
        requireView().findViewById<MaterialButton>(R.id.buyNowButton).setOnClickListener {
            openPaymentFragment()
        }
        requireView().findViewById<FloatingActionButton>(R.id.buyNowFab).setOnClickListener {
            openPaymentFragment()
        }
        requireView().findViewById<FrameLayout>(R.id.premiumCoachingLayout).setOnClickListener {
            openPaymentFragment()
        }
        getPremiumVideos(PreferenceManager(context).userId)
        isNetwork()
    }

    private fun openPaymentFragment() {
        // The event is a plain string, so a subscriber has to match this exact text; nothing here
        // navigates directly.
        EventBus.getDefault().post("openPayNow")
    }
    @Suppress("DEPRECATION")
    private fun getPremiumVideos(user_id: String) {
        showProgress()

        val call = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(context).tempToken)
        val getServicesCall = call.getCoachingDetails(user_id,PreferenceManager(context).user.pscPhone)
        val networkService = NetworkService(object : ResponseListener<CoachingDetailsResponse> {
            @SuppressLint("UseRequireInsteadOfGet")
            override fun onResponse(result: CoachingDetailsResponse)
            {
                if (result.status)
                {
                    hideProgress()
                    // A null list leaves its RecyclerView without an adapter. The view can be null
                    // if the response lands after the view is gone, and the safe calls then skip
                    // the update.
                    result.data.trendingVideos?.apply {
                        view?.findViewById<RecyclerView>(R.id.trendingVideosRecyclerView)?.adapter =
                            TrendingVideosAdapter(this, result.data.videoUrl)
                    }
                    result.data.premiumCategory?.apply {
                        view?.findViewById<RecyclerView>(R.id.smartTipsRecyclerView)?.adapter =
                            PremiumCategoriesAdapter(this, result.data.premiumCategoryUrl)
                    }

                } else {
                    hideProgress()
                    Cons.ShowToast(context, result.message, Cons.MessageStatus.FAILED)
                }
            }

            // After a failed request the connectivity check runs again, which shows the no-network
            // layout if the device has gone offline.
            override fun onFailure(failure: String) {
                hideProgress()
                isNetwork()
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

    fun isNetwork() : Boolean {
        // When detached, the context is null and this returns false without touching the
        // layout.
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val activeNetwork = cm.activeNetworkInfo

        // The device counts as online only when there is an active network and it reports itself
        // connected; otherwise the progress dialog is dismissed and the no-network layout is
        // shown.
        return if(activeNetwork!= null && activeNetwork.isConnected){
            MainActivity.noNetLayout.visibility = View.GONE
            true
        } else {
            hideProgress()
            MainActivity.noNetLayout.visibility = View.VISIBLE
            false
        }
    }
}
