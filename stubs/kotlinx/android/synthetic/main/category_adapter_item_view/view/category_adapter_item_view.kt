// Stands in for the accessors that the Kotlin Android Extensions plugin generated from category_adapter_item_view.xml.
package kotlinx.android.synthetic.main.category_adapter_item_view.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import raldeza.asoft.com.raldeza.R

val View.itemTitle: TextView get() = findViewById<TextView>(R.id.itemTitle)!!
val View.itemBackground: ImageView get() = findViewById<ImageView>(R.id.itemBackground)!!
val View.itemIcon: ImageView get() = findViewById<ImageView>(R.id.itemIcon)!!
