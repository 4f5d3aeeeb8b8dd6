/*
 * Lists category chapters by name and, on a tap, posts the chosen CategoryWiseChapter on the
 * default EventBus. The inner ViewHolder reads the adapter's list directly and sets itself as its
 * row's click listener once, at creation.
 */
package raldeza.asoft.com.raldeza.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.CategoryWiseChapter
import raldeza.asoft.com.raldeza.util.Constants

import org.greenrobot.eventbus.EventBus

class PremiumCategoryChapterAdapter(internal val categoryChapters: List<CategoryWiseChapter>) :
    RecyclerView.Adapter<PremiumCategoryChapterAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category_chapter,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount() = categoryChapters.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // After posting, the shared Constants.VIDEO_SPEED is reset to 1.0f and
            // Constants.speedPos to 2, so code that reads these globals starts from those values
            // for the chosen chapter.
            EventBus.getDefault().post(categoryChapters[adapterPosition])
            Constants.VIDEO_SPEED = 1.0f
            Constants.speedPos = 2
        }

        fun bind(position: Int) {
            val chapter = categoryChapters[position]
            itemView.findViewById<TextView>(R.id.chapterName).text = chapter.chapterName
        }
    }
}
