/*
 * Drives whole exam flows under Robolectric and checks what follows a submission: the report's
 * counts and mark, the solutions tab question by question, the re-test button for each exam kind,
 * and the exam history lists. Each test builds its own AppHost and starts an exam through helpers
 * inherited from ExamSteps. It then clicks views by id and calls run() so that queued work and
 * screen changes settle before texts are read. Stored results are also read back through resultsOf
 * to compare the server's record with the screen.
 */
package raldeza.asoft.com.raldeza

import android.content.ContextWrapper
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import raldeza.asoft.com.raldeza.ui.ExamHistoryListingActivity
import raldeza.asoft.com.raldeza.ui.ExamSolutionActivity
import raldeza.asoft.com.raldeza.ui.MainActivity

/** The report and solutions after an exam, the re-test, past attempts and the Reports list. */
@RunWith(RobolectricTestRunner::class)
class ExamResultsTest : ExamSteps() {

    /**
     * Selects the second tab (index 1) of the reports tab layout. The !! fails the test at once if
     * that tab is missing, and run() lets the solutions page load before any assertion reads it.
     */
    private fun AppHost.solutionsTab() {
        view<TabLayout>(R.id.reportsTabLayout).getTabAt(1)!!.select()
        run()
    }

    /**
     * Presses one button of the dialog the host shows, given as a DialogInterface constant such as
     * BUTTON_POSITIVE, then settles the host. The cast fails if the shown dialog is not an
     * androidx AlertDialog.
     */
    private fun AppHost.answerDialog(button: Int) {
        (dialog as AlertDialog).getButton(button).performClick()
        run()
    }

    /**
     * Three questions, with the first two answered (C, then A) and the third left, give 2
     * attended, 1 correct, 1 wrong and 1 skipped. The expected 0.75 here, and 1.75 in the week
     * test, both fit one mark per right answer less 0.25 per wrong one.
     */
    @Test fun aMockExamsReportAndSolutionsShowAndTheRetestReopensIt() {
        val host = AppHost()
        val user = examTaker()
        host.startFirstMockTest(user)
        host.click(R.id.optionC)
        host.click(R.id.optionA)
        host.click(R.id.submitButton)
        host.click(R.id.submitTextView)
        ShadowDialog.getLatestDialog().cancel() // the user closes "Did you know" with Back
        host.run()

        host.assertShows("Reports and solutions", "Reports", "Solutions")
        assertEquals("3", host.text(R.id.questionsCount))
        assertEquals("2", host.text(R.id.attendedCount))
        assertEquals("1", host.text(R.id.correctCount))
        assertEquals("1", host.text(R.id.wrongCount))
        assertEquals("1", host.text(R.id.skippedText))
        assertEquals("0.75", host.text(R.id.reportProgressText))
        // single() also asserts that this new user has exactly one stored result, and the delta of
        // 0.0 makes the mark comparison exact.
        val result = resultsOf(user).single()
        assertEquals(result["mark"].asDouble, 0.75, 0.0)

        // The first solution shows the same text as answer and as the user's answer (a right one).
        // The second shows the user's wrong pick, which matches the "1 of 3" accuracy line.
        host.solutionsTab()
        assertEquals("1 of 3", host.text(R.id.accuracyResultDetails))
        assertEquals("Question.1", host.text(R.id.questionNumber))
        assertEquals("Kerala was formed in", host.text(R.id.questionTextView))
        assertEquals("1956", host.text(R.id.answerTextView))
        assertEquals("1 November 1956.", host.text(R.id.hints))
        assertEquals("1956", host.text(R.id.yourAnswerTextView))
        host.click(R.id.nextQuestionButton)
        assertEquals("Question.2", host.text(R.id.questionNumber))
        assertEquals("The capital of Kerala is", host.text(R.id.questionTextView))
        assertEquals("Kochi", host.text(R.id.yourAnswerTextView))

        // On a mock exam the re-test starts at once, with only a toast. The new ExamActivity keeps
        // the series id and opens again at the first question.
        host.click(R.id.retestFab)
        assertEquals("The retest opens on the next screen", host.toast)
        val retest = host.current as ExamActivity
        assertEquals("401", retest.mockTestSeriesId)
        assertEquals("Kerala was formed in", host.text(R.id.questionTextView))
        host.click(R.id.optionC)
        host.submitExam()
        // "Did you know" stands on the retest's own screen, not on the closed exam's
        assertSame(retest, (ShadowDialog.getLatestDialog().context as ContextWrapper).baseContext)
    }

    // A daily report brings its solutions along; the re-test asks first
    @Test fun aDailyExamsSolutionsComeWithItsResultAndItsRetestAsksFirst() {
        // A daily exam is reached by picking a date and attending; answering A to both of its two
        // questions gives one correct.
        val host = AppHost()
        host.signIn(examTaker(), PASSWORD)
        host.tab(R.id.navigation_exam)
        host.pickDate(2024, 1, 15)
        host.click(R.id.attendButton)
        host.startExam()
        host.click(R.id.optionA)
        host.click(R.id.optionA)
        host.submitExam()
        assertEquals("2", host.text(R.id.questionsCount))
        assertEquals("1", host.text(R.id.correctCount))

        host.solutionsTab()
        assertEquals("1 of 2", host.text(R.id.accuracyResultDetails))
        assertEquals("Thiruvananthapuram is on the", host.text(R.id.questionTextView))
        assertEquals("West coast", host.text(R.id.answerTextView))
        // The daily re-test asks first. The negative button leaves the user on MainActivity, and
        // the positive one opens a daily ExamActivity that carries the date picked at the start as
        // its date string.
        host.click(R.id.retestFab)
        host.assertShows("Re-Test Confirmation", "Do you want to re-test this?")
        host.answerDialog(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(host.current is MainActivity)
        host.click(R.id.retestFab)
        host.answerDialog(DialogInterface.BUTTON_POSITIVE)
        val retest = host.current as ExamActivity
        assertTrue(retest.dailyExam)
        assertEquals("2024-01-15", retest.dailyExamDate)
    }

    // Current-affairs solutions are fetched by the ids the exam stored; the Reports tab's Retest
    @Test fun currentAffairsSolutionsAreFetchedByTheStoredIdsAndTheReportsRetestReopensTheExam() {
        // A current-affairs exam of three questions: two are answered with A, one right and one
        // wrong, and the third is left.
        val host = AppHost()
        val user = examTaker()
        host.signIn(user, PASSWORD)
        host.tab(R.id.navigation_exam)
        host.click(R.id.current_affairs_search)
        host.click(R.id.current_affairs_attend_exam)
        host.startExam()
        host.click(R.id.optionA)
        host.click(R.id.optionA)
        host.submitExam()
        assertEquals("1", host.text(R.id.correctCount))
        assertEquals("1", host.text(R.id.wrongCount))

        host.solutionsTab()
        assertEquals("1 of 3", host.text(R.id.accuracyResultDetails))
        assertEquals("In January 2024 the new bridge opened at", host.text(R.id.questionTextView))
        assertEquals("Kochi", host.text(R.id.answerTextView))
        assertEquals("Kochi", host.text(R.id.yourAnswerTextView))
        // On the second solution the correct answer and the user's answer differ, which is the
        // wrong answer counted in the report.
        host.click(R.id.nextQuestionButton)
        assertEquals("26 January", host.text(R.id.answerTextView))
        assertEquals("15 August", host.text(R.id.yourAnswerTextView))

        // Back on the Reports tab (index 0), the re-test there also reopens the same
        // current-affairs exam, identified by its caId, at its first question.
        host.view<TabLayout>(R.id.reportsTabLayout).getTabAt(0)!!.select()
        host.run()
        host.click(R.id.retestFab)
        val retest = host.current as ExamActivity
        assertTrue(retest.currentAffairExam)
        assertEquals("801", retest.caId)
        assertEquals("In January 2024 the new bridge opened at", host.text(R.id.questionTextView))
    }

    // A champion exam's solutions, its re-test that asks for a question count, and its attempts
    @Test fun aChampionExamsRetestAsksForACountAndItsAttemptsAreListedFromTheLearningList() {
        // The champion exam starts from the third row of the learning list; only one option is
        // clicked before submitting.
        val host = AppHost()
        host.signIn(examTaker("champ:31"), PASSWORD)
        host.openChampionLearning()
        host.tapRow(R.id.recycler_week_data, 2)
        host.startExam()
        host.click(R.id.optionA)
        host.submitExam()

        host.solutionsTab()
        assertEquals("Who founded modern Travancore?", host.text(R.id.questionTextView))
        assertEquals("Marthanda Varma", host.text(R.id.answerTextView))
        host.click(R.id.retestFab)
        host.assertShows("Re-Test Confirmation")
        // The whole screen text is the failure message, so a missing count prompt shows what the
        // dialog held instead.
        assertTrue(host.screen(), host.screen().contains("Enter your question count"))
        host.answerDialog(DialogInterface.BUTTON_POSITIVE)
        assertTrue((host.current as ExamActivity).champExam)
        // Backing out of the re-test exam returns the host to the learning screens, so the same
        // row can be opened again for its history.
        host.current.onBackPressed()
        host.run()

        host.openChampionLearning()
        host.tapRow(R.id.recycler_week_data, 2)
        host.click(R.id.exam_history)
        assertTrue(host.current is ExamHistoryListingActivity)
        val attempt = host.rowTexts(R.id.week_examlist, 0)
        // The row is checked with containsAll rather than compared whole, because its date line
        // comes from the attempt made during this test.
        assertTrue(attempt.toString(), attempt.containsAll(listOf("Mark : 1", "Attended", "1", "Correct", "Skipped", "2")))
        host.tapRow(R.id.week_examlist, 0)
        assertTrue(host.current is ExamSolutionActivity)
        host.assertShows("Question.1", "Who founded modern Travancore?", "Marthanda Varma")
    }

    /**
     * The default sign-in account already has a mock attempt stored, so its history row can be
     * compared field by field.
     */
    @Test fun pastMockAttemptsListTheirSolutionsAndTheDrawerListsMockReports() {
        val host = AppHost()
        host.signIn()
        host.tab(R.id.navigation_tests)
        host.tapRow(R.id.testSeriesCategItems, 0)
        host.assertShows("Attend exam", "Exam history")
        host.click(R.id.exam_history)
        assertTrue(host.current is ExamHistoryListingActivity)
        host.assertShows("LDC mock 1")
        assertEquals(listOf("Date : 2024-01-06 10:00:00", "Mark : 0.75", "Questions", "3", "Attended", "2", "Correct", "1", "Skipped", "1"),
            host.rowTexts(R.id.week_examlist, 0))
        host.tapRow(R.id.week_examlist, 0)
        assertTrue(host.current is ExamSolutionActivity)
        host.assertShows("LDC mock 1", "Question.1", "Kerala was formed in", "Answer", "1956", "Hints", "1 November 1956.")
        host.click(R.id.nextQuestionButton)
        host.assertShows("Question.2", "The capital of Kerala is", "Thiruvananthapuram")
        // Each finish() closes one screen (first the solution, then the history list), and run()
        // lets the screen beneath it resume before the next step.
        host.current.finish()
        host.run()
        host.current.finish()
        host.run()

        // The drawer's Reports entry is fired straight through its menu, without opening the
        // drawer.
        host.view<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_reports, 0)
        host.run()
        host.assertShows("Reports")
        val reports = host.view<RecyclerView>(R.id.recyclerView)
        assertTrue(reports.adapter!!.itemCount >= 1)
        // The first Reports row lists the test's name, its series, a time and a count, in that
        // order.
        assertEquals(listOf("LDC mock 1", "LDC mock tests", "00:08:00", "0"), host.rowTexts(R.id.recyclerView, 0))
    }

    // A week exam's attempts, from the learning list
    @Test fun aWeekExamsAttemptsAndTheirSolutionsAreListedFromTheLearningList() {
        // The week exam's stored attempt: 3 questions all attended, 2 correct, 0 skipped, mark
        // 1.75.
        val host = AppHost()
        host.signIn()
        host.openWeekLearning()
        host.tapRow(R.id.recycler_week_data, 2)
        host.click(R.id.exam_history)
        host.assertShows("Week 1 test")
        assertEquals(listOf("Date : 2024-01-05 10:00:00", "Mark : 1.75", "Questions", "3", "Attended", "3", "Correct", "2", "Skipped", "0"),
            host.rowTexts(R.id.week_examlist, 0))
        host.tapRow(R.id.week_examlist, 0)
        host.assertShows("Week 1 test", "Question.1", "Which is a Harappan city?", "Lothal", "Lothal was a Harappan port.")
        host.click(R.id.nextQuestionButton)
        host.assertShows("Question.2", "The Rigveda is written in", "Sanskrit")
    }
}
