/*
 * Lists the PDFs of one WeekWisePdfListingData, reusing the week video row layout with its
 * download button hidden. Each bind fills in the subject, chapter and description. It loads a
 * thumbnail from the shared base pdf_url plus the entry's pdf_thumb. It also sets a click listener
 * on viewpdf_ly that posts that pdf entry on the default EventBus.
 */
package raldeza.asoft.com.raldeza.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.github.abdularis.buttonprogress.DownloadButtonProgress

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.WeekWisePdfListingData
import raldeza.asoft.com.raldeza.util.Cons

import org.greenrobot.eventbus.EventBus

class WeekPdfDataListAdapter (

    internal var pdfdata : WeekWisePdfListingData
) : RecyclerView.Adapter<WeekPdfDataListAdapter.ViewHolder>() {

    private var row_index = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.week_videolist_item, parent, false)

        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }


    override fun getItemCount(): Int {
        // The row count is the size of the pdf list inside the single listing object.
        return pdfdata.pdf.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        override fun onClick(v: View) {
        }

        fun bind(position: Int) {
            val currentdata = pdfdata.pdf[position]
            when {
                currentdata != null -> {
                    itemView.findViewById<TextView>(R.id.videoSubject).text = currentdata.pdf_subject
                    itemView.findViewById<TextView>(R.id.videoTitle).text = currentdata.pdf_chapter
                    itemView.findViewById<TextView>(R.id.videoSubTitle).text = currentdata.pdf_description
                    // The two strings are joined with nothing between them, so any path separator
                    // must already end pdf_url or begin pdf_thumb.
                    Cons.loadImage(pdfdata.pdf_url + currentdata.pdf_thumb,itemView.findViewById(R.id.videoThumb))
                    itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).visibility = View.GONE

                    // This is set on every bind and replaces the listener a recycled row had. The
                    // lambda keeps the position passed to this bind.
                    itemView.findViewById<LinearLayout>(R.id.viewpdf_ly).setOnClickListener {
                        EventBus.getDefault().post(pdfdata.pdf[position])
                    }
                }
            }
        }
    }
}
