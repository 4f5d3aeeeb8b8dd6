/*
 * Lists mock-test categories as coloured cards and marks a selected card with an arrow. Tapping a
 * card stores its position in row_index and redraws every row. bind shows the arrow only on the
 * row whose position matches, and row 0 starts selected. The card of the first row also anchors a
 * tutorial overlay.
 */
package raldeza.asoft.com.raldeza.adapter

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.MockTestCategory
import org.greenrobot.eventbus.EventBus
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView

class TestSeriesAdapter(
        internal var mockTestCategoryList: List<MockTestCategory>,
        internal val activity: Activity?
) : RecyclerView.Adapter<TestSeriesAdapter.ViewHolder>() {

    /**
     * Starts at 0, so the first row shows the arrow before any tap, and the value is kept when the
     * list is replaced.
     */
    private var row_index: Int = 0
    /**
     * The key singleUse uses to remember that the overlay was shown, so changing the value shows
     * it again.
     */
    private val SHOWCASE_ID = "test_series_simple5"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_test_series, parent, false))
    }

    override fun getItemCount(): Int {
        return mockTestCategoryList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        override fun onClick(v: View) {
            EventBus.getDefault().post(mockTestCategoryList[adapterPosition])
            itemView.findViewById<ImageView>(R.id.select_arrow).visibility = View.VISIBLE
        }

        fun bind(position: Int) {
            val category = mockTestCategoryList[position]
            itemView.findViewById<TextView>(R.id.testSeriesName).text = category.pscMockCategoryName
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot
            // parse, such as one without the leading '#'.
            itemView.findViewById<RelativeLayout>(R.id.test_categ_bg).setBackgroundColor(Color.parseColor(category.colorCode))
            itemView.findViewById<TextView>(R.id.testName).text = "${category.mockTestCount} Mock Test"
            itemView.findViewById<CardView>(R.id.test_maincateg_bg).setOnClickListener {
                // Captures the position from bind time; notifyDataSetChanged rebinds every row, so
                // the arrow on the previous selection is hidden.
                row_index = position
                notifyDataSetChanged()
            }

            // Runs on every bind of row 0, and singleUse keeps the overlay from showing again
            // after it has been dismissed.
            if (position == 0) MaterialShowcaseView.Builder(activity)
                    .setTarget(itemView.findViewById<CardView>(R.id.test_maincateg_bg))
                    .setTitleText("Click test series categories to attend exams.")
                    .setDismissText("CLOSE")
                    .withRectangleShape()
                    .setDelay(0)
                    .singleUse(SHOWCASE_ID) // provide a unique ID used to ensure it is only shown once
                    .show()

            // Both branches are needed because a recycled holder may still show the arrow from
            // another row.
            if (row_index == position) {
                itemView.findViewById<ImageView>(R.id.select_arrow).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.select_arrow).visibility = View.GONE
            }
        }
    }
}
