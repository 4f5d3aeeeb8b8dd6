/*
 * Each dash_main_exam_ly row gets its image from Glide, loading subjectUrl plus
 * psc_premium_category_image, and its title from psc_premium_category_name. Rows are inflated with
 * the adapter's own context rather than the parent's. The click listener is set again on every
 * bind instead of once per holder.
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
import raldeza.asoft.com.raldeza.model.Subject
import org.greenrobot.eventbus.EventBus

/**
 * The dashboard's subjects. subjectUrl is the base the image names are appended to. A tap posts
 * the Subject on the default EventBus, and MainActivity opens its category videos.
 */
class SubjectsAdapter(private val context: Context?, private val subjects: List<Subject>, private val subjectUrl: String) : RecyclerView.Adapter<SubjectsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.dash_main_exam_ly, viewGroup, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return subjects.size
    }

    /**
     * Image and title are filled only when a context exists. The click listener below is attached
     * in either case.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        if (context != null) {
            Glide.with(context).load(subjectUrl + subjects[i].psc_premium_category_image)
                    .into(viewHolder.exam_img)

            viewHolder.exam_title.text = subjects[i].psc_premium_category_name
        }
        // The lambda captures i from this bind. A later rebind replaces the listener, so a tap
        // posts the Subject at the row's latest position.
        viewHolder.exam_card.setOnClickListener { EventBus.getDefault().post(subjects[i]) }
    }

    /**
     * The id is the position itself, so row 3 has id 3 and the id changes if items move.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val exam_card: LinearLayout = view.findViewById(R.id.exam_card)
        val exam_img: ImageView = view.findViewById(R.id.exam_img)
        val exam_title: TextView = view.findViewById(R.id.exam_title)
    }
}
