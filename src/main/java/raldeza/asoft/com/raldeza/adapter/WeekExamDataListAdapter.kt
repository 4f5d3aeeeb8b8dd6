/*
 * Shows one item_test_series_test row per WeekWiseExam in weekWiseData. Each ViewHolder wires its
 * start button once, and bind fills the row's name, instructions, duration and background color.
 * Tapping the start button posts that exam on the default EventBus. It then stores the exam's
 * duration in milliseconds and its instructions as text in the shared Constants fields.
 */
package raldeza.asoft.com.raldeza.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.Constants

import org.greenrobot.eventbus.EventBus

class WeekExamDataListAdapter (
    internal var weekWiseData: MutableList<WeekWiseExam>,
    var context: Context
) : RecyclerView.Adapter<WeekExamDataListAdapter.ViewHolder>() {


    // Creating View for every item and giving the reference to the variables
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_test_series_test, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }


    override fun getItemCount(): Int {
        return weekWiseData.size
    }

    // Initialising the view elements
    @SuppressLint("SetTextI18n")
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        init {
            // The listener is registered once per holder rather than on every bind, so only the
            // start button reaches onClick, which reads the row through adapterPosition when
            // tapped.
            itemView.findViewById<LinearLayout>(R.id.startButton).setOnClickListener(this)
        }

        override fun onClick(v: View) {

            EventBus.getDefault().post(weekWiseData[adapterPosition])

            Constants.WEEKEXAM_TIME = weekWiseData[adapterPosition].exam_time_ms
            // The HTML instructions go through Cons.fromHtml and are kept in Constants.instruction
            // as a plain String.
            Constants.instruction = Cons.fromHtml(weekWiseData[adapterPosition].exam_instructions).toString()

        }

        fun bind(position: Int) {
            val currentdata = weekWiseData[position]
            when {
                currentdata != null -> {
                    itemView.findViewById<TextView>(R.id.testName).text = currentdata.exam_name
                    itemView.findViewById<TextView>(R.id.testDescription)
                        .setText(Cons.fromHtml(currentdata.exam_instructions))
                    // exam_time is appended as it is, so a value of "45" shows as "45 minutes".
                    itemView.findViewById<TextView>(R.id.testDuration).text = currentdata.exam_time + " minutes"

                    itemView.findViewById<LinearLayout>(R.id.startButton).setEnabled(true)
                    itemView.findViewById<ImageView>(R.id.test_series_lock).visibility = View.VISIBLE

                    // Color.parseColor throws IllegalArgumentException for a color_code it cannot
                    // parse, for example "ff0000" without the leading #.
                    itemView.findViewById<RelativeLayout>(R.id.test_categ_bg).setBackgroundColor(
                        Color.parseColor(currentdata.color_code)
                    )

                    itemView.findViewById<LinearLayout>(R.id.startButton).setEnabled(true)
                    // This comes after the VISIBLE assignment above, so every bound row ends with
                    // the lock hidden and the start button enabled.
                    itemView.findViewById<ImageView>(R.id.test_series_lock).visibility = View.GONE
                }
            }
        }
    }
}
