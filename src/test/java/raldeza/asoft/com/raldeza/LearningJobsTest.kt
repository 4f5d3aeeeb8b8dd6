/*
 * Tests the course learning screens: a week's item list, the in-app PDF viewer, lesson video
 * playback with its quality, speed, playlist and full-screen controls, and downloads through Pump
 * and the list adapter. It also covers the week quiz and the doubts discussion, including a photo
 * upload and paging. Navigation goes through the Course helpers. Course.forgetEarlierScreens()
 * runs before and after each test, and FileProvider's static root cache is cleared, because static
 * state would otherwise carry over from one test to the next. Tests that use the Pump record "v1"
 * delete it first for the same reason. The tall 360x1600dp screen qualifier lets more list rows be
 * laid out at once.
 */
package raldeza.asoft.com.raldeza

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.github.abdularis.buttonprogress.DownloadButtonProgress
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.JsonParser
import com.huxq17.download.Pump
import com.huxq17.download.core.DownloadInfo
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import raldeza.asoft.com.raldeza.sqlitedatabase.DatabaseHandler
import raldeza.asoft.com.raldeza.ui.DiscussDetails
import raldeza.asoft.com.raldeza.ui.VideoFullScreenActivity
import raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main.PdfViewFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main.WeekDataListingFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main.WeekWiseVideoFragment
import raldeza.asoft.com.raldeza.util.Constants
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class LearningJobsTest {
    /**
     * sCache is a private field inside androidx's FileProvider. getDeclaredField throws
     * NoSuchFieldException if it is absent, which fails every test in this class.
     */
    @Before fun before() {
        Course.forgetEarlierScreens()
        // FileProvider keeps its roots per process; each test here has new app folders.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }
    /**
     * Called on both sides of each test, so whatever it clears is also cleared after the last test
     * of the class.
     */
    @After fun after() = Course.forgetEarlierScreens()

    /**
     * A getter, so the server URL is read on each use rather than once when the class is built.
     */
    private val files get() = AppHost.server.url() + "/files/"

    /**
     * Checks that each text occurs somewhere in the screen dump. On failure, the message includes
     * the whole dump.
     */
    private fun shown(host: AppHost, vararg texts: String) {
        val screen = host.screen()
        for (text in texts) assertTrue("'$text' not on $screen", screen.contains(text))
    }

    /**
     * The cast fails if the view's player is missing or is not a SimpleExoPlayer.
     */
    private fun player(host: AppHost, id: Int) = host.view<PlayerView>(id).player as SimpleExoPlayer

    /**
     * Reads the default color of the view's background tint; the !! fails if the view has no tint.
     */
    private fun tint(host: AppHost, id: Int) = host.view<View>(id).backgroundTintList!!.defaultColor

    /**
     * Resolves a color resource to its ARGB value, so that it can be compared with tints and
     * drawables.
     */
    private fun color(host: AppHost, id: Int) = ContextCompat.getColor(host.app, id)

    /** A week's learning list, and a PDF read in the app's viewer page. */
    @Test fun aWeekListsItsLearningAndReadsAPdfInTheApp() {
        // The week list screen sets FLAG_SECURE, which the bitwise check reads from the window
        // flags. The PDF viewer page clears that flag again and loads the Google Docs viewer with
        // the file URL encoded by Uri.encode.
        val host = AppHost()
        Course.openWeek(host)
        shown(host, "Week 1", "4 Items", "The Indus valley", "Notes on the Harappan cities", "The Vedic age", "Week 1 test", "Quick quiz")
        assertTrue(host.current.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)

        Course.row(host, R.id.recycler_week_data, 0).findViewById<View>(R.id.viewpdf_ly).performClick()
        host.run()
        Course.fragment<PdfViewFragment>(host)
        assertEquals("The Indus valley", host.current.findViewById<TextView>(R.id.toolbar_heading).text.toString())
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(files + "indus.pdf"),
            shadowOf(host.current.findViewById<WebView>(R.id.pdfweb_view)).lastLoadedUrl)
        shown(host, "Loading Data...")
        assertEquals(0, host.current.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
    }

    /** A lesson video, its quality and speed pickers, the playlist and full screen. */
    @Test fun aLessonVideoPlaysWithItsPlaylistQualitySpeedAndFullScreen() {
        // Playback starts on the 360p file, ready and set to play.
        Pump.deleteById("v1")
        val host = AppHost()
        Course.openWeek(host)
        Course.row(host, R.id.recycler_week_data, 1).findViewById<View>(R.id.viewpdf_ly).performClick()
        host.run()
        val video = Course.fragment<WeekWiseVideoFragment>(host)
        shown(host, "The Vedic age", "Lesson on the Vedic period")
        assertEquals(files + "v1_360p.mp4", Constants.VIDEO_PLAY_URL)
        assertTrue(player(host, R.id.player_view).playWhenReady)
        assertEquals(Player.STATE_READY, player(host, R.id.player_view).playbackState)

        // Quality row 1 picks 720p. The dialog closes and the player is ready again on the new
        // URL.
        host.click(R.id.bt_quality)
        shown(host, "Quality", "360p", "720p")
        Course.tap(host, R.id.quality_rv, 1)
        assertNull(host.dialog)
        assertEquals(files + "v1_720p.mp4", video.url)
        assertEquals(Player.STATE_READY, player(host, R.id.player_view).playbackState)

        // Speed row 3 of the list ".5x, .75x, Normal, 1.5x, 1.75x, 2x" is 1.5x, and it is stored
        // in Constants and applied to the player.
        host.click(R.id.more_option1)
        shown(host, "Playback speed", ".5x", ".75x", "Normal", "1.5x", "1.75x", "2x")
        Course.tap(host, R.id.quality_rv, 3)
        assertEquals(1.5f, Constants.VIDEO_SPEED)
        assertEquals(1.5f, player(host, R.id.player_view).playbackParameters.speed)

        // Tapping the playlist row marks it with the gray background and shows its title, but the
        // URL keeps the 720p choice made above.
        Course.row(host, R.id.week_wise_video_rv, 0).findViewById<View>(R.id.viewpdf_ly).performClick()
        host.run()
        assertEquals("The Vedic age", host.current.findViewById<TextView>(R.id.selectedVideoTitle1).text.toString())
        assertEquals(color(host, R.color.gray_300),
            (Course.row(host, R.id.week_wise_video_rv, 0).findViewById<View>(R.id.backgroundCard).background as android.graphics.drawable.ColorDrawable).color)
        assertEquals(files + "v1_720p.mp4", Constants.VIDEO_PLAY_URL)

        // Full screen gets the current URL as the "url" extra, keeps the 1.5x speed and shows the
        // quality button. Pressing full screen again returns to the lesson fragment with a ready
        // player.
        host.click(R.id.bt_fullscreen)
        assertTrue(host.current is VideoFullScreenActivity)
        shown(host, "The Vedic age")
        assertEquals(files + "v1_720p.mp4", host.current.intent.getStringExtra("url"))
        assertEquals(Player.STATE_READY, player(host, R.id.player_view_full).playbackState)
        assertEquals(1.5f, player(host, R.id.player_view_full).playbackParameters.speed)
        assertEquals(View.VISIBLE, host.view<View>(R.id.bt_quality).visibility)
        host.click(R.id.bt_fullscreen)
        Course.fragment<WeekWiseVideoFragment>(host)
        assertEquals(Player.STATE_READY, player(host, R.id.player_view).playbackState)
    }

    /**
     * A lesson video and a PDF downloaded through the list's own download code (Pump for the
     * video, the adapter's task for the PDF); the list shows both done and the PDF opens in a PDF app.
     */
    @Test fun lessonDownloadsRunThroughPumpAndTheListShowsThemDone() {
        // Both storage permissions are granted first, so neither download stops to ask for one.
        Pump.deleteById("v1")
        val host = AppHost()
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        Course.openWeek(host)
        // The video's download button opens a size choice and stays indeterminate while that
        // dialog is open.
        Course.row(host, R.id.recycler_week_data, 1).findViewById<View>(R.id.downloadButton).performClick()
        host.run()
        shown(host, "Choose a video size", "360x640 (", "720x1280 (")
        assertEquals(DownloadButtonProgress.STATE_INDETERMINATE,
            Course.row(host, R.id.recycler_week_data, 1).findViewById<DownloadButtonProgress>(R.id.downloadButton).currState)
        // button1 is the dialog's positive button. waitFor polls until Pump reports the "v1"
        // record finished, and run() then lets the list update.
        Course.dialogButton(host, android.R.id.button1).performClick()
        Course.waitFor(host, "the video download") { Pump.getDownloadInfoById("v1")?.status == DownloadInfo.Status.FINISHED }
        host.run()
        // The finished file is v1.mp4 in the app's external "lasagu" folder, byte for byte equal
        // to the 360p source. The record's tag joins the thumbnail, title, description, breadcrumb
        // and two more fields with "#*#".
        val info = Pump.getDownloadInfoById("v1")!!
        val video = File(host.app.getExternalFilesDir("lasagu"), "v1.mp4")
        assertEquals(100, info.progress)
        assertEquals(video.absolutePath, info.filePath)
        assertArrayEquals(URL(files + "v1_360p.mp4").readBytes(), video.readBytes())
        assertEquals("v1.jpg#*#The Vedic age#*#Lesson on the Vedic period#*#LDC Preliminary > History > Ancient India#*#11#*#0", info.tag)
        assertEquals("Successfully download", host.toast)
        val videoButton = Course.row(host, R.id.recycler_week_data, 1).findViewById<DownloadButtonProgress>(R.id.downloadButton)
        assertEquals(DownloadButtonProgress.STATE_FINISHED, videoButton.currState)

        // The PDF goes through the adapter's own task rather than Pump. Completion is detected
        // through the database entry for item "201".
        Course.row(host, R.id.recycler_week_data, 0).findViewById<View>(R.id.downloadButton).performClick()
        val db = DatabaseHandler(host.app)
        Course.waitFor(host, "the PDF download") { db.getPDF("201") }
        host.run()
        assertArrayEquals(URL(files + "indus.pdf").readBytes(), File(host.app.getExternalFilesDir("lasagu"), "indus.pdf").readBytes())
        val pdfButton = Course.row(host, R.id.recycler_week_data, 0).findViewById<DownloadButtonProgress>(R.id.downloadButton)
        assertEquals(DownloadButtonProgress.STATE_FINISHED, pdfButton.currState)

        // Once downloaded, tapping the PDF opens an external PDF app through the app's
        // FileProvider authority instead of the in-app viewer. peekNextStartedActivity reads that
        // intent without consuming it.
        Course.row(host, R.id.recycler_week_data, 0).findViewById<View>(R.id.viewpdf_ly).performClick()
        val viewer = shadowOf(host.current).peekNextStartedActivity()
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("application/pdf", viewer.type)
        assertEquals("raldeza.asoft.com.raldeza.fileProvider", viewer.data!!.authority)
        assertTrue(viewer.data.toString().endsWith("/indus.pdf"))
    }

    /** Without storage permission a PDF tap only asks for it; cancelling the size choice downloads nothing. */
    @Test fun aPdfDownloadAsksForStorageAndACancelledSizeChoiceDownloadsNothing() {
        // No permission is granted here. The PDF tap only requests the write permission and
        // records nothing in the database.
        Pump.deleteById("v1")
        val host = AppHost()
        Course.openWeek(host)
        Course.row(host, R.id.recycler_week_data, 0).findViewById<View>(R.id.downloadButton).performClick()
        host.run()
        assertTrue(shadowOf(host.current).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        assertFalse(DatabaseHandler(host.app).getPDF("201"))

        // button2 is the dialog's negative button. Cancelling the size choice creates no Pump
        // record and returns the button to idle.
        Course.row(host, R.id.recycler_week_data, 1).findViewById<View>(R.id.downloadButton).performClick()
        host.run()
        Course.dialogButton(host, android.R.id.button2).performClick()
        host.run()
        assertNull(Pump.getDownloadInfoById("v1"))
        assertEquals(DownloadButtonProgress.STATE_IDLE,
            Course.row(host, R.id.recycler_week_data, 1).findViewById<DownloadButtonProgress>(R.id.downloadButton).currState)
    }

    /** The week quiz marks a wrong and a right answer, shows the score and starts again. */
    @Test fun aWeekQuizMarksEachAnswerScoresAndCanBeRetaken() {
        // The quiz is the fourth row of the week list; its first question's correct answer is
        // option B.
        val host = AppHost()
        Course.openWeek(host)
        Course.tap(host, R.id.recycler_week_data, 3)
        shown(host, "Harappan script is", "Read", "Not yet read", "Sanskrit", "Greek")

        // Colors are read between the click and run(), while the answered question is still shown.
        // A wrong pick tints A red and the correct B green, disables the other options and shows
        // the answer status.
        host.view<View>(R.id.quiz_optionA).performClick()
        assertEquals(View.VISIBLE, host.view<View>(R.id.ans_status).visibility)
        assertEquals(color(host, R.color.red), tint(host, R.id.quiz_optionA))
        assertEquals(color(host, R.color.green_A400), tint(host, R.id.quiz_optionB))
        assertFalse(host.view<View>(R.id.quiz_optionC).isEnabled)
        host.run()
        shown(host, "The Vedas are", "Four", "Two")

        // A right pick tints A green and keeps the answer status hidden. After run(), the report
        // counts 2 questions, 1 correct and 1 wrong.
        host.view<View>(R.id.quiz_optionA).performClick()
        assertEquals(View.GONE, host.view<View>(R.id.ans_status).visibility)
        assertEquals(color(host, R.color.green_A400), tint(host, R.id.quiz_optionA))
        host.run()
        assertEquals(View.VISIBLE, host.view<View>(R.id.quiz_report_ly).visibility)
        assertEquals("2", host.view<TextView>(R.id.quizQuestionsCount).text.toString())
        assertEquals("1", host.view<TextView>(R.id.quizCorrectCount).text.toString())
        assertEquals("1", host.view<TextView>(R.id.quizWrongCount).text.toString())
        shown(host, "You have successfully completed Quick quiz , Your score card is given below")

        // Reattending hides the report and starts again from the first question; closing hides the
        // quiz layout.
        host.click(R.id.reattend_quiz)
        assertEquals(View.GONE, host.view<View>(R.id.quiz_report_ly).visibility)
        shown(host, "Harappan script is", "Not yet read")
        host.click(R.id.quiz_close)
        assertEquals(View.GONE, host.view<View>(R.id.week_quiz_ly).visibility)
    }

    /** The system's media store, as far as the gallery pick reads it: the file behind a picked image. */
    class Gallery : ContentProvider() {
        /**
         * The file path that every query returns; the test sets it before delivering the pick
         * result.
         */
        companion object { var file = "" }
        override fun onCreate() = true
        /**
         * Ignores the URI and the selection. It returns one row holding the path under the
         * requested column, or under MediaStore's DATA column when no columns are named.
         */
        override fun query(uri: Uri, columns: Array<out String>?, where: String?, args: Array<out String>?, order: String?): Cursor =
            MatrixCursor(columns ?: arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf<Any>(file)) }
        override fun getType(uri: Uri) = "image/jpeg"
        /**
         * Writes do nothing: insert returns null, and delete and update report 0 rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, where: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, where: String?, args: Array<out String>?) = 0
    }

    /** The week's doubts, the empty-question check, and a question posted with a photo from the gallery. */
    @Test fun aDoubtWithAPhotoIsPostedToTheWeek() {
        // Submitting with an empty question shows the toast (its text ends in a space) and posts
        // nothing.
        val host = AppHost()
        Course.openWeek(host)
        host.click(R.id.doubts_card)
        shown(host, "How old are the Harappan cities?", "Rahul Nair", "About 4500 years.", "Anu Mohan")
        host.click(R.id.ques_submitt)
        assertEquals("Enter your Question ", host.toast)

        host.click(R.id.attach_image)
        shown(host, "Add Photo!", "Choose from Library", "Cancel")
        // Choice 0 is "Choose from Library", which starts an ACTION_PICK on external images for a
        // result.
        Course.chooseInDialog(host, 0)
        val pick = shadowOf(host.current).peekNextStartedActivityForResult()
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.data)
        val photo = File(host.app.cacheDir, "photo.jpg")
        // A 640x480 blue bitmap is saved as a JPEG at quality 90, and its bytes are kept to check
        // later that the app leaves the source file unchanged.
        val bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        photo.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val picked = photo.readBytes()
        // The provider is registered under MediaStore's authority, so the returned content URI
        // resolves to this photo's path when the app queries it.
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        Gallery.file = photo.absolutePath
        shadowOf(host.current).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/7")))
        host.run()
        assertEquals(View.VISIBLE, host.view<View>(R.id.image_layout).visibility)

        // nanoTime makes the text unique, so single() finds this post even though earlier tests
        // add rows to the same server table.
        val question = "Who found Harappa? (${System.nanoTime()})"
        host.type(R.id.edit_question, question)
        host.click(R.id.ques_submitt)
        // The stored doubt belongs to user 2 and week 1001, with question_id "0". Its uploaded
        // image matches the comment_image.jpg the app wrote to its cache. The input is then
        // cleared, the preview hidden, and the new doubt listed with no solutions.
        val posted = AppHost.server.table("comments").map { it.asJsonObject }.single { it["comment"].asString == question }
        assertEquals("2", posted["user_id"].asString)
        assertEquals("0", posted["question_id"].asString)
        assertEquals("1001", posted["week_id"].asString)
        assertArrayEquals(File(host.app.cacheDir, "comment_image.jpg").readBytes(), URL(posted["comment_image"].asString).readBytes())
        assertArrayEquals("the user's photo stays as it was", picked, photo.readBytes())
        assertEquals("", host.view<TextView>(R.id.edit_question).text.toString())
        assertEquals(View.GONE, host.view<View>(R.id.image_layout).visibility)
        shown(host, question, "0 Solutions")
    }

    /** A doubt's thread, the empty-reply check, a reply, and the week's list reloaded on return. */
    @Test fun aDoubtThreadShowsItsRepliesAndTakesANewOne() {
        // The replies to doubt 9201 are counted on the server before opening it, so the expected
        // "N Solutions" follows whatever earlier tests have added.
        val host = AppHost()
        Course.openWeek(host)
        host.click(R.id.doubts_card)
        val replies = AppHost.server.table("comments").count { it.asJsonObject["question_id"].asString == "9201" }
        val list = host.view<RecyclerView>(R.id.recycler_discuss_section)
        // The doubt is found among the laid-out child rows by its question text, not by its
        // position in the list.
        val doubt = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.questions).text.toString() == "How old are the Harappan cities?" }
        doubt.performClick()
        host.run()
        assertTrue(host.current is DiscussDetails)
        shown(host, "How old are the Harappan cities?", "$replies Solutions", "About 4500 years.")

        // An empty reply shows the toast, with a trailing space, and posts nothing. A real reply
        // raises the count by one, clears the input and is stored under question 9201.
        host.click(R.id.ques_submitt1)
        assertEquals("Enter your Comment ", host.toast)
        val reply = "Over 4500 years (${System.nanoTime()})"
        host.type(R.id.edit_question1, reply)
        host.click(R.id.ques_submitt1)
        shown(host, "${replies + 1} Solutions", reply)
        assertEquals("", host.view<TextView>(R.id.edit_question1).text.toString())
        val posted = AppHost.server.table("comments").map { it.asJsonObject }.single { it["comment"].asString == reply }
        assertEquals("9201", posted["question_id"].asString)

        // Going back reloads the week's doubt list, which now shows the raised count.
        host.click(R.id.back_button)
        Course.fragment<WeekDataListingFragment>(host)
        shown(host, "How old are the Harappan cities?", "${replies + 1} Solutions")
    }

    /** The doubt list shows a page of five and loads the next page when the user drags it. */
    @Test fun theDoubtListLoadsTheNextPageWhenDragged() {
        // Six top-level doubts with unique ids are added to week 1003's scope, so the list has
        // more than one page of five.
        val comments = AppHost.server.table("comments")
        repeat(6) {
            comments.add(JsonParser.parseString("""{"comment_id": "${System.nanoTime()}", "question_id": "0", "scope": "week:1003",
                "week_id": "1003", "preliminary_id": "11", "main_exam_id": "", "user_id": "1", "comment": "Which river is this? $it",
                "comment_image": "", "status": "1", "created_at": "2024-02-01 10:00:00", "created_at1": "2024-02-01 10:00:00"}"""))
        }
        val total = comments.count { it.asJsonObject["scope"].asString == "week:1003" && it.asJsonObject["question_id"].asString == "0" }
        val host = AppHost()
        Course.openWeek(host, folder = 1)
        host.click(R.id.doubts_card)
        val list = host.view<RecyclerView>(R.id.recycler_discuss_section)
        assertEquals(5, list.adapter!!.itemCount)

        // One gesture shares downTime t: press at y 400, move to y 200 after 20 ms, release at 40
        // ms, a 200-pixel upward drag.
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 400f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100f, 200f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100f, 200f, 0))
        host.run()
        // A drag loads one more page of five. With exactly the six added doubts, total is 6 and 6
        // are expected; if the scope holds more, the count is capped at 10.
        assertEquals(minOf(total, 10), list.adapter!!.itemCount)
    }
}
