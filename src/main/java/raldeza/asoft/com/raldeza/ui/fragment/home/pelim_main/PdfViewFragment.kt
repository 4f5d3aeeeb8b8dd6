/*
 * Shows a PDF in a WebView by handing its URL to the Google Docs viewer, with the app's shared
 * header and bottom navigation hidden while the screen is up. onCreate reads the arguments built
 * by newInstance or newInstanceChampion, and onViewCreated sets up the WebView. showPdfFile then
 * loads the viewer page and installs a client that strips toolbar elements once the page finishes.
 * A finish with no preceding start triggers a fresh load, and onDestroyView dismisses the dialog
 * and restores the header and navigation.
 */
package raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main

import android.app.ProgressDialog
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.Detail
import raldeza.asoft.com.raldeza.model.LearningDataDetail
import raldeza.asoft.com.raldeza.sqlitedatabase.DatabaseHandler
import raldeza.asoft.com.raldeza.ui.MainActivity

import kotlin.jvm.JvmStatic

class PdfViewFragment : Fragment() {


    private var downloadStatus = false

    private lateinit var progressDialog: ProgressDialog
    private var db: DatabaseHandler? = null

    private var web_view: WebView? = null
    /**
     * Script run in the viewer page after load to remove the first element whose role is toolbar.
     */
    private val removePdfTopIcon = "javascript:(function() {document.querySelector('[role=\"toolbar\"]').remove();})()"


    private var pdfURL = ""
    private var pdfName = ""
    private var pdfid = ""
    private  val PDF_SELECTION_CODE = 99


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            pdfURL = requireArguments().getString("pdfurl", "")
            pdfName = requireArguments().getString("pdfname", "")
            pdfid = requireArguments().getString(pdfid, "")
        }

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Clearing FLAG_SECURE on the host window allows screenshots and screen recording while
        // this screen is showing.
        activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)

        return inflater.inflate(R.layout.fragment_pdf_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // appHeader and navigation are static views on MainActivity; onResume hides them again and
        // onDestroyView shows them.
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE

        requireView().findViewById<TextView>(R.id.toolbar_heading).text = pdfName
        val backButton = requireView().findViewById<ImageView>(R.id.back_button)
        backButton.setOnClickListener {
            fragmentManager!!.popBackStack()
        }

        progressDialog = ProgressDialog(context)
        progressDialog.setMessage("Loading Data...")
        progressDialog.setCancelable(false)
        requireView().findViewById<WebView>(R.id.pdfweb_view).invalidate()
        requireView().findViewById<WebView>(R.id.pdfweb_view).requestFocus()
        // Alpha 1 out of 255 gives an almost fully transparent black background.
        requireView().findViewById<WebView>(R.id.pdfweb_view).setBackgroundColor(Color.argb(1, 0, 0, 0))
        requireView().findViewById<WebView>(R.id.pdfweb_view).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.pdfweb_view).settings.setSupportZoom(true)

            // showPdfFile uses progressDialog, so it must run after the dialog is built above.
            showPdfFile(pdfURL)


    }



    /**
     * Each call shows the dialog, starts a new load and replaces the WebView client, so a retry
     * starts with a fresh started flag.
     */
    private fun showPdfFile(imageString: String) {
        progressDialog.show()
        // Uri.encode percent-encodes the PDF address so its slashes and query characters stay
        // inside the single url parameter of the viewer link.
        requireView().findViewById<WebView>(R.id.pdfweb_view).loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(imageString))
        requireView().findViewById<WebView>(R.id.pdfweb_view).webViewClient = object : WebViewClient() {
            // Set only by this client's onPageStarted; onPageFinished uses it to tell a real load
            // from a finish that had no start.
            var checkOnPageStartedCalled = false
            override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
                checkOnPageStartedCalled = true
            }
            override fun onPageFinished(view4: WebView?, url: String) {
                super.onPageFinished(view4, url)
                // The client can outlive the fragment's view, and requireView() would throw once
                // it is gone, so only the dialog is closed.
                if (this@PdfViewFragment.view == null) {
                    progressDialog.dismiss()
                    return
                }
                requireView().findViewById<WebView>(R.id.pdfweb_view).loadUrl("javascript:(function() {document.querySelector('[class=\"ndfHFb-c4YZDc-Wrql6b\"]').remove();})()")
                if (checkOnPageStartedCalled) {
                    requireView().findViewById<WebView>(R.id.pdfweb_view).loadUrl(removePdfTopIcon)
                    // The dialog is not cancelable, so it closes here, after a load that saw
                    // onPageStarted, or when the view is destroyed.
                    progressDialog.dismiss()
                } else {
                    // Example: a finish arrives with the flag still false, so loading stops and
                    // showPdfFile runs again, reshowing the dialog and loading the same URL until
                    // a load reports a start.
                    view4?.stopLoading()

                    showPdfFile(imageString)
                }
            }

        }
    }


    companion object {


        /**
         * Stores pdf_file and pdf_chapter under pdfurl and pdfname, the keys onCreate reads back.
         */
        @JvmStatic
        fun newInstance(weekWisePdf: LearningDataDetail): PdfViewFragment {
            val fragment = PdfViewFragment()
            val args = Bundle()
            args.putString("pdfurl", weekWisePdf.pdf_file)
            args.putString("pdfname", weekWisePdf.pdf_chapter)
            args.putString(fragment.pdfid, weekWisePdf.week_pdf_id)
            fragment.arguments = args
            return fragment
        }


        /**
         * Same as newInstance but for a Detail item, whose champ_pdf_id goes where week_pdf_id
         * goes there.
         */
        @JvmStatic
        fun newInstanceChampion(weekWisePdf: Detail): PdfViewFragment {
            val fragment = PdfViewFragment()
            val args = Bundle()
            args.putString("pdfurl", weekWisePdf.pdf_file)
            args.putString("pdfname", weekWisePdf.pdf_chapter)
             args.putString(fragment.pdfid, weekWisePdf.champ_pdf_id)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Hides the header and navigation again on each resume, not only when the view is created.
     */
    override fun onResume() {
        super.onResume()
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog is not cancelable, so this is what closes it if the page never finishes.
        progressDialog.dismiss()
        MainActivity.appHeader.visibility = View.VISIBLE
        MainActivity.navigation.visibility = View.VISIBLE
    }
}
