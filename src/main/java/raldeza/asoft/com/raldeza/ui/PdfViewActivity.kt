/*
 * Reads the pdfTitle and pdfFilename extras and shows the title in the toolbar; the back button
 * only finishes the screen.
 */
package raldeza.asoft.com.raldeza.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import raldeza.asoft.com.raldeza.R
import kotlinx.android.synthetic.main.activity_pdf_view.*

class PdfViewActivity : AppCompatActivity() {

    var pdfTitle: String = ""
    var pdfFilename: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_view)

        // Inside a string template, a missing extra becomes the text "null" and never a Kotlin
        // null.
        pdfTitle = "${intent.getStringExtra("pdfTitle")}"
        pdfFilename = "${intent.getStringExtra("pdfFilename")}"

        toolbar_heading.text=pdfTitle

                back_button.setOnClickListener {
                    finish()
                }


    }
}
