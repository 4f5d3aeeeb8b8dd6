// Stands in for the accessors that the Kotlin Android Extensions plugin generated from activity_splash.xml.
package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import raldeza.asoft.com.raldeza.R

/**
 * Unlike the plugin's cached accessors, every read repeats findViewById and throws at once on a
 * missing id.
 */
val Activity.progressImage1: ImageView get() = findViewById<ImageView>(R.id.progressImage1)!!
val Activity.progressImage2: ImageView get() = findViewById<ImageView>(R.id.progressImage2)!!
val Activity.progressImage3: ImageView get() = findViewById<ImageView>(R.id.progressImage3)!!
val Activity.progressImage4: ImageView get() = findViewById<ImageView>(R.id.progressImage4)!!
val Activity.icon_txt: ImageView get() = findViewById<ImageView>(R.id.icon_txt)!!
val Activity.splash_btm_ly: LinearLayout get() = findViewById<LinearLayout>(R.id.splash_btm_ly)!!
