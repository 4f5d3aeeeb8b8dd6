/*
 * Lists a user's past exam attempts, whose items may be weekly, champ or mock results held in one
 * untyped list. onBindViewHolder checks each item's runtime type and fills the same row views from
 * that type's fields, along with the adapter-wide question count. A tap on a row opens
 * ExamSolutionActivity with the exam id and name, a "from" code for the kind, and that attempt's
 * result id. Items of any other type bind nothing, so a recycled row keeps its previous text and
 * listener.
 */
package raldeza.asoft.com.raldeza.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.DecimalFormat

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.ChampExam
import raldeza.asoft.com.raldeza.model.MockExamList
import raldeza.asoft.com.raldeza.model.WeekExamListExam
import raldeza.asoft.com.raldeza.ui.ExamSolutionActivity

class ExamListAdapter(private val context: Context?, private val examList: List<Any>, private val questionCount: Int, private val exam_id: String, private val exam_name: String) : RecyclerView.Adapter<ExamListAdapter.ViewHolder>() {
    /**
     * Marks show at most two decimals with no trailing zeros: 7.456 becomes "7.46", 7.5 stays
     * "7.5" and 8.0 becomes "8".
     */
    private val df = DecimalFormat("#.##")


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(context).inflate(R.layout.examlist_item, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return examList.size
    }

    // "from" tells ExamSolutionActivity the exam kind: 0 weekly, 1 mock, 2 champ
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (examList[position] is WeekExamListExam) {
            holder.exam_date.text = "Date : " + (examList[position] as WeekExamListExam).created_at
            // The mark is converted to Double so that df can format it.
            holder.exam_mark.text = "Mark : " + df.format((examList[position] as WeekExamListExam).exam_mark.toDouble())
            // Every row shows the same question total, passed to the adapter, and only the
            // attended, skipped and correct counts vary per attempt.
            holder.questionsCount.text = questionCount.toString()
            holder.attendedCount.text = (examList[position] as WeekExamListExam).attend_count.toString()
            holder.skippedText.text = (examList[position] as WeekExamListExam).skip_count.toString()
            holder.correctCount.text = (examList[position] as WeekExamListExam).correct_answer.toString()

            // The listener reads examList at the position captured at bind time, so the list must
            // not change without a rebind.
            holder.exam_list_ly.setOnClickListener {
                val listIntent = Intent(context, ExamSolutionActivity::class.java)
                listIntent.putExtra("exam_id", "" + exam_id)
                listIntent.putExtra("exam_name", "" + exam_name)
                listIntent.putExtra("from", "0")
                // CLEAR_TOP means that if ExamSolutionActivity is already on the task's back
                // stack, the activities above it are finished instead of a second copy being
                // stacked.
                listIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                listIntent.putExtra("exam_result_id", "" + (examList[position] as WeekExamListExam).week_exam_result_id)
                // With a null context the tap builds the intent but launches nothing.
                if (context != null) {
                    context.startActivity(listIntent)
                }
            }
        } else if (examList[position] is ChampExam) {
            holder.exam_date.text = "Date : " + (examList[position] as ChampExam).created_at
            holder.exam_mark.text = "Mark : " + df.format((examList[position] as ChampExam).exam_mark.toDouble())
            holder.questionsCount.text = questionCount.toString()
            holder.attendedCount.text = (examList[position] as ChampExam).attend_count.toString()
            holder.skippedText.text = (examList[position] as ChampExam).skip_count.toString()
            holder.correctCount.text = (examList[position] as ChampExam).correct_answer.toString()
            holder.exam_list_ly.setOnClickListener {
                val listIntent = Intent(context, ExamSolutionActivity::class.java)
                listIntent.putExtra("exam_id", "" + exam_id)
                listIntent.putExtra("exam_name", "" + exam_name)
                listIntent.putExtra("from", "2")
                listIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                listIntent.putExtra("exam_result_id", "" + (examList[position] as ChampExam).champ_exam_result_id)
                if (context != null) {
                    context.startActivity(listIntent)
                }
            }
        } else if (examList[position] is MockExamList) {
            holder.exam_date.text = "Date : " + (examList[position] as MockExamList).created_at
            // Mock results carry their mark and result id in psc_mock_user fields, and the mark is
            // formatted the same way as the other kinds.
            holder.exam_mark.text = "Mark : " + df.format((examList[position] as MockExamList).psc_mock_user_mark.toDouble())
            holder.questionsCount.text = questionCount.toString()

            holder.attendedCount.text = (examList[position] as MockExamList).attend_count.toString()
            holder.skippedText.text = (examList[position] as MockExamList).skip_count.toString()
            holder.correctCount.text = (examList[position] as MockExamList).correct_answer.toString()

            holder.exam_list_ly.setOnClickListener {
                val listIntent = Intent(context, ExamSolutionActivity::class.java)
                listIntent.putExtra("exam_id", "" + exam_id)
                listIntent.putExtra("exam_name", "" + exam_name)
                listIntent.putExtra("from", "1")
                listIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                listIntent.putExtra("exam_result_id", "" + (examList[position] as MockExamList).psc_mock_user_result_id)
                if (context != null) {
                    context.startActivity(listIntent)
                }
            }
        }
    }

    /**
     * Ids equal the current position, so an item's id changes whenever items before it are
     * inserted or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The row's views are looked up once when the row is inflated and then reused on every bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val exam_date: TextView
        val exam_mark: TextView
        val exam_list_ly: LinearLayout
        val correctCount: TextView
        val questionsCount: TextView
        val attendedCount: TextView
        val skippedText: TextView

        init {
            exam_date = view.findViewById<View>(R.id.exam_date) as TextView
            exam_mark = view.findViewById<View>(R.id.exam_mark) as TextView
            correctCount = view.findViewById<View>(R.id.correctCount) as TextView
            questionsCount = view.findViewById<View>(R.id.questionsCount) as TextView
            attendedCount = view.findViewById<View>(R.id.attendedCount) as TextView
            skippedText = view.findViewById<View>(R.id.skippedText) as TextView
            exam_list_ly = view.findViewById<View>(R.id.exam_list_ly) as LinearLayout
        }
    }
}
