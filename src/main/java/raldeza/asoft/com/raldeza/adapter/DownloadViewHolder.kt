/*
 * Shows one row of a download list and turns taps on it into download-manager actions or video
 * playback. bindData copies a DownloadInfo and its status into the holder, fills the row's views
 * from the "#*#"-separated tag and the progress fields, and sets the row's tap handler. The status
 * button and the row both first check a package expiry date read from DatabaseHandler, then act
 * through Pump or openVideo. The delete dialog is built once in init but reads downloadInfo when
 * it is confirmed, so bindData must run before any click, and every action targets the item bound
 * last.
 */
package raldeza.asoft.com.raldeza.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.huxq17.download.DownloadProvider
import com.huxq17.download.Pump
import com.huxq17.download.core.DownloadInfo

import java.text.SimpleDateFormat
import java.util.Date

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.sqlitedatabase.DatabaseHandler
import raldeza.asoft.com.raldeza.ui.VideoFullScreenActivity
import raldeza.asoft.com.raldeza.util.Constants
import raldeza.asoft.com.raldeza.util.PreferenceManager

class DownloadViewHolder(itemView: View, adapter: DownloadAdapter) : RecyclerView.ViewHolder(itemView), View.OnClickListener,
    View.OnLongClickListener {
    /**
     * Both are lateinit and set only by bindData, so any click or dialog action before the first
     * bind throws on access.
     */
    lateinit var downloadInfo: DownloadInfo
    lateinit var status: DownloadInfo.Status
    var dialog: AlertDialog
    lateinit var expiredialog: AlertDialog
    var totalSize = 0L
    private var prefManager: PreferenceManager? = null
    private var videoTitle = ""
    private var totalSizeString: String? = null
    var database: DatabaseHandler? = null

    init {
        itemView.findViewById<TextView>(R.id.bt_status).setOnClickListener(this)
        itemView.setOnLongClickListener(this)
        // The Yes handler removes the row through the adapter first and then deletes the task with
        // Pump, using the id of whatever item is bound at confirm time.
        dialog = AlertDialog.Builder(itemView.context)
            .setTitle("Confirm delete?")
            .setPositiveButton("Yes") { dialog, id ->
                adapter.delete(this)
                Pump.deleteById(downloadInfo.id)
            }
            .setNegativeButton("No") { dialog, id ->
            }
            .create()

        expiredialog = AlertDialog.Builder(itemView.context)
                .setTitle("Oops! Your package has been expired.")
                .setMessage("Please renew the package to access the video.")
                .setNegativeButton("Ok") { dialog, id ->
                }
                .create()
    }

    fun bindData(downloadInfo: DownloadInfo, status: DownloadInfo.Status) {
        this.downloadInfo = downloadInfo
        this.status = status
        // Both helpers are recreated on every bind from the download library's context, and
        // database must be non-null before the expiry lookups in the click handlers run.
        prefManager = PreferenceManager(DownloadProvider.context)
        database = DatabaseHandler(DownloadProvider.context)
        val progress = downloadInfo.progress
        var status1 = ""

        // The tag holds "#*#"-separated fields: [1] title, [3] category, [4]/[5] package lookup keys
        val string = downloadInfo.tag
        // With a tag such as a#*#Intro#*#b#*#Maths the list holds four items, so the title is
        // "Intro" and the category "Maths". A tag with no separator at all has no index 1 and
        // throws.
        val list = string.split("#*#").toTypedArray()
        itemView.findViewById<TextView>(R.id.tv_name).text = list[1]
        videoTitle = list[1]
        if (list.size > 3) {
            itemView.findViewById<TextView>(R.id.categ_name).text = list[3]
        }

        itemView.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.learning_video_thumb)
        val downloadSize = downloadInfo.completedSize
        // totalSizeString is the formatted content length with a leading slash, and it is appended
        // after the completed size in the progress text.
        if(totalSize == 0L){
            totalSizeString = "/" + humanReadableByteCountBin(downloadInfo.contentLength)
        }

        itemView.findViewById<ProgressBar>(R.id.pb_progress).progress = progress
        // The button label encodes the state that onClick later acts on, and openVideo tests it
        // for "Watch". Only RUNNING sets status1, so every other status clears the speed text.
        when (status) {
            DownloadInfo.Status.STOPPED -> itemView.findViewById<TextView>(R.id.bt_status).text = "Start"
            DownloadInfo.Status.WAIT -> itemView.findViewById<TextView>(R.id.bt_status).text = "Waiting"
            DownloadInfo.Status.RUNNING -> {
                itemView.findViewById<TextView>(R.id.bt_status).text = "Pause"
                status1 = downloadInfo.speed
            }
            DownloadInfo.Status.PAUSING -> itemView.findViewById<TextView>(R.id.bt_status).text = "Pausing"
            DownloadInfo.Status.PAUSED -> itemView.findViewById<TextView>(R.id.bt_status).text = "Continue"
            DownloadInfo.Status.FINISHED -> itemView.findViewById<TextView>(R.id.bt_status).text = "Watch"
            DownloadInfo.Status.FAILED -> itemView.findViewById<TextView>(R.id.bt_status).text = "Retry"
            else -> {
            }
        }
        itemView.findViewById<TextView>(R.id.tv_speed).text = status1
        itemView.findViewById<TextView>(R.id.tv_download).text = humanReadableByteCountBin(downloadSize) + totalSizeString!!
        // A tap on the row plays the file only if the package is not expired and the button
        // currently reads "Watch"; otherwise nothing happens.
        itemView.setOnClickListener {
            val tag = downloadInfo.tag
            val titleList = tag.split("#*#")
            var pkgname = ""
            var pkgdate = ""
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            // Package keys exist only when the tag has at least six fields. Shorter tags, or a
            // null result from the database, leave pkgdate empty, and the expiry check is skipped.
            if (titleList.size > 5) {
                pkgname = titleList[4]
                val pkglevelId = titleList[5]
                pkgdate = database!!.getPkgDate(pkglevelId, pkgname) ?: ""
            }
            val strDate: String

            if (!pkgdate.equals("")) {
                strDate = pkgdate
                // The pattern has no time part, so the date parses as midnight at the start of
                // that day, and the video is blocked from the start of that day onward.
                val date = simpleDateFormat.parse(strDate)
                if (Date().after(date)) {
                    expiredialog.show()
                } else {
                    val url = downloadInfo.filePath
                    openVideo(url)
                }
            } else {
                val url = downloadInfo.filePath
                openVideo(url)
            }
        }
    }

    /**
     * This gates on expiry just like the row tap and then maps the status captured at bind time to
     * an action. STOPPED submits a new request that reuses the same id and file path, PAUSED and
     * FAILED resume, RUNNING pauses, and FINISHED plays the file.
     */
    override fun onClick(v: View) {
        if (v == itemView.findViewById<View>(R.id.bt_status)) {
            val tag = downloadInfo.tag
            val titleList = tag.split("#*#")
            var pkgname = ""
            var pkgdate = ""
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

            if (titleList.size > 5) {
                pkgname = titleList[4]
                val pkglevelId = titleList[5]
                pkgdate = database!!.getPkgDate(pkglevelId, pkgname) ?: ""
            }
            val strDate: String
            if (!pkgdate.equals("")) {
                strDate = pkgdate
                val date = simpleDateFormat.parse(strDate)
                if(Date().after(date)){
                    expiredialog.show()
                }else{
                    when (status) {
                        DownloadInfo.Status.STOPPED -> Pump.newRequest(downloadInfo.url, downloadInfo.filePath)
                                .setId(downloadInfo.id).submit()
                        DownloadInfo.Status.PAUSED -> Pump.resume(downloadInfo.id)
                        DownloadInfo.Status.RUNNING -> Pump.pause(downloadInfo.id)
                        DownloadInfo.Status.FINISHED -> {
                            val url = downloadInfo.filePath
                            openVideo(url)
                        }
                        DownloadInfo.Status.FAILED -> Pump.resume(downloadInfo.id)
                        else -> {
                        }
                    }
                }
            }else{
                when (status) {
                    DownloadInfo.Status.STOPPED -> Pump.newRequest(downloadInfo.url, downloadInfo.filePath)
                            .setId(downloadInfo.id).submit()
                    DownloadInfo.Status.PAUSED -> Pump.resume(downloadInfo.id)
                    DownloadInfo.Status.RUNNING -> Pump.pause(downloadInfo.id)
                    DownloadInfo.Status.FINISHED -> {
                        val url = downloadInfo.filePath
                        openVideo(url)
                    }
                    DownloadInfo.Status.FAILED -> Pump.resume(downloadInfo.id)
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Returning true marks the long press as handled.
     */
    override fun onLongClick(v: View): Boolean {
        dialog.show()
        return true
    }

    /**
     * This launches the player only when the button label is "Watch". Before launching it resets
     * the shared playback globals to speed 1.0, speed position 2 and position 0, so the video
     * starts from the beginning at normal speed.
     */
    private fun openVideo(url: String) {
        val bt_status = itemView.findViewById(R.id.bt_status) as TextView
        if (bt_status.text == "Watch") {
            val intent = Intent(itemView.context, VideoFullScreenActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("position", "-1")
            intent.putExtra("videoPath", "-1")
            intent.putExtra("videoTitle", videoTitle)
            intent.putExtra("videoSpeedPos", "2")
            Constants.VIDEO_SPEED = 1.0f
            Constants.speedPos = 2
            Constants.VIDEO_POSITION = 0L
            ContextCompat.startActivity(itemView.context, intent, null)
        }
    }
}
