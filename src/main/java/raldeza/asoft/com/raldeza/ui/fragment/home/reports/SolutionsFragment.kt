package raldeza.asoft.com.raldeza.ui.fragment.home.reports

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import java.util.ArrayList
import java.util.regex.Pattern
import raldeza.asoft.com.raldeza.R

class SolutionsFragment : Fragment(), View.OnClickListener {
    private var Data: String = ""
    /**
     * The mock next-page branch resets this to -1 when it starts a new page.
     */
    private var questionIndex = -1
    /**
     * Unlike questionIndex, this is never reset when a page changes.
     */
    private var questionMainIndex = 0
    private var offset: Int = 0
    private var QesCount: Int = 0
    private var questions = ArrayList<Any>()
    private var dailyExamDate = ""
    private var chapterId = ""
    private var mockExam :Boolean = false
    private var dailyExam :Boolean =false
    private var currentAffairExam :Boolean =false
    private var chapterExam :Boolean =false
    private var weekExam :Boolean =false
    private var champExam :Boolean =false
    private var mockTestSeriesId :String=""
    private var userId :String=""
    private var yearId :String=""
    private var monthId :String=""
    private var caId :String=""
    private var weekExamId :String=""
    private var weekExamResultId :String=""
    private var champExamId :String=""
    private var champExamResultId :String=""

    /**
     * Non-greedy, so each tag matches on its own: in "<b>x</b>" it matches "<b>" and "</b>" and
     * leaves "x".
     */
    private val REMOVE_TAGS: Pattern = Pattern.compile("<.+?>")

    companion object {
        @JvmStatic
        fun newInstance(data: String) =
                SolutionsFragment().apply {
                    // The key "DATA" must match the one onCreate reads back.
                    arguments = Bundle().apply {
                        putString("DATA", data)
                    }
                }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_preview -> {
                questionMainIndex--
                loadQuestion(-1)
            }
            R.id.btn_next -> {
                questionMainIndex++
                if (mockExam){
                    // After the 15th question of a mock page, fetch the next page of solutions
                    if (questionIndex == 14) {
                        // Counts pages, not questions: after 15 questions, offset goes from 0 to
                        // 1.
                        offset+=1
                        questionIndex = -1
                        getSolutionMock(offset)
                    } else {
                        loadQuestion(1)
                    }
                }else{
                    loadQuestion(1)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Missing arguments leave Data as "", and a missing key yields the "" default, so Data
            // is never null.
            Data = it.getString("DATA", "")
        }

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_solutions, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


    }

}
