/*
 * Lists a user's mock test results, one row per entry, showing test name, category, time and mark.
 * Binding reads the entry by position from mockListSeries. The holder's onClick does not act on
 * the entry itself: it posts the entry at the holder's current adapter position to the default
 * EventBus for subscribers to handle.
 */
package raldeza.asoft.com.raldeza.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.MockTestSeriesResult

import org.greenrobot.eventbus.EventBus

class UserExamReportsAdapter(internal var mockListSeries: List<MockTestSeriesResult>) :
    RecyclerView.Adapter<UserExamReportsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_exam_report_mock_test, parent, false)
        return ViewHolder(itemView)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return mockListSeries.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        fun bind(position: Int) {

            val mockSeries = mockListSeries[position]

            itemView.findViewById<TextView>(R.id.testName).setText(mockSeries.getPscMockTestName())

            itemView.findViewById<TextView>(R.id.categoryName).setText(mockSeries.getPscMockCategoryName())

            // The user time is shown in its plain toString form, with no unit or formatting added.
            itemView.findViewById<TextView>(R.id.testDuration).setText(mockSeries.getPscUserTime().toString())

            if (mockSeries.getPscMockUserMark() != null && mockSeries.getPscMockUserMark()!!.length > 0) {
                itemView.findViewById<MaterialButton>(R.id.marks)
                    .setText(mockSeries.getPscMockUserMark()!!.toDouble().toInt().toString())
            } else {
                itemView.findViewById<MaterialButton>(R.id.marks).setText("-")
            }

        }

        override fun onClick(v: View?) {
            EventBus.getDefault().post(mockListSeries[adapterPosition])

        }

    }


}
