/*
 * Lists the weekly videos in a RecyclerView, lets the user pick one to play, and downloads videos
 * through the Pump download manager. Binding looks up each row's Pump record by video_id to set
 * its download button. Tapping a row hands either the finished file's path or the video id to the
 * callback and posts the video on EventBus. A download runs getDownloadUrl, then showSizeDialog,
 * then downloadFile, which submits a Pump request keyed by video_id. selectedPosition and
 * weekVideoId together decide which row is highlighted, and most steps end in notifyDataSetChanged
 * so every row rebinds.
 */
package raldeza.asoft.com.raldeza.adapter

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.github.abdularis.buttonprogress.DownloadButtonProgress
import com.huxq17.download.Pump
import com.huxq17.download.core.DownloadInfo
import com.huxq17.download.core.DownloadListener

import java.io.File

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.ChampWeekWiseVideo
import raldeza.asoft.com.raldeza.model.DownloadItem
import raldeza.asoft.com.raldeza.model.VideoSizeResponse
import raldeza.asoft.com.raldeza.retrofit.APIInterfaceVimeo
import raldeza.asoft.com.raldeza.retrofit.RetrofitClientVimeo
import raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main.WeekWiseVideoFragment
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.Constants
import raldeza.asoft.com.raldeza.util.FileEnDecryptManager

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * weekVideoId picks the highlighted row before any tap by matching champ_video_id; once a row is
 * tapped it is set to "-1", so only selectedPosition decides the highlight from then on.
 */
class ChampVideoDataListAdapter(internal var videoList: List<ChampWeekWiseVideo>, var videoThumbUrl: String, val context: Context, internal val callback: OnVideoSelection, var weekVideoId: String): RecyclerView.Adapter<ChampVideoDataListAdapter.ViewHolder>() {
    interface OnVideoSelection {
        /**
         * position is a string flag: "-1" when videoId holds a finished download's file path, "0"
         * when it holds the video id itself.
         */
        fun onVideoSelected(videoId: String, position: String)
    }
    /**
     * -1 means no row has been tapped yet; afterwards it holds the adapter position of the last
     * tapped row.
     */
    private var selectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChampVideoDataListAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.week_videolist_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return videoList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        override fun onClick(v: View) {
            System.out.print("con click")
        }
        /**
         * Each bind reattaches both click listeners, whose closures capture this position and
         * currentVideo.
         */
        fun bind(position: Int) {
            val currentVideo = videoList[position]
            itemView.findViewById<TextView>(R.id.videoSubject).text = currentVideo.video_subject
            itemView.findViewById<TextView>(R.id.videoTitle).text = currentVideo.video_chapter
            itemView.findViewById<TextView>(R.id.videoSubTitle).text = currentVideo.video_description

            // A null or empty thumbnail falls back to the bundled learning_video_thumb drawable.
            if (currentVideo.video_thumbnail != "" && currentVideo.video_thumbnail != null) {
                Cons.loadImage(currentVideo.video_thumbnail, itemView.findViewById<ImageView>(R.id.videoThumb))
            } else {
                itemView.findViewById<ImageView>(R.id.videoThumb).setImageResource(R.drawable.learning_video_thumb)
            }

            itemView.findViewById<LinearLayout>(R.id.viewpdf_ly).setOnClickListener {
                // The Pump record is read at tap time rather than at bind, so a download that
                // finished after this row was bound is still seen as finished.
                val urlInfo = Pump.getDownloadInfoById(currentVideo.video_id)

                if(urlInfo != null) {

                    when (urlInfo.status) {

                        DownloadInfo.Status.FINISHED -> {
                            // Before a finished file is handed over, the path stored in
                            // Constants.PREVIOUS_URL, if not empty, is passed to
                            // FileEnDecryptManager.doEncrypt.
                            if (context != null && Constants.PREVIOUS_URL != "") {
                                FileEnDecryptManager.getInstance().doEncrypt(Constants.PREVIOUS_URL, context)
                            }
                            callback.onVideoSelected(urlInfo.filePath, "-1")
                        }
                        // Waiting, running, any other status and a missing record all pass the
                        // video id with "0", so only a finished download is played from its local
                        // file.
                        DownloadInfo.Status.WAIT -> {
                            callback.onVideoSelected(currentVideo.video_id, "0")
                        }
                        DownloadInfo.Status.RUNNING -> {
                            callback.onVideoSelected(currentVideo.video_id, "0")
                        }
                        else -> {
                            callback.onVideoSelected(currentVideo.video_id, "0")
                        }

                    }
                } else {
                    callback.onVideoSelected(currentVideo.video_id, "0")
                }

                // The tapped video object is broadcast on the default EventBus to any subscribers.
                EventBus.getDefault().post(currentVideo)

                // Setting weekVideoId to "-1" turns off the id-based highlight, and the full
                // rebind clears the old highlight from every other row.
                selectedPosition = position
                this@ChampVideoDataListAdapter.weekVideoId = "-1"
                notifyDataSetChanged()
            }
            // The order of checks matters: the tapped position wins, then "-1" forces white, then
            // an id match turns gray. Example: weekVideoId "12" and no tap makes the row with
            // champ_video_id "12" gray and all others white; after tapping position 3, only row 3
            // is gray.
            if (position == selectedPosition) {
                itemView.findViewById<RelativeLayout>(R.id.backgroundCard).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.gray_300))
                // Also writes the chapter into the static selectedvideotitle view on
                // WeekWiseVideoFragment.
                WeekWiseVideoFragment.selectedvideotitle.text = currentVideo.video_chapter
            } else if (this@ChampVideoDataListAdapter.weekVideoId == "-1") {
                itemView.findViewById<RelativeLayout>(R.id.backgroundCard).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.white))
            } else if(this@ChampVideoDataListAdapter.weekVideoId == currentVideo.champ_video_id) {
                itemView.findViewById<RelativeLayout>(R.id.backgroundCard).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.gray_300))
            } else {
                itemView.findViewById<RelativeLayout>(R.id.backgroundCard).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.white))
            }

            // downloadButtonClick runs first, then the button shows indeterminate unless its
            // currState is 4; the next rebind resets it from the Pump status.
            itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setOnClickListener {
                downloadButtonClick(currentVideo)
                if (itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).currState != 4) {
                    itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setIndeterminate()
                }
            }

            // The button mirrors the Pump record: finished shows finish, waiting or running shows
            // indeterminate, and any other status or no record shows idle.
            val downInfo = Pump.getDownloadInfoById(currentVideo.video_id)
            if(downInfo != null) {
                when(downInfo!!.status) {
                    DownloadInfo.Status.FINISHED -> {
                        itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setFinish()
                    }
                    DownloadInfo.Status.WAIT -> {
                        itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setIndeterminate()
                    }
                    DownloadInfo.Status.RUNNING -> {
                        itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setIndeterminate()
                    }
                    else -> {
                        itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setIdle()
                    }
                }
            } else {
                itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setIdle()
            }
        }
    }

    fun openVideo() {
    }

    /**
     * Chooses the action from the Pump record for the video id: no record, stopped or deleted
     * fetch the sizes and start a new download; running pauses; paused or failed resume; finished
     * calls openVideo; any other status does nothing.
     */
    fun downloadButtonClick(videoItem: ChampWeekWiseVideo) {
        val downInfo = Pump.getDownloadInfoById(videoItem.video_id)
        if (downInfo != null) {
            when (downInfo.status) {
                DownloadInfo.Status.FINISHED -> {
                    openVideo()
                }
                DownloadInfo.Status.STOPPED -> {
                    getDownloadUrl(videoItem)
                }
                DownloadInfo.Status.RUNNING -> {
                    Pump.pause(videoItem.video_id)
                }
                DownloadInfo.Status.PAUSED -> {
                    Pump.resume(videoItem.video_id)
                }
                DownloadInfo.Status.FAILED -> {
                    Pump.resume(videoItem.video_id)
                }
                DownloadInfo.Status.DELETED -> {
                    getDownloadUrl(videoItem)
                }
                else -> {}
            }
        } else {
            getDownloadUrl(videoItem)
        }
    }

    /**
     * Options are sorted by height ascending and labelled as height x width plus the size text.
     * Every item, its height and its size must be non-null, or the !! operators throw. checkedItem
     * starts at 0, so pressing Download without a choice takes the smallest height.
     */
    private fun showSizeDialog(download: List<DownloadItem?>, videoItem: ChampWeekWiseVideo) {
        var checkedItem = 0
        val downloadOptions = download.sortedBy { it!!.height }
        val downloadChoices = downloadOptions.map{ "${it!!.height}x${it.width} (${humanReadableByteCountBin(it.size!!)})" }
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setTitle("Choose a video size")
        builder.setSingleChoiceItems(downloadChoices.toTypedArray(), checkedItem) { _, which ->
            checkedItem = which
        }
        // Cancelling rebinds, so the indeterminate button returns to the state taken from Pump.
        builder.setNegativeButton("Cancel") { dialog, _ ->
            notifyDataSetChanged()
            dialog.cancel()
        }
        // checkedItem indexes the sorted list, which is the same order the choices were shown in.
        builder.setPositiveButton("Download") { dialog, _ ->
            val linkSecure = downloadOptions[checkedItem]!!.link.toString()
            downloadFile(linkSecure, downloadOptions[checkedItem]!!.type.toString(), videoItem)

            dialog.dismiss()
        }
        builder.create().show()
    }

    /**
     * The file goes into the app's external files folder "lasagu", named after video_id plus the
     * part of type after its last "/"; for example, type "video/mp4" and id "55" give "55.mp4".
     * The request id is set to video_id, which is the key every Pump.getDownloadInfoById call here
     * uses.
     */
    private fun downloadFile(linkSecure: String,type:String,videoItem:ChampWeekWiseVideo) {
        val externalPlace = context.getExternalFilesDir("lasagu")
        val exten = type.substringAfterLast("/")
        Pump.newRequest(linkSecure,
            File(externalPlace?.getAbsolutePath(), videoItem.video_id + '.' + exten).absolutePath)
            .setId(videoItem.video_id)
            // Video metadata joined with "#*#" separators
            .tag(videoThumbUrl + videoItem.video_thumbnail + "#*#" + videoItem.video_chapter + "#*#" + videoItem.video_description + "#*#" + Cons.categ_name + "#*#" + videoItem.champ_folder_id + "#*#0")

            .listener(object : DownloadListener() {
                // Success and failure each show a toast and then rebind, so the row's button picks
                // up the new Pump status.
                override fun onSuccess() {
                    Cons.ShowToast(context, "Successfully download", Cons.MessageStatus.SUCCESS)
                    notifyDataSetChanged()
                }

                override fun onProgress(progress: Int) {
                }

                override fun onFailed() {
                    Cons.ShowToast(context, "Download Failed", Cons.MessageStatus.FAILED)
                    notifyDataSetChanged()
                }
            }).submit()
    }

    /**
     * Shows a loading dialog and calls getVideoSizeInfo asynchronously for the video id. A
     * non-empty download list opens the size dialog and returns without rebinding; every other
     * outcome rebinds so the button leaves its indeterminate state. apiService!! and call!! throw
     * if the client or the call is null.
     */
    fun getDownloadUrl(videoItem: ChampWeekWiseVideo) {
        val progressDialog = setProgressDialog(context, "Loading..")
        progressDialog.show()
        val videoId = videoItem.video_id
        val apiService = RetrofitClientVimeo.getVideoSize(context)?.create(APIInterfaceVimeo::class.java)
        val call = apiService!!.getVideoSizeInfo(videoId)
        call!!.enqueue(object : Callback<VideoSizeResponse> {
            override fun onResponse(call: Call<VideoSizeResponse>, response: Response<VideoSizeResponse>) {
                progressDialog.dismiss()
                if (response.isSuccessful) {
                    try {
                        // A null body or null download list throws here, and the exception is
                        // printed and a message shown. An empty list shows no dialog.
                        if (response.body()?.download?.size!! > 0) {
                            showSizeDialog(response.body()?.download!!, videoItem)
                            return
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Cons.ShowToast(context, "Something went wrong. Please try again.", Cons.MessageStatus.FAILED)
                    }
                }
                // Reached on an unsuccessful response, an empty list, or a caught exception.
                notifyDataSetChanged()
            }

            // On a network failure the dialog is closed, rows are rebound, the call is cancelled
            // and a toast is shown.
            override fun onFailure(call: Call<VideoSizeResponse>, t: Throwable) {
                progressDialog.dismiss()
                notifyDataSetChanged()
                call.cancel()
                Cons.ShowToast(context, "Something went wrong. Please try again.", Cons.MessageStatus.FAILED)
            }
        })
    }

}
