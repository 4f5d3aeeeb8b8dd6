// Stands in for the accessors that the Kotlin Android Extensions plugin generated from fragment_champions_folder.xml.
package kotlinx.android.synthetic.main.fragment_champions_folder.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import raldeza.asoft.com.raldeza.R

/**
 * On a View, the plugin's accessor gives null when findViewById finds nothing. These throw
 * NullPointerException through !! instead, as soon as the property is read.
 */
val View.toolbar_heading: TextView get() = findViewById<TextView>(R.id.toolbar_heading)!!
val View.back_button: ImageView get() = findViewById<ImageView>(R.id.back_button)!!
val View.champions_categories_rv: RecyclerView get() = findViewById<RecyclerView>(R.id.champions_categories_rv)!!
val View.shimmerPreliminary: ShimmerFrameLayout get() = findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary)!!
val View.main_prelim_categ_ly: NestedScrollView get() = findViewById<NestedScrollView>(R.id.main_prelim_categ_ly)!!
val View.paynow_btnnew: TextView get() = findViewById<TextView>(R.id.paynow_btnnew)!!
val View.freetrial_btn: LinearLayout get() = findViewById<LinearLayout>(R.id.freetrial_btn)!!
val View.free_trial_count: TextView get() = findViewById<TextView>(R.id.free_trial_count)!!
val View.free_trial_heding: TextView get() = findViewById<TextView>(R.id.free_trial_heding)!!
