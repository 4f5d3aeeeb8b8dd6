/*
 * Shows the main exams as tappable cards, each with an icon and a title. The icon address is
 * mainExamUrl followed by the exam's main_exam_icon. A tap publishes the MainExam object on the
 * default EventBus, so any subscriber for that type gets the chosen exam and the adapter needs no
 * reference to a listener.
 */
package raldeza.asoft.com.raldeza.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.MainExam
import raldeza.asoft.com.raldeza.sqlitedatabase.DatabaseHandler
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class MainExamAdapter(private val context: Context?, private val mainExam: List<MainExam>, private val mainExamUrl: String) : RecyclerView.Adapter<MainExamAdapter.ViewHolder>() {
    private var obj: JSONObject? = null
    private var db: DatabaseHandler? = null
    private var row_index: Int=0

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.dash_main_exam_ly, viewGroup, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mainExam.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        // With a null context neither the icon nor the title is set, but the card still gets its
        // click handler below.
        if (context != null) {
            Glide.with(context).load(mainExamUrl + mainExam[i].main_exam_icon)
                    .into(viewHolder.exam_img)

            viewHolder.exam_title.text = mainExam[i].main_exam_name
        }
        // post sends the event to every subscriber registered for MainExam, and nothing happens if
        // no subscriber is registered.
        viewHolder.exam_card.setOnClickListener { EventBus.getDefault().post(mainExam[i]) }
    }

    /**
     * The id is simply the row position, so an item's id changes whenever the list is reordered.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val exam_card: LinearLayout
        val exam_img: ImageView
        val exam_title: TextView

        /**
         * The three views are found once when the holder is made, so binding does no findViewById
         * calls.
         */
        init {
            exam_card = view.findViewById(R.id.exam_card)
            exam_img = view.findViewById(R.id.exam_img)
            exam_title = view.findViewById(R.id.exam_title)
        }
    }
}
