/*
 * Drives the signed-in app under Robolectric through downloading week 1's PDF and video, then
 * checks the downloads screen: its rows, playback, the PDF viewer intent, deletion, pause, restart
 * and retry, and refusals when a package ends today. Each test runs downloadWeekOne, then
 * openDownloads, and reads rows through row, which scrolls the list and runs the host before
 * taking the laid-out child. Pump moves the bytes on its own threads, so waitFor polls Pump's
 * status against the wall clock instead of relying on host.run alone. The state shared between
 * tests is the server's held map and Pump's download list, which cleanUp empties after closing the
 * download and player screens.
 */
package raldeza.asoft.com.raldeza

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import com.huxq17.download.Pump
import com.huxq17.download.core.DownloadInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import raldeza.asoft.com.raldeza.ui.DownloadListActivity
import raldeza.asoft.com.raldeza.ui.VideoFullScreenActivity
import raldeza.asoft.com.raldeza.util.Constants
import raldeza.asoft.com.raldeza.util.FileEnDecryptManager
import java.io.File
import java.time.LocalDate

/** Offline downloads, made by the app's own download buttons on week 1 of LDC Preliminary. */
@RunWith(RobolectricTestRunner::class)
class DownloadsJobsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own host; only the server
     * and Pump outlive a test, which is why cleanUp resets them.
     */
    private val host = AppHost()
    /**
     * Key of the week's video in the server's held map: with true the transfer stays RUNNING
     * part-way (about 2 of 4.2 KiB), with false it ends FAILED, and with no entry it finishes.
     */
    private val video = "v1_360p.mp4"

    @After fun cleanUp() {
        // Finishes screens from the top until neither a download list nor a video player is
        // current, so the next test doesn't start on them; run(300) lets each finish settle before
        // current is read again.
        while (host.current is DownloadListActivity || host.current is VideoFullScreenActivity) {
            host.current.finish()
            host.run(300)
        }
        // Drops any held flag so a transfer held by one test doesn't stall the next.
        AppHost.server.held.clear()
        // Deletes every Pump record, so the next test's "v1" starts from nothing and an old
        // FINISHED record can't satisfy waitFor.
        for (download in Pump.getAllDownloadList()) Pump.deleteById(download.id)
    }

    /** From the dashboard: the course, its first folder and week, then the PDF's and the video's download buttons. */
    private fun downloadWeekOne() {
        // Switches to feeds and then home, so the home tab is selected anew and its lists are
        // built before the rows below are read.
        val tabs = host.view<BottomNavigationView>(R.id.bottom_navigation)
        tabs.selectedItemId = R.id.navigation_feeds
        host.run()
        tabs.selectedItemId = R.id.navigation_home
        host.run()
        // Card 1 of the first exam row is clicked directly; the category lists after it read raw
        // touches and need tap.
        row(R.id.preliminary_exam_rv, 0).findViewById<View>(R.id.card_1).performClick()
        host.run()
        tap(R.id.preliminary_categories_rv, 0)
        tap(R.id.preliminary_week_categories_rv, 0)
        // Granted before the download buttons are pressed, so the buttons find both storage
        // permissions already held.
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Row 0 is the PDF ("The Indus valley") and row 1 the video ("The Vedic age"), as the
        // downloads screen later shows.
        row(R.id.recycler_week_data, 0).findViewById<View>(R.id.downloadButton).performClick()
        host.run()
        row(R.id.recycler_week_data, 1).findViewById<View>(R.id.downloadButton).performClick()
        host.run()
        (host.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.run()
    }

    /**
     * The cast fails the test at once if the drawer entry didn't land on the download list.
     */
    private fun openDownloads(): DownloadListActivity {
        openDrawerItem(host, R.id.nav_videos)
        return host.current as DownloadListActivity
    }

    /**
     * The layout manager only holds views for laid-out positions, so the list is scrolled and run
     * before the lookup; the !! fails the test if the row is still absent.
     */
    private fun row(list: Int, position: Int): View {
        val rv = host.view<RecyclerView>(list)
        rv.scrollToPosition(position)
        host.run(300)
        return rv.layoutManager!!.findViewByPosition(position)!!
    }

    /**
     * Sends one event at the row's centre to the RecyclerView itself, so item touch listeners on
     * the list see it; unlike row, it doesn't scroll, so the row must already be laid out.
     */
    private fun touch(list: Int, position: Int, action: Int) {
        val rv = host.view<RecyclerView>(list)
        val child = rv.layoutManager!!.findViewByPosition(position)!!
        val now = SystemClock.uptimeMillis()
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, action, child.left + child.width / 2f, child.top + child.height / 2f, 0))
    }

    /** A tap on a row of a list whose taps a touch listener reads. */
    private fun tap(list: Int, position: Int) {
        touch(list, position, MotionEvent.ACTION_DOWN)
        touch(list, position, MotionEvent.ACTION_UP)
        host.run()
    }

    /**
     * Polls every 20 ms for up to 10 s of real time, then asserts, so a timeout fails with the
     * last status seen; host.run afterwards lets the screen take in the change.
     */
    private fun waitFor(status: DownloadInfo.Status) {
        val end = System.currentTimeMillis() + 10_000
        while (Pump.getDownloadInfoById("v1").status != status && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(status, Pump.getDownloadInfoById("v1").status)
        host.run()
    }

    /**
     * Label of the row's action button, which follows the download's state: Watch, Pause,
     * Continue, Start or Retry in these tests.
     */
    private fun status() = host.view<TextView>(R.id.bt_status).text.toString()

    @Test fun downloadsAreWatchedOpenedAndDeleted() {
        host.signIn()
        downloadWeekOne()
        assertEquals("Successfully download", host.toast)
        val downloads = openDownloads()
        // Title, course path, bytes done over total, and Watch once the video is complete.
        assertEquals(listOf("The Vedic age", "LDC Preliminary > History > Ancient India", "4.2 KiB/4.2 KiB", "Watch"),
            host.texts(row(R.id.rvVideoDownloadList, 0)))

        val path = Pump.getDownloadInfoById("v1").filePath
        // Read before the player opens, because opening it rewrites the file.
        val asDownloaded = File(path).readBytes()
        host.click(R.id.bt_status)
        val player = host.current as VideoFullScreenActivity
        assertEquals("The Vedic age", player.findViewById<TextView>(R.id.selectedVideoTitle2).text.toString())
        // The player reads its source from the static VIDEO_PLAY_URL, which now holds the local
        // file path.
        assertEquals(path, Constants.VIDEO_PLAY_URL)
        // The player opens the local file after the app's XOR pass over its head.
        val copy = File(host.app.cacheDir, "copy.mp4").apply { writeBytes(asDownloaded) }
        // Running the app's own doEncrypt over a copy of the bytes as downloaded and comparing
        // shows the player changed the file by exactly that pass.
        FileEnDecryptManager.getInstance().doEncrypt(copy.path, host.app)
        assertTrue(copy.readBytes().contentEquals(File(path).readBytes()))
        // The videoPref entry for the path is now false; the default of true makes a missing entry
        // fail the check.
        assertFalse(host.app.getSharedPreferences("videoPref", 0).getBoolean(path, true))
        player.onBackPressed()
        host.run()

        // pdf1_card switches the screen to the PDF list.
        host.click(R.id.pdf1_card)
        assertEquals(listOf("The Indus valley", "LDC Preliminary > History > Ancient India"), host.texts(row(R.id.rvPdfDownloadList, 0)))
        // Down and up with no run between is a plain tap; the viewer intent is read straight
        // after.
        touch(R.id.rvPdfDownloadList, 0, MotionEvent.ACTION_DOWN)
        touch(R.id.rvPdfDownloadList, 0, MotionEvent.ACTION_UP)
        val viewer = shadowOf(downloads).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("application/pdf", viewer.type)
        // The viewer gets a content URI from the app's FileProvider under lasagu, not a file path.
        assertEquals("content://raldeza.asoft.com.raldeza.fileProvider/lasagu/indus.pdf", viewer.dataString)
        assertTrue(File(host.app.getExternalFilesDir("lasagu"), "indus.pdf").readText().startsWith("%PDF"))
        host.run()

        // The run between down and up lets time pass, so this gesture, unlike the tap above, ends
        // in the delete confirmation.
        touch(R.id.rvPdfDownloadList, 0, MotionEvent.ACTION_DOWN)
        host.run()
        touch(R.id.rvPdfDownloadList, 0, MotionEvent.ACTION_UP)
        (host.dialog as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.run()
        assertEquals(0, host.view<RecyclerView>(R.id.rvPdfDownloadList).adapter!!.itemCount)

        host.click(R.id.video1_card)
        // Video rows take a plain long click, unlike the PDF list's touch gesture.
        row(R.id.rvVideoDownloadList, 0).performLongClick()
        host.run()
        assertEquals("Confirm delete?", host.texts(host.dialog!!.window!!.decorView)[0])
        (host.dialog as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.run()
        assertEquals(0, host.view<RecyclerView>(R.id.rvVideoDownloadList).adapter!!.itemCount)
        // Deleting a video also drops Pump's record and the file on disk.
        assertNull(Pump.getDownloadInfoById("v1"))
        assertFalse(File(path).exists())
    }

    @Test fun aDownloadIsPausedStartedAgainAndRetried() {
        host.signIn()
        AppHost.server.held[video] = true
        downloadWeekOne()
        waitFor(DownloadInfo.Status.RUNNING)
        openDownloads()
        assertEquals("Pause", status())
        // While held, progress stops at 2.x KiB of 4.2 KiB.
        assertTrue(host.view<TextView>(R.id.tv_download).text.matches(Regex("2\\.\\d KiB/4\\.2 KiB")))
        host.click(R.id.bt_status)
        waitFor(DownloadInfo.Status.PAUSED)
        assertEquals("Continue", status())

        // Leaving the screen turns the paused download into STOPPED, which the button shows as
        // Start on return.
        host.click(R.id.back_button)
        assertEquals(DownloadInfo.Status.STOPPED, Pump.getDownloadInfoById("v1").status)
        openDownloads()
        assertEquals("Start", status())
        host.click(R.id.bt_status)
        waitFor(DownloadInfo.Status.RUNNING)
        assertEquals("Pause", status())

        // Setting the flag to false, rather than removing it, makes the running transfer fail.
        AppHost.server.held[video] = false
        waitFor(DownloadInfo.Status.FAILED)
        assertEquals("Retry", status())
        AppHost.server.held.clear()
        host.click(R.id.bt_status)
        waitFor(DownloadInfo.Status.FINISHED)
        assertEquals("Watch", status())
        assertEquals("4.2 KiB/4.2 KiB", host.view<TextView>(R.id.tv_download).text.toString())
    }

    /**
     * A purchase whose expiry date is today already counts as expired for the offline files.
     */
    @Test fun aPackageEndingTodayRefusesItsDownloads() {
        val email = newUser("9301", "+919800009301")
        AppHost.server.table("purchases").add(JsonParser.parseString(
            """{"user_id": "9301", "product": "prelim:11", "expiry_date": "${LocalDate.now()}"}"""))
        host.signIn(email, "pass9301")
        downloadWeekOne()
        val downloads = openDownloads()
        val expired = "Oops! Your package has been expired."

        // A row click and the status button both give the expired dialog and leave the user on the
        // download list.
        row(R.id.rvVideoDownloadList, 0).performClick()
        host.run()
        assertEquals(expired, host.texts(host.dialog!!.window!!.decorView)[0])
        host.dialog!!.dismiss()
        host.click(R.id.bt_status)
        assertEquals(expired, host.texts(host.dialog!!.window!!.decorView)[0])
        host.dialog!!.dismiss()
        assertTrue(host.current is DownloadListActivity)

        host.click(R.id.pdf1_card)
        tap(R.id.rvPdfDownloadList, 0)
        assertEquals(expired, host.texts(host.dialog!!.window!!.decorView)[0])
        // The PDF tap shows the dialog and starts no viewer.
        assertNull(shadowOf(downloads).nextStartedActivity)
    }
}
