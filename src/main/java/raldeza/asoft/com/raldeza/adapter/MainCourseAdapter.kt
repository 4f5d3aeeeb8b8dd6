/*
 * Lists main course categories, each row showing an icon, a name and an empty description. When a
 * row is tapped, its category is saved through PreferenceManager. prefManager is lateinit and is
 * set in onCreateViewHolder. RecyclerView always creates a holder before binding one, so the field
 * is set before any click listener can use it. Icon addresses are made by joining imageUrl with
 * each category's category_icon.
 */
package raldeza.asoft.com.raldeza.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.MainCategory
import raldeza.asoft.com.raldeza.sqlitedatabase.DatabaseHandler
import raldeza.asoft.com.raldeza.util.PreferenceManager
import org.json.JSONObject

class MainCourseAdapter(private val context: Context?, private val mainCategory: List<MainCategory>, private val imageUrl: String) : RecyclerView.Adapter<MainCourseAdapter.ViewHolder>() {
    private var obj: JSONObject? = null
    private var db: DatabaseHandler? = null
    private lateinit var prefManager: PreferenceManager

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        prefManager = PreferenceManager(context)
        val view = LayoutInflater.from(context).inflate(R.layout.main_course_ly, viewGroup, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mainCategory.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        // Only the image load depends on context; the name and the click handler are set in every
        // case.
        if (context != null) {
            Glide.with(context).load(imageUrl + mainCategory[i].category_icon)
                    .into(viewHolder.course_image)
        }

        viewHolder.course_name.text = mainCategory[i].main_category_name
        // The description is cleared on every bind, so a recycled row never keeps old text.
        viewHolder.course_desc.text = ""
        // The listener captures i from this bind, and a later bind replaces it, so a tap uses the
        // position the row was last bound to.
        viewHolder.course_ly.setOnClickListener {
            prefManager.setMainCourse(mainCategory[i])



        }
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val course_ly: View = view.findViewById(R.id.course_ly)
        val course_image: ImageView = view.findViewById(R.id.course_image)
        val course_name: TextView = view.findViewById(R.id.course_name)
        val course_desc: TextView = view.findViewById(R.id.course_desc)


    }
}
