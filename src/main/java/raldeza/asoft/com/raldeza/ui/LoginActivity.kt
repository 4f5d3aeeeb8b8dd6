/*
 * Signs a user in by one of two routes. The first sends a user name and password to the server; on
 * success it stores the returned user and opens MainActivity. The second sends a phone number to
 * request a one-time code; on success it opens OTPVerificationActivity with that number. Both
 * requests are built through RetrofitClient and run by NetworkService, whose listener gets either
 * a parsed response or a failure message; on failure this screen restores its controls and shows a
 * toast. The device's ANDROID_ID is read in onCreate, before any button can be pressed, so the
 * login request always carries it.
 */
package raldeza.asoft.com.raldeza.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.analytics.FirebaseAnalytics
import com.huxq17.download.DownloadProvider
import com.rilixtech.widget.countrycodepicker.CountryCodePicker
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.model.GeneralResponse
import raldeza.asoft.com.raldeza.model.LoginResponse
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.PreferenceManager
import retrofit2.Call

class LoginActivity : AppCompatActivity() {
    private var firebaseAnalytics: FirebaseAnalytics? = null
    private lateinit var prefManager: PreferenceManager
    /**
     * Filled from Settings.Secure.ANDROID_ID in onCreate and sent as the third argument of the
     * login call.
     */
    private var device_id = ""
    /**
     * Holds the country code with its plus sign followed by the typed digits, so "+1" and
     * "5551234" give "+15551234". It is rebuilt on each OTP tap and passed on as the "phone"
     * extra.
     */
    var register_mobile_num = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        prefManager = PreferenceManager(this)

        device_id = Settings.Secure.getString(
            applicationContext.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        val registerButton = findViewById<MaterialButton>(R.id.continueButton)
        registerButton.setOnClickListener {
            // Both fields are read when the button is tapped. The check below only rejects empty
            // text, so input made only of spaces is still sent.
            val email_mobile = findViewById<TextInputEditText>(R.id.userName).text.toString()
            val passWord = findViewById<TextInputEditText>(R.id.passwordInputField).text.toString()
            if (email_mobile.isNotEmpty() && passWord.isNotEmpty()) {
                checkLoginDetails(email_mobile, passWord)
            } else {
                Cons.ShowToast(this, "Please Fill User Name and Password", Cons.MessageStatus.FAILED)
            }
        }

        // finish() removes this screen from the back stack, so leaving registration does not
        // return here.
        findViewById<TextView>(R.id.doNotHaveAccount).setOnClickListener(View.OnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
            finish()
        })

        // Starts disabled, so the OTP button can only be used once the watcher below sees at least
        // one character. The background drawable is switched together with the enabled state so
        // the two always match.
        findViewById<TextView>(R.id.sms_send).isEnabled = false
        findViewById<TextView>(R.id.sms_send).setBackgroundResource(R.drawable.disabled_bknd)
        findViewById<EditText>(R.id.register_ed_mobile).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Runs on every edit, deletions included, so clearing the field disables the button
            // again.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty()) {
                    findViewById<TextView>(R.id.sms_send).isEnabled = true
                    findViewById<TextView>(R.id.sms_send).setBackgroundResource(R.drawable.sky_blue_border)
                } else {
                    findViewById<TextView>(R.id.sms_send).isEnabled = false
                    findViewById<TextView>(R.id.sms_send).setBackgroundResource(R.drawable.disabled_bknd)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // Requests an OTP for the entered number, passing along the app version
        findViewById<TextView>(R.id.sms_send).setOnClickListener {
            // An empty field shows a toast instead. Any non-empty text is accepted, with no check
            // on its digits.
            if (!findViewById<EditText>(R.id.register_ed_mobile).getText().toString().equals(
                    ""
                )
            ) {
                val countryCodeHolder = findViewById<CountryCodePicker>(R.id.ccp)
                val countryCode = countryCodeHolder.selectedCountryCodeWithPlus
                register_mobile_num =
                    countryCode + findViewById<EditText>(R.id.register_ed_mobile).getText()
                // While the request runs, the button is hidden and the progress bar is shown, so
                // the button cannot be tapped a second time. Both listener paths swap them back.
                findViewById<TextView>(R.id.sms_send).setVisibility(View.GONE)
                findViewById<ProgressBar>(R.id.progress_bar_accept).setVisibility(View.VISIBLE)
                // The installed app's versionName is looked up through the download library's
                // context and sent along with the number.
                val pInfo = DownloadProvider.context
                    .getPackageManager()
                    .getPackageInfo(DownloadProvider.context.getPackageName(), 0)
                val mUserResponseCall: Call<GeneralResponse?>? = RetrofitClient.createService(
                    APIInterface::class.java
                )!!.getOtp(register_mobile_num, pInfo.versionName)
                NetworkService(object : ResponseListener<GeneralResponse?> {
                    override fun onResponse(response: GeneralResponse) {
                        findViewById<ProgressBar>(R.id.progress_bar_accept).setVisibility(View.GONE)
                        findViewById<TextView>(R.id.sms_send).setVisibility(View.VISIBLE)
                        // On a false status the user stays on this screen and sees the server
                        // message prefixed with "status :".
                        val serviceStatus: Boolean = response.getStatus()
                        if (serviceStatus) {
                            val intent  = Intent(
                                this@LoginActivity,
                                OTPVerificationActivity::class.java
                            )
                            // The full international number, country code included, is passed
                            // under the "phone" key.
                            intent.putExtra("phone",register_mobile_num)
                            startActivity(
                                intent
                            )
                            // The fade is applied right after startActivity and before finish, so
                            // it covers this switch of screens.
                            Animatoo.animateFade(this@LoginActivity)
                            finish()
                        } else {
                            Cons.ShowToast(
                                this@LoginActivity,
                                "status :" + response.getMessage(),
                                Cons.MessageStatus.FAILED
                            )
                        }
                    }

                    // A network failure restores the button and shows the listener's message
                    // unchanged.
                    override fun onFailure(message: String) {
                        findViewById<ProgressBar>(R.id.progress_bar_accept).setVisibility(View.GONE)
                        findViewById<TextView>(R.id.sms_send).setVisibility(View.VISIBLE)
                        Cons.ShowToast(this@LoginActivity, message, Cons.MessageStatus.FAILED)
                    }
                }).execute(mUserResponseCall)
            } else {
                Cons.ShowToast(
                    this,
                    "Please Fill Phone Number",
                    Cons.MessageStatus.FAILED
                )
            }
        }

    }

    /**
     * Opens password reset and closes this screen, the same way the registration link does.
     */
    fun forgotPassword(view: View) {

        startActivity(Intent(this, ForgotPasswordActivity::class.java))
        finish()
    }

    /**
     * The progress dialog is hidden on every path; on success the activity then finishes.
     */
    private fun checkLoginDetails(email: String, passWord: String) {
        showProgress()
        val mUserResponseCall: Call<LoginResponse?>? = RetrofitClient.createService(
            APIInterface::class.java
        )!!.login(email, passWord, device_id)
        NetworkService(object : ResponseListener<LoginResponse?> {
            override fun onResponse(response: LoginResponse) {
                val serviceStatus: Boolean = response.getStatus()
                if (serviceStatus) {
                    // Relies on a true status coming with at least one user. Only the first user
                    // is stored, and it is stored before MainActivity is started.
                    prefManager.setUser(response.getUsers()[0])
                    hideProgress()
                    startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                    finish()
                } else {
                    hideProgress()
                    Cons.ShowToast(this@LoginActivity, response.getMessage(), Cons.MessageStatus.FAILED)
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(this@LoginActivity, message, Cons.MessageStatus.FAILED)
            }
        }).execute(mUserResponseCall)
    }

    /**
     * Paired with hideProgress. checkLoginDetails calls each once per request.
     */
    private fun showProgress() {
        AppProgressDialog.show(this)
    }

    private fun hideProgress() {
        AppProgressDialog.dismiss(this)
    }

    private fun hideSystemUI() {
        // Enables regular immersive mode.
        // For "lean back" mode, remove SYSTEM_UI_FLAG_IMMERSIVE.
        // Or for "sticky immersive," replace it with SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        val decorView = window.decorView
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // Hide navigation bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN) // Hide status bar
    }

    override fun onResume() {
        super.onResume()
        // Focus moves to the phone field each time the screen resumes, and the keyboard is
        // requested only if focus was granted. SHOW_IMPLICIT lets the system decline, because the
        // user did not ask for input directly.
        if (findViewById<EditText>(R.id.register_ed_mobile).requestFocus()) {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)!!.showSoftInput(
                findViewById<EditText>(R.id.register_ed_mobile),
                InputMethodManager.SHOW_IMPLICIT
            )
        }
    }
}
