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
import raldeza.asoft.com.raldeza.model.ChapterExam
import raldeza.asoft.com.raldeza.util.Constants
import raldeza.asoft.com.raldeza.util.URLImageParser

import org.json.JSONArray
import org.json.JSONObject

/**
 * jsonObject is the raw response string. Each question's skip status is looked up in it by
 * question id.
 */
class ChapterExamAdapter(private val context: Context?, private val questions: List<ChapterExam>, private val jsonObject: String) : RecyclerView.Adapter<ChapterExamAdapter.ViewHolder>() {
     var questions_id:String=""
     var  status_id:String=""
     var skip_id:String=""
     var count=0



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.questions_layout, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return questions.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so a holder is only ever reused for the same row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // count goes up on every bind across all rows. The label shows that running total, not the
        // row's position.
        count = count + 1
        holder.statusquestion_count .setText(""+(count))
        // API 24 and above need the flags overload. Older versions use the overload that takes
        // only the image getter and tag handler. Both pass URLImageParser to load inline images.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.qustions_tittle.text = Html.fromHtml(questions[position].chapterExamQuestion, Html.FROM_HTML_MODE_COMPACT, URLImageParser(holder.qustions_tittle, context), null)

        }else{
            holder.qustions_tittle.text = Html.fromHtml(questions[position].chapterExamQuestion, URLImageParser(holder.qustions_tittle, context), null)

        }

        // The whole string is parsed again on every bind. A missing "data" object or
        // "chapter_wise_exam" array throws JSONException.
        val jsonobject1: JSONObject = JSONObject(jsonObject)
        val jsonObject = jsonobject1.getJSONObject("data")
        val jsonArray: JSONArray = jsonObject.getJSONArray("chapter_wise_exam")
        for (k in 0 until jsonArray.length()) {
            val jsonobjectresult: JSONObject = jsonArray.getJSONObject(k)


            questions_id = questions[position].chapterQuestionId
            status_id=jsonobjectresult.optString("question_id")
            // If no entry matches this question's id, the status view keeps its current text and
            // background.
            if(questions_id.equals(status_id)) {
                skip_id = jsonobjectresult.optString("skip")

                // Only "1" means skipped. Any other value, including the empty string optString
                // gives for a missing key, shows Attended.
                if (skip_id.equals("1")) {
                    holder.qustions_status.text = "Skipped"
                    holder.qustions_status.setBackgroundDrawable(context?.let { ContextCompat.getDrawable(it, R.drawable.yellow_rounded) })

                } else {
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

        // The tapped position and a flag go into Constants before the host closes. context must be
        // an Activity or this cast throws.
        holder.itemView.setOnClickListener {
            Constants.QUESTION_COUNT=position
            Constants.CHECK_STATUS=true
            (context as Activity).finish()
        }



    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val qustions_tittle: TextView =itemView.findViewById(R.id.qustions_tittle)
        val qustions_status: TextView =itemView.findViewById(R.id.questions_status)
        val statusquestion_count: TextView = itemView.findViewById(R.id.statusquestion_count)

    }
}
