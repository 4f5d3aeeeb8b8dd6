/*
 * Drives the exam flows end to end under Robolectric: mock tests, the daily exam, current affairs,
 * week and champion exams, checking screens, toasts and the results the server stores. ExamSteps
 * holds the shared steps, mostly as extensions on AppHost: tab and tapRow move through the app,
 * startExam and submitExam cover the two ends of an exam, and assertReported checks Main's report
 * against the one result saved. Tests that submit get a fresh user from examTaker, so resultsOf
 * finds only their own result. atLocalTime shifts the default time zone's offset so the daily
 * exam's 18:00 gate can be met at a chosen hour, and puts the zone back afterwards.
 */
package raldeza.asoft.com.raldeza

import android.Manifest
import android.app.DatePickerDialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import raldeza.asoft.com.raldeza.ui.EaxamStatus
import raldeza.asoft.com.raldeza.ui.ExamHistoryListingActivity
import raldeza.asoft.com.raldeza.ui.MainActivity
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale
import java.util.SimpleTimeZone
import java.util.TimeZone

/** The steps and checks the exam tests share: their own users, taps on lists, the exam screens, the clock. */
abstract class ExamSteps {
    /** The password of the users [examTaker] adds. */
    protected val PASSWORD = "exam123"

    /**
     * A user of their own for a test that changes the server's state (results): added to the backend
     * stand-in as its seed users are, with [products] bought (e.g. "prelim:11", "champ:31"); returns
     * the e-mail to log in with.
     */
    protected fun examTaker(vararg products: String): String {
        // Takes the first psc_user_id from 7000 up that no user has yet, so calls on the same
        // server get 7000, 7001 and so on.
        val users = AppHost.server.table("users")
        var id = 7000
        while (users.any { it.asJsonObject["psc_user_id"].asString == "$id" }) id++
        AppHost.server.newUser("97000%05d".format(id), "$id", "taker$id@example.com", PASSWORD, "Exam", "Taker $id")
        // Each product becomes a purchase expiring 2099-12-31, so it stays active whatever today's
        // date is.
        for (product in products) {
            AppHost.server.table("purchases").add(JsonObject().apply {
                addProperty("user_id", "$id"); addProperty("product", product); addProperty("expiry_date", "2099-12-31")
            })
        }
        return "taker$id@example.com"
    }

    /** The results the backend holds for the user with [email]. */
    protected fun resultsOf(email: String): List<JsonObject> {
        // first throws if no user has this e-mail; results are then matched on the user's id as a
        // string.
        val id = AppHost.server.table("users").map { it.asJsonObject }.first { it["psc_email"].asString == email }["psc_user_id"].asString
        return AppHost.server.table("results").map { it.asJsonObject }.filter { it["user_id"].asString == id }
    }

    /** A tap on a bottom tab of Main. */
    protected fun AppHost.tab(id: Int) {
        // Setting selectedItemId selects the tab as a tap would; run lets the fragment change
        // finish.
        view<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = id
        run()
    }

    /** A finger's tap on the row at [position] of the list [list], as a user makes it (down, then up). */
    protected fun AppHost.tapRow(list: Int, position: Int) {
        val rv = view<RecyclerView>(list)
        rv.scrollToPosition(position)
        run(300)
        // A missing row fails with the screen dump, so the failure shows where the app was.
        val row = rv.layoutManager!!.findViewByPosition(position) ?: throw AssertionError("no row $position in ${screen()}")
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val time = SystemClock.uptimeMillis()
        // Both events go to the RecyclerView, down then up 50 ms later, so item touch listeners on
        // the list see a tap; run lets the tap's work finish.
        rv.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        rv.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        run()
    }

    /** The texts the user sees in the row at [position] of the list [list]. */
    protected fun AppHost.rowTexts(list: Int, position: Int): List<String> {
        val rv = view<RecyclerView>(list)
        rv.scrollToPosition(position)
        run(300)
        // The !! fails the test if the row isn't laid out even after the scroll.
        return texts(rv.layoutManager!!.findViewByPosition(position)!!)
    }

    protected fun AppHost.text(id: Int) = view<TextView>(id).text.toString()

    protected fun AppHost.assertShows(vararg texts: String) {
        val screen = screen()
        // A text counts only as a whole line of the dump, "| text" then a newline or the end, so a
        // text that is only part of a longer line doesn't pass.
        for (text in texts) assertTrue("\"$text\" not in $screen", screen.contains("| $text\n") || screen.endsWith("| $text"))
    }

    /** Lets the app run until [done], for work on threads the host doesn't watch (AsyncTask downloads). */
    protected fun AppHost.runUntil(done: () -> Boolean) {
        // Up to 50 rounds of 100 ms real sleep and run(300), about 5 s of wall time, before
        // failing with the screen.
        for (i in 0 until 50) {
            if (done()) return
            Thread.sleep(100)
            run(300)
        }
        throw AssertionError("still waiting on ${screen()}")
    }

    /** The date picked in the daily exam's picker (month from 1). */
    protected fun AppHost.pickDate(year: Int, month: Int, day: Int) {
        click(R.id.chooseDate_ly)
        (dialog as DatePickerDialog).apply {
            // DatePicker counts months from 0, hence month - 1: pickDate(2024, 1, 15) sets January
            // 15.
            datePicker.updateDate(year, month - 1, day)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        run()
    }

    /** Home ▸ the LDC course ▸ its first folder ▸ Week 1: the learning list (exam row 2). */
    protected fun AppHost.openWeekLearning() {
        tab(R.id.navigation_home)
        // getChildAt(0) needs the first row already laid out; card_1 is clicked directly, while
        // the category lists need tapRow.
        view<RecyclerView>(R.id.preliminary_exam_rv).getChildAt(0).findViewById<View>(R.id.card_1).performClick()
        run()
        tapRow(R.id.preliminary_categories_rv, 0)
        tapRow(R.id.preliminary_week_categories_rv, 0)
    }

    /** Home ▸ Champions ▸ the first folder, sub-folder and week: the learning list (exam row 2). */
    protected fun AppHost.openChampionLearning() {
        tab(R.id.navigation_home)
        click(R.id.champions_main)
        tapRow(R.id.champions_categories_rv, 0)
        tapRow(R.id.champions_sub_categories_rv, 0)
        tapRow(R.id.preliminary_week_categories_rv, 0)
    }

    /** The exam just sent is the user's only result, of this kind and exam, and Main shows its report. */
    protected fun AppHost.assertReported(user: String, kind: String, examId: String) {
        // single fails on zero or several results, which is why the tests that call this use a
        // user of their own.
        assertTrue(screen(), screen().contains("ReportsSolutionsFragment"))
        val result = resultsOf(user).single()
        assertEquals(kind, result["kind"].asString)
        assertEquals(examId, result["exam_id"].asString)
    }

    /** Start, with the first-use hint closed, on the instructions of an exam. */
    protected fun AppHost.startExam(): ExamActivity {
        click(R.id.startExamButton)
        // info_details closes the first-use hint; the cast fails the test if the exam screen isn't
        // current.
        click(R.id.info_details)
        return current as ExamActivity
    }

    /** [user] logs in and starts the first mock test (LDC mock 1, open to all). */
    protected fun AppHost.startFirstMockTest(user: String) {
        signIn(user, PASSWORD)
        tab(R.id.navigation_tests)
        tapRow(R.id.testSeriesCategItems, 0)
        startExam()
    }

    /** The submit sheet's Submit; the result comes back to Main after the 3 s "Did you know". */
    protected fun AppHost.submitExam() {
        // submitButton opens the sheet and submitTextView sends; the trailing run moves the main
        // looper past the dialog's wait.
        click(R.id.submitButton)
        click(R.id.submitTextView)
        run()
    }

    /**
     * Runs [block] with the device's wall clock reading [time] (local hh:mm, plus 30 s). The daily
     * exam's gate reads java.util.Date, the JVM's real time, which Robolectric's SystemClock doesn't
     * move, formatted in the default time zone: so the zone's offset is set. The zone keeps the
     * default's id, so java.time, and with it the backend's "today", stays where it was.
     */
    protected fun <T> atLocalTime(time: String, block: () -> T): T {
        val saved = TimeZone.getDefault()
        val day = 24 * 3600_000L
        val (h, m) = time.split(":").map { it.toLong() }
        // The offset makes the local time of day equal the target plus 30 s; Kotlin's % keeps the
        // left side's sign, so the value lies within one day either way. Now 10:00 UTC and target
        // 19:00 give +9 h 0 m 30 s.
        var offset = ((h * 60 + m) * 60_000 + 30_000 - System.currentTimeMillis() % day) % day
        // Brings the offset into -12 h to +14 h, the span of real zone offsets: now 02:00 UTC and
        // target 19:00 give 17 h 0 m 30 s, above 14 h, so -6 h 59 m 30 s, which is 19:00:30 on the
        // previous local day.
        if (offset > 14 * 3600_000L) offset -= day
        if (offset < -12 * 3600_000L) offset += day
        // SimpleTimeZone with only a raw offset has no daylight time, so the reading stays fixed
        // for the block.
        TimeZone.setDefault(SimpleTimeZone(offset.toInt(), saved.id))
        try {
            return block()
        } finally {
            // The default zone is JVM-wide, so it is restored even if block throws, before later
            // tests read it.
            TimeZone.setDefault(saved)
        }
    }
}

/** Sitting an exam, the daily exam, current affairs, mock tests, week and champion exams. */
@RunWith(RobolectricTestRunner::class)
class ExamJobsTest : ExamSteps() {

    @Test fun anExamIsAnsweredSkippedPausedReviewedAndSubmittedToTheReport() {
        val host = AppHost()
        val user = examTaker()
        host.signIn(user, PASSWORD)
        host.tab(R.id.navigation_tests)
        host.tapRow(R.id.testSeriesCategItems, 0)
        host.assertShows("Instructions", "3 questions, 15 minutes.")
        host.startExam()
        assertEquals("Q.1", host.text(R.id.questionNumber))
        assertEquals("3", host.text(R.id.totalQuestions))
        // The timer is already running when the first question shows, so any 14:xx passes.
        assertTrue(host.text(R.id.timeTextView), host.text(R.id.timeTextView).matches(Regex("14:[0-5]\\d")))
        host.assertShows("Kerala was formed in", "1947", "1950", "1956", "1960")

        // Answering C on Q.1 moves on to Q.2 by itself.
        host.click(R.id.optionC)
        host.assertShows("Q.2", "The capital of Kerala is")
        host.click(R.id.skipQuestionButton)
        host.assertShows("Q.3", "Kerala has how many districts?")

        host.click(R.id.pauseButton)
        assertEquals("Resume", host.text(R.id.pauseButton))
        val notifications = shadowOf(host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals("Your last exam has been paused", notifications.single().extras.getString("android.title"))
        val paused = host.text(R.id.timeTextView)
        // While paused, an answer is refused with a toast and the timer doesn't move.
        host.click(R.id.optionA)
        assertEquals("Please resume exam to continue", host.toast)
        assertEquals(paused, host.text(R.id.timeTextView))
        host.click(R.id.pauseButton)
        assertEquals("Pause", host.text(R.id.pauseButton))

        // The status list: Q.1 attended, Q.2 skipped; a tap on Q.2 goes back to it.
        host.click(R.id.submitButton)
        assertEquals("1", host.text(R.id.attendedTextView))
        assertEquals("1", host.text(R.id.skippedTextView))
        // The skipped card opens the status list, whose rows mark each question's state.
        host.click(R.id.skippedCardView)
        assertTrue(host.current is EaxamStatus)
        assertTrue(host.rowTexts(R.id.question_list, 0).contains("Attended"))
        assertTrue(host.rowTexts(R.id.question_list, 1).contains("Skipped"))
        host.tapRow(R.id.question_list, 1)
        assertTrue(host.current is ExamActivity)
        host.assertShows("Q.2", "The capital of Kerala is")
        // The answers below are taken, so this click resumes the exam, which is paused on the way
        // back from the status list.
        host.click(R.id.pauseButton)
        // B on Q.2, then C on the last question, which gives the End of Exam toast.
        host.click(R.id.optionB)
        host.click(R.id.optionC)
        assertEquals("End of Exam", host.toast)

        host.click(R.id.submitButton)
        // Three attended and none skipped: answering Q.2 cleared its skip.
        assertEquals("3", host.text(R.id.attendedTextView))
        assertEquals("0", host.text(R.id.skippedTextView))
        host.click(R.id.submitTextView)
        assertEquals("Exam submitted", host.toast)
        val didYouKnow = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.getToKnowContent).text.toString()
        // The "Did you know" text must be one of the server's doyouknow entries.
        assertTrue(didYouKnow, AppHost.server.table("doyouknow").any { it.asString == didYouKnow })

        // run lets the dialog's wait end and Main come back with the report.
        host.run()
        assertTrue(host.current is MainActivity)
        assertTrue(host.screen(), host.screen().contains("ReportsSolutionsFragment"))
        assertEquals("3", host.text(R.id.questionsCount))
        assertEquals("3", host.text(R.id.correctCount))
        val result = resultsOf(user).single()
        assertEquals("mock", result["kind"].asString)
        assertEquals("401", result["exam_id"].asString)
        // All three counted correct, as the report shows.
        assertEquals(3, result["correct"].asInt)
    }

    // The checks and the timer
    @Test fun anAnswerIsNeededToGoOnTheLastQuestionEndsAndTheTimerSubmitsByItself() {
        val host = AppHost()
        val user = examTaker()
        host.startFirstMockTest(user)
        // Next without an answer is refused.
        host.click(R.id.nextQuestionButton)
        assertEquals("Please Select Answer", host.toast)
        host.click(R.id.previousQuestionButton)
        assertEquals("Q.1", host.text(R.id.questionNumber))
        // Three skips from Q.1: the third, on Q.3, can't go further, so the exam stays on Q.3.
        repeat(3) { host.click(R.id.skipQuestionButton) }
        assertEquals("End of Exam", host.toast)
        assertEquals("Q.3", host.text(R.id.questionNumber))

        // Cancel closes the sheet and the clock goes on; at 00:00 the exam is submitted as it is.
        host.click(R.id.submitButton)
        host.click(R.id.cancelTextView)
        assertEquals("Pause", host.text(R.id.pauseButton))
        assertTrue(resultsOf(user).isEmpty())
        // Paused, 15 minutes of main-looper time pass without a submit, so the timer stops while
        // paused.
        host.click(R.id.pauseButton)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15))
        host.run()
        assertTrue("a paused exam is not submitted", resultsOf(user).isEmpty())
        // Resumed, another 15 minutes run the clock out; the two runs let the submit and the trip
        // back to Main finish.
        host.click(R.id.pauseButton)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15))
        host.run()
        host.run()
        assertTrue(host.screen(), host.screen().contains("ReportsSolutionsFragment"))
        // Nothing was answered: 0 attended and 3 skipped on screen, and 0 attended in the stored
        // result.
        assertEquals("0", host.text(R.id.attendedCount))
        assertEquals("3", host.text(R.id.skippedText))
        assertEquals(0, resultsOf(user).single()["attended"].asInt)
    }

    // Next on an answer given earlier sends that answer's option again
    @Test fun goingBackOverAnsweredQuestionsKeepsTheirOptions() {
        val host = AppHost()
        val user = examTaker()
        host.startFirstMockTest(user)
        // C for Q.1 and B for Q.2 leave the exam on Q.3; two Previous go back to Q.1.
        host.click(R.id.optionC)
        host.click(R.id.optionB)
        host.click(R.id.previousQuestionButton)
        host.click(R.id.previousQuestionButton)
        assertEquals("Q.1", host.text(R.id.questionNumber))
        host.click(R.id.nextQuestionButton)
        host.click(R.id.nextQuestionButton)
        host.click(R.id.optionC)
        host.submitExam()
        // All three correct shows both earlier answers survived going back and on again.
        assertEquals(3, resultsOf(user).single()["correct"].asInt)
    }

    @Test fun theDailyExamOpensForTodayAfterSixPmAndForAPickedPastDate() {
        val host = AppHost()
        val user = examTaker()
        host.signIn(user, PASSWORD)
        host.tab(R.id.navigation_exam)
        // At 19:00 local the start button opens today's exam, past the gate.
        atLocalTime("19:00") { host.click(R.id.startDailyExamButton) }
        host.assertShows("Instructions", "Answer each question by choosing one of its four options. You can move between the questions and change an answer until you submit. The exam is submitted by itself when the time runs out.")
        host.startExam()
        host.assertShows("Q.1", "The national bird of India is")
        assertTrue(host.text(R.id.timeTextView), host.text(R.id.timeTextView).matches(Regex("06:[0-5]\\d")))
        // Two backs leave the exam and its instructions, returning to the exam tab for the past
        // date.
        host.current.onBackPressed()
        host.run()
        host.current.onBackPressed()
        host.run()

        // A past date goes through the picker and Attend rather than the start button.
        host.pickDate(2024, 1, 15)
        assertEquals("2024-01-15", host.text(R.id.chooseDate))
        host.click(R.id.attendButton)
        host.startExam()
        host.assertShows("Q.1", "Thiruvananthapuram is on the")
        host.click(R.id.optionA)
        host.submitExam()
        host.assertReported(user, "daily", "2024-01-15")
    }

    // The 18:00 gate, the date that must be picked, the picker's last day, a date with no exam
    @Test fun todaysExamWaitsTillAfterSixAndAPastExamNeedsADateThatHasOne() {
        val host = AppHost()
        host.signIn()
        host.tab(R.id.navigation_exam)
        // Both 17:59 and 18:00 are refused; atLocalTime makes 18:00 read as 18:00:30, so the whole
        // 18:00 minute is still closed.
        for (time in listOf("17:59", "18:00")) {
            atLocalTime(time) { host.click(R.id.startDailyExamButton) }
            assertEquals(time, "Exam will start at 6:00 PM", host.toast)
        }
        assertFalse(host.screen().contains("ExamInstructionsFragment"))
        atLocalTime("18:01") { host.click(R.id.startDailyExamButton) }
        assertTrue(host.screen(), host.screen().contains("ExamInstructionsFragment"))
        host.current.onBackPressed()
        host.run()

        // Attend without a date is refused before any exam opens.
        host.click(R.id.attendButton)
        assertEquals("Please Select Date", host.toast)
        assertFalse(host.screen().contains("ExamInstructionsFragment"))

        host.click(R.id.chooseDate_ly)
        val picker = (host.dialog as DatePickerDialog).datePicker
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        // The picker's latest day is yesterday, so today's exam can't be reached through Attend.
        assertEquals(day.format(yesterday.time), day.format(picker.maxDate))
        // updateDate counts months from 0, so 4 is May, hence 2023-05-05 in the toast.
        picker.updateDate(2023, 4, 5)
        (host.dialog as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.run()
        host.click(R.id.attendButton)
        assertEquals("No exam for 2023-05-05", host.toast)
        assertFalse(host.screen().contains("ExamInstructionsFragment"))
    }

    @Test fun aMonthsCurrentAffairsArePickedTheirPdfDownloadedAndTheirExamSat() {
        val host = AppHost()
        val user = examTaker()
        host.signIn(user, PASSWORD)
        host.tab(R.id.navigation_exam)
        host.click(R.id.current_affairs_search)
        assertEquals("2024", host.text(R.id.current_affair_year))
        assertEquals("January", host.text(R.id.current_affair_month))
        assertTrue(host.view<TextView>(R.id.current_affairs_download_pdf).isEnabled)
        assertTrue(host.view<TextView>(R.id.current_affairs_attend_exam).isEnabled)

        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        host.click(R.id.current_affairs_download_pdf)
        // The PDF downloads off the main thread, so runUntil polls for the toast naming the saved
        // file.
        host.runUntil { host.toast?.startsWith("Downloaded to ") == true }
        // The toast carries the path: a file ca_2024_01.pdf inside a folder named lasagu.
        val file = File(host.toast!!.removePrefix("Downloaded to "))
        assertEquals("ca_2024_01.pdf", file.name)
        assertEquals("lasagu", file.parentFile!!.name)
        assertTrue(file.length() > 0)

        // The month's pick as the spinner makes it (Robolectric's stand-in selection passes no row view).
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        try {
            // Position 1 is February, as the month text then shows.
            host.view<Spinner>(R.id.spinnerMonth).setSelection(1)
            host.run()
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection")
        }
        assertEquals("February", host.text(R.id.current_affair_month))
        host.click(R.id.current_affairs_attend_exam)
        host.assertShows("Instructions", "Current affairs of February 2024.")
        host.startExam()
        assertTrue(host.text(R.id.timeTextView), host.text(R.id.timeTextView).matches(Regex("04:[0-5]\\d")))
        host.click(R.id.optionA)
        host.submitExam()
        // Stored as a "ca" result for exam 802.
        host.assertReported(user, "ca", "802")
    }

    // No storage permission, a second search, and a server with no months
    @Test fun thePdfWaitsForThePermissionAndSearchWantsAMonthAndYear() {
        val host = AppHost()
        host.signIn()
        host.tab(R.id.navigation_exam)
        host.click(R.id.current_affairs_search)
        // Without the permission the download asks for it and shows no toast.
        host.click(R.id.current_affairs_download_pdf)
        assertNull(host.toast)
        val asked = shadowOf(host.current).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        // A second search while the first still loads is refused with a wait toast.
        host.click(R.id.current_affairs_search)
        assertEquals("Please wait", host.toast)

        // Empties ca_years in place, keeping a deep copy, so the exam tab's next load finds no
        // years.
        val years = AppHost.server.table("ca_years")
        val saved = years.deepCopy()
        while (years.size() > 0) years.remove(0)
        try {
            // Leaving and coming back to the exam tab makes it load the years again.
            host.tab(R.id.navigation_home)
            host.tab(R.id.navigation_exam)
            host.click(R.id.current_affairs_search)
            // With no years the year stays at its "Year" placeholder and the exam can't be
            // attended.
            assertEquals("Year", host.text(R.id.current_affair_year))
            assertFalse(host.view<TextView>(R.id.current_affairs_attend_exam).isEnabled)
            host.click(R.id.current_affairs_search)
            assertEquals("Please Select Month and Year", host.toast)
        } finally {
            // Refilled in finally because the server's tables are shared with later tests.
            years.addAll(saved)
        }
    }

    @Test fun mockTestsShowTheirCategoriesAndLocksAndAnOpenTestStarts() {
        val host = AppHost()
        host.signIn(examTaker(), PASSWORD)
        host.tab(R.id.navigation_tests)
        assertEquals(listOf("LDC mock tests", "2 Mock Test"), host.rowTexts(R.id.testSeriesRecyclerView, 0))
        assertEquals(listOf("Free practice", "1 Mock Test"), host.rowTexts(R.id.testSeriesRecyclerView, 1))
        assertEquals("₹ 199", host.text(R.id.test_payment_amount))
        val tests = host.view<RecyclerView>(R.id.testSeriesCategItems)
        // Reads the lock's visibility on a laid-out row; the rowTexts call before each use scrolls
        // that row into view.
        fun lock(position: Int) = tests.layoutManager!!.findViewByPosition(position)!!.findViewById<View>(R.id.test_series_lock).visibility
        assertTrue(host.rowTexts(R.id.testSeriesCategItems, 0).contains("LDC mock 1"))
        assertEquals(View.GONE, lock(0))
        assertTrue(host.rowTexts(R.id.testSeriesCategItems, 1).contains("LDC mock 2"))
        assertEquals(View.VISIBLE, lock(1))
        // Tapping the locked test shows the payment failure toast and opens no instructions.
        host.tapRow(R.id.testSeriesCategItems, 1)
        assertEquals("Your payment failed", host.toast)
        assertFalse(host.screen().contains("ExamInstructionsFragment"))

        // Free practice holds one open test, and its pay button is hidden.
        host.tapRow(R.id.testSeriesRecyclerView, 1)
        assertTrue(host.rowTexts(R.id.testSeriesCategItems, 0).contains("Practice set 1"))
        assertEquals(View.GONE, lock(0))
        assertEquals(View.GONE, host.view<View>(R.id.pay_now_btnnew).visibility)
        host.tapRow(R.id.testSeriesCategItems, 0)
        host.assertShows("Instructions", "2 questions.")
        host.startExam()
        assertEquals("2", host.text(R.id.totalQuestions))
        assertTrue(host.text(R.id.timeTextView), host.text(R.id.timeTextView).matches(Regex("04:[0-5]\\d")))
    }

    // The Tests tab's lists get one tap listener each, also after the user comes back to the tab
    @Test fun aTestTapAfterTheHistoryRoundTripOpensOneInstructionsScreen() {
        val host = AppHost()
        host.signIn(examTaker(), PASSWORD)
        host.tab(R.id.navigation_tests)
        host.tapRow(R.id.testSeriesRecyclerView, 1)
        host.tapRow(R.id.testSeriesCategItems, 0)
        host.startExam()
        host.click(R.id.optionA)
        host.submitExam()
        host.tab(R.id.navigation_tests)
        host.tapRow(R.id.testSeriesRecyclerView, 1)
        host.tapRow(R.id.testSeriesCategItems, 0)
        host.click(R.id.exam_history)
        assertTrue(host.screen(), host.current is ExamHistoryListingActivity)
        host.current.onBackPressed()
        host.run()
        host.click(R.id.exam_close)
        host.tapRow(R.id.testSeriesRecyclerView, 0)
        // The instructions add exactly one back-stack entry; a second tap listener on the list
        // would add two.
        val screens = (host.current as MainActivity).supportFragmentManager
        val depth = screens.backStackEntryCount
        host.tapRow(R.id.testSeriesCategItems, 0)
        assertEquals(depth + 1, screens.backStackEntryCount)
        host.assertShows("Instructions")
        // Back pops that single entry, leaving the depth as before the tap.
        host.current.onBackPressed()
        host.run()
        assertEquals(depth, screens.backStackEntryCount)
    }

    // The Tests tab is shown again on the way back from a drawer screen
    @Test fun theTestsTabComesBackFromADrawerScreen() {
        val host = AppHost()
        host.signIn(examTaker(), PASSWORD)
        host.tab(R.id.navigation_tests)
        // The reports screen from the drawer, then back, must show the Tests tab's list again.
        openDrawerItem(host, R.id.nav_reports)
        host.current.onBackPressed()
        host.run()
        host.assertShows("LDC mock 1")
    }

    @Test fun aWeekExamOpensFromTheLearningListAndOnceSatOffersAttendOrHistory() {
        val host = AppHost()
        // The user buys "prelim:11", which opens the week's content here.
        val user = examTaker("prelim:11")
        host.signIn(user, PASSWORD)
        host.openWeekLearning()
        host.assertShows("Week 1", "Learning", "4 Items")
        // Row 2 of the week's learning list is its test.
        assertTrue(host.rowTexts(R.id.recycler_week_data, 2).contains("Week 1 test"))
        host.tapRow(R.id.recycler_week_data, 2)
        host.assertShows("Instructions", "3 questions. A wrong answer costs a quarter mark.")
        host.startExam()
        host.assertShows("Q.1", "Which is a Harappan city?")
        assertTrue(host.text(R.id.timeTextView), host.text(R.id.timeTextView).matches(Regex("09:[0-5]\\d")))
        host.click(R.id.optionA)
        host.submitExam()
        host.assertReported(user, "week", "501")

        // Once sat, the week test's row offers Attend exam or Exam history instead of opening the
        // instructions.
        host.current.onBackPressed()
        host.run()
        host.openWeekLearning()
        host.tapRow(R.id.recycler_week_data, 2)
        host.assertShows("Attend exam", "Exam history")
        host.click(R.id.attend_exam)
        host.assertShows("Instructions", "3 questions. A wrong answer costs a quarter mark.")
    }

    // The champion course's exam
    @Test fun aChampionExamOpensFromTheChampionLearningList() {
        val host = AppHost()
        // The user buys "champ:31", which opens the champion course's content.
        val user = examTaker("champ:31")
        host.signIn(user, PASSWORD)
        host.openChampionLearning()
        assertTrue(host.rowTexts(R.id.recycler_week_data, 2).contains("Travancore test"))
        host.tapRow(R.id.recycler_week_data, 2)
        host.assertShows("Instructions", "3 questions.")
        host.startExam()
        host.assertShows("Q.1", "Who founded modern Travancore?")
        host.click(R.id.optionA)
        host.submitExam()
        // Stored as a "champ" result for exam 701.
        host.assertReported(user, "champ", "701")
    }
}
