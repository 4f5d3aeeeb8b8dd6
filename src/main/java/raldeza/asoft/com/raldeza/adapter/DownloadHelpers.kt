package raldeza.asoft.com.raldeza.adapter

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

/**
 * A size in bytes in binary units, e.g. 1536 gives "1.5 KiB".
 */
fun humanReadableByteCountBin(bytes: Long): String {
    if (bytes < 1024) return "$bytes B"
    var value = bytes.toDouble()
    var unit = -1
    while (value >= 1024 && unit < 5) {
        value /= 1024
        unit++
    }
    return String.format("%.1f %ciB", value, "KMGTPE"[unit])
}

fun humanReadableByteCountBin(bytes: Int): String = humanReadableByteCountBin(bytes.toLong())

/**
 * A dialog with a spinner and the message, which the user cannot dismiss; the caller shows and
 * dismisses it.
 */
fun setProgressDialog(context: Context, message: String): AlertDialog {
    val layout = LinearLayout(context)
    layout.orientation = LinearLayout.HORIZONTAL
    layout.gravity = Gravity.CENTER_VERTICAL
    layout.setPadding(48, 48, 48, 48)
    layout.addView(ProgressBar(context))
    val text = TextView(context)
    text.text = message
    text.setPadding(48, 0, 0, 0)
    layout.addView(text)
    return AlertDialog.Builder(context).setCancelable(false).setView(layout).create()
}

@JvmName("contextProgressDialog")
fun Context.setProgressDialog(message: String): AlertDialog = setProgressDialog(this, message)
