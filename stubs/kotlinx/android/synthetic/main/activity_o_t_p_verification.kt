// Stands in for the accessors that the Kotlin Android Extensions plugin generated from activity_o_t_p_verification.xml.
package kotlinx.android.synthetic.main.activity_o_t_p_verification

import android.app.Activity
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.mukesh.OtpView
import raldeza.asoft.com.raldeza.R

/**
 * No caching here, and a missing view throws, unlike the plugin's cached, null-returning lookups.
 */
val Activity.toolbar_heading: TextView get() = findViewById<TextView>(R.id.toolbar_heading)!!
val Activity.back_button: ImageView get() = findViewById<ImageView>(R.id.back_button)!!
val Activity.verifiction_num: TextView get() = findViewById<TextView>(R.id.verifiction_num)!!
val Activity.otp_view: OtpView get() = findViewById<OtpView>(R.id.otp_view)!!
val Activity.verify_otp: TextView get() = findViewById<TextView>(R.id.verify_otp)!!
val Activity.progress_bar_verify: ProgressBar get() = findViewById<ProgressBar>(R.id.progress_bar_verify)!!
val Activity.request_again: TextView get() = findViewById<TextView>(R.id.request_again)!!
