// Stands in for the accessors that the Kotlin Android Extensions plugin generated from feed_like_view.xml.
package kotlinx.android.synthetic.main.feed_like_view.view

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import raldeza.asoft.com.raldeza.R

val View.likeCountTextView: TextView get() = findViewById<TextView>(R.id.likeCountTextView)!!
val View.likeFab: FloatingActionButton get() = findViewById<FloatingActionButton>(R.id.likeFab)!!
val View.likeProgress: ProgressBar get() = findViewById<ProgressBar>(R.id.likeProgress)!!
