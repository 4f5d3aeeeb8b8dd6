/*
 * Runs a two-step password reset and then signs the user in. At first the continue button only
 * sends the email to ask for an OTP. Once the server confirms, the same button sends email, new
 * password and OTP together. A successful reset chains straight into a login with the new
 * password, which stores the returned user and opens MainActivity. The otpSent flag is the only
 * state that decides which step the button performs. The progress dialog is shown at the start of
 * each network call and hidden on every failure path.
 */
package raldeza.asoft.com.raldeza.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.model.GeneralResponse
import raldeza.asoft.com.raldeza.model.LoginResponse
import raldeza.asoft.com.raldeza.model.PscUser
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.PreferenceManager

import kotlinx.android.synthetic.main.activity_forgot_password.*

import retrofit2.Call

class ForgotPasswordActivity : AppCompatActivity() {
    private lateinit var prefManager: PreferenceManager
    /**
     * Set to true only after a successful sendOtp response and never cleared, so from then on the
     * button always submits the reset instead of asking for another OTP.
     */
    private var otpSent = false
    /**
     * Read from ANDROID_ID in onCreate and sent only with the login call in checkLoginDetails.
     */
    private var device_id = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        prefManager = PreferenceManager(this)
        device_id = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)

        forgotPasswordContinueButton.setOnClickListener {

            // The text of the email field is read again here, but by this point sendOtp has
            // disabled the field, so it still holds the address the OTP was sent to.
            if (otpSent) {
                val email = emailInputField.text.toString()
                val password = passwordInputField.text.toString()
                val otp = otpInputField.text.toString()

                // Emptiness is checked on the raw text with no trimming, so a field holding only
                // spaces passes this check.
                if (email.isNotEmpty() && password.isNotEmpty() && otp.isNotEmpty()) {
                    verifyOtp(email, password, otp)
                } else {
                    Cons.ShowToast(this, "Please Fill OTP and Password", Cons.MessageStatus.FAILED)
                }

            } else {
                val email = emailInputField.text.toString()

                if (email.isNotEmpty()) {
                    sendOtp(email)
                } else {
                    Cons.ShowToast(this, "Please Enter Email", Cons.MessageStatus.FAILED)
                }

            }

        }

        alreadyHaveAccount.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }

    }


    /**
     * Asks the server to send an OTP to the address. On a true status the screen switches to its
     * second step: the button becomes submit, the email field is locked, and the OTP and password
     * inputs appear. On a false status or a failure the screen stays in the first step and shows
     * the message.
     */
    private fun sendOtp(email_id: String) {
        showProgress()
        val service = RetrofitClient.createService(APIInterface::class.java)
        val call = service.forgotPassword(email_id)
        NetworkService(object : ResponseListener<GeneralResponse> {
            override fun onResponse(response: GeneralResponse) {
                hideProgress()

                if (response.status) {
                    otpSent = true
                    forgotPasswordContinueButton.text = getString(R.string.submit)
                    Cons.ShowToast(this@ForgotPasswordActivity, response.message, Cons.MessageStatus.SUCCESS)
                    emailInputField.isEnabled = false
                    otpInputLayout.visibility = View.VISIBLE
                    passwordInputLayout.visibility = View.VISIBLE
                } else {
                    Cons.ShowToast(this@ForgotPasswordActivity, response.message, Cons.MessageStatus.FAILED)
                }

            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(this@ForgotPasswordActivity, message, Cons.MessageStatus.FAILED)
            }

        }).execute(call)
    }

    /**
     * Sends the new password with the OTP. On success the code logs in with the same email and
     * password, so the user does not have to type them again.
     */
    private fun verifyOtp(email_id: String, password: String, otp: String) {
        showProgress()
        val service = RetrofitClient.createService(APIInterface::class.java)
        val call =
            service.updatePassword(email_id, password, otp)
        NetworkService(object : ResponseListener<GeneralResponse> {
            override fun onResponse(response: GeneralResponse) {
                // On success the progress dialog stays up; the login step shows it again and hides
                // it once the login completes.
                if (response.status) {
                    Cons.ShowToast(this@ForgotPasswordActivity, response.message, Cons.MessageStatus.SUCCESS)
                    checkLoginDetails(email_id, password)
                } else {
                    hideProgress()
                    Cons.ShowToast(this@ForgotPasswordActivity, response.message, Cons.MessageStatus.FAILED)
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(this@ForgotPasswordActivity, message, Cons.MessageStatus.FAILED)
            }

        }).execute(call)
    }

    /**
     * Logs in with the freshly reset credentials and the device id. On success the user is saved
     * and this screen is replaced by MainActivity; otherwise the user stays here and sees the
     * server message.
     */
    private fun checkLoginDetails(username: String, password: String) {
        showProgress()
        val service = RetrofitClient.createService(APIInterface::class.java)
        val call = service.login(username, password, device_id)
        NetworkService(object : ResponseListener<LoginResponse> {
            override fun onResponse(response: LoginResponse) {
                if (response.status) {
                    // Only the first entry of users is stored as the current user, and this
                    // happens before MainActivity starts.
                    prefManager.setUser(response.users[0])
                    hideProgress()
                    startActivity(Intent(this@ForgotPasswordActivity, MainActivity::class.java))
                    // finish removes this screen, so pressing back from MainActivity does not
                    // return to the reset form.
                    finish()
                } else {
                    hideProgress()
                    Cons.ShowToast(this@ForgotPasswordActivity, response.message, Cons.MessageStatus.FAILED)
                }

            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(this@ForgotPasswordActivity, message, Cons.MessageStatus.FAILED)
            }

        }).execute(call)
    }

    /**
     * Both helpers pass this activity to AppProgressDialog, so every network path in this screen
     * goes through the same dialog.
     */
    private fun showProgress() {
        AppProgressDialog.show(this)
    }

    private fun hideProgress() {
        AppProgressDialog.dismiss(this)
    }

}
