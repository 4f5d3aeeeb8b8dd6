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
import raldeza.asoft.com.raldeza.util.Constants
import raldeza.asoft.com.raldeza.util.URLImageParser

import org.json.JSONObject

/**
 * The status list of an exam (the sibling of WeekExamAdapter): each question, marked Attended or
 * Skipped as the answers stored under [answersKey] say; a tap goes back to that question.
 */
open class QuestionStatusAdapter<Q>(
    private val context: Context?,
    private val questions: List<Q>,
    private val jsonObject: String,
    private val answersKey: String,
    private val questionText: (Q) -> String,
    private val questionId: (Q) -> String ): RecyclerView.Adapter<QuestionStatusAdapter.ViewHolder>() {

    var count = 0
    var questions_id = ""
    var status_id = ""
    var skip_id = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.questions_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return questions.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        count++
        holder.statusquestion_count.text = count.toString()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.qustions_tittle.text = Html.fromHtml(questionText(questions[position]),
                Html.FROM_HTML_MODE_COMPACT, URLImageParser(holder.qustions_tittle, context), null)
        } else {
            holder.qustions_tittle.text = Html.fromHtml(questionText(questions[position]),
                URLImageParser(holder.qustions_tittle, context), null)
        }

        var jsonObject = JSONObject(jsonObject)
        val data = jsonObject.getJSONObject("data")
        val userdata = data.getJSONArray(answersKey)

        // Mark the question as skipped or attended based on the stored exam answers
        for(i in 0 until userdata.length()){
            val jsonObject_items = userdata.getJSONObject(i)
            questions_id = questionId(questions[position])

            status_id = jsonObject_items.optString("question_id")
            if(questions_id==status_id){
                skip_id = jsonObject_items.optString("skip")
                if(skip_id=="1"){
                    holder.qustions_status.text = "Skipped"
                    holder.qustions_status.setBackgroundDrawable(context?.let {
                        ContextCompat.getDrawable(
                            it,
                            R.drawable.yellow_rounded
                        )
                    })
                }else{
                    holder.qustions_status.text = "Attended"
                    holder.qustions_status.setBackgroundDrawable(context?.let {
                        ContextCompat.getDrawable(
                            it,
                            R.drawable.green_rounded
                        )
                    })
                }
            }
        }

        holder.itemView.setOnClickListener {
            Constants.QUESTION_COUNT = position
            Constants.CHECK_STATUS = true
            (context as Activity).finish()
        }

    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val statusquestion_count: TextView = view.findViewById(R.id.statusquestion_count)
        val qustions_tittle: TextView = view.findViewById(R.id.qustions_tittle)
        val qustions_status: TextView = view.findViewById(R.id.questions_status)
    }
}
