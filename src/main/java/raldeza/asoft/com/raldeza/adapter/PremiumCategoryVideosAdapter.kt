/*
 * Lists premium coaching videos in a RecyclerView, highlights the chosen row, and manages each
 * video's download through the Pump download manager. Tapping a row looks up the Pump task for
 * that video: a finished task sends its local file path to the OnVideoSelection callback with
 * "-1", and any other case sends the video id with "0". Tapping the download button goes to
 * downloadButtonClick, which either resumes or pauses an existing task or calls getDownloadUrl.
 * getDownloadUrl fetches the available renditions through the Vimeo Retrofit client,
 * showSizeDialog lets the user pick one, and downloadFile submits it to Pump under the video id,
 * which is the key bind and both click handlers use to find the task.
 */
package raldeza.asoft.com.raldeza.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.github.abdularis.buttonprogress.DownloadButtonProgress
import com.google.android.material.card.MaterialCardView
import com.huxq17.download.Pump
import com.huxq17.download.core.DownloadInfo
import com.huxq17.download.core.DownloadListener
import java.io.File
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.CoachingVideo
import raldeza.asoft.com.raldeza.model.DownloadItem
import raldeza.asoft.com.raldeza.model.VideoSizeResponse
import raldeza.asoft.com.raldeza.retrofit.APIInterfaceVimeo
import raldeza.asoft.com.raldeza.retrofit.RetrofitClientVimeo
import raldeza.asoft.com.raldeza.ui.fragment.home.coaching.PremiumCoachingVideos
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.Constants
import raldeza.asoft.com.raldeza.util.FileEnDecryptManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PremiumCategoryVideosAdapter(
    internal val context: Context?,
    internal val videos: List<CoachingVideo>,
    internal val baseUrl: String,
    internal val callback: OnVideoSelection
) : RecyclerView.Adapter<PremiumCategoryVideosAdapter.ViewHolder>() {
    /**
     * Adapter position of the highlighted row. It starts at 0, so the first row is highlighted
     * before any tap, and only row clicks change it.
     */
    private var selectedPosition = 0

    interface OnVideoSelection {
        /**
         * position is a string flag rather than an index: "-1" means videoId holds a finished
         * download's file path, and "0" means it holds the remote video id.
         */
        fun onVideoSelected(videoId: String, position: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_category_video, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return videos.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * Shows a progress dialog and requests size info for video.video_id. The size chooser opens
     * only when the response lists at least one download, and context must be non-null when this
     * is called.
     */
    fun getDownloadUrl(video: CoachingVideo) {
        val progressDialog = setProgressDialog(context!!, "Loading..")
        progressDialog.show()

        val apiInterfaceVimeo = RetrofitClientVimeo.getVideoSize(context)?.create(
            APIInterfaceVimeo::class.java
        )
        val call = apiInterfaceVimeo!!.getVideoSizeInfo(video.video_id)
        call!!.enqueue(object : Callback<VideoSizeResponse?> {
            override fun onResponse(
                call: Call<VideoSizeResponse?>,
                response: Response<VideoSizeResponse?>
            ) {
                if (response.isSuccessful) {
                    try {
                        // A null body or null download list throws at !!, is caught below and
                        // falls through to the failure toast, as an empty list does.
                        if (response.body()?.download?.size!! > 0) {
                            showSizeDialog(response.body()?.download!!, video)
                            progressDialog.dismiss()
                            // Returning here skips the shared failure path below, so the dialog is
                            // dismissed once and no error toast appears.
                            return
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                progressDialog.dismiss()
                Cons.ShowToast(context, "Something went wrong. Please try again.", Cons.MessageStatus.FAILED)
            }

            override fun onFailure(call: Call<VideoSizeResponse?>, t: Throwable) {
                call.cancel()
                progressDialog.dismiss()
                Cons.ShowToast(context, "Something went wrong. Please try again.", Cons.MessageStatus.FAILED)
            }
        })
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {

            // The listener reads adapterPosition at click time rather than the bound position, so
            // it picks the right video even if rows shifted after binding.
            itemView.findViewById<LinearLayout>(R.id.videoClick).setOnClickListener {
                val data = videos.get(adapterPosition)
                var downloadInfo: DownloadInfo? = null;
                // Writes the title into a static view held by PremiumCoachingVideos, so that
                // screen's view must exist whenever a row is tapped.
                PremiumCoachingVideos.selectedvideotitle1.text = data.pscVideoTitle
                // to get DownloadInfo of task according to id.
                downloadInfo = Pump.getDownloadInfoById(data.video_id)
                if (downloadInfo != null) {
                    when (downloadInfo.getStatus()) {
                        DownloadInfo.Status.FINISHED -> {
                            if (context != null && Constants.PREVIOUS_URL != "") {
                                // The previously recorded file is passed to doEncrypt before the
                                // finished download's path is reported.
                                FileEnDecryptManager.getInstance().doEncrypt(Constants.PREVIOUS_URL, context)
                            }
                            callback.onVideoSelected(downloadInfo.filePath, "-1")

                        }
                        else -> {
                            callback.onVideoSelected(data.video_id, "0")
                        }
                    }
                }
                else {
                    callback.onVideoSelected(data.video_id, "0")
                }
                // Both the old and new rows are rebound so the gray highlight moves. For example,
                // tapping row 3 while row 0 is selected rebinds rows 0 and 3.
                val previousSelected = selectedPosition
                selectedPosition = adapterPosition
                notifyItemChanged(previousSelected)
                notifyItemChanged(selectedPosition)
            }

            // Every bind resets the text, thumbnail, highlight and button state from the current
            // Pump task, because a recycled holder still shows the previous item's state.
            val video = videos[position]
            itemView.findViewById<TextView>(R.id.videoTitle).text = video.pscVideoTitle
            itemView.findViewById<TextView>(R.id.videoSubTitle).text = video.pscVideoDescription
            if (video.psc_vimeo_video_thumb == null) {
                itemView.findViewById<ImageView>(R.id.videoThumb).setImageResource(R.drawable.logo_icon)
            } else {
                Cons.loadImage(video.psc_vimeo_video_thumb, itemView.findViewById<ImageView>(R.id.videoThumb))
            }

            if (position == selectedPosition) {
                itemView.findViewById<MaterialCardView>(R.id.backgroundCard).setBackgroundColor(
                    ContextCompat.getColor(itemView.context, R.color.gray_300)
                )
            } else {
                itemView.findViewById<MaterialCardView>(R.id.backgroundCard).setBackgroundColor(
                    ContextCompat.getColor(itemView.context, R.color.white)
                )
            }
            itemView.findViewById<DownloadButtonProgress>(R.id.downloadButtonV)
                .setOnClickListener {

                    downloadButtonClick(video)
                    // The check runs after downloadButtonClick, so every tap switches the button
                    // to indeterminate unless its current state equals 0x00000004.
                    if (itemView.findViewById<DownloadButtonProgress>(R.id.downloadButtonV).getCurrState() != 0x00000004)
                        itemView.findViewById<DownloadButtonProgress>(R.id.downloadButtonV).setIndeterminate()
                }
            var downloadInfo: DownloadInfo? = null;

            downloadInfo = Pump.getDownloadInfoById(video.video_id)

            // WAIT and RUNNING both show the indeterminate spinner, FINISHED shows the finished
            // state, and any other status or no task at all shows idle.
            if (downloadInfo != null) {
                when (downloadInfo.getStatus()) {
                    DownloadInfo.Status.FINISHED -> itemView.findViewById<DownloadButtonProgress>(R.id.downloadButtonV).setFinish()
                    DownloadInfo.Status.WAIT -> itemView.findViewById<DownloadButtonProgress>(R.id.downloadButtonV).setIndeterminate()
                    DownloadInfo.Status.RUNNING -> itemView.findViewById<DownloadButtonProgress>(R.id.downloadButtonV).setIndeterminate()
                    else -> itemView.findViewById<DownloadButtonProgress>(R.id.downloadButtonV).setIdle()
                }
            } else {
                //Create new download
                itemView.findViewById<DownloadButtonProgress>(R.id.downloadButtonV).setIdle()
            }

        }
    }

    private fun showSizeDialog(listSize: List<DownloadItem>, data: CoachingVideo) {
        var selectedSize = 0
        // Sorting by height puts the smallest rendition first with index 0 preselected. The
        // Download handler indexes this same sorted list, so the chosen radio index maps to the
        // right entry.
        val listSorted = listSize.sortedBy { it.height }
        // Each label reads height by width plus a readable size, for example "360x640 (...)" for
        // height 360 and width 640. A null size throws at !!.
        val items: Array<String> = listSorted.map {
            "${it.height}x${it.width} (${humanReadableByteCountBin(it.size!!.toLong())})"
        }.toTypedArray()
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle("Choose a video size")
        builder.setSingleChoiceItems(items, selectedSize) { dialog, which ->
            selectedSize = which
        }
        builder.setNegativeButton("Cancel") { dialog, which ->
            notifyDataSetChanged()
            dialog.cancel()
        }
        builder.setPositiveButton("Download") { dialog, which ->
            val link = listSorted[selectedSize].link
            val type = listSorted[selectedSize].type
            downloadFile(link.toString(), type.toString(), data)
            dialog.dismiss()
        }
        val dialog = builder.create()
        dialog.show()
    }

    private fun downloadFile(downloadUrl: String, type: String, data: CoachingVideo) {

        // The extension is the MIME type after its last slash: "video/mp4" gives "mp4", so the
        // file is saved as "<video_id>.mp4" in the app's external "lasagu" directory.
        val extType = type.substringAfterLast("/")
        val path = context!!.getExternalFilesDir("lasagu")?.absolutePath
        val fileName = "${data.video_id}.${extType}"
        Pump.newRequest(downloadUrl, File(path, fileName).absolutePath)
            .setId(data.video_id)
            .tag(
                data.psc_vimeo_video_thumb + "#*#"
                        + data.pscVideoTitle + "#*#"
                        + data.pscVideoDescription + "#*#"
                        + Cons.categ_name + "#*#"
                        + data.pscPremiumCategoryId + "#*#1"
            )
            .listener(object : DownloadListener() {
                override fun onSuccess() {
                    Cons.ShowToast(context, "Successfully download", Cons.MessageStatus.SUCCESS)
                    // Success and failure both rebind every row, so each download button reflects
                    // the task's new Pump status.
                    notifyDataSetChanged()
                }

                override fun onProgress(progress: Int) {

                }

                override fun onFailed() {
                    Cons.ShowToast(context, "Download Failed", Cons.MessageStatus.FAILED)
                    notifyDataSetChanged()
                }

            }).submit();
    }

    /**
     * Maps the task status to an action. No task, STOPPED or DELETED starts over through
     * getDownloadUrl, PAUSED and FAILED resume, RUNNING pauses, FINISHED calls openVideo, and any
     * other status such as WAIT does nothing.
     */
    fun downloadButtonClick(data: CoachingVideo) {
        var downloadInfo: DownloadInfo? = null;

        downloadInfo = Pump.getDownloadInfoById(data.video_id)

        if (downloadInfo != null) {
            when (downloadInfo.getStatus()) {
                DownloadInfo.Status.STOPPED -> getDownloadUrl(data)
                DownloadInfo.Status.PAUSED -> Pump.resume(data.video_id);
                DownloadInfo.Status.DELETED -> getDownloadUrl(data)
                DownloadInfo.Status.RUNNING -> Pump.pause(data.video_id)
                DownloadInfo.Status.FINISHED -> openVideo()
                DownloadInfo.Status.FAILED -> Pump.resume(data.video_id);
                else -> {}
            }
        } else {
            //Create new download
            getDownloadUrl(data)
        }

    }

    fun openVideo() {
    }
}
