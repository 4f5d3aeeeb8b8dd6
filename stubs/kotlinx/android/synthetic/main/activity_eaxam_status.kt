// Stands in for the accessors that the Kotlin Android Extensions plugin generated from activity_eaxam_status.xml.
package kotlinx.android.synthetic.main.activity_eaxam_status

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import raldeza.asoft.com.raldeza.R

val Activity.toolbar_heading: TextView get() = findViewById<TextView>(R.id.toolbar_heading)!!
val Activity.back_button: ImageView get() = findViewById<ImageView>(R.id.back_button)!!
val Activity.question_list: RecyclerView get() = findViewById<RecyclerView>(R.id.question_list)!!
