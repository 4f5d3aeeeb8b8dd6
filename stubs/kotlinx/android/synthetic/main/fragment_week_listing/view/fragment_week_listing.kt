// Stands in for the accessors that the Kotlin Android Extensions plugin generated from fragment_week_listing.xml.
package kotlinx.android.synthetic.main.fragment_week_listing.view

import android.view.View
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import raldeza.asoft.com.raldeza.R

/**
 * Reading one of these throws at once when the view lacks the id, unlike the plugin's null.
 */
val View.back_button: ImageView get() = findViewById<ImageView>(R.id.back_button)!!
val View.preliminary_week_categories_rv: RecyclerView get() = findViewById<RecyclerView>(R.id.preliminary_week_categories_rv)!!
val View.shimmerPreliminary: ShimmerFrameLayout get() = findViewById<ShimmerFrameLayout>(R.id.shimmerPreliminary)!!
val View.main_prelim_categ_ly: NestedScrollView get() = findViewById<NestedScrollView>(R.id.main_prelim_categ_ly)!!
