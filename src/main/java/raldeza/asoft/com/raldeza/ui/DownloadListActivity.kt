/*
 * Shows downloaded videos and PDFs on one screen, in two lists that the user switches between.
 * Video entries come from Pump's download records, filtered by the "tag" extra when one is given
 * and sorted oldest first. DownloadAdapter renders them using the shared holder-to-info map, and
 * downloadObserver reads that map to refresh only the row still showing the download that reported
 * progress. PDF entries are read from DatabaseHandler into the pdf array, which the tap and
 * long-press handlers index by adapter position. Tapping a PDF opens it in an external viewer
 * unless its package date has passed, and long-pressing offers to delete it.
 */
package raldeza.asoft.com.raldeza.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.huxq17.download.Pump
import com.huxq17.download.core.DownloadInfo
import com.huxq17.download.core.DownloadListener
import com.huxq17.download.utils.LogUtil

import java.io.File
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.Objects

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.DownloadAdapter
import raldeza.asoft.com.raldeza.adapter.DownloadViewHolder
import raldeza.asoft.com.raldeza.adapter.PdfDownloadAdapter
import raldeza.asoft.com.raldeza.sqlitedatabase.DatabaseHandler
import raldeza.asoft.com.raldeza.util.ClickListener
import raldeza.asoft.com.raldeza.util.Constants
import raldeza.asoft.com.raldeza.util.PreferenceManager

import kotlinx.android.synthetic.main.activity_download_list.*

import org.json.JSONArray

class DownloadListActivity : AppCompatActivity() {
    private lateinit var downloadInfoList: MutableList<DownloadInfo>
    /**
     * Passed to DownloadAdapter. onProgress looks up a holder here and rebinds it only when the
     * mapped info has the same id as the reporting download, so a holder now showing another row
     * is left alone.
     */
    private val map = HashMap<DownloadViewHolder, DownloadInfo>()
    /**
     * Read from the launching intent; when it is null or empty, every download is listed instead
     * of one tag's downloads.
     */
    private var tag: String? = null
    private var prefManager: PreferenceManager? = null
    var database: DatabaseHandler? = null
    lateinit var pdfDownloadAdapter: PdfDownloadAdapter
    private var downloadAdapter: DownloadAdapter? = null
    /**
     * Set only when the PDF tab finds at least one stored PDF. The PDF list gets its adapter in
     * that same branch, so taps can only reach this array after it is set.
     */
    lateinit var pdf: JSONArray

    companion object {
        /**
         * NEW_TASK lets a non-Activity context start this screen, and CLEAR_TOP removes activities
         * stacked above an existing instance of it.
         */
        fun start(context: Context, tag: String) {
            val intent = Intent(context, DownloadListActivity::class.java)
            intent.putExtra("tag", tag)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.tag = intent.getStringExtra("tag")
        setContentView(R.layout.activity_download_list)
        prefManager = PreferenceManager(this)
        database = DatabaseHandler(this)
        toolbar_heading.setText(R.string.downloads)
        // Stays enabled until onDestroy; while it is enabled, progress callbacks update the
        // visible video rows.
        downloadObserver.enable()
        downloadInfoList = if (TextUtils.isEmpty(tag)) {
            Pump.getAllDownloadList()
        } else {
            Pump.getDownloadListByTag(tag)
        }
        val linearLayoutManager = LinearLayoutManager(this)
        // Ascending createTime order, so the oldest download is first and the newest is last.
        Collections.sort(downloadInfoList
        ) { o1, o2 -> o1.createTime.compareTo(o2.createTime) }
        rvVideoDownloadList.layoutManager = linearLayoutManager
        // With no downloads, the empty-state view is shown and no adapter is attached.
        if (downloadInfoList.size <= 0 && map.size <= 0) {
            rvVideoDownloadList.visibility = View.GONE
            noDownloads.visibility = View.VISIBLE
        } else {
            noDownloads.visibility = View.GONE
            rvVideoDownloadList.visibility = View.VISIBLE
            downloadAdapter = DownloadAdapter(this, map, downloadInfoList)
            rvVideoDownloadList.adapter = downloadAdapter
        }
        back_button.setOnClickListener {
            finish()
        }
        video1_card.setOnClickListener {
            video1_select.visibility = View.VISIBLE
            rvVideoDownloadList.visibility = View.VISIBLE
            pdf1_select.visibility = View.GONE
            rvPdfDownloadList.visibility = View.GONE
            if (downloadInfoList.size <= 0 && map.size <= 0) {
                rvVideoDownloadList.visibility = View.GONE
                noDownloads.visibility = View.VISIBLE
            } else {
                noDownloads.visibility = View.GONE
                rvVideoDownloadList.visibility = View.VISIBLE
                // A fresh adapter is built on every tap of the video tab, but it is bound to the
                // same list and map.
                downloadAdapter = DownloadAdapter(this, map, downloadInfoList)
                rvVideoDownloadList.adapter = downloadAdapter
            }
        }
        pdf1_card.setOnClickListener {
            pdf1_select.visibility = View.VISIBLE
            video1_select.visibility = View.GONE
            rvVideoDownloadList.visibility = View.GONE
            // Re-read on every tap of the PDF tab, so rows added or deleted since the last tap are
            // reflected. When the result is empty, the field keeps its previous array.
            val pdf = database!!.allPDF
            if (pdf != null && pdf.length() > 0) {
                this.pdf = pdf
                val rvLayoutManager = LinearLayoutManager(this)
                pdfDownloadAdapter = PdfDownloadAdapter(this, pdf)
                rvPdfDownloadList.layoutManager = rvLayoutManager
                rvPdfDownloadList.adapter = this.pdfDownloadAdapter
                rvPdfDownloadList.visibility = View.VISIBLE
                noDownloads.visibility = View.GONE
            } else {
                rvPdfDownloadList.visibility = View.GONE
                noDownloads.visibility = View.VISIBLE
            }
        }

        // Attached once. The handlers read the pdf field at the moment of the gesture, so they
        // always use the latest array set by the PDF tab.
        rvPdfDownloadList.addOnItemTouchListener(RecyclerTouchListener(this, rvPdfDownloadList, object : ClickListener {
            override fun onClick(view: View?, position: Int) {
                val pdfPrilID = pdf.getJSONObject(position).getString("pdf_pril_id")
                val pdfType = pdf.getJSONObject(position).getString("pdf_type")
                // Looked up by type and pril id; a null result means no expiry applies and the
                // file opens directly.
                val d = database!!.getPkgDate(pdfType, pdfPrilID)
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                // A stored package date means the PDF is only viewable until that date
                if (d != null) {
                    val expiryDate = simpleDateFormat.parse(d)
                    // parse gives midnight at the start of the stored day. Any moment after that
                    // midnight counts as expired, so access is already blocked during the stored
                    // day itself.
                    if (Date().after(expiryDate)) {
                        expireDialogBox()
                    } else {
                        // The file is expected in the app-specific external "lasagu" directory,
                        // under the name stored in pdf_file.
                        val file = File(getExternalFilesDir("lasagu")?.absolutePath + "/" + pdf.getJSONObject(position).getString("pdf_file"))
                        val apkURI: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            FileProvider.getUriForFile(Objects.requireNonNull<DownloadListActivity>(this@DownloadListActivity), "raldeza.asoft.com.raldeza.fileProvider", file)
                        } else {
                            Uri.fromFile(file)
                        }
                        val myIntent = Intent(Intent.ACTION_VIEW)
                        myIntent.setDataAndType(apkURI, "application/pdf")
                        myIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        myIntent.putExtra(MediaStore.EXTRA_OUTPUT, apkURI)
                        // This assignment replaces the CLEAR_TOP value set above, so only the read
                        // and write grant flags remain on the intent.
                        myIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        try {
                            startActivity(myIntent)
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(this@DownloadListActivity, "No Application available to view PDF", Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    // Same open path as an unexpired package, used when no package date is stored.
                    val file = File(getExternalFilesDir("lasagu")?.absolutePath + "/" + pdf.getJSONObject(position).getString("pdf_file"))
                    val apkURI: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(Objects.requireNonNull<DownloadListActivity>(this@DownloadListActivity), "raldeza.asoft.com.raldeza.fileProvider", file)
                    } else {
                        Uri.fromFile(file)
                    }
                    val myIntent = Intent(Intent.ACTION_VIEW)
                    myIntent.setDataAndType(apkURI, "application/pdf")
                    myIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    myIntent.putExtra(MediaStore.EXTRA_OUTPUT, apkURI)
                    myIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    try {
                        startActivity(myIntent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(this@DownloadListActivity, "No Application available to view PDF", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onLongClick(view: View?, position: Int) {
                val builder = AlertDialog.Builder(this@DownloadListActivity)
                builder.setTitle("Confirm delete?")
                        .setPositiveButton("Yes") { dialog, id ->
                            val pdfId = pdf.getJSONObject(position).getString("pdf_id")
                            database!!.deletePDF(pdfId)
                            pdf.remove(position)
                            pdfDownloadAdapter.notifyItemRemoved(position)
                            pdfDownloadAdapter.notifyDataSetChanged()
                        }.setNegativeButton("No") { dialog, id -> }.create().show()
            }
        }))
    }

    /**
     * Not cancelable: back presses and outside taps do not dismiss it, and only Ok closes it.
     */
    private fun expireDialogBox() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Please renew the package to access the pdf")
                .setCancelable(false)
                .setNegativeButton("Ok") { dialog, id -> dialog.cancel() }
        val alert = builder.create()
        alert.setTitle("Oops! Your package has been expired.")
        alert.show()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared VIDEO_SPEED and speedPos values to 1.0f and 2 whenever this screen is
        // destroyed.
        Constants.VIDEO_SPEED = 1.0f
        Constants.speedPos = 2
        downloadObserver.disable()
        // On a configuration change such as rotation, downloads keep running. On a real finish,
        // each listed download is stopped and then Pump is shut down.
        if (!isChangingConfigurations) {
            for (downloadInfo in downloadInfoList) {
                Pump.stop(downloadInfo.id)
            }
            Pump.shutdown()
        }
    }

    /**
     * While enabled, receives Pump callbacks and reads downloadInfo and status from the listener
     * base class.
     */
    private val downloadObserver: DownloadListener = object : DownloadListener() {
        override fun onProgress(progress: Int) {
            val downloadInfo = downloadInfo
            val extraData = downloadInfo.extraData
            // The cast is unchecked, so extraData must be a DownloadViewHolder for every download
            // reported here.
            val downloadViewHolder = extraData as DownloadViewHolder
            val mappedDownloadInfo = map[downloadViewHolder]
            if (mappedDownloadInfo != null && mappedDownloadInfo.id == downloadInfo.id) {
                val status = status
                downloadViewHolder.bindData(downloadInfo, status)
            }
        }

        // Failures are only logged, with the download's error code.
        override fun onFailed() {
            super.onFailed()
            LogUtil.e("onFailed code=" + downloadInfo.errorCode)
        }
    }

    /**
     * Turns raw touches on a RecyclerView into ClickListener calls: a single tap becomes onClick
     * and a long press becomes onLongClick, each with the touched child's adapter position.
     */
    class RecyclerTouchListener(context: Context?, recyclerView: RecyclerView, private val clickListener: ClickListener?) : RecyclerView.OnItemTouchListener {
        private val gestureDetector: GestureDetector
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            val child = rv.findChildViewUnder(e.x, e.y)
            // The detector returns true only for onSingleTapUp, so scrolls and flings never
            // trigger onClick.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child))
            }
            // Returning false never claims the gesture, so the RecyclerView still scrolls
            // normally.
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

        init {
            gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    return true
                }

                // Long presses arrive through the detector callback, so the child is located using
                // the recyclerView given to the constructor.
                override fun onLongPress(e: MotionEvent) {
                    val child = recyclerView.findChildViewUnder(e.x, e.y)
                    if (child != null) {
                        clickListener?.onLongClick(child, recyclerView.getChildAdapterPosition(child))
                    }
                }
            })
        }
    }
}
