/*
 * Shows a list of trending videos, each row with a title and a thumbnail, and opens a video player
 * for the row that is tapped. The adapter inflates one row layout per holder and hands binding to
 * the holder, which reads the item by position from the list given at construction; getItemCount
 * ties the row count to that list's size. Each holder sets itself as its row's click listener
 * once, in its init block, so the listener stays with the holder as it is rebound to other rows.
 */
package raldeza.asoft.com.raldeza.adapter

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.VideoPlayerActivity
import raldeza.asoft.com.raldeza.model.TrendingVideo
import raldeza.asoft.com.raldeza.util.Cons

class TrendingVideosAdapter(
    private val trendingVideos: List<TrendingVideo>,
    private val baseUrl: String
) : RecyclerView.Adapter<TrendingVideosAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_trending_video, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return trendingVideos.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
        }

        /**
         * Looks up the item by adapterPosition at click time rather than by a position captured at
         * bind time, so a recycled holder opens the video of the row it shows now. The URL is
         * passed to VideoPlayerActivity under the "URL" extra key.
         */
        override fun onClick(v: View?) {
            if (v != null) {
                val videoUrl = trendingVideos[adapterPosition].psc_vimeo_video_url
                val bundle: Bundle = Bundle()
                bundle.putString("URL", videoUrl)
                ContextCompat.startActivity(
                    v.context,
                    Intent(v.context, VideoPlayerActivity::class.java).putExtra("URL", videoUrl),
                    bundle
                )
            }
        }

        /**
         * Both branches below set the thumbnail view, so a recycled row never keeps the previous
         * item's image.
         */
        fun bind(position: Int) {
            val trendingVideo: TrendingVideo = trendingVideos[position]
            itemView.findViewById<TextView>(R.id.videoTitle).setText(trendingVideo.pscVideoTitle)
            // With no thumbnail, the layout's default thumbnail is shown.
            if (trendingVideos[position].psc_vimeo_video_thumb != null) {
                Cons.loadImage(
                    trendingVideos[position].psc_vimeo_video_thumb,
                    itemView.findViewById<ImageView>(R.id.videoThumb)
                )
            } else {
                itemView.findViewById<ImageView>(R.id.videoThumb).setImageResource(R.drawable.learning_video_thumb)
            }
        }
    }
}
