package raldeza.asoft.com.raldeza.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.InputType
import android.text.Spanned
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import java.security.MessageDigest

/**
 * Shared keys, global values and small helpers (toasts, HTML text, images, sharing, dialogs).
 */
object Cons {

    enum class MessageStatus { SUCCESS, FAILED }

    // Bundle keys of CategoryVideosFragment
    const val PREMIUM_CATEGORY_ID = "premium_category_id"
    const val TITLE = "title"
    const val EVENT_NAME = "event_name"

    // Keys of the exam result JSON that the FinishTimers build and the reports read
    const val WEEK_EXAM_ID = "week_exam_id"
    const val WEEK_EXAM_RESULT_ID = "week_exam_result_id"
    const val CHAMP_EXAM_RESULT_ID = "champ_exam_result_id"
    const val CHAMPION_EXAM_ID = "champ_exam_id"

    // Start as keys; ExamActivity overwrites them with the ids of the current-affairs exam just sent
    var CA_ID = "ca_id"
    var CA_EXAM_RESULT_ID = "ca_exam_result_id"

    // Ids of the last finished exam, set by the FinishTimers for the solutions screen
    var CHAPTER_EXAM_RESULT_ID = ""
    var MOCK_SERIES_ID = ""
    var MOCK_TEST_RSULT_ID = ""

    /** Analytics name of the course or package being bought or tried. */
    @JvmField
    var event_title = ""
    var categ_name = ""
    /** "1" coaching, "2" preliminary, "3" main exam, "4" champions course. */
    var paymentType = ""
    var preliminaryid = ""
    var mainexamid = ""
    var championCourseId = ""
    var expiryFreeTrialStatus = 0

    fun setEvent_title(title: String?) {
        event_title = title ?: ""
    }

    fun ShowToast(context: Context?, message: String?, status: MessageStatus) {
        if (context == null) return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun showLongToast(context: Context?, message: String) {
        if (context == null) return
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    fun fromHtml(html: String?): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html ?: "", Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(html ?: "")
        }
    }

    fun loadImage(url: String?, imageView: ImageView) {
        Glide.with(imageView.context).load(url).into(imageView)
    }

    /** Seconds as "HH:mm:ss", the form sent as user_time. */
    fun formatSeconds(seconds: Int): String {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    }

    /** Seconds as the timer label: "mm:ss", or "h:mm:ss" from one hour on. */
    fun getTime(seconds: Int): String {
        val hours = seconds / 3600
        return if (hours > 0) String.format("%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60)
        else String.format("%02d:%02d", seconds / 60, seconds % 60)
    }

    fun md5(s: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(s.toByteArray())
        return digest.joinToString("") { String.format("%02x", it) }
    }

    fun shareImage(title: String, description: String, imageOrLink: String, context: Context?) {
        shareText("$title\n\n$description\n\n$imageOrLink", context)
    }

    fun shareExternal(title: String, description: String, link: String, context: Context?) {
        shareText("$title\n\n$description\n\n$link", context)
    }

    fun shareText(text: String, context: Context?) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        context?.startActivity(Intent.createChooser(intent, "Share via"))
    }

    /** The still image YouTube serves for the video of the given watch, short or embed link. */
    fun getYoutubeThumb(videoUrl: String?): String {
        val uri = Uri.parse(videoUrl ?: "")
        val id = uri.getQueryParameter("v") ?: uri.lastPathSegment ?: ""
        return "https://img.youtube.com/vi/$id/0.jpg"
    }

    /**
     * Asks to confirm; on yes, eventCallback gets what was typed in the input field (shown only
     * withInput, for a number), or "" without it.
     */
    fun confirmDialog(activity: Activity, title: String, message: String, withInput: Boolean, eventCallback: (String) -> Unit) {
        val input = EditText(activity)
        input.inputType = InputType.TYPE_CLASS_NUMBER
        val builder = AlertDialog.Builder(activity).setTitle(title).setMessage(message)
        if (withInput) builder.setView(input)
        builder.setPositiveButton("Yes") { dialog, _ ->
            dialog.dismiss()
            eventCallback(if (withInput) input.text.toString() else "")
        }
        builder.setNegativeButton("No") { dialog, _ -> dialog.dismiss() }
        builder.show()
    }
}
