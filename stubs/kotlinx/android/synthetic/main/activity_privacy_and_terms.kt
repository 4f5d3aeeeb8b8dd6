// Stands in for the accessors that the Kotlin Android Extensions plugin generated from activity_privacy_and_terms.xml.
package kotlinx.android.synthetic.main.activity_privacy_and_terms

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import raldeza.asoft.com.raldeza.R

val Activity.toolbar_heading: TextView get() = findViewById<TextView>(R.id.toolbar_heading)!!
val Activity.back_button: ImageView get() = findViewById<ImageView>(R.id.back_button)!!
val Activity.content1: TextView get() = findViewById<TextView>(R.id.content1)!!
