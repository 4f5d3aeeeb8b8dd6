package raldeza.asoft.com.raldeza.adapter

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.Exam
import raldeza.asoft.com.raldeza.util.Constants
import raldeza.asoft.com.raldeza.util.URLImageParser
import org.json.JSONArray
import org.json.JSONObject

/**
 * jsonObject is a raw JSON string. Its data.mock_test_question entries are matched to questions by
 * question_id to decide each row's status.
 */
class MockExamAdapter(private val context: Context?, questions: List<Exam>?, private val jsonObject: String) : RecyclerView.Adapter<MockExamAdapter.ViewHolder>() {
    private val questions: List<Exam>?
    var count: Int=0
    var questions_id = ""
    var status_id: String = ""
    var skip_id = ""

    init {
        this.questions = questions
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.questions_layout, parent, false))
    }

    override fun getItemCount(): Int {
        // questions must be non-null by the time the list is displayed, or this throws.
        return questions!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            count=count+1
            holder.statusquestion_count.text = "$count"
            // Html.fromHtml with a mode flag exists only from Android N. Older versions use the
            // two-argument overload. Both use URLImageParser so inline images load into the
            // TextView.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                holder.qustions_tittle.text = Html.fromHtml(questions?.get(position)?.pscQuestion, Html.FROM_HTML_MODE_COMPACT,
                        URLImageParser(holder.qustions_tittle, context), null)
            } else {
                holder.qustions_tittle.text = Html.fromHtml(questions?.get(position)?.pscQuestion,
                        URLImageParser(holder.qustions_tittle, context), null)
            }
            // The string is parsed again on every bind. A missing "data" or "mock_test_question"
            // key throws JSONException.
            val jsonObject = JSONObject(jsonObject).getJSONObject("data")
            val jsonArray: JSONArray = jsonObject.getJSONArray("mock_test_question")
            for (i in 0 until jsonArray.length()) {
                val job = jsonArray.getJSONObject(i)
                questions_id = questions?.get(position)?.pscQuestionId.toString()
                status_id = job.optString("question_id")
                // The status is only set when some entry's question_id matches. If several match,
                // the last one wins.
                if (questions_id == status_id) {
                    skip_id = job.optString("skip")
                    // Only "1" counts as skipped. Any other value, including an empty or missing
                    // "skip", shows Attended.
                    if (skip_id == "1") {
                        holder.qustions_status.text = "Skipped"
                        holder.qustions_status.setBackgroundDrawable(if (context == null) null else ContextCompat.getDrawable(context, R.drawable.yellow_rounded))

                    }else{
                        holder.qustions_status.text = "Attended"
                        holder.qustions_status.setBackgroundDrawable(if (context == null) null else ContextCompat.getDrawable(context, R.drawable.green_rounded))
                    }
                }

            }
        // A tap records the position and raises CHECK_STATUS before closing the screen. context
        // must be an Activity here, or the cast throws.
        holder.itemView.setOnClickListener{
            Constants.QUESTION_COUNT=position
            Constants.CHECK_STATUS=true
            (context as Activity).finish()

        }
    }


    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every position is its own view type, so a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val statusquestion_count: TextView
        val qustions_tittle: TextView
        val qustions_status: TextView

        init {
            statusquestion_count = view.findViewById(R.id.statusquestion_count)
            qustions_tittle = view.findViewById(R.id.qustions_tittle)
            qustions_status = view.findViewById(R.id.questions_status)
        }
    }
}
