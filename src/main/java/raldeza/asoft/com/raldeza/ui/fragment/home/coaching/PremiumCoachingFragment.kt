/*
 * Fetches premium coaching categories from the server and lists them in a three-column grid.
 * onViewCreated sets the grid layout manager and the back button before getPremiumCategory sends
 * the request, so the adapter set on reply lands on an already configured RecyclerView. The
 * progress dialog is shown before the call and dismissed on success, on a false status, and on
 * failure. The last two also show the server or failure message as a failure toast.
 */
package raldeza.asoft.com.raldeza.ui.fragment.home.coaching

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.PremiumCategoriesAdapter
import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.model.PremiumCategoryResponse
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.util.Cons

import retrofit2.Call

class PremiumCoachingFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_premium_coaching, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.categoriesRecyclerView).layoutManager = GridLayoutManager(context, 3)

        requireView().findViewById<ImageView>(R.id.barBackButton).setOnClickListener {
            activity?.onBackPressed()
        }

        getPremiumCategory()

    }

    private fun getPremiumCategory() {
        showProgress()
        // Unlike the home request, this service is created without a token, and the call sends no
        // user parameters.
        val mService: Call<PremiumCategoryResponse> = RetrofitClient.createService(APIInterface::class.java).getPremiumCategory()
        NetworkService(object : ResponseListener<PremiumCategoryResponse> {
            override fun onResponse(response: PremiumCategoryResponse) {
                // A null status throws here. True is taken to mean data is present, since data is
                // also unwrapped with !!.
                val status: Boolean = response.status!!
                if (status) {
                    hideProgress()
                    // A null premiumCategory list leaves the grid with no adapter, so it stays
                    // empty and no message is shown.
                    response.data!!.premiumCategory?.let {
                        requireView().findViewById<RecyclerView>(R.id.categoriesRecyclerView).adapter = PremiumCategoriesAdapter(
                            it, response.data!!.imageUrl
                        )
                    }

                } else {
                    hideProgress()
                    Cons.ShowToast(context, response.message, Cons.MessageStatus.FAILED)
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
            }
        }).execute(mService)
    }


    private fun showProgress() {
        AppProgressDialog.show(context)
    }
    private fun hideProgress() {
        AppProgressDialog.dismiss(context)
    }

}
