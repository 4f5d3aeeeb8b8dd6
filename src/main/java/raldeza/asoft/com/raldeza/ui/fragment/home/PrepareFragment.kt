/*
 * Loads the home screen's prepare content from the server and builds it into the view. A request
 * made with the stored temp token, user id and phone fills an auto-cycling image slider and adds
 * one CategoriesRecyclerView row for each category that has subcategories. getCategory shows the
 * shared progress dialog before the call, and every outcome dismisses it. isNetwork runs when the
 * view is created and again after a failed request, and shows or hides the no-network layout held
 * by MainActivity.
 */
package raldeza.asoft.com.raldeza.ui.fragment.home

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.smarteist.autoimageslider.IndicatorAnimations
import com.smarteist.autoimageslider.SliderAnimations
import com.smarteist.autoimageslider.SliderView

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.PrepareSlider
import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.model.PrepareResponse
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.ui.customView.CategoriesRecyclerView
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.PreferenceManager

import retrofit2.Call

class PrepareFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_prepare, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The request starts before the connectivity check, so the dialog is already up when
        // isNetwork may hide it for a missing connection.
        getCategory()

        isNetwork()

    }

    private fun getCategory() {
        showProgress()

       val mService: Call<PrepareResponse> =
                RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(context).getTempToken()).getCategory(PreferenceManager(context).getUserId(), PreferenceManager(context).getUser().pscPhone)

        NetworkService(object : ResponseListener<PrepareResponse> {
            override fun onResponse(response: PrepareResponse) {
                // A null status throws here. A true status is taken to mean that data, its slider
                // and its category list are all present.
                val status: Boolean = response.status!!
                if (status) {
                   hideProgress()
                    // The reply can arrive after the view is gone, when requireView would throw,
                    // so the dialog is closed first and the build is skipped.
                    if (view == null) return
                    requireView().findViewById<SliderView>(R.id.imageSlider).setSliderAdapter(PrepareSlider(response.data!!.slider, response.data!!.sliderUrl))
                    requireView().findViewById<SliderView>(R.id.imageSlider).setIndicatorAnimation(IndicatorAnimations.SWAP) //set indicator animation
                    requireView().findViewById<SliderView>(R.id.imageSlider).setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
                    requireView().findViewById<SliderView>(R.id.imageSlider).setScrollTimeInSec(3) //set scroll delay in seconds
                    requireView().findViewById<SliderView>(R.id.imageSlider).startAutoCycle()

                    for (item in response.data!!.category){

                        // Categories with a null or empty subcategory list add no row. For
                        // example, three categories where one has none add two rows, in response
                        // order.
                        if (item.subcategory != null && item.subcategory!!.size > 0){
                            val categoryView = CategoriesRecyclerView(requireContext())
                            requireView().findViewById<LinearLayout>(R.id.categoriesLayout).addView(categoryView)
                            categoryView.setTitle(item.pscCategoryName)
                            categoryView.setAdapterItems(item.subcategory, response.data!!.imageUrl)
                        }

                    }
                } else {
                    hideProgress()
                    Cons.ShowToast(context, response.message, Cons.MessageStatus.FAILED)
                }
            }

            // A failure shows no toast. It closes the dialog and rechecks connectivity, so the
            // no-network layout appears when the connection is down.
            override fun onFailure(message: String) {
                hideProgress()
                isNetwork()
            }
        }).execute(mService)
    }

    private fun showProgress() {
        AppProgressDialog.show(context)
    }

    private fun hideProgress() {
        AppProgressDialog.dismiss(context)
    }

    /**
     * Returns false without touching the layout when no ConnectivityManager can be obtained, as
     * with no context. Only a missing or unconnected active network shows the layout.
     */
    fun isNetwork(): Boolean {

        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val activeNetwork = cm.activeNetworkInfo
        if (null == activeNetwork || !activeNetwork.isConnected) {
            hideProgress()
            MainActivity.noNetLayout.visibility = View.VISIBLE
            return false
        }
        MainActivity.noNetLayout.visibility = View.GONE
        return true
    }


}
