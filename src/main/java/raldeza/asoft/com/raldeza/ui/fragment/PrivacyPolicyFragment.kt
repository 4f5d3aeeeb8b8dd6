/*
 * Shows either the privacy policy or the terms and conditions, fetched from the server and chosen
 * by the IS_PRIVACY_POLICY argument that newInstance stores. onCreate reads the flag, which
 * defaults to true. onViewCreated sets the toolbar title and starts the matching request. The
 * response listener then renders the returned HTML into the content TextView. Both requests follow
 * the same pattern and differ only in endpoint and in the key read from data. While shown, the
 * fragment hides MainActivity's static header and navigation, and onDestroyView restores them.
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
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.model.GeneralResponseWithData
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.PreferenceManager

class PrivacyPolicyFragment : Fragment() {
    /**
     * Defaults to true, so an instance created without arguments shows the privacy policy.
     */
    private var isPrivacyPolicy = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key also yields true; newInstance(false) stores false, which selects the
            // terms branch.
            isPrivacyPolicy = it.getBoolean("IS_PRIVACY_POLICY", true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_privacy_policy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE

        if (isPrivacyPolicy) {
            requireView().findViewById<TextView>(R.id.toolbar_heading)
                .setText(R.string.privacy_policy)
            getPrivacyPolicy()
        } else {
            requireView().findViewById<TextView>(R.id.toolbar_heading)
                .setText(R.string.terms_and_condition)
            getTermsAndCondition()
        }

        // Back starts a fresh MainActivity and finishes the current one; nothing happens if the
        // fragment is already detached.
        requireView().findViewById<ImageView>(R.id.back_button).setOnClickListener {
            activity?.let {
                val intent = Intent(it, MainActivity::class.java)
                it.startActivity(intent)
                it.finish()
            }
        }
    }

    private fun getPrivacyPolicy() {
        showProgress()
        val call =
            RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(context).tempToken).getPrivacyAndPolicy()
        NetworkService(object : ResponseListener<GeneralResponseWithData> {
            override fun onResponse(t: GeneralResponseWithData) {
                hideProgress()
                // If status is false or the key is absent, the content view keeps its layout text
                // and no toast is shown.
                if (t.status){
                    val data = t.data
                    if (data.has("privacy_policy")) {
                        // The value is read from the data object as a string, and Cons.fromHtml
                        // turns its markup into styled text for the TextView.
                        val value = data.get("privacy_policy").asString
                        // view?. skips the update if the view was destroyed before the reply
                        // arrived.
                        view?.findViewById<TextView>(R.id.content)
                            ?.setText(Cons.fromHtml(value))
                    }
                }
            }

            // The failure message is shown as a toast through the fragment's current context,
            // which is null once the fragment is detached.
            override fun onFailure(message: String) {
                Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
                hideProgress()
            }
        }).execute(call)
    }

    private fun getTermsAndCondition() {
        showProgress()
        val call =
            RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(context).tempToken).getTermsAndCondition()
        NetworkService(object : ResponseListener<GeneralResponseWithData> {
            override fun onResponse(t: GeneralResponseWithData) {
                hideProgress()
                if (t.status){
                    val data = t.data
                    // Same flow as the privacy branch, but the text comes from the terms_condition
                    // key.
                    if (data.has("terms_condition")) {
                        val value = data.get("terms_condition").asString
                        view?.findViewById<TextView>(R.id.content)
                            ?.setText(Cons.fromHtml(value))
                    }
                }
            }

            override fun onFailure(message: String) {
                Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
                hideProgress()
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
     * The bars are hidden again on every resume, so they stay gone after returning to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
    }

    /**
     * The shared header and navigation are made visible again for whichever screen comes next.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        MainActivity.appHeader.visibility = View.VISIBLE
        MainActivity.navigation.visibility = View.VISIBLE
    }

    /**
     * The flag is passed through arguments rather than a constructor, because the fragment manager
     * keeps arguments when it recreates the fragment; onCreate reads them back.
     */
    companion object {
        @JvmStatic
        fun newInstance(isPrivacyPolicy: Boolean) =
            PrivacyPolicyFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("IS_PRIVACY_POLICY", isPrivacyPolicy)
                }
            }
    }
}
