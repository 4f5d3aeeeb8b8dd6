package raldeza.asoft.com.raldeza.ui.fragment.home.reports

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import raldeza.asoft.com.raldeza.ExamActivity
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.SolutionResultAdapter
import raldeza.asoft.com.raldeza.model.CurrentAffairSolutionQuestion
import raldeza.asoft.com.raldeza.model.MockSolutionResponce
import raldeza.asoft.com.raldeza.model.SolutionQuestion
import raldeza.asoft.com.raldeza.model.WeekExamQuestion
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.PreferenceManager
import kotlin.math.roundToInt

class SolutionsFragment : Fragment(), View.OnClickListener {

    /**
     * Flags for which exam type this fragment shows; they are passed unchanged to ExamActivity.
     */
    private var dailyExam = false
    private var chapterExam = false
    private var mockExam = false
    private var currentAffairExam = false
    private var weekExam = false
    private var champExam = false

    /**
     * Page offset for mock solutions; only offset 0 clears the loaded questions.
     */
    private var offset = 0

    private var questionIndex = -1
    /**
     * Holds question objects of several model types, so entries are typed as Any.
     */
    private var questions: ArrayList<Any> = arrayListOf()
    private var dailyExamDate: String = ""
    private var chapterId: String = ""
    private var mockTestSeriesId: String = ""
    private var userId: String = ""
    private var yearId: String = ""
    private var monthId: String = ""
    private var caId: String = ""
    private var weekExamId: String = ""
    private var champExamId: String = ""


    private fun getSolutionMock(offsetval: Int) {
        showProgress()
        val service = RetrofitClient.createServiceNew(
            APIInterface::class.java,
            PreferenceManager(context).tempToken
        )

        // The series and result ids come from Cons, not from mockTestSeriesId or other fields of
        // this fragment.
        val call = service.getMockSolutionNew(
            userId,
            PreferenceManager(context).user.pscPhone,
            Cons.MOCK_SERIES_ID,
            Cons.MOCK_TEST_RSULT_ID,
            offsetval.toString()
        )

        NetworkService(object : ResponseListener<MockSolutionResponce> {
            override fun onResponse(response: MockSolutionResponce) {
                // Every path, success, false status or failure, hides the progress indicator.
                if (response.status) {
                    // The result drives three things: the list adapter, the accuracy numbers and
                    // the question list.
                    val result = response.data.solution.questions
                    (view!!.findViewById<RecyclerView>(R.id.solutionsRecyclerView)).adapter =
                        SolutionResultAdapter(result)
                    setAccuracy(result)
                    loadQuestions(result)
                    hideProgress()
                } else {
                    hideProgress()
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
            }

        }).execute(call)
    }

    // Starts the exam again with the current settings and closes this screen.
    private fun openExam() {
        val mainIntent = Intent(lifecycleActivity, ExamActivity::class.java)
        mainIntent.putExtra("daily_exam", dailyExam)
        mainIntent.putExtra("chapter_exam", chapterExam)
        mainIntent.putExtra("chapter_id", chapterId)
        mainIntent.putExtra("daily_exam_date", dailyExamDate)
        mainIntent.putExtra("mock_test_series_id", mockTestSeriesId)
        mainIntent.putExtra("current_affair_exam", currentAffairExam)
        mainIntent.putExtra("year_id", yearId)
        mainIntent.putExtra("month_id", monthId)
        mainIntent.putExtra(Cons.CA_ID, caId)

        mainIntent.putExtra("week_exam", weekExam)
        mainIntent.putExtra(Cons.WEEK_EXAM_ID, weekExamId)

        mainIntent.putExtra("champ_exam", champExam)
        mainIntent.putExtra("champ_exam_id", champExamId)

        // Uses request code 7, and the same activity then handles back, so this screen is left
        // once the exam has started.
        lifecycleActivity?.startActivityForResult(mainIntent, 7)
        lifecycleActivity?.onBackPressed()
    }

    private fun setAccuracy(questions: List<SolutionQuestion>) {

        var correct = 0

        val totalQuestions = questions.size.toDouble()
        for (question: SolutionQuestion in questions) {
            if (question.pscAnswerStatus == "1") {
                correct++
            }
        }

        // totalQuestions is a Double, so this reads like "7 of 10.0".
        view!!.findViewById<TextView>(R.id.accuracyResultDetails).text = correct.toString() + " of " + totalQuestions
        // With no correct answers the percentage text is left as it was; this also avoids dividing
        // when the list is empty.
        if (correct > 0) {
            // Floating-point division, e.g. 7 / 10.0 * 100 gives 70 and shows "70%".
            view!!.findViewById<TextView>(R.id.accuracyPercentage).text =
                ((correct / totalQuestions) * 100).roundToInt().toString() + "%"
        }
    }

    private fun setAccuracyCA(questions: List<CurrentAffairSolutionQuestion>) {

        var correct = 0

        val totalQuestions = questions.size.toDouble()
        for (question: CurrentAffairSolutionQuestion in questions) {
            if (question.caAnswerStatus == "1") {
                correct++
            }
        }

        view!!.findViewById<TextView>(R.id.accuracyResultDetails).text = correct.toString() + " of " + totalQuestions
        if (correct > 0) {
            view!!.findViewById<TextView>(R.id.accuracyPercentage).text =
                ((correct / totalQuestions) * 100).roundToInt().toString() + "%"
        }
    }

    private fun setAccuracyWeekExam(questions: List<WeekExamQuestion>) {

        var correct = 0

        val totalQuestions = questions.size.toDouble()
        for (question: WeekExamQuestion in questions) {
            if (question.answerStatus == "1") {
                correct++
            }
        }

        view!!.findViewById<TextView>(R.id.accuracyResultDetails).text = correct.toString() + " of " + totalQuestions
        if (correct > 0) {
            view!!.findViewById<TextView>(R.id.accuracyPercentage).text =
                ((correct / totalQuestions) * 100).roundToInt().toString() + "%"
        }
    }


    private fun loadQuestions(questions: List<Any>) {
        if (mockExam) {
            // For mock exams, results arrive in pages: offset 0 starts a fresh list and later
            // offsets append to it.
            if (offset == 0)
                this.questions.removeAll(this.questions)
        } else {
            // Every other exam type replaces the whole list on each load.
            this.questions.removeAll(this.questions)
        }
        this.questions.addAll(questions)
        questionIndex = -1
        loadQuestion(1)
    }

}
