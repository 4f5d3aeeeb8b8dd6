/*
 * Verifies a phone number with a one-time code. The caller passes the number in the "phone" extra.
 * The code view stores the finished code in sms_otp, and the verify button sends the number, code,
 * ANDROID_ID and app version name to otpLogin. A true status with isLogin 1 saves the returned
 * user and calls generateToken, which stores a temp token and opens MainCategoryActivity. Any
 * other isLogin opens RegisterActivity with the same number. Listeners are attached in onResume,
 * so each resume replaces the previous ones.
 */
package raldeza.asoft.com.raldeza.ui

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.huxq17.download.DownloadProvider
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.GeneralResponse
import raldeza.asoft.com.raldeza.model.GenerateKeyResponse
import raldeza.asoft.com.raldeza.model.NewLoginResponse
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.PreferenceManager
import kotlinx.android.synthetic.main.activity_o_t_p_verification.*

class OTPVerificationActivity : AppCompatActivity() {

    // An empty string means no finished code yet; verify checks for exactly "" before any request
    // is sent.
    var sms_otp: String ="";
    private var device_id: String = ""
    lateinit var prefManager: PreferenceManager
    lateinit var phone_number:String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_o_t_p_verification)

        // The !! throws when the screen is started without a "phone" extra, so every caller must
        // supply it.
        phone_number= intent.getStringExtra("phone")!!

        prefManager = PreferenceManager(this)

        //Device Id
        device_id = Settings.Secure.getString(
            applicationContext.contentResolver,
            Settings.Secure.ANDROID_ID
        )

        toolbar_heading.setText(R.string.verify_phone_str)
        // The number fills the placeholder in the verification_txt format string.
        verifiction_num.setText(String.format(resources.getString(R.string.verification_txt),phone_number))

    }

    override fun onResume() {
        super.onResume()
        // Only stores the reported code; nothing is sent until verify is tapped.
        otp_view.setOtpCompletionListener {
            sms_otp=it
            Log.d("onOtpCompleted=>", it)
        }


        verify_otp.setOnClickListener {
            if(sms_otp == ""){
                Toast.makeText(this@OTPVerificationActivity, R.string.enter_otp, Toast.LENGTH_SHORT).show();
            }else{

                // When nothing has focus, the token of a new, unattached View is used instead.
                val imm: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus?.windowToken?:View(this@OTPVerificationActivity).windowToken, 0)

                // The button stays hidden while the call runs, so a second tap cannot send another
                // request; both callbacks below bring it back.
                verify_otp.visibility=View.GONE;
                progress_bar_verify.visibility=View.VISIBLE;

                // The app's own version name is read through DownloadProvider.context and sent
                // with the login request.
                val packageInfo = DownloadProvider.context.packageManager.getPackageInfo(DownloadProvider.context.packageName, 0)

                val enter_otp= RetrofitClient.createService(APIInterface::class.java)
                    .otpLogin(phone_number, sms_otp, device_id, packageInfo.versionName)

                NetworkService(object : ResponseListener<NewLoginResponse> {
                    override fun onResponse(response: NewLoginResponse) {

                        // The button is restored before the status is checked, so every response
                        // path re-enables it.
                        verify_otp.visibility=View.VISIBLE;
                        progress_bar_verify.visibility=View.GONE;

                        var status = response.getStatus()
                        if(status){
                            val isLogin=response.getIsLogin();
                            // isLogin may be null; only exactly 1 counts as an existing user, and
                            // 0, null or any other value goes to registration.
                            if(isLogin!=null && isLogin==1){
                                val data = response.getData()
                                // The user is saved before the token request, so it stays stored
                                // even if generateToken later fails.
                                prefManager.setUser(data)
                                prefManager.getUser()
                                generateToken(phone_number);
                            }else{
                                val intent =Intent(this@OTPVerificationActivity, RegisterActivity::class.java)
                                // RegisterActivity receives the number under the same "phone" key
                                // this screen reads.
                                intent.putExtra("phone", phone_number);
                                startActivity(intent)
                                Animatoo.animateFade(this@OTPVerificationActivity)
                                finish()
                            }
                        }else{
                            // On a false status the user stays on this screen, and the entered
                            // code is kept for another try.
                            Cons.ShowToast(this@OTPVerificationActivity, response.getMessage(), Cons.MessageStatus.FAILED)
                        }

                    }

                    override fun onFailure(message: String) {
                        verify_otp.visibility=View.VISIBLE;
                        progress_bar_verify.visibility=View.GONE;
                        Cons.ShowToast(this@OTPVerificationActivity, message, Cons.MessageStatus.FAILED)
                    }

                }).execute(enter_otp)
            }
        }

        request_again.setOnClickListener {

            // Verify is hidden until the resend call answers, so an old code cannot be sent
            // meanwhile.
            verify_otp.visibility=View.GONE;
            progress_bar_verify.visibility=View.VISIBLE;

            // Clearing the view also resets sms_otp, so a new code must be completed before verify.
            otp_view.setText("");
            sms_otp = ""

            val packageInfo =DownloadProvider.context.packageManager.getPackageInfo(DownloadProvider.context.packageName, 0)
            // Only the number and version name are sent; the new code must still be typed into
            // otp_view.
            val otp = RetrofitClient.createService(APIInterface::class.java)
                .getOtp(phone_number, packageInfo.versionName)

            NetworkService(object : ResponseListener<GeneralResponse> {
                override fun onResponse(response: GeneralResponse) {
                    // The button comes back on any status or on failure of the call.
                    progress_bar_verify.visibility=View.GONE;
                    verify_otp.visibility=View.VISIBLE;
                }

                override fun onFailure(message: String) {
                    progress_bar_verify.visibility=View.GONE;
                    verify_otp.visibility=View.VISIBLE;
                }

            }).execute(otp)

        }

        back_button.setOnClickListener {
            // Goes explicitly to LoginActivity instead of the previous screen, and finish removes
            // this one.
            val intent = Intent(this@OTPVerificationActivity, LoginActivity::class.java)
            startActivity(intent)
            Animatoo.animateFade(this@OTPVerificationActivity)
            finish()
        }

    }

    // Fetches a key for the number and saves it as the temp token. Only a true status opens
    // MainCategoryActivity and closes this screen. Failure shows the error message.
    fun generateToken(register_mobile_num:String) {

        // Uses createService without a token; the key this call returns becomes the temp token
        // that later requests pass to createServiceNew.
        val generateResponse = RetrofitClient.createService(APIInterface::class.java).generate(register_mobile_num)

        NetworkService(object : ResponseListener<GenerateKeyResponse> {
            override fun onResponse(response: GenerateKeyResponse) {
                val status = response.status
                if(status){
                    // The key is stored before MainCategoryActivity starts, so screens opened from
                    // there can read it through getTempToken.
                    prefManager.setTempToken(response.user_key)
                    val intent = Intent(this@OTPVerificationActivity, MainCategoryActivity::class.java)
                    startActivity(intent)
                    Animatoo.animateFade(this@OTPVerificationActivity)
                    finish()
                }
            }

            override fun onFailure(message: String) {
                Cons.ShowToast(this@OTPVerificationActivity, message, Cons.MessageStatus.FAILED)
            }
        }).execute(generateResponse)

    }


    // Same as back_button, so the system back key also returns to LoginActivity.
    override fun onBackPressed() {
        val intent = Intent(this@OTPVerificationActivity, LoginActivity::class.java)
        startActivity(intent)
        Animatoo.animateFade(this@OTPVerificationActivity)
        finish()
    }
}
