/*
 * Building the object starts the download at once. It shows a toast, then runs an AsyncTask that
 * writes the response body to a file off the main thread and reports the result on the main
 * thread. Any exception ends in null and a failure toast.
 */
package raldeza.asoft.com.raldeza.ui

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.widget.Toast
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads the file at url (the current-affairs PDF) into the "lasagu" folder of the app's
 * external files, under the URL's file name, and says by a toast when it is done.
 */
class DownloadTask(private val context: Context?, private val url: String) {

    init {
        Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show()
        // execute runs doInBackground on a worker thread, then onPostExecute on the main thread,
        // where toasts can be shown.
        Downloading().execute()
    }

    private inner class Downloading : AsyncTask<Void, Void, File?>() {

        override fun doInBackground(vararg params: Void?): File? {
            return try {
                val urlConnection = URL(url).openConnection() as HttpURLConnection
                urlConnection.requestMethod = "GET"
                urlConnection.connect()
                // The file takes the URL's last path segment, so .../ca/june.pdf is saved as
                // june.pdf. A URL with no path falls back to current_affairs.pdf. A null context
                // leaves the folder null, and the name then stands alone. An existing file of that
                // name is overwritten.
                val outputFile = File(context?.getExternalFilesDir("lasagu"), Uri.parse(url).lastPathSegment ?: "current_affairs.pdf")
                try {
                    FileOutputStream(outputFile).use { fileOutputStream ->
                        urlConnection.inputStream.use { inputStream -> inputStream.copyTo(fileOutputStream) }
                    }
                } finally {
                    // disconnect sits in finally, so the connection is dropped even when the copy
                    // throws; use closes both streams before that.
                    urlConnection.disconnect()
                }
                outputFile
            } catch (e: Exception) {
                e.printStackTrace()
                // Any failure ends as null, including an HTTP error status, for which inputStream
                // throws.
                null
            }
        }

        override fun onPostExecute(result: File?) {
            if (result != null) {
                Toast.makeText(context, "Downloaded to " + result.absolutePath, Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
