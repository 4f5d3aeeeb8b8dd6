// Stands in for the accessors that the Kotlin Android Extensions plugin generated from activity_welcome.xml.
package kotlinx.android.synthetic.main.activity_welcome

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import raldeza.asoft.com.raldeza.R

/**
 * A missing id throws NullPointerException here, where the plugin's accessor gives null instead.
 */
val Activity.btn_skip: TextView get() = findViewById<TextView>(R.id.btn_skip)!!
val Activity.btn_next: MaterialButton get() = findViewById<MaterialButton>(R.id.btn_next)!!
val Activity.slider_heading: TextView get() = findViewById<TextView>(R.id.slider_heading)!!
val Activity.slider_desc: TextView get() = findViewById<TextView>(R.id.slider_desc)!!
val Activity.layoutDots: LinearLayout get() = findViewById<LinearLayout>(R.id.layoutDots)!!
