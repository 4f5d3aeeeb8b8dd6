/*
 * Displays the score report for a finished exam and offers a retest that reopens the same exam.
 * newInstance stores a JSON string in the fragment arguments, and onCreate copies it into data.
 * onViewCreated parses that string and chooses one getExamData overload by the "type" key; the
 * overload maps the "data" payload onto a model and fills the count, score and rank views. It then
 * copies the exam identifiers into fields, which the retest click listener forwards to
 * ExamActivity. MainActivity's header and navigation stay hidden while this view exists and are
 * shown again in onDestroyView.
 */
package raldeza.asoft.com.raldeza.ui.fragment.home.reports

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.google.gson.JsonObject

import java.text.DecimalFormat

import raldeza.asoft.com.raldeza.ExamActivity
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.ChampExamResultData
import raldeza.asoft.com.raldeza.model.ChapterExamResultData
import raldeza.asoft.com.raldeza.model.CurrentAffairExamData
import raldeza.asoft.com.raldeza.model.DailyExamResultData
import raldeza.asoft.com.raldeza.model.MockExamResultData
import raldeza.asoft.com.raldeza.model.WeekWiseExamResultData
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.util.Cons

class ReportsFragment : Fragment() {
    /**
     * Formats scores with exactly two decimals, so 72.5 is shown as "72.50" and 8 as "8.00".
     */
    var formater = DecimalFormat("0.00")
    /**
     * Raw JSON report string taken from the arguments; it stays empty when the fragment was built
     * without the argument.
     */
    private var data = ""
    /**
     * This field and the ones below it are filled from the top-level JSON in onViewCreated. Most
     * of them are then passed back to ExamActivity as extras when retest is tapped.
     */
    private var dailyExam=false
    private var chapterExam=false
    private var chapterId=""
    private var dailyExamDate=""
    private var mockTestSeriesId=""
    private var currentAffairExam=false
    private var yearId=""
    private var monthId=""
    private var caId=""
    private var caExamResultId=""
    private var weekExamResultId=""
    private var weekExam=false
    private var weekExamId=""
    private var champExamResultId=""
    private var champExam=false
    private var champExamId=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The default "" makes an absent key give an empty string instead of null, so data is
            // never null.
            data = it.getString(ARG_PARAM1, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_reports, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hides the shared header and bottom navigation of the host screen; onDestroyView must
        // show them again, or they stay hidden on later screens.
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
        // Gson returns null for an empty string, so a fragment created without arguments skips the
        // whole block below and shows only the layout defaults.
        val jsonObject: JsonObject? = Gson().fromJson(data, JsonObject::class.java)
        jsonObject?.let {
            // The result payload under "data" is shaped by the exam type
            if (it.has("type")) {
                // A type that matches none of the branches fills no views, but the identifier
                // reads below still run.
                when (it.get("type").asString) {
                    "week_exam" -> {
                        getExamData(
                            Gson().fromJson(
                                it.getAsJsonObject(
                                    "data"
                                ), WeekWiseExamResultData::class.java
                            )
                        )
                    }
                    "chapter_exam" -> {
                        getExamData(
                            Gson().fromJson(
                                it.getAsJsonObject(
                                    "data"
                                ), ChapterExamResultData::class.java
                            )
                        )
                    }
                    "current_affair_exam" -> {
                        getExamData(
                            Gson().fromJson(
                                it.getAsJsonObject(
                                    "data"
                                ), CurrentAffairExamData::class.java
                            )
                        )
                    }
                    "daily_exam" -> {
                        getExamData(
                            Gson().fromJson(
                                it.getAsJsonObject(
                                    "data"
                                ), DailyExamResultData::class.java
                            )
                        )
                    }
                    "champ_exam"->{
                        // The champion report model uses snake_case field names, which is why it
                        // has its own overload.
                        getExamData(Gson().fromJson(it.getAsJsonObject("data"), ChampExamResultData::class.java))
                    }
                    "mock_exam" -> {
                        getExamData(
                            Gson().fromJson(
                                it.getAsJsonObject(
                                    "data"
                                ), MockExamResultData::class.java
                            )
                        )
                    }

                }
            }
            // These reads run for every report type. Each key must be present at the top level:
            // get returns null for a missing key, and calling asString or asBoolean on that throws
            // while the view is being set up.
            dailyExamDate=it.get("daily_exam_date").asString
            dailyExam=it.get("daily_exam").asBoolean
            chapterExam=it.get("chapter_exam").asBoolean
            chapterId=it.get("chapter_id").asString
            mockTestSeriesId=it.get("mock_test_series_id").asString
            currentAffairExam=it.get("current_affair_exam").asBoolean
            yearId=it.get("year_id").asString
            monthId=it.get("month_id").asString
            // These keys come from the Cons constants, so the JSON producer and ExamActivity must
            // use the same constant values.
            caId=it.get(Cons.CA_ID).asString
            caExamResultId=it.get(Cons.CA_EXAM_RESULT_ID).asString
            weekExamResultId=it.get(Cons.WEEK_EXAM_RESULT_ID).asString
            weekExam=it.get("week_exam").asBoolean
            weekExamId=it.get(Cons.WEEK_EXAM_ID).asString
            champExamResultId=it.get(Cons.CHAMP_EXAM_RESULT_ID).asString
            champExam=it.get("champ_exam").asBoolean
            champExamId=it.get(Cons.CHAMPION_EXAM_ID).asString
        }
        // Retest: reopen the same exam and close this report
        getView()?.findViewById<CardView>(R.id.retestFab)?.setOnClickListener {
            // The extras repeat the keys read above, so ExamActivity receives the same exam
            // selection that produced this report.
            val intent=Intent(activity,ExamActivity::class.java)
            intent.putExtra("daily_exam",dailyExam)
            intent.putExtra("chapter_exam",chapterExam)
            intent.putExtra("chapter_id",chapterId)
            intent.putExtra("daily_exam_date",dailyExamDate)
            intent.putExtra("mock_test_series_id",mockTestSeriesId)
            intent.putExtra("current_affair_exam",currentAffairExam)
            intent.putExtra("year_id",yearId)
            intent.putExtra("month_id",monthId)
            intent.putExtra(Cons.CA_ID,caId)
            intent.putExtra(Cons.WEEK_EXAM_ID,weekExamId)
            intent.putExtra("week_exam",weekExam)
            intent.putExtra(Cons.CHAMPION_EXAM_ID,champExamId)
            intent.putExtra("champ_exam",champExam)
            // The request is started on the host activity, so the result for request code 7
            // reaches the activity's onActivityResult, not this fragment.
            activity?.startActivityForResult(intent,7)
            // Runs right after the launch so that the report is removed from the back stack of the
            // host activity and is not shown again when the user returns from the retest.
            activity?.onBackPressed()
        }
        // Sets a 0 to 100 scale so that the totalMarkOut100 value set as progress reads as a
        // percentage. Setting it after progress still works, because the default maximum is also
        // 100.
        getView()?.findViewById<ProgressBar>(R.id.reportProgress)?.max = 100
    }

    /**
     * Chapter results hold their totals directly, with no nested report. The score text shows the
     * out-of-100 mark, rank and user count are cleared to empty text, and the skipped count is
     * left as it is in the layout.
     */
    private fun getExamData(data: ChapterExamResultData?) {
        data?.let {
            getView()?.findViewById<TextView>(R.id.questionsCount)?.text =
                it.totalQuestion.toString()
            getView()?.findViewById<TextView>(R.id.attendedCount)?.text =
                it.totalAttendQuestion.toString()
            getView()?.findViewById<TextView>(R.id.correctCount)?.text =
                it.totalCorrectAnswer.toString()
            getView()?.findViewById<TextView>(R.id.wrongCount)?.text =
                it.totalWrongAnswer.toString()
            getView()?.findViewById<ProgressBar>(R.id.reportProgress)?.progress =
                it.totalMarkOut100.toInt()
            getView()?.findViewById<TextView>(R.id.reportProgressText)?.text =
                formater.format(it.totalMarkOut100).toString()
            getView()?.findViewById<TextView>(R.id.currentRank)?.text = ""
            getView()?.findViewById<TextView>(R.id.totalUsers)?.text = ""
        }
    }

    /**
     * Mock results keep their numbers in a nested report, and nothing is shown when it is null.
     * The bar uses the out-of-100 mark, but the text shows the raw totalMark, so the two can
     * differ (bar 40, text "20.00" on a 50-mark test).
     */
    private fun getExamData(data: MockExamResultData?) {
        data?.let {
            val mData = it.report
            mData?.let {
                getView()?.findViewById<TextView>(R.id.questionsCount)?.text =
                    it.totalQuestion.toString()
                getView()?.findViewById<TextView>(R.id.attendedCount)?.text =
                    it.totalAttendQuestion.toString()
                getView()?.findViewById<TextView>(R.id.correctCount)?.text =
                    it.totalCorrectAnswer.toString()
                getView()?.findViewById<TextView>(R.id.wrongCount)?.text =
                    it.totalWrongAnswer.toString()
                getView()?.findViewById<ProgressBar>(R.id.reportProgress)?.progress =
                    it.totalMarkOut100.toInt()
                getView()?.findViewById<TextView>(R.id.reportProgressText)?.text =
                    formater.format(it.totalMark).toString()
                getView()?.findViewById<TextView>(R.id.currentRank)?.text = it.currentUserRank
                getView()?.findViewById<TextView>(R.id.totalUsers)?.text = it.totalUser.toString()
                // Skipped is questions minus attended; for example, 50 questions with 42 attended
                // gives "8".
                getView()?.findViewById<TextView>(R.id.skippedText)?.text =
                    (it.totalQuestion - it.totalAttendQuestion).toString()
            }
        }
    }

    /**
     * Current affairs results have the same nested report shape as mock results and fill the same
     * views in the same way.
     */
    private fun getExamData(data: CurrentAffairExamData?) {
        data?.let {
            val mData = it.report
            mData?.let {
                getView()?.findViewById<TextView>(R.id.questionsCount)?.text =
                    it.totalQuestion.toString()
                getView()?.findViewById<TextView>(R.id.attendedCount)?.text =
                    it.totalAttendQuestion.toString()
                getView()?.findViewById<TextView>(R.id.correctCount)?.text =
                    it.totalCorrectAnswer.toString()
                getView()?.findViewById<TextView>(R.id.wrongCount)?.text =
                    it.totalWrongAnswer.toString()
                getView()?.findViewById<ProgressBar>(R.id.reportProgress)?.progress =
                    it.totalMarkOut100.toInt()
                getView()?.findViewById<TextView>(R.id.reportProgressText)?.text =
                    formater.format(it.totalMark).toString()
                getView()?.findViewById<TextView>(R.id.currentRank)?.text = it.currentUserRank
                getView()?.findViewById<TextView>(R.id.totalUsers)?.text = it.totalUser.toString()
                getView()?.findViewById<TextView>(R.id.skippedText)?.text =
                    (it.totalQuestion - it.totalAttendQuestion).toString()
            }
        }
    }

    /**
     * Week-wise results also read a nested report and show the raw mark as text beside the
     * out-of-100 bar.
     */
    private fun getExamData(data: WeekWiseExamResultData?) {
        data?.let {
            val mData = it.report
            mData?.let {
                getView()?.findViewById<TextView>(R.id.questionsCount)?.text =
                    it.totalQuestion.toString()
                getView()?.findViewById<TextView>(R.id.attendedCount)?.text =
                    it.totalAttendQuestion.toString()
                getView()?.findViewById<TextView>(R.id.correctCount)?.text =
                    it.totalCorrectAnswer.toString()
                getView()?.findViewById<TextView>(R.id.wrongCount)?.text =
                    it.totalWrongAnswer.toString()
                getView()?.findViewById<ProgressBar>(R.id.reportProgress)?.progress =
                    it.totalMarkOut100.toInt()
                getView()?.findViewById<TextView>(R.id.reportProgressText)?.text =
                    formater.format(it.totalMark).toString()
                getView()?.findViewById<TextView>(R.id.currentRank)?.text = it.currentUserRank
                getView()?.findViewById<TextView>(R.id.totalUsers)?.text = it.totalUser.toString()
                getView()?.findViewById<TextView>(R.id.skippedText)?.text =
                    (it.totalQuestion - it.totalAttendQuestion).toString()
            }
        }
    }

    /**
     * Same steps as the other nested overloads, but the report fields are named total_question,
     * total_mark_out_100 and so on.
     */
    private fun getExamData(data: ChampExamResultData?) {
        data?.let {
            val mData = it.report
            mData?.let {
                getView()?.findViewById<TextView>(R.id.questionsCount)?.text =
                    it.total_question.toString()
                getView()?.findViewById<TextView>(R.id.attendedCount)?.text =
                    it.total_attend_question.toString()
                getView()?.findViewById<TextView>(R.id.correctCount)?.text =
                    it.total_correct_answer.toString()
                getView()?.findViewById<TextView>(R.id.wrongCount)?.text =
                    it.total_wrong_answer.toString()
                getView()?.findViewById<ProgressBar>(R.id.reportProgress)?.progress =
                    it.total_mark_out_100.toInt()
                getView()?.findViewById<TextView>(R.id.reportProgressText)?.text =
                    formater.format(it.total_mark).toString()
                getView()?.findViewById<TextView>(R.id.currentRank)?.text = it.current_user_rank
                getView()?.findViewById<TextView>(R.id.totalUsers)?.text = it.total_user.toString()
                getView()?.findViewById<TextView>(R.id.skippedText)?.text =
                    (it.total_question - it.total_attend_question).toString()
            }
        }
    }

    /**
     * Daily results are flat like chapter results, but they also fill rank, user count and
     * skipped. Like the chapter overload, the text shows the out-of-100 mark and not a raw total.
     */
    private fun getExamData(data: DailyExamResultData?) {
        data?.let {
            getView()?.findViewById<TextView>(R.id.questionsCount)?.text =
                it.totalQuestion.toString()
            getView()?.findViewById<TextView>(R.id.attendedCount)?.text =
                it.totalAttendQuestion.toString()
            getView()?.findViewById<TextView>(R.id.correctCount)?.text =
                it.totalCorrectAnswer.toString()
            getView()?.findViewById<TextView>(R.id.wrongCount)?.text =
                it.totalWrongAnswer.toString()
            getView()?.findViewById<ProgressBar>(R.id.reportProgress)?.progress =
                it.totalMarkOut100.toInt()
            getView()?.findViewById<TextView>(R.id.reportProgressText)?.text =
                formater.format(it.totalMarkOut100).toString()
            getView()?.findViewById<TextView>(R.id.currentRank)?.text = it.currentUserRank
            getView()?.findViewById<TextView>(R.id.totalUsers)?.text = it.totalUser.toString()
            // If the payload reports more attended questions than total questions, the skipped
            // count comes out negative, because nothing clamps it.
            getView()?.findViewById<TextView>(R.id.skippedText)?.text = (it.totalQuestion - it.totalAttendQuestion).toString()
        }
    }

    companion object {
        /**
         * Bundle key under which newInstance stores the JSON and onCreate reads it back.
         */
        const val ARG_PARAM1 = "DATA"

        @JvmStatic
        fun newInstance(data: String) = ReportsFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_PARAM1, data)
            }
        }
    }

    /**
     * Hides the header and navigation again each time the fragment resumes, not only when its view
     * is first created.
     */
    override fun onResume() {
        super.onResume()
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
    }

    /**
     * Shows the shared header and navigation again once this report's view is gone, undoing what
     * onViewCreated and onResume hid.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        MainActivity.appHeader.visibility = View.VISIBLE
        MainActivity.navigation.visibility = View.VISIBLE
    }
}
