// Stands in for the accessors that the Kotlin Android Extensions plugin generated from recyclerview_category.xml.
package kotlinx.android.synthetic.main.recyclerview_category.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import raldeza.asoft.com.raldeza.R

val View.categoryRecyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.categoryRecyclerView)!!
val View.categoryTitle: TextView get() = findViewById<TextView>(R.id.categoryTitle)!!
