/*
 * Shows either the terms and conditions or the privacy policy, chosen by the "id" extra. Each
 * loader opens a progress dialog and builds a service with the temp token stored by
 * OTPVerificationActivity. On a true status it copies one field from the JSON data into content1.
 * A failure shows a toast. Both paths dismiss the dialog, so each request opens it once and closes
 * it once.
 */
package raldeza.asoft.com.raldeza.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.model.GeneralResponseWithData
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.PreferenceManager
import kotlinx.android.synthetic.main.activity_privacy_and_terms.*

class PrivacyAndTermsActivity : AppCompatActivity() {

    // Comes from the "id" extra; the !! throws if the extra is absent.
    private lateinit var id_2 :String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_and_terms)

        id_2 = intent.getStringExtra("id")!!

        // Only the exact string "1" selects the terms; any other value, "2" for example, loads the
        // privacy policy.
        if(id_2 == "1"){
            toolbar_heading.setText(R.string.terms_and_condition)
            getTermsAndCondition()
        }else{
            toolbar_heading.setText(R.string.privacy_policy)
            getPrivacyPolicy()
        }

        back_button.setOnClickListener {
            finish()
        }

    }

    private fun getPrivacyPolicy() {

        showProgress()
        // A new PreferenceManager reads the temp token at call time, so the latest stored key is
        // used.
        val privacyAndPolicy= RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(this@PrivacyAndTermsActivity).getTempToken())
            .getPrivacyAndPolicy()

        NetworkService(object : ResponseListener<GeneralResponseWithData> {

            override fun onResponse(response: GeneralResponseWithData) {
                // The dialog is closed before the status check, so it also goes away when the
                // status is false.
                hideProgress()
                val status = response.getStatus()
                if(status){
                    val data= response.getData()

                    // A missing key leaves content1 as it was, with no message to the user.
                    if(data.has("privacy_policy")){
                        // The text goes through Cons.fromHtml before it is set.
                        content1.setText(Cons.fromHtml(data.get("privacy_policy").asString))
                    }
                }
            }

            override fun onFailure(message: String) {
                Cons.ShowToast(this@PrivacyAndTermsActivity, message, Cons.MessageStatus.FAILED)
                // The toast is shown first, then the dialog is dismissed; both happen on every
                // failure.
                hideProgress()
            }

        }).execute(privacyAndPolicy)

    }

    private fun getTermsAndCondition() {

        showProgress()
        val termsAndCondition= RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(this@PrivacyAndTermsActivity).getTempToken())
            .getTermsAndCondition()

        NetworkService(object : ResponseListener<GeneralResponseWithData> {
            override fun onResponse(response: GeneralResponseWithData) {
                hideProgress()
                val status = response.getStatus()
                if(status){
                    val data= response.getData()

                    // Same flow as the privacy loader, but it reads the terms_condition key.
                    if(data.has("terms_condition")){
                        content1.setText(Cons.fromHtml(data.get("terms_condition").asString))
                    }
                }
            }

            override fun onFailure(message: String) {
                Cons.ShowToast(
                    this@PrivacyAndTermsActivity,
                    message,
                    Cons.MessageStatus.FAILED
                )
                hideProgress()
            }
        }).execute(termsAndCondition)
    }

    // Shown at the start of each loader and closed in exactly one callback of the same request.
    private fun showProgress() {
        AppProgressDialog.show(this)
    }

    private fun hideProgress() {
        AppProgressDialog.dismiss(this)
    }
}
