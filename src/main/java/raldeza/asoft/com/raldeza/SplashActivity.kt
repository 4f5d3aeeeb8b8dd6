/*
 * Runs the launch screen: it applies the saved light or dark choice, plays a logo animation
 * through two delayed runnables, and asks the server for the latest app version. Four countdown
 * timers finish at about 1, 2, 3 and 4 seconds, and each one lowers the shared count. When the
 * count reaches zero, the code reads whatever the version callback has stored by then and routes
 * the user to an update prompt, the welcome screen, login, or token generation. Token generation
 * then opens the main or category screen. onDestroy cancels the pending runnables and timers so
 * that no routing happens after the activity is gone.
 */
package raldeza.asoft.com.raldeza

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import raldeza.asoft.com.raldeza.model.GenerateKeyResponse
import raldeza.asoft.com.raldeza.model.StatusUpdate
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.ui.LoginActivity
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.ui.MainCategoryActivity
import raldeza.asoft.com.raldeza.util.PreferenceManager

import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : AppCompatActivity() {
    // Created in onCreate and used to post first_runnable and then two_runnable; onDestroy clears
    // it.
    private var handler: Handler? = null
    // Holds every started timer so onDestroy can cancel them all.
    private val timers = ArrayList<CountDownTimer>()
    private var fadein: Animation? = null
    // Lowered once per finished timer. With four timers, the fourth finish takes it from 1 to 0
    // and triggers routing.
    private var count = 4
    // Set only when the version response has status true; it stays 0.0 otherwise.
    private var AppVersionApi = 0.0
    private var currentVersion = 0.0
    // Read only as "0" (optional update) or "1" (forced update).
    private var is_Mandatory = ""
    // Becomes true only if a successful version response arrives before the last timer finishes at
    // about 4 s. A later reply is never read, so routing skips the update check.
    private var LoadData = false
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private lateinit var prefManager: PreferenceManager
    private lateinit var animFadeIn: Animation
    private lateinit var animFadeOut: Animation
    private var hyperspaceJump: Animation? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        //Set the Theme Based On Phone Settings
        prefManager = PreferenceManager(this)
        // In both system modes the saved dark-theme flag decides, and it is written back
        // unchanged. Other uiMode values, such as undefined, match neither branch. This runs
        // before super.onCreate so the delegate is created in the chosen mode.
        when (this.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_NO -> if (prefManager.isDarkTheme) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                prefManager.setIsDarkTheme(true)
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                prefManager.setIsDarkTheme(false)
            }
            Configuration.UI_MODE_NIGHT_YES -> if (prefManager.isDarkTheme) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                prefManager.setIsDarkTheme(true)
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                prefManager.setIsDarkTheme(false)
            }
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Initialises Firebase before getInstance is called on the next line.
        FirebaseApp.initializeApp(applicationContext)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        if (prefManager!!.isDarkTheme) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
        animFadeIn = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in);
        animFadeOut = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_out);
        hyperspaceJump = AnimationUtils.loadAnimation(applicationContext, R.anim.zoom_out)
        handler = Handler()
        // Starts the logo sequence: first_runnable runs at 100 ms and schedules two_runnable 1 s
        // after that.
        handler!!.postDelayed(first_runnable, 100)

        val pm = packageManager
        var pInfo: PackageInfo? = null
        try {
            pInfo = pm.getPackageInfo(this.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        currentVersion = pInfo!!.versionName!!.toDouble()

        // The version call is asynchronous, so onCreate goes on and starts the timers without
        // waiting for it.
        CheckAppVersion()
        printHashKey()
        // The four durations are staggered, so each image fades in one second after the previous
        // one.
        startAnimation(progressImage1, 1000)
        startAnimation(progressImage2, 2000)
        startAnimation(progressImage3, 3000)
        startAnimation(progressImage4, 4000)
    }

    // Logs a Base64 SHA digest of each signing certificate. It only writes to the log and swallows
    // every exception.
    fun printHashKey() {
        try {
            val info = packageManager.getPackageInfo(
                packageName,
                PackageManager.GET_SIGNATURES
            )
            for (signature in info.signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                // Flag 0 is Base64 DEFAULT, so the logged string ends with a line break.
                val hashKey =
                    String(Base64.encode(md.digest(), 0))
                Log.i(
                    "HashKey:",
                    "printHashKey() Hash Key: $hashKey"
                )
            }
        } catch (e: NoSuchAlgorithmException) {
            Log.e("HashKey", "printHashKey()", e)
        } catch (e: Exception) {
            Log.e("HashKey", "printHashKey()", e)
        }
    }

    private fun CheckAppVersion() {

        val apiio = RetrofitClient.createService(APIInterface::class.java)

        val call = apiio.get_update();

        // Only the success path changes state. The fields it sets are read later by the last
        // timer's onFinish.
        NetworkService(object : ResponseListener<StatusUpdate> {
            override fun onResponse(response: StatusUpdate) {
                if (response.status) {
                    LoadData = true
                    // Throws if appVersion is null or not numeric; a value of "1.6" gives 1.6.
                    AppVersionApi = response.data.appVersion!!.toDouble()
                    is_Mandatory = response.data.is_mandatory

                }


            }

            // Failures are ignored, which leaves LoadData false, so routing goes straight to
            // welcome, login or token generation.
            override fun onFailure(message: String) {

            }
        }).execute(call)
    }

    // Callers reach this only after checking that prefManager.user is non-null. It requests a key
    // for the stored phone and then leaves the splash.
    private fun generateToken() {
        val apii = RetrofitClient.createService(APIInterface::class.java)

        val call = apii.generate(prefManager.user!!.pscPhone)

        NetworkService(object : ResponseListener<GenerateKeyResponse> {
            override fun onResponse(response: GenerateKeyResponse) {
                // When status is false or the call fails, a dialog offers a retry.
                if (response.status) {
                    // The key is stored before navigating so the next screen can read it.
                    prefManager.setTempToken(response.user_key)
                    // A saved mainCourse sends the user straight to MainActivity; without one,
                    // MainCategoryActivity is opened so a course can be chosen.
                    if (prefManager.mainCourse != null) {
                        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                        Animatoo.animateFade(this@SplashActivity)
                        this@SplashActivity.finish()
                    } else {
                        startActivity(Intent(this@SplashActivity, MainCategoryActivity::class.java))
                        Animatoo.animateFade(this@SplashActivity)
                        this@SplashActivity.finish()
                    }
                } else {
                    showTokenError("Unable to connect. Please try again.")
                }
            }

            override fun onFailure(message: String) {
                showTokenError(message)
            }
        }).execute(call)
    }

    private fun showTokenError(message: String) {
        // Skips the dialog once the activity is finishing, since its window may already be gone.
        if (isFinishing) return
        // The dialog cannot be cancelled, so Retry is the only way out. Each failed retry comes
        // back here and opens a new dialog.
        AlertDialog.Builder(this)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("Retry") { _, _ -> generateToken() }
            .create().apply { setTitle("Lasagu") }.show()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // Passing null removes every pending runnable, including a two_runnable that has not yet
        // run.
        handler?.removeCallbacksAndMessages(null)
        // Cancelling stops a timer that has not finished from routing after the activity is
        // destroyed.
        for (timer in timers) timer.cancel()
        super.onDestroy()
    }


    // Defined as a property so onCreate can post it by reference; it uses handler and
    // hyperspaceJump at run time, after onCreate has set both.
    var first_runnable = Runnable {
        icon_txt!!.startAnimation(hyperspaceJump)
        handler!!.postDelayed(two_runnable, 1000)
    }

    // Starts a timer that fires once after duration ms. Ticks every 200 ms are left empty, and
    // start() returns the timer itself, so the started timer is what gets stored.
    private fun startAnimation(image_id: ImageView, duration: Long) {

        timers.add(object : CountDownTimer(duration, 200) {

            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                // count starts at 4 and only decreases, so every timer takes the fade-in branch.
                if (count > 4) {
                    image_id.startAnimation(animFadeOut)
                } else {
                    image_id.startAnimation(animFadeIn)
                }

                count -= 1
                // Only the fourth finish passes this test, so routing runs once.
                if (count <= 0) {


                    if (LoadData) {

                        // Both sides are doubles, e.g. current 1.5 against server 1.6 shows a
                        // prompt.
                        if (currentVersion < AppVersionApi) {
                            // "0" offers an update or lets the app continue. "1" allows only
                            // updating. Any other value shows no dialog and leaves the splash on
                            // screen.
                            if (is_Mandatory == "0") {
                                val builder = AlertDialog.Builder(this@SplashActivity)
                                builder.setMessage("New Updates available in Play Store,Do you want to update now!!")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes, Update Now") { dialog, id ->
                                        finish()
                                        // finish() has already been called, so the store page
                                        // opens with this activity closing behind it.
                                        val appPackageName = packageName
                                        startActivity(
                                            Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(
                                                    "https://play.google.com/store/apps/details?id=" + appPackageName
                                                )
                                            )
                                        )
                                    }
                                    .setNegativeButton("Not Now, Open App") { dialog, id ->
                                        dialog.cancel()
                                        // Same routing as the no-update path, run once the user
                                        // declines the update.
                                        if (prefManager!!.isFirstTimeLaunch) {
                                            startActivity(Intent(applicationContext, WelcomeActivity::class.java))
                                            Animatoo.animateFade(this@SplashActivity)
                                            prefManager!!.isFirstTimeLaunch = false
                                            finish()
                                        } else {
                                            if(prefManager.user == null){
                                                startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                                                Animatoo.animateFade(this@SplashActivity)
                                                this@SplashActivity.finish()
                                            }else{
                                                generateToken()
                                            }

                                        }

                                    }.create().apply {
                                        setTitle("Lasagu")

                                    }.show()
                            } else if (is_Mandatory == "1") {
                                // The forced update has no negative button and cannot be
                                // cancelled, so updating is the only choice.
                                val builder = AlertDialog.Builder(this@SplashActivity)
                                builder.setMessage("New Updates available in Play Store!!")
                                    .setCancelable(false)
                                    .setPositiveButton("Update Now") { dialog, id ->
                                        finish()
                                        val appPackageName = packageName
                                        startActivity(
                                            Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(
                                                    "https://play.google.com/store/apps/details?id=" + appPackageName
                                                )
                                            )
                                        )
                                    }.create().apply {
                                        setTitle("Lasagu")

                                    }.show()

                            }
                        } else {
                            // The flag is cleared only after the welcome screen is started, so
                            // later launches go to login or token generation.
                            if (prefManager!!.isFirstTimeLaunch) {
                                startActivity(Intent(applicationContext, WelcomeActivity::class.java))
                                Animatoo.animateFade(this@SplashActivity)
                                prefManager!!.isFirstTimeLaunch = false
                                finish()
                            } else {
                                if(prefManager.user == null){
                                    startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                                    Animatoo.animateFade(this@SplashActivity)
                                    this@SplashActivity.finish()
                                }else{
                                    generateToken()

                                }
                            }
                        }
                    } else {
                        // Reached when the version reply has not arrived or its status was false.
                        if (prefManager!!.isFirstTimeLaunch) {
                            startActivity(Intent(applicationContext, WelcomeActivity::class.java))
                            Animatoo.animateFade(this@SplashActivity)
                            prefManager!!.isFirstTimeLaunch = false
                            finish()
                        } else {
                            if(prefManager.user == null){
                                startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                                Animatoo.animateFade(this@SplashActivity)
                                this@SplashActivity.finish()
                            }else{
                                generateToken()
                            }
                        }
                    }
                }
            }

        }.start())
    }

    // Runs about 1.1 s after onCreate, once the zoom on the icon has started.
    var two_runnable = Runnable {
        // Layout params are in pixels, so the icon gets a fixed size of 300 by 300 regardless of
        // screen density.
        icon_txt!!.layoutParams.height = 300
        icon_txt!!.layoutParams.width = 300

        // Starts the fade-in and then makes the bottom layout visible, so it appears through the
        // animation.
        splash_btm_ly!!.startAnimation(animFadeIn)
        splash_btm_ly!!.visibility = View.VISIBLE
    }
}
