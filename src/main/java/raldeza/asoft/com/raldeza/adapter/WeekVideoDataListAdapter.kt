/*
 * Lists week-wise videos in a RecyclerView, keeps track of which row is highlighted, and manages
 * offline downloads through the Pump download manager. Each row's bind looks up the Pump task
 * stored under the video's id. That task decides both what a tap on the row does and which state
 * the download button shows. A tap on the download button goes to downloadButtonClick, which
 * either acts on the existing task or fetches size options from a Vimeo Retrofit service, shows
 * them in showSizeDialog and submits the chosen one through downloadFile. Highlighting depends on
 * selectedPosition and weekVideoId, and most state changes end in notifyDataSetChanged so that
 * every row rebinds.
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
import raldeza.asoft.com.raldeza.model.DownloadItem
import raldeza.asoft.com.raldeza.model.VideoSizeResponse
import raldeza.asoft.com.raldeza.model.WeekWiseVideo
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
 * weekVideoId is the week_video_id highlighted on first display. videoThumbUrl is a prefix that
 * downloadFile joins to each video's thumbnail when it builds the download tag.
 */
class WeekVideoDataListAdapter(
    internal var videoList: List<WeekWiseVideo>,
    var videoThumbUrl: String,
    val context: Context,
    internal val callback: OnVideoSelection,
    var weekVideoId: String
) :
    RecyclerView.Adapter<WeekVideoDataListAdapter.ViewHolder>() {
    /**
     * Adapter position of the row the user last tapped. It starts at -1, so no row matches it
     * until the first tap.
     */
    private var selectedPosition = -1

    interface OnVideoSelection {
        /**
         * Gets a video id with position "0" when there is no finished download. Gets the local
         * file path with "-1" once the download has finished.
         */
        fun onVideoSelected(videoId: String, position: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.week_videolist_item, parent, false)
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
            print("con click")
        }

        /**
         * Sets every view and listener again on each call because holders are recycled. The click
         * listeners capture this position and video.
         */
        fun bind(position: Int) {

            val video = videoList[position]
            itemView.findViewById<TextView>(R.id.videoSubject).text = video.video_subject
            itemView.findViewById<TextView>(R.id.videoTitle).text = video.video_chapter
            itemView.findViewById<TextView>(R.id.videoSubTitle).text = video.video_description


            // A blank or null thumbnail falls back to the bundled placeholder image.
            if (video.video_thumbnail != "" && video.video_thumbnail != null) {
                video.video_thumbnail?.let {
                    Cons.loadImage(it, itemView.findViewById<ImageView>(R.id.videoThumb))
                }
            } else {
                itemView.findViewById<ImageView>(R.id.videoThumb).setImageResource(R.drawable.learning_video_thumb)

            }

             itemView.findViewById<LinearLayout>(R.id.viewpdf_ly).setOnClickListener {
                 // The Pump task is read when the row is tapped, not when it is bound, so a
                 // download that finished after binding still plays from its file path.
                 val task = Pump.getDownloadInfoById(video.video_id)
                 if (task != null) {
                     when(task.status){

                     DownloadInfo.Status.FINISHED ->
                     {
                         // If Constants.PREVIOUS_URL is set, it is passed to
                         // FileEnDecryptManager.doEncrypt before the new file path goes to the
                         // callback.
                         if (context != null && Constants.PREVIOUS_URL != "") {
                             FileEnDecryptManager.getInstance().doEncrypt(Constants.PREVIOUS_URL, context)
                         }
                         callback.onVideoSelected(task.filePath,"-1")

                     }
                         else-> callback.onVideoSelected(video.video_id,"0")

                     }
                 } else {
                     callback.onVideoSelected(video.video_id,"0")
                 }
                 // The tapped video is also posted on the default EventBus for any subscriber.
                 EventBus.getDefault().post(video)
                 selectedPosition = position
                 // Setting weekVideoId to "-1" turns off the initial week-based highlight, so
                 // after the full rebind only the tapped row stays gray.
                 weekVideoId = "-1"
                 notifyDataSetChanged()
             }


            // The tapped row takes priority. If no row has been tapped yet, rows whose
            // week_video_id equals weekVideoId are gray. Example: with weekVideoId "12" and
            // selectedPosition -1, rows with week_video_id "12" are gray; after a tap on row 3,
            // only row 3 is gray.
            if (position == selectedPosition) {
                itemView.findViewById<RelativeLayout>(R.id.backgroundCard)
                    .setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.gray_300))
                // Writes the chapter into the fragment's shared selectedvideotitle view, so that
                // view must already exist when a selected row binds.
                WeekWiseVideoFragment.selectedvideotitle.text = video.video_chapter
            } else if (weekVideoId == "-1") {
                itemView.findViewById<RelativeLayout>(R.id.backgroundCard)
                    .setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.white))

            } else {
                if (weekVideoId == video.week_video_id) {
                    itemView.findViewById<RelativeLayout>(R.id.backgroundCard)
                        .setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.gray_300))


                } else {
                    itemView.findViewById<RelativeLayout>(R.id.backgroundCard)
                        .setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.white))

                }
            }
            // State 4 is the button's finished state
            itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setOnClickListener(View.OnClickListener { downloadButtonClick(video)
                // After the action starts, a button not yet in the finished state shows an
                // indeterminate spinner until a later rebind sets its real state.
                if (itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).getCurrState() != 4) {
                    itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setIndeterminate()
                } })
            // The button follows the Pump task. Finished shows the finish state, waiting or
            // running shows a spinner, and any other status or no task shows idle.
            val task = Pump.getDownloadInfoById(video.video_id)
            if (task != null) {
                when(task.status){

                    DownloadInfo.Status.FINISHED ->
                    {
                        itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setFinish()

                    }
                    DownloadInfo.Status.WAIT ->itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setIndeterminate()
                    DownloadInfo.Status.RUNNING->itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setIndeterminate()

                    else -> itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setIdle()

                }
            } else {
                itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setIdle()
            }




        }


    }



/**
 * Shows a progress dialog while the Vimeo service is asked for the video's download renditions. A
 * non-empty list goes on to showSizeDialog, and the dialog is dismissed on both response and
 * failure.
 */
fun getDownloadUrl(video: WeekWiseVideo) {
    val dialog = context.setProgressDialog("Loading..")
    dialog.show()
    val video_id = video.video_id
    val retrofit = RetrofitClientVimeo.getVideoSize(context)
    val service = retrofit?.create(APIInterfaceVimeo::class.java)
    val requestCall = service!!.getVideoSizeInfo(video_id)!!
    requestCall.enqueue(object : Callback<VideoSizeResponse> {
        override fun onResponse(
            call: Call<VideoSizeResponse>,
            response: Response<VideoSizeResponse>
        ) {
            dialog.dismiss()
            if (response.isSuccessful) {
                try {
                    // A missing body or download list throws inside the try and is logged and reported.
                    if (response.body()?.download?.size!! > 0) {
                        val sizesList = response.body()?.download
                        showSizeDialog(sizesList!!, video)

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Cons.ShowToast(context, "Something went wrong. Please try again.", Cons.MessageStatus.FAILED)
                }
            } else {
                Cons.ShowToast(context, "Something went wrong. Please try again.", Cons.MessageStatus.FAILED)
            }
        }

        override fun onFailure(call: Call<VideoSizeResponse>, t: Throwable) {
            requestCall.cancel()
            dialog.dismiss()
            Cons.ShowToast(
                context,
                "Something went wrong. Please try again.",
                Cons.MessageStatus.FAILED
            )
        }
    })
}

/**
 * Picks an action from the current Pump status. Stopped, deleted or no task starts the size lookup
 * for a fresh download; paused and failed resume; running pauses; finished calls openVideo; any
 * other status does nothing.
 */
fun downloadButtonClick(video: WeekWiseVideo) {
    val task = Pump.getDownloadInfoById(video.video_id)
    if (task != null) {
        when(task.status){

            DownloadInfo.Status.STOPPED ->
            {
                getDownloadUrl(video)
            }
            DownloadInfo.Status.PAUSED->Pump.resume(video.video_id)

            DownloadInfo.Status.DELETED-> getDownloadUrl(video)

            DownloadInfo.Status.RUNNING-> Pump.pause(video.video_id)

            DownloadInfo.Status.FINISHED-> openVideo()

            DownloadInfo.Status.FAILED->
                Pump.resume(video.video_id)

            else -> {}

        }
    } else {
        getDownloadUrl(video)
    }
}

    fun openVideo( ) {






    }


/**
 * Sorts the renditions by height, lowest first. Each label shows height, width and the size
 * formatted by humanReadableByteCountBin, and each item and its size must be non-null for the !!
 * assertions to pass.
 */
private fun showSizeDialog(download: List<DownloadItem?>, video: WeekWiseVideo) {
    var selectedItem = 0
    val list = download.sortedBy { it!!.height }
    val videoSpecifications = list.map {
        "${it!!.height}" + "x" + "${it.width}" + " (${humanReadableByteCountBin(it.size!!)})"
    }
    val builder = AlertDialog.Builder(context)
    builder.setTitle("Choose a video size")
    // selectedItem starts at 0, the lowest height after sorting. It is updated on each choice, so
    // Download uses the last one picked.
    builder.setSingleChoiceItems(videoSpecifications.toTypedArray(), selectedItem) { dialog, which ->
        selectedItem = which
    }
    // Cancel rebinds all rows so that a button switched to a spinner by its click goes back to the
    // state stored in Pump.
    builder.setNegativeButton("Cancel") { dialog, _ ->
        notifyDataSetChanged()
        dialog.cancel()
    }
    builder.setPositiveButton("Download") { dialog, _ ->
        val selectedSize = list[selectedItem]!!
        downloadFile(
            selectedSize.link.toString(),
            selectedSize.type.toString(), video
        )
        dialog.dismiss()
    }

    // create and show the alert dialog
    val dialog = builder.create()
    dialog.show()
}
    /**
     * Saves to the app's external files directory as the video id plus the extension after the
     * last slash of the MIME type. For example, "video/mp4" gives "<video_id>.mp4". The request id
     * is the video id, so getDownloadInfoById finds this task later.
     */
    fun downloadFile(link: String, type: String, video: WeekWiseVideo) {
        val ext  = type.substringAfterLast("/")

        // The tag carries the video's metadata, fields separated by "#*#"
        Pump.newRequest(
            link,
            File(context.getExternalFilesDir("lasagu")?.absolutePath, "${video.video_id}.$ext").absolutePath
        ).setId(video.video_id)
            .tag("$videoThumbUrl${video.video_thumbnail}" +
                    "#*#${video.video_chapter}#*#${video.video_description}#*#${Cons.categ_name}#*#${video.preliminary_id}#*#0")
            .listener(object : DownloadListener() {
                // Success and failure both rebind every row so the download button picks up the
                // new Pump status.
                override fun onSuccess() {
                    Cons.ShowToast(context, "Successfully download", Cons.MessageStatus.SUCCESS)
                    notifyDataSetChanged()
                }

                override fun onProgress(p0: Int) {

                }


                override fun onFailed() {

                    Cons.ShowToast(context, "Download Failed", Cons.MessageStatus.FAILED)
                    notifyDataSetChanged()

                }

            }).submit()
    }

}
