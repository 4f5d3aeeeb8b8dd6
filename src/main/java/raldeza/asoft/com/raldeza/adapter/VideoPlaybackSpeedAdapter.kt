/*
 * Lists playback speeds as single-choice rows and marks the selected one with a check image. The
 * selection lives only in row_index, starting from the position passed in. Tapping a row moves the
 * selection there and redraws every row, so onBindViewHolder shows the mark on the selected row
 * and hides it on all the others.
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

import raldeza.asoft.com.raldeza.R

class VideoPlaybackSpeedAdapter : RecyclerView.Adapter<VideoPlaybackSpeedAdapter.ViewHolder> {
    private val context: Context?
    private val qualityArray: ArrayList<String>
    /**
     * Index of the selected row. It is not range-checked, so a starting value outside the list
     * marks no row.
     */
    private var row_index = 0

    constructor(
        context: Context?,
        speedArray: ArrayList<String>,
        speedPos: Int
    ) : super() {
        this.context = context
        this.qualityArray = speedArray
        this.row_index = speedPos
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.video_quality_item,
            parent, false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (context != null) {
            holder.quality_txt.text = qualityArray.get(position)
        }
        // The listener captures the position at bind time. notifyDataSetChanged rebinds all rows,
        // which clears the old mark and replaces these listeners with fresh ones.
        holder.quality_ly.setOnClickListener {
            row_index = position
            notifyDataSetChanged()
        }
        if (row_index == position) {
            holder.selected_quality.visibility = View.VISIBLE
        } else {
            holder.selected_quality.visibility = View.INVISIBLE
        }
    }

    override fun getItemCount(): Int {
        return qualityArray.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val quality_ly: LinearLayout
        val quality_txt: TextView
        val selected_quality: ImageView

        init {
            quality_ly = view.findViewById(R.id.quality_ly)
            quality_txt = view.findViewById(R.id.quality_txt)
            selected_quality = view.findViewById(R.id.selected_quality)
        }
    }
}
