/*
 * Shows week-by-week exam progress cards, each with a week name, a title, an "X of Y exams" line
 * and a progress bar. The constructor takes data as Any, and each method branches on its runtime
 * type. WeekWiseListingData and ChampionsWeekWiseData are both read through their week_wise lists;
 * any other type yields zero rows and binds nothing. The two branches differ only in which fields
 * fill the name and title, and they compute the count text and percentage the same way.
 */
package raldeza.asoft.com.raldeza.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.ChampionsWeekWiseData
import raldeza.asoft.com.raldeza.model.WeekWiseListingData
import raldeza.asoft.com.raldeza.sqlitedatabase.DatabaseHandler
import raldeza.asoft.com.raldeza.util.PreferenceManager

import org.json.JSONObject

/**
 * data is typed Any so that one adapter can serve both listing models. getItemCount and
 * onBindViewHolder must check the same types in step, or a row could be counted but never bound.
 */
class WeekCategoryListingAdapter(private val context: Context?, private val data: Any) : RecyclerView.Adapter<WeekCategoryListingAdapter.ViewHolder>() {
    private var obj: JSONObject? = null
    private var db: DatabaseHandler? = null

    private var prefManager: PreferenceManager? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        prefManager = PreferenceManager(context)
        val view = LayoutInflater.from(context).inflate(R.layout.week_category_ly, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (context != null) {
            // Every card gets the launcher icon, set before the type branches.
            holder.week_item_image.setImageResource(R.drawable.ic_launcher)

        }
        if (data is WeekWiseListingData) {
            holder.week_name.text = data.week_wise.get(position).week
            holder.week_title.text = data.week_wise.get(position).week_title
            val week_progress =
                data.week_wise.get(position).total_attend_count.toString() + " of " + data.week_wise.get(position).total_exam_count.toString() + " exams"
            holder.week_categ_items.text = week_progress
            // A zero total would divide by zero. When either count is 0, no percentage is computed
            // and the bar is set to 0.
            if (data.week_wise.get(position).total_attend_count != 0 && data.week_wise.get(
                    position
                ).total_exam_count != 0
            ) {
                // Divides attended by total and scales the result to a percentage. For example, 3
                // attended of 8 gives 0.375 × 100 = 37.5.
                val progressPercent =
                    data.week_wise.get(position).total_attend_count.toDouble() / data.week_wise.get(
                        position
                    ).total_exam_count.toDouble() * 100.0
                // Math.round on a double returns a Long and rounds halves up, so 37.5 becomes 38.
                // toInt then converts it to the Int that progress takes.
                val rounded: Int = Math.round(progressPercent).toInt()
                holder.week_progress.progress = rounded
            } else {
                holder.week_progress.progress = 0
            }
        } else if (data is ChampionsWeekWiseData) {
            // This branch fills both the name and the title from week_name.
            holder.week_name.text = data.week_wise.get(position).week_name
            holder.week_title.text = data.week_wise.get(position).week_name
            val week_progress =
                data.week_wise.get(position).total_attend_count.toString() + " of " + data.week_wise.get(position).total_exam_count.toString() + " exams"
            holder.week_categ_items.text = week_progress
            if (data.week_wise.get(position).total_attend_count != 0 && data.week_wise.get(
                    position
                ).total_exam_count != 0
            ) {
                val progressPercent =
                    data.week_wise.get(position).total_attend_count.toDouble() / data.week_wise.get(
                        position
                    ).total_exam_count.toDouble() * 100.0
                val rounded: Int = Math.round(progressPercent).toInt()
                holder.week_progress.progress = rounded
            } else {
                holder.week_progress.progress = 0
            }
        }
    }

    /**
     * Returns 0 for any data that is neither listing type, so such an adapter shows an empty list
     * instead of failing.
     */
    override fun getItemCount(): Int {
        var size = 0
        if (data is WeekWiseListingData) {
            size = data.week_wise.size
        } else if (data is ChampionsWeekWiseData) {
            size = data.week_wise.size
        }
        return size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    /**
     * Casts each found view to its widget type. A missing id or a mismatched widget type in
     * week_category_ly throws here, when the holder is created, rather than at bind time.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val week_categ_ly: CardView
        val week_item_image: ImageView
        val week_name: TextView
        val week_title: TextView
        val week_categ_items: TextView
        val week_progress: ProgressBar

        init {
            week_categ_ly = view.findViewById<View>(R.id.week_categ_ly) as CardView
            week_item_image = view.findViewById<View>(R.id.week_item_image) as ImageView
            week_name = view.findViewById<View>(R.id.week_name) as TextView
            week_title = view.findViewById<View>(R.id.week_title) as TextView
            week_categ_items = view.findViewById<View>(R.id.week_categ_items) as TextView
            week_progress = view.findViewById<View>(R.id.week_progress) as ProgressBar


        }
    }
}
