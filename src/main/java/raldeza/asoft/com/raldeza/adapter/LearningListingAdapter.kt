/*
 * Binds a mixed learning list to RecyclerView rows with one holder per item type: "1" exam, "2"
 * PDF, "3" video and "4" quiz, each showing only the first entry of the item's details. Video rows
 * read and drive Pump downloads keyed by video_id. A tap either pauses or resumes an existing
 * download, or fetches the available renditions, offers them in a size dialog and submits a new
 * request. PDF rows download through DownloadingTask once storage permission is held, record the
 * file in DatabaseHandler and later open it through a FileProvider URI. Finished or failed
 * downloads call notifyDataSetChanged, so rebinding re-reads Pump and database state into the
 * download buttons.
 */
package raldeza.asoft.com.raldeza.adapter

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import com.github.abdularis.buttonprogress.DownloadButtonProgress
import com.huxq17.download.DownloadProvider
import com.huxq17.download.Pump
import com.huxq17.download.core.DownloadInfo
import com.huxq17.download.core.DownloadListener

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Objects

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.DownloadItem
import raldeza.asoft.com.raldeza.model.LearningDataDetail
import raldeza.asoft.com.raldeza.model.LearningDataList
import raldeza.asoft.com.raldeza.model.VideoSizeResponse
import raldeza.asoft.com.raldeza.retrofit.APIInterfaceVimeo
import raldeza.asoft.com.raldeza.retrofit.RetrofitClientVimeo
import raldeza.asoft.com.raldeza.sqlitedatabase.DatabaseHandler
import raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main.WeekDataListingFragment
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.Constants

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the list given at construction; activity is used for permission checks and requests, and
 * context is used for dialogs, toasts, files and starting the PDF viewer.
 */
class LearningListingAdapter(
    internal var learningdata: List<LearningDataList>,
    var activity: Activity,
    var context: Context,
    var fragment: WeekDataListingFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Shared by every PDF row and overwritten by each bind and click, so it only holds the result
     * of the getPDF call just made.
     */
    private var downloadStatus = false
    /**
     * Both permissions are requested together whenever write permission is missing.
     */
    private val PERMISSIONS_STORAGE = arrayOf<String>(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Request code for requestPermissions; the grant result is delivered to the activity, not to
     * this adapter.
     */
    private val REQUEST_EXTERNAL_STORAGE = 1
    /**
     * Shared across rows; holds the tail of a pdf_file URL, including its leading '/', from the
     * most recent PDF bind, click or download.
     */
    private var downloadFileName: String = ""
    /**
     * viewType comes from getItemViewType. PDF (2) and video (3) share a layout but get different
     * holders, and every other value, including -1, gets a QuizViewHolder on the exam layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        when (viewType) {
            1 -> {
                val v: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.week_examlist_item, parent, false)
                return ExamViewHolder(v)
            }
            2 -> {
                val v: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.week_videolist_item, parent, false)
                return PdfViewHolder(v)
            }
            3 -> {
                val v: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.week_videolist_item, parent, false)
                return VideoViewHolder(v)
            }
            else -> {
                val v: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.week_examlist_item, parent, false)
                return QuizViewHolder(v)
            }
        }
    }

    /**
     * Maps the item's type string to a view type; an unrecognized or null type gives -1.
     */
    override fun getItemViewType(position: Int): Int {
        when (learningdata.get(position).type) {
            "1" -> return 1
            "2" -> return 2
            "3" -> return 3
            "4" -> return 4
        }
        return -1
    }

    /**
     * Dispatches on the same type string that getItemViewType used, so each cast matches the
     * holder created for that view type; rows of any other type are left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, listPosition: Int) {
        val obj = learningdata[listPosition]
        if (obj != null) {
            when (obj.type) {
                "1" -> (holder as ExamViewHolder).examViewHolderbind(listPosition)
                "2" -> (holder as PdfViewHolder).pdfViewHolderbind(listPosition)
                "3" -> (holder as VideoViewHolder).videoViewHolderbind(listPosition)
                "4" -> (holder as QuizViewHolder).examViewHolderbind(listPosition)
            }
        }
    }

    override fun getItemCount(): Int {
        return learningdata.size
    }

    /**
     * Shows a video entry and mirrors its Pump download state on the download button.
     */
    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun videoViewHolderbind(position: Int) {
            // Reads only details[0]; an item with an empty details list throws here.
            val view =
                learningdata[position].details[0] as LearningDataDetail
            itemView.findViewById<TextView>(R.id.videoSubject).setText(view.video_subject)
            itemView.findViewById<TextView>(R.id.videoTitle).setText(view.video_chapter)
            itemView.findViewById<TextView>(R.id.videoSubTitle).setText(view!!.video_description)
            itemView.findViewById<ImageView>(R.id.videoThumb)
                .setImageResource(R.drawable.learning_video_thumb)

            itemView.findViewById<LinearLayout>(R.id.viewpdf_ly).setOnClickListener {
                // The type is set before posting so that whatever handles the event can tell a
                // video from a PDF.
                Constants.LEARNING_TYPE = 3
                EventBus.getDefault().post(view)
            }
            // downloadButtonClick runs first; then, unless the button's currState is 4, the button
            // shows indeterminate progress until the next bind replaces it.
            itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setOnClickListener {
                downloadButtonClick(view)
                if (itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).currState != 4) {
                    itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton)
                        .setIndeterminate()
                }
            }

            // Pump state decides the button: FINISHED shows finish, WAIT or RUNNING shows
            // indeterminate, and any other status or a missing record shows idle.
            val downloadInfo = Pump.getDownloadInfoById(view.video_id)
            if (downloadInfo != null) {
                when (downloadInfo.status) {
                    DownloadInfo.Status.FINISHED -> itemView.findViewById<DownloadButtonProgress>(
                        R.id.downloadButton
                    ).setFinish()
                    DownloadInfo.Status.WAIT, DownloadInfo.Status.RUNNING -> itemView.findViewById<DownloadButtonProgress>(
                        R.id.downloadButton
                    ).setIndeterminate()
                    else -> {
                        itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton)
                            .setIdle()
                    }
                }
            } else {
                itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setIdle()
            }
        }

    }

    /**
     * Null until the first PDF row binds; each PDF bind replaces it, and downloadPdfFile passes
     * the current instance to DownloadingTask.
     */
    private var db: DatabaseHandler? = null

    inner class PdfViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Shows a PDF entry, keeps its download button consistent with the database and the file
         * on disk, and either opens the local copy or posts the entry.
         */
        fun pdfViewHolderbind(position: Int) {
            val view =
                learningdata[position].details[0] as LearningDataDetail
            itemView.findViewById<TextView>(R.id.videoSubject).setText(view.pdf_subject)
            itemView.findViewById<TextView>(R.id.videoTitle).setText(view.pdf_chapter)
            itemView.findViewById<TextView>(R.id.videoSubTitle).setText(view!!.pdf_description)
            itemView.findViewById<ImageView>(R.id.videoThumb)
                .setImageResource(R.drawable.learning_pdf_thumb)
            itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton)
                .setVisibility(View.VISIBLE)
            db = DatabaseHandler(context)
            itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setOnClickListener {
                // Only an expiryFreeTrialStatus of 0 allows a download; any other value shows the
                // trial toast.
                if (Cons.expiryFreeTrialStatus == 0) {
                    // In state 1 a download is attempted; the button goes indeterminate only when
                    // permission was already granted, because otherwise only the permission prompt
                    // was shown.
                    if (itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).currState == 1) {
                        downloadPdfButtonClick(view)
                        if (itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).currState != 4 &&
                            ActivityCompat.checkSelfPermission(
                                activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton)
                                .setIndeterminate()
                        }
                    } else {
                        // In other states no download starts; the button is set to indeterminate
                        // unless it is in state 4.
                        if (itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).currState != 4) {
                            itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton)
                                .setIndeterminate()
                        }
                    }
                } else {
                    Cons.ShowToast(
                        context,
                        "You are not allowed to download pdf during trial period",
                        Cons.MessageStatus.FAILED
                    )
                }

            }

            // A database record alone is not enough: the file must also exist, or the record is
            // removed.
            downloadStatus = db!!.getPDF(view.week_pdf_id)
            if (downloadStatus) {

                // Keeps the URL from its last '/': for example ".../docs/a.pdf" gives "/a.pdf",
                // and File collapses the doubled separator. A URL with no '/' makes substring
                // throw.
                downloadFileName = view.pdf_file.substring(
                    view.pdf_file.lastIndexOf('/'),
                    view.pdf_file.length
                )
                val pdfFile: String =
                    DownloadProvider.context.getExternalFilesDir("lasagu")?.absolutePath + '/' + downloadFileName
                if (File(pdfFile).exists()) {
                    itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setFinish()
                } else {
                    itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setIdle()
                    // Deleting the stale record makes later binds and clicks treat the PDF as not
                    // downloaded, so the next tap downloads it again.
                    db!!.deletePDF(view.week_pdf_id)
                }

            } else {
                itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setIdle()
            }
            // A downloaded PDF opens in an external viewer; otherwise the entry is posted on
            // EventBus instead.
            itemView.findViewById<LinearLayout>(R.id.viewpdf_ly).setOnClickListener {
                Constants.LEARNING_TYPE = 2
                downloadStatus = db!!.getPDF(view.week_pdf_id)
                if (downloadStatus) {
                    downloadFileName = view.pdf_file.substring(
                        view.pdf_file.lastIndexOf('/'),
                        view.pdf_file.length
                    )

                    val file =
                        File(context.getExternalFilesDir("lasagu")!!.absolutePath + "/" + downloadFileName)
                    val uri: Uri
                    uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(
                            Objects.requireNonNull(context),
                            "raldeza.asoft.com.raldeza.fileProvider",
                            file
                        )
                    } else {
                        Uri.fromFile(file)
                    }
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(uri, "application/pdf")
                    // Assigning flags replaces any earlier flags; the read grant is added
                    // afterwards with addFlags.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    // The read grant lets the receiving viewer open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // With no app able to handle application/pdf, startActivity throws and a toast
                    // is shown instead.
                    try {
                        context!!.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(
                            context,
                            "No Application available to view PDF",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                } else {
                    EventBus.getDefault().post(view)
                }

            }
        }
    }

    /**
     * The start-button listener is attached once per holder in init; its click only records exam
     * type 1 in Constants.LEARNING_TYPE.
     */
    inner class ExamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        init {
            itemView.findViewById<LinearLayout>(R.id.startButton).setOnClickListener(this)
        }

        fun examViewHolderbind(position: Int) {
            val view =
                learningdata[position].details[0] as LearningDataDetail
            itemView.findViewById<TextView>(R.id.testName).setText(view!!.exam_name)
            itemView.findViewById<TextView>(R.id.testDescription)
                .setText(Cons.fromHtml(view!!.exam_instructions))
            // Appends a line break and "minutes", so "30" displays as "30" above "minutes".
            itemView.findViewById<TextView>(R.id.testDuration).setText(view!!.exam_time + " \nminutes")
            itemView.findViewById<LinearLayout>(R.id.startButton).setEnabled(true)
            itemView.findViewById<ImageView>(R.id.test_series_lock)
                .setImageResource(R.drawable.learning_exam_thumb)
            itemView.findViewById<LinearLayout>(R.id.startButton).setEnabled(true)
        }

        override fun onClick(view: View) {

            Constants.LEARNING_TYPE = 1
        }
    }

    /**
     * Uses the exam layout for quizzes; like the exam holder, its click only sets
     * Constants.LEARNING_TYPE, here to 4.
     */
    inner class QuizViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        init {
            itemView.findViewById<LinearLayout>(R.id.startButton).setOnClickListener(this)
        }

        fun examViewHolderbind(position: Int) {
            val view =
                learningdata[position].details[0] as LearningDataDetail
            itemView.findViewById<TextView>(R.id.testName).setText(view!!.quiz_name)
            // Recycled views only return to holders of the same view type, so the duration stays
            // hidden only within quiz rows.
            itemView.findViewById<TextView>(R.id.testDuration).setVisibility(View.GONE)
            itemView.findViewById<LinearLayout>(R.id.startButton).setEnabled(true)
            itemView.findViewById<ImageView>(R.id.test_series_lock)
                .setImageResource(R.drawable.learning_quiz_thumb)
            itemView.findViewById<LinearLayout>(R.id.startButton).setEnabled(true)

        }

        override fun onClick(view: View) {

            Constants.LEARNING_TYPE = 4
        }
    }

    fun openVideo() {
    }

    /**
     * Asks the Vimeo API for the video's downloadable renditions. The progress dialog is dismissed
     * once the request completes.
     */
    fun getDownloadUrl(video: LearningDataDetail) {
        // The dialog is dismissed in both callbacks, but on a non-successful response nothing
        // further is shown.
        val progressDialog = setProgressDialog(context, "Loading..")
        progressDialog.show()
        val vid = video.video_id
        val retrofitVimeo = RetrofitClientVimeo.getVideoSize(context)
        val vimeo = retrofitVimeo!!.create(APIInterfaceVimeo::class.java)
        // The request is keyed by video_id, the same id later given to the Pump request.
        val requestCall = vimeo.getVideoSizeInfo(vid)!!
        requestCall.enqueue(object : Callback<VideoSizeResponse> {
            override fun onResponse(
                call: Call<VideoSizeResponse>,
                response: Response<VideoSizeResponse>
            ) {
                progressDialog.dismiss()
                if (response.isSuccessful) {

                    try {
                        // A null body or download list makes size!! throw; the catch below prints
                        // it. A size of 0 shows no dialog.
                        val size: Int? = response.body()?.download?.size
                        if (size!! > 0) {
                            showSizeDialog(response.body()?.download!!, video)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<VideoSizeResponse>, t: Throwable) {
                // Cancels the call and reports a generic error through Cons.ShowToast.
                requestCall.cancel()
                progressDialog.dismiss()
                Cons.ShowToast(
                    context,
                    "Something went wrong. Please try again.",
                    Cons.MessageStatus.FAILED
                )
            }
        })
    }

    /**
     * Acts on Pump status: STOPPED, DELETED or no record fetches renditions again, PAUSED or
     * FAILED resumes, RUNNING pauses, FINISHED calls openVideo, and WAIT or any other status is
     * ignored.
     */
    fun downloadButtonClick(video: LearningDataDetail) {
        val downloadInfo = Pump.getDownloadInfoById(video.video_id)

        if (downloadInfo != null) {
            when (downloadInfo.status) {
                DownloadInfo.Status.STOPPED -> {
                    getDownloadUrl(video)
                }
                DownloadInfo.Status.PAUSED -> Pump.resume(video.video_id)
                DownloadInfo.Status.DELETED -> {
                    getDownloadUrl(video)
                }
                DownloadInfo.Status.RUNNING -> Pump.pause(video.video_id)
                DownloadInfo.Status.FINISHED -> openVideo()
                DownloadInfo.Status.FAILED -> Pump.resume(video.video_id)
                else -> {
                }
            }
        } else {
            getDownloadUrl(video)
        }
    }

    /**
     * Passes straight to getDownloadPDFUrl, which checks permission first.
     */
    fun downloadPdfButtonClick(pdf: LearningDataDetail) {
        getDownloadPDFUrl(pdf)
    }

    /**
     * Without write permission it only asks for both storage permissions and returns, so the user
     * must tap again after granting.
     */
    fun getDownloadPDFUrl(pdf: LearningDataDetail) {

        val permission = ActivityCompat.checkSelfPermission(
            activity,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                activity,
                PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE
            )
        } else {
            downloadPdfFile(pdf)
        }
    }

    /**
     * The label order is height then width: an item with height 720 and width 1280 reads "720x1280
     * (...)", with the size text from humanReadableByteCountBin. A null size throws.
     */
    private fun showSizeDialog(download: List<DownloadItem>, video: LearningDataDetail) {
        // Index into the sorted list, captured by both callbacks; 0 preselects the smallest
        // height.
        var selectedItem = 0 // default radio button select position
        // Shadows the parameter so the dialog indices and the Download callback refer to the same
        // sorted order.
        val download = download.sortedWith(DownloadItemHeightComparator<DownloadItem>())
        val items = download.map { "${it.height.toString()}x${it.width.toString()} (${humanReadableByteCountBin(it.size!!)})" }

        val builder = AlertDialog.Builder(context).apply {
            setTitle("Choose a video size")
            setSingleChoiceItems(items.toTypedArray(), selectedItem) { dialog, which ->
                selectedItem = which
            }
            setNegativeButton("Cancel") { dialog, which ->
                notifyDataSetChanged()
                dialog.cancel()
            }
            setPositiveButton("Download") { dialog, which ->
                downloadFile(download[selectedItem]?.link.toString(), download[selectedItem]?.type.toString(), video)
                dialog.dismiss()
            }

        }

        builder.create().show()
    }

    /**
     * The extension comes from the MIME type, so "video/mp4" gives "<video_id>.mp4" in the same
     * external files folder that the PDF downloads use.
     */
    private fun downloadFile(link: String, type: String, video: LearningDataDetail) {

        val ext = type.substringAfterLast("/")
        val galleryFile = File(context.getExternalFilesDir("lasagu")?.absolutePath, "${video.video_id}.${ext}")
        // Cons.categ_name is global and is overwritten by each video download before being
        // embedded in the tag.
        Cons.categ_name = video.preliminary_name+ " > "+video.folder_name+" > "+video.week_name
        // setId(video_id) lets getDownloadInfoById find this download on later binds and clicks.
        // The tag joins six fields with "#*#" and ends with "0", so any code that reads it must
        // split it the same way.
        Pump.newRequest(link, galleryFile.absolutePath).setId(video.video_id).tag(video.video_thumbnail+"#*#"+video.video_chapter+"#*#"+video.video_description+"#*#"+Cons.categ_name+"#*#"+video.preliminary_id+"#*#0").listener(object : DownloadListener() {
            override fun onProgress(progress: Int) {
            }


            override fun onSuccess() {
                Cons.ShowToast(context, "Successfully download",Cons.MessageStatus.SUCCESS)

                // Rebinding picks up the FINISHED status so the button shows finish.
                notifyDataSetChanged()
            }

            override fun onFailed() {
                Cons.ShowToast(context, "Download Failed",Cons.MessageStatus.FAILED)
                notifyDataSetChanged()
            }
        }).submit()
    }

    /**
     * Stores the file name in the shared field and then gives the task its own copy, along with
     * the db from the latest PDF bind.
     */
    fun downloadPdfFile(pdf: LearningDataDetail) {
        downloadFileName = pdf.pdf_file.substring(
            pdf.pdf_file.lastIndexOf('/'),
            pdf.pdf_file.length
        )
        // execute() queues the task on AsyncTask's serial executor, so PDF downloads run one at a
        // time.
        DownloadingTask(
            adapter = this,
            downloadFileName = downloadFileName,
            pdfFile = pdf.pdf_file,
            pdf = pdf,
            db = db
        ).execute()
    }

    /**
     * A nested class, not inner, that reaches the adapter through its field. doInBackground
     * fetches pdfFile over HTTP; onPostExecute then records the PDF if the download succeeded and
     * refreshes the list on the main thread.
     */
    private class DownloadingTask(
        var adapter: LearningListingAdapter,
        var downloadFileName: String,
        var pdfFile: String,
        var pdf: LearningDataDetail,
        var db: DatabaseHandler?
    ) : AsyncTask<Void, Void, Void>() {
        /**
         * Set in doInBackground and cleared on any exception; onPostExecute treats a non-null
         * value as success.
         */
        var outputFile: File? = null
        var apkStorage: File? = null
        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun onPostExecute(result: Void?) {
            try {
                val category: String =
                    pdf.preliminary_name + " > " + pdf.folder_name + " > " + pdf.week_name
                // A record is added only after a successful copy; it stores the id, chapter,
                // thumbnail, file name, category path, preliminary_id and "0".
                if (outputFile != null) db!!.addPDF(
                    pdf.week_pdf_id,
                    pdf.pdf_chapter,
                    pdf.pdf_thumb,
                    downloadFileName,
                    category,
                    pdf.preliminary_id, "0"
                )

                // Rebinding finds the record and the file, so the row's button shows finish.
                adapter!!.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
                Handler().postDelayed(
                    {
                    }, 3000
                )
            }
            super.onPostExecute(result)
        }

        override fun doInBackground(vararg params: Void?): Void? {
            try {
                val url = URL(pdfFile)
                val urlConnection = url.openConnection() as HttpURLConnection
                urlConnection.requestMethod = "GET"
                urlConnection.connect()

                // The status is read but not compared; for codes of 400 or more, inputStream
                // throws, and the outer catch then clears outputFile.
                urlConnection.responseCode

                // Uses the same folder that bind and the open action look in;
                // DownloadProvider.context supplies a Context because this nested task has none of
                // its own.
                val galleryFile = File(
                    DownloadProvider.context.getExternalFilesDir("lasagu")?.absolutePath,
                    downloadFileName
                )
                outputFile = galleryFile
                if (!outputFile!!.exists()) {
                    outputFile!!.createNewFile()
                }

                // FileOutputStream truncates an existing file, so a repeat download overwrites it.
                val fileOutputStream = FileOutputStream(outputFile)
                try {
                    val inputStream = urlConnection.inputStream
                    try {
                        val buffer = ByteArray(1024)
                        var bufferLength = 0

                        // Copies in 1024-byte chunks until read returns -1, writing only the bytes
                        // each read returned.
                        while (inputStream.read(buffer).also { bufferLength = it } != -1) {
                            fileOutputStream.write(buffer, 0, bufferLength)
                        }
                    } finally {
                        inputStream.close()
                    }
                } finally {
                    fileOutputStream.close()
                    urlConnection.disconnect()
                }
                return null
            } catch (e: Exception) {
                e.printStackTrace()
                // Clearing outputFile stops onPostExecute from recording a failed download.
                outputFile = null
            }

            return null
        }
    }
}
