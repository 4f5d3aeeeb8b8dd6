/*
 * Shows a week's learning items (exams, PDFs, videos and quizzes) in a RecyclerView, picking a
 * holder from each item's type string and filling it from the first entry of the item's details.
 * Exam and quiz rows only set Constants.LEARNING_TYPE when started. Video and PDF rows carry a
 * DownloadButtonProgress. Videos are fetched through Pump after the user picks a size from a Vimeo
 * size lookup. PDFs are streamed by an AsyncTask and recorded in DatabaseHandler, and completion
 * calls notifyDataSetChanged so each bind can restore the button from Pump status or the database
 * record.
 */
package raldeza.asoft.com.raldeza.adapter

import android.app.Activity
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

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.ChampionsData
import raldeza.asoft.com.raldeza.model.Detail
import raldeza.asoft.com.raldeza.model.DownloadItem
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
 * The activity is used for permission checks and requests, while the context is used for inflating
 * dialogs, toasts, file paths and starting viewers.
 */
class ChampionsLearningListingAdapter(internal var learningdata: List<ChampionsData>, var champion_course_id: String, var activity: Activity,var context: Context,
                                      var fragment: WeekDataListingFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigned on every PDF bind and read later by the PDF click handlers and by downloadPdfFile,
     * so it stays null until at least one PDF row has been bound.
     */
    private var db: DatabaseHandler? = null
    /**
     * Scratch value shared by all holders; each PDF bind or click overwrites it with the database
     * lookup for its own row.
     */
    private var downloadStatus: Boolean = false
    //Storage Permissions
    private val PERMISSIONS_STORAGE = arrayOf(
        android.Manifest.permission.READ_EXTERNAL_STORAGE,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Request code passed to requestPermissions, so a permission result can be matched to the
     * storage prompt.
     */
    private val REQUEST_EXTERNAL_STORAGE = 1
    /**
     * Shared across rows and overwritten by each PDF bind, click and download, so it only holds
     * the name from the most recent of those calls.
     */
    private var downloadFileName = ""
    /**
     * Exam and quiz holders share the exam layout, and PDF and video holders share the video
     * layout. Any other view type, including the -1 from getItemViewType, gets a QuizViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.week_examlist_item, parent, false)
                return ExamViewHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.week_videolist_item, parent, false)
                return PdfViewHolder(view)
            }
            3 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.week_videolist_item, parent, false)
                return VideoViewHolder(view)
            }
            4 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.week_examlist_item, parent, false)
                return QuizViewHolder(view)
            }
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.week_examlist_item, parent, false)
        return QuizViewHolder(view)
    }

    /**
     * Maps the type string to the view type; for example "3" gives 3 and thus a VideoViewHolder,
     * and an unknown string gives -1.
     */
    override fun getItemViewType(position: Int): Int {
        when (learningdata[position].type) {
            "1" -> return 1
            "2" -> return 2
            "3" -> return 3
            "4" -> return 4
        }
        return -1
    }

    /**
     * Dispatches on the same type string as getItemViewType, so each cast matches the holder
     * created for that type. A row with an unrecognised type is created as a quiz holder but left
     * unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, listPosition: Int) {
        val data = learningdata.get(listPosition) ?: return
        when (data.type) {
            "1" -> (holder as ExamViewHolder).examViewHolderbind(listPosition)
            "2" -> (holder as PdfViewHolder).pdfViewHolderbind(listPosition)
            "3" -> (holder as VideoViewHolder).videoViewHolderbind(listPosition)
            "4" -> (holder as QuizViewHolder).examViewHolderbind(listPosition)
        }

    }

    override fun getItemCount(): Int {
        return learningdata.size
    }

    /**
     * Binds an exam row from details[0], so the item's details list must not be empty.
     */
    inner class ExamViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        /**
         * Starting an exam only records type 1 in the shared Constants; nothing else happens here.
         */
        override fun onClick(v: View?) {
            Constants.LEARNING_TYPE = 1
        }

        init {
            itemView.findViewById<LinearLayout>(R.id.startButton).setOnClickListener(this)
        }

        fun examViewHolderbind(position: Int) {
            val exam = learningdata.get(position).details[0]
                itemView.findViewById<TextView>(R.id.testName).setText(exam.exam_name)
                itemView.findViewById<TextView>(R.id.testDescription).setText(Cons.fromHtml(exam.exam_instructions))
                itemView.findViewById<TextView>(R.id.testDuration).setText(exam.exam_time + " \nminutes")
                // The start button is re-enabled on each bind, so a recycled row never keeps a
                // disabled state.
                itemView.findViewById<LinearLayout>(R.id.startButton).setEnabled(true)
                itemView.findViewById<ImageView>(R.id.test_series_lock).setImageResource(R.drawable.learning_exam_thumb)
                itemView.findViewById<LinearLayout>(R.id.startButton).setEnabled(true)

        }


    }

    /**
     * Binds a PDF row and decides its download button state from the database record plus the
     * presence of the file on disk.
     */
    inner class PdfViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun pdfViewHolderbind(position: Int) {
            val pdf: Detail = learningdata.get(position).details[0]

                itemView.findViewById<TextView>(R.id.videoSubject).setText(pdf.pdf_subject)
                itemView.findViewById<TextView>(R.id.videoTitle).setText(pdf.pdf_chapter)
                itemView.findViewById<TextView>(R.id.videoSubTitle).setText(pdf.pdf_description)
                itemView.findViewById<ImageView>(R.id.videoThumb).setImageResource(R.drawable.learning_pdf_thumb)
                itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setVisibility(View.VISIBLE)

                // Sets the adapter-wide handler that downloadPdfFile and DownloadingTask rely on
                // later.
                db = DatabaseHandler(context)
                itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setOnClickListener(View.OnClickListener {
                    // Downloads are allowed only when the trial flag is 0; any other value shows a
                    // refusal toast.
                    if (Cons.expiryFreeTrialStatus == 0) {
                        // Only a button in state 1 starts a download; clicks in other states only
                        // adjust the indicator below.
                        if (itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).getCurrState() === 1) {
                            downloadPdfButtonClick(pdf)
                        }
                        // Shows the spinner right away when storage permission is already held. If
                        // permission is missing, the request made by getDownloadPDFUrl leaves the
                        // button as it was.
                        if (itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).getCurrState() !== 4 &&
                            ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setIndeterminate()
                        }
                    } else {
                        Cons.ShowToast(context, "You are not allowed to download pdf during trial period", Cons.MessageStatus.FAILED)
                    }
                })

                // A database row alone is not enough to show the file as finished; the file must
                // also exist.
                downloadStatus = db!!.getPDF(pdf.champ_pdf_id)
                if (downloadStatus) {
                    var pdf_file=pdf.pdf_file
                    val d = pdf_file.lastIndexOf('/')
                    val fileType = pdf_file.substring(d, pdf_file.length)
                    downloadFileName = fileType
                    val filePath = DownloadProvider.context.getExternalFilesDir("lasagu")?.absolutePath+"/" + downloadFileName

                    val file = File(filePath)
                    if (file.exists()) {
                        itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setFinish()

                    } else {
                        // The record points at a file that is gone, so the row is deleted and the
                        // button returns to idle, allowing a fresh download.
                        itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setIdle()
                        db!!.deletePDF(pdf.champ_pdf_id)
                    }

                } else {
                    itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setIdle()
                }


            // Opens a downloaded PDF in an external viewer. For a PDF that has not been
            // downloaded, the Detail is posted on EventBus for whatever subscriber handles it.
            itemView.findViewById<LinearLayout>(R.id.viewpdf_ly).setOnClickListener {
                Constants.LEARNING_TYPE = 2
                downloadStatus = db!!.getPDF(learningdata.get(position).details[0].champ_pdf_id)
                if (downloadStatus) {
                    var pdf_file=learningdata.get(position).details[0].pdf_file
                    val d = pdf_file.lastIndexOf('/')
                    val fileType = pdf_file.substring(d, learningdata.get(position).details[0].pdf_file.length)
                    downloadFileName = fileType
                    val filePath = context.getExternalFilesDir("lasagu")!!.absolutePath+"/" + downloadFileName

                    val file = File(filePath)

                    val uri: Uri?
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(
                            context,
                            "raldeza.asoft.com.raldeza.fileProvider", file
                        )
                    } else {
                        uri = Uri.fromFile(file)
                    }
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(uri, "application/pdf")
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    // Grants the viewer read access to the content Uri; without it the viewer
                    // cannot open the file.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // A device with no PDF-capable app throws ActivityNotFoundException, which
                    // becomes a toast instead of a crash.
                    try {
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(context, "No Application available to view PDF", Toast.LENGTH_SHORT).show()

                    }

                } else
                    EventBus.getDefault().post(learningdata.get(position).details[0])

            }

        }
    }

    /**
     * Binds a video row; tapping the row posts the video to EventBus, and the download button
     * drives the Pump download keyed by video_id.
     */
    inner class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun videoViewHolderbind(position: Int) {
            val video = learningdata.get(position).details[0]
            itemView.findViewById<TextView>(R.id.videoSubject).setText(video.video_subject)

                itemView.findViewById<TextView>(R.id.videoTitle).setText(video.video_chapter)
                itemView.findViewById<TextView>(R.id.videoSubTitle).setText(video.video_description)
                itemView.findViewById<ImageView>(R.id.videoThumb).setImageResource(R.drawable.learning_video_thumb)
                itemView.findViewById<LinearLayout>(R.id.viewpdf_ly).setOnClickListener {
                    Constants.LEARNING_TYPE = 3
                    EventBus.getDefault().post(video)

                }
                itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setOnClickListener {
                    downloadButtonClick(video)
                    // Shows the spinner immediately unless the button is in state 4. A later
                    // notifyDataSetChanged rebinds and replaces it with the real Pump status.
                    if (itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).getCurrState() !== 4) {
                        itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setIndeterminate()
                    }
                }

                // Pump is looked up by video_id, the same id that downloadFile sets on the
                // request, so a running or finished download is found again after the row is
                // recycled.
                val downloadInfo = Pump.getDownloadInfoById(video.video_id)
                if (downloadInfo != null) {
                    when (downloadInfo.status) {
                        DownloadInfo.Status.WAIT, DownloadInfo.Status.RUNNING -> {
                            itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setIndeterminate()
                        }
                        DownloadInfo.Status.FINISHED -> itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setFinish()
                        else -> itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setIdle()
                    }
                } else {
                    itemView.findViewById<DownloadButtonProgress>(R.id.downloadButton).setIdle()
                }

        }
    }

    /**
     * Shows a loading dialog, asks the Vimeo service for the available download renditions, and
     * opens the size picker only when the list is non-empty. An unsuccessful HTTP response just
     * closes the dialog.
     */
    fun getDownloadUrl(video: Detail) {
        val pDialog = setProgressDialog(context, "Loading..")
        pDialog.show()
        val video_id = video.video_id
        var requestCall: Call<VideoSizeResponse>? = null
        // The retrofit client and service are force-unwrapped, so a null client throws here before
        // any request is sent.
        val vimeoService: APIInterfaceVimeo? = RetrofitClientVimeo.getVideoSize(context)?.create(APIInterfaceVimeo::class.java)
        requestCall = vimeoService!!.getVideoSizeInfo(video_id)
        requestCall!!.enqueue(object : Callback<VideoSizeResponse> {
            override fun onResponse(call: Call<VideoSizeResponse>, response: Response<VideoSizeResponse>) {
                pDialog.dismiss()
                if (response.isSuccessful) {
                    try {
                        val size = response.body()?.download?.size
                        // A null size or download list throws inside the try and is only logged.
                        // The loading dialog is dismissed as soon as the request completes.
                        if (size!!>0) {
                            showSizeDialog(response.body()?.download!!,video)
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
            }

            // On a network failure the dialog is closed and a generic error toast is shown; the
            // button is not reset here.
            override fun onFailure(call: Call<VideoSizeResponse>, t: Throwable) {
                requestCall.cancel()
                pDialog.dismiss()
                Cons.ShowToast(context, "Something went wrong. Please try again.", Cons.MessageStatus.FAILED)

            }
        })

    }
    /**
     * Chooses the action from the current Pump status. No record, DELETED or STOPPED fetch the
     * size list and start over. PAUSED and FAILED resume, RUNNING pauses, and FINISHED calls
     * openVideo. WAIT and any other status do nothing.
     */
    fun downloadButtonClick(video: Detail) {
        var downloadInfo = Pump.getDownloadInfoById(video.video_id)
        if (downloadInfo != null) {
            when (downloadInfo.status) {
                DownloadInfo.Status.DELETED -> {
                    getDownloadUrl(video)
                }
                DownloadInfo.Status.STOPPED -> {
                    getDownloadUrl(video)
                }
                DownloadInfo.Status.PAUSED -> {
                    Pump.resume(video.video_id)
                }
                DownloadInfo.Status.RUNNING -> {
                    Pump.pause(video.video_id)
                }
                DownloadInfo.Status.FAILED -> {
                    Pump.resume(video.video_id)
                }
                DownloadInfo.Status.FINISHED -> {
                    openVideo()
                }
                else -> {
                }
            }
        } else {
            getDownloadUrl(video)
        }
    }

    /**
     * Lists renditions sorted by ascending height, so the preselected index 0 is the smallest.
     * With heights 720 and 360, row 0 reads "360x640 (…)" and is the one used if the user taps
     * Download without choosing.
     */
    private fun showSizeDialog(download:List<DownloadItem>,video: Detail) {
        val data = download
        var selectedItem = 0
        val sorted=data.sortedBy { it.height }
        // Every rendition must have a non-null size, or building the labels throws.
        val stringList=sorted.map { it -> "${it.height}x${it.width} (${humanReadableByteCountBin(it.size!!)})" }
        val builder = android.app.AlertDialog.Builder(context)
        builder.setTitle("Choose a video size")
        builder.setSingleChoiceItems(stringList.toTypedArray(), selectedItem) { dialog, i -> selectedItem = i }
        builder.setNegativeButton(
            "Cancel"

        ) { dialog, id ->
            notifyDataSetChanged()
            dialog.cancel()
        }
        // selectedItem indexes the sorted list, the same order the labels were built in, so the
        // link matches the chosen label.
        builder.setPositiveButton("Download") { dialog, id ->
            downloadFile("${sorted[selectedItem]!!.link}","${sorted[selectedItem]!!.type}",video)
        }
        val dialog = builder.create()
        dialog.show()

    }

    /**
     * Saves the video as <video_id>.<ext> in the app's "lasagu" external folder. The extension
     * comes from the MIME type, so "video/mp4" gives "mp4".
     */
    fun downloadFile(link : String,type : String,video: Detail) {
        val ext= type.substringAfterLast("/")
        val dir = context.getExternalFilesDir("lasagu")
        val path = File(dir?.getAbsolutePath(), video.video_id+"."+ext)
        // Cons.categ_name is global state, overwritten by each new download before it is copied
        // into the tag.
        Cons.categ_name = "Champions Course > "+video.folder_name + " > " + video.sub_folder_name + " > " + video.week_name
        // The tag carries thumbnail, chapter, description, category, course id and type, separated by "#*#"
        Pump.newRequest(link, path.absolutePath).setId(video.video_id).tag(video.video_thumbnail+"#*#"+video.video_chapter+ "#*#" + video.video_description+  "#*#" + Cons.categ_name+"#*#"+champion_course_id+"#*#2").listener(object : DownloadListener() {
            override fun onProgress(progress: Int) {

            }

            // Both outcomes rebind the list, so the button picks up the FINISHED or failed status
            // from Pump.
            override fun onSuccess() {
                Cons.ShowToast(context, "Successfully download", Cons.MessageStatus.SUCCESS)
                notifyDataSetChanged()
            }

            override fun onFailed() {
                Cons.ShowToast(context, "Download Failed", Cons.MessageStatus.FAILED)
                notifyDataSetChanged()
            }
        }).submit()
    }


    fun downloadPdfButtonClick(pdf: Detail) {
        getDownloadPDFUrl(pdf)
    }

    /**
     * Downloads only when write permission is already granted. Otherwise it asks for permission
     * and starts no download itself, so the user has to tap again.
     */
    fun getDownloadPDFUrl(pdf: Detail) {
        val permission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                activity,
                PERMISSIONS_STORAGE,
                REQUEST_EXTERNAL_STORAGE
            )
        } else {
            downloadPdfFile(pdf)
        }
    }


        /**
         * Derives the same leading-slash file name as the bind code and hands the shared db to the
         * task. That is why db must already be set by a PDF bind.
         */
        fun downloadPdfFile(pdf: Detail) {
        var pdf_file=pdf.pdf_file
        val d = pdf_file.lastIndexOf('/')
        val fileType = pdf_file.substring(d, pdf.pdf_file.length)
        downloadFileName = fileType
        DownloadingTask(this,downloadFileName,pdf.pdf_file,pdf,db).execute()
        }

    /**
     * Runs the PDF download off the main thread. outputFile serves as the success flag: it is set
     * once the target file is chosen and cleared on any exception.
     */
    private class DownloadingTask(var adapter: ChampionsLearningListingAdapter,
                                  var downloadFileName: String, var pdfFile: String, var pdf: Detail, var db: DatabaseHandler?) : AsyncTask<Void, Void, Void>() {
        var apkStorage: File? = null
        var outputFile: File? = null
        override fun onPreExecute() {
            super.onPreExecute()
        }
        /**
         * Runs on the main thread after the download, so it can update the database and refresh
         * the list. The rebind then finds the row and the file and shows the finished state.
         */
        override fun onPostExecute(result: Void?) {
            try {
                // onPostExecute adds the database row only if doInBackground succeeded. A row whose
                // file is missing is removed at the next bind.
                val categName = "Champions Course > "+pdf.folder_name + " > " + pdf.sub_folder_name + " > " + pdf.week_name
                // The course id comes from the PDF detail rather than the adapter's
                // champion_course_id, and "2" is stored as the last field.
                if (outputFile != null) db!!.addPDF(pdf.champ_pdf_id,pdf.pdf_chapter,pdf.pdf_thumb, downloadFileName, categName,pdf.champion_course_id,"2")
                adapter.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()

                Handler().postDelayed(java.lang.Runnable {

                }, 3000)


            }

            super.onPostExecute(result)
        }

        /**
         * Opens a GET connection and writes the response body to the target file, creating the
         * file first if needed. Any exception ends up in the catch below.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                val url = URL(pdfFile)
                val c = url.openConnection() as HttpURLConnection
                c.requestMethod = "GET"
                c.connect()
                c.responseCode

                val dir = DownloadProvider.context.getExternalFilesDir("lasagu")
                outputFile = File(dir?.getAbsolutePath(), downloadFileName)
                if (!outputFile!!.exists()) {
                    outputFile!!.createNewFile()
                }

                val fos = FileOutputStream(outputFile)
                try {
                    val `is` = c.inputStream
                    try {
                        // Copies in 1024-byte chunks until read returns -1. Only the bytes
                        // actually read are written, so a short final chunk is not padded.
                        val buffer = ByteArray(1024)
                        var len1 = 0

                        len1 = `is`.read(buffer)
                        while (len1 != -1) {
                            fos.write(buffer, 0, len1)
                            len1 = `is`.read(buffer)
                        }
                    } finally {
                        `is`.close()
                    }
                } finally {
                    fos.close()
                    c.disconnect()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                outputFile = null

            }

            return null

        }

    }

    fun openVideo() {


    }


   /**
    * Binds a quiz row from the exam layout; its start button only records type 4 in Constants.
    */
   inner class QuizViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
       override fun onClick(v: View?) {
           Constants.LEARNING_TYPE = 4
       }

        init {
            itemView.findViewById<LinearLayout>(R.id.startButton).setOnClickListener(this)
        }

        fun examViewHolderbind(position: Int) {
            val exam = learningdata.get(position).details[0]
                itemView.findViewById<TextView>(R.id.testName).setText(exam.quiz_name)
                // Hides the duration field. Quiz rows have their own view type, so a hidden
                // duration never leaks into a recycled exam row.
                itemView.findViewById<TextView>(R.id.testDuration).setVisibility(View.GONE)
                itemView.findViewById<LinearLayout>(R.id.startButton).setEnabled(true)
                itemView.findViewById<ImageView>(R.id.test_series_lock).setImageResource(R.drawable.learning_quiz_thumb)
                itemView.findViewById<LinearLayout>(R.id.startButton).setEnabled(true)

        }
    }
}
