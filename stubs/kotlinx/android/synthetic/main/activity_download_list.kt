// Stands in for the accessors that the Kotlin Android Extensions plugin generated from activity_download_list.xml.
package kotlinx.android.synthetic.main.activity_download_list

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import raldeza.asoft.com.raldeza.R

/**
 * Uncached here, and !! throws on a missing view; the plugin's accessors cache views and return
 * null.
 */
val Activity.toolbar_heading: TextView get() = findViewById<TextView>(R.id.toolbar_heading)!!
val Activity.back_button: ImageView get() = findViewById<ImageView>(R.id.back_button)!!
val Activity.rvVideoDownloadList: RecyclerView get() = findViewById<RecyclerView>(R.id.rvVideoDownloadList)!!
val Activity.rvPdfDownloadList: RecyclerView get() = findViewById<RecyclerView>(R.id.rvPdfDownloadList)!!
val Activity.noDownloads: TextView get() = findViewById<TextView>(R.id.noDownloads)!!
val Activity.video1_card: LinearLayout get() = findViewById<LinearLayout>(R.id.video1_card)!!
val Activity.pdf1_card: LinearLayout get() = findViewById<LinearLayout>(R.id.pdf1_card)!!
val Activity.video1_select: View get() = findViewById<View>(R.id.video1_select)!!
val Activity.pdf1_select: View get() = findViewById<View>(R.id.pdf1_select)!!
