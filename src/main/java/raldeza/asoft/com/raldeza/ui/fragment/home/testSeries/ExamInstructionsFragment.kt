/*
 * Shows exam instructions and starts ExamActivity with the identifiers of one exam. Each factory
 * in the companion packs an id and a set of boolean flags into the arguments for one exam kind:
 * current affairs, daily, chapter, mock test series, champion or week. onCreate unpacks them into
 * fields, and the start button forwards every field as an Intent extra under the same key.
 * onViewCreated and onResume hide the shared header and navigation bar. onDestroyView shows them
 * again unless the fragment left in mainContainer is one of two named screens.
 */
package raldeza.asoft.com.raldeza.ui.fragment.home.testSeries

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import raldeza.asoft.com.raldeza.ExamActivity
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.Constants

class ExamInstructionsFragment : Fragment() {
    private var mockTestSeriesId = ""
    private var weekExamId = ""
    private var champExamId = ""
    /**
     * The initial value of true for each flag applies only when there are no arguments. When there
     * are arguments, onCreate replaces every flag.
     */
    private var dailyExam = true
    private var chapterExam = true
    private var currentAffairExam = true
    private var weekExam = true
    private var champExam = true
    private var dailyExamDate = ""
    private var chapterId = ""
    private var yearId = ""
    private var monthId = ""
    private var caId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mockTestSeriesId = it.getString("mock_test_series_id", "")
            dailyExamDate = it.getString("daily_exam_date", "")
            chapterId = it.getString("chapter_id", "")
            // An absent daily_exam reads as true, and every other absent flag reads as false. For
            // example, newInstance("5") never puts chapter_exam or current_affair_exam, so both
            // read false, and only mock_test_series_id is non-empty.
            dailyExam = it.getBoolean("daily_exam", true)
            chapterExam = it.getBoolean("chapter_exam", false)
            weekExam = it.getBoolean("week_exam", false)
            champExam = it.getBoolean("champ_exam", false)
            yearId = it.getString("year_id", "")
            monthId = it.getString("month_id", "")
            caId = it.getString(Cons.CA_ID, "")
            currentAffairExam = it.getBoolean("current_affair_exam", false)
            weekExamId = it.getString(Cons.WEEK_EXAM_ID, "")
            champExamId = it.getString("champ_exam_id", "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_exam_instructions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
        // When Constants.instruction is empty, the daily instruction text is shown instead.
        if (Constants.instruction.equals("")) {
            requireView().findViewById<TextView>(R.id.examInstructions).text = Constants.dailyinstruction
        }
        else {
            requireView().findViewById<TextView>(R.id.examInstructions).text = Constants.instruction
        }

        requireView().findViewById<TextView>(R.id.startExamButton).setOnClickListener {
            // The extra keys are the same as the argument keys, so ExamActivity receives every
            // identifier, including the empty ones. The activity's own startActivityForResult is
            // called with request code 7, so the result goes to the activity rather than to this
            // fragment.
            activity?.startActivityForResult(Intent(activity, ExamActivity::class.java)
                .putExtra("daily_exam", dailyExam)
                .putExtra("chapter_exam", chapterExam)
                .putExtra("chapter_id", chapterId)
                .putExtra("daily_exam_date", dailyExamDate)
                .putExtra("mock_test_series_id", mockTestSeriesId)
                .putExtra("year_id", yearId)
                .putExtra("month_id", monthId)
                .putExtra(Cons.CA_ID, caId)
                .putExtra("current_affair_exam", currentAffairExam)
                .putExtra("week_exam", weekExam)
                .putExtra(Cons.WEEK_EXAM_ID, weekExamId)
                .putExtra("champ_exam", champExam)
                .putExtra("champ_exam_id", champExamId),
                7
            )
        }

        requireView().findViewById<TextView>(R.id.toolbar_heading).setText(R.string.instructions)
        requireView().findViewById<ImageView>(R.id.back_button).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment is matched by its class simple name as a string, so renaming
        // WeekDataListingFragment or PremiumCoachingVideos would stop the match. If mainContainer
        // holds no fragment, the visibility of the bars is left unchanged.
        val fragment = fragmentManager!!.findFragmentById(R.id.mainContainer)
        fragment?.let {
            if (it.javaClass.simpleName == "WeekDataListingFragment"
                || it.javaClass.simpleName == "PremiumCoachingVideos") {
                MainActivity.appHeader.visibility = View.GONE
                MainActivity.navigation.visibility = View.GONE
            } else {
                MainActivity.appHeader.visibility = View.VISIBLE
                MainActivity.navigation.visibility = View.VISIBLE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This hides the bars again each time the fragment resumes, in case another screen showed
        // them.
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
    }

    companion object {
        /**
         * A current-affairs exam is identified by year_id, month_id and CA_ID, and the first
         * parameter fills year_id. Every other flag is set to false.
         */
        @JvmStatic
        fun currentAffairInstance(chapterId: String?, month: String, caid: String) =
            ExamInstructionsFragment().apply {
                arguments = Bundle().apply {
                    putString("year_id", chapterId)
                    putString("month_id", month)
                    putString(Cons.CA_ID, caid)
                    putBoolean("daily_exam", false)
                    putBoolean("chapter_exam", false)
                    putBoolean("current_affair_exam", true)
                    putBoolean("week_exam", false)
                    putBoolean("champ_exam", false)
                }
            }

        /**
         * A daily exam needs only the date. chapter_exam and current_affair_exam are not put here,
         * so onCreate reads both as false.
         */
        @JvmStatic
        fun dailyExamInstance(date: String) =
            ExamInstructionsFragment().apply {
                arguments = Bundle().apply {
                    putString("daily_exam_date", date)
                    putBoolean("daily_exam", true)
                    putBoolean("week_exam", false)
                    putBoolean("champ_exam", false)
                }
            }

        /**
         * For a chapter exam, daily_exam must be set to false explicitly, because onCreate
         * defaults an absent daily_exam to true. current_affair_exam is left absent and reads
         * false.
         */
        @JvmStatic
        fun newChapterExamInstance(chapterId: String?) =
            ExamInstructionsFragment().apply {
                arguments = Bundle().apply {
                    putString("chapter_id", chapterId)
                    putBoolean("daily_exam", false)
                    putBoolean("chapter_exam", true)
                    putBoolean("week_exam", false)
                    putBoolean("champ_exam", false)
                }
            }
        /**
         * A mock test series is identified by mock_test_series_id. All five flags end up false:
         * three are set here and two are absent.
         */
        @JvmStatic
        fun newInstance(mockTestCategoryId: String) =
            ExamInstructionsFragment().apply {
                arguments = Bundle().apply {
                    putString("mock_test_series_id", mockTestCategoryId)
                    putBoolean("daily_exam", false)
                    putBoolean("week_exam", false)
                    putBoolean("champ_exam", false)
                }
            }

        /**
         * A champion exam is identified by champ_exam_id, and champ_exam is the only flag set to
         * true.
         */
        @JvmStatic
        fun newInstanceChampion(champExamId: String) =
            ExamInstructionsFragment().apply {
                arguments = Bundle().apply {
                    putString("champ_exam_id", champExamId)
                    putBoolean("daily_exam", false)
                    putBoolean("chapter_exam", false)
                    putBoolean("current_affair_exam", false)
                    putBoolean("week_exam", false)
                    putBoolean("champ_exam", true)
                }
            }

        /**
         * A week exam stores its id under Cons.WEEK_EXAM_ID, which is the key onCreate and the
         * start button use, and week_exam is the only flag set to true.
         */
        @JvmStatic
        fun newWeekInstance(weekExamId: String) =
            ExamInstructionsFragment().apply {
                arguments = Bundle().apply {
                    putString(Cons.WEEK_EXAM_ID, weekExamId)
                    putBoolean("daily_exam", false)
                    putBoolean("chapter_exam", false)
                    putBoolean("current_affair_exam", false)
                    putBoolean("week_exam", true)
                    putBoolean("champ_exam", false)
                }
            }
    }
}
