package raldeza.asoft.com.raldeza.ui.fragment.home.reports

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.SolutionResultAdapter
import raldeza.asoft.com.raldeza.model.ChampExamSolutionResponse
import raldeza.asoft.com.raldeza.model.ChapterExamResultData
import raldeza.asoft.com.raldeza.model.ChapterSolutionResponse
import raldeza.asoft.com.raldeza.model.CurrentAffairSolutionData
import raldeza.asoft.com.raldeza.model.CurrentAffairSolutionResponse
import raldeza.asoft.com.raldeza.model.DailyExamResultData
import raldeza.asoft.com.raldeza.model.MockExamResultData
import raldeza.asoft.com.raldeza.model.WeekExamSolutionResponse
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.PreferenceManager

/**
 * Shows the solutions for one finished exam and offers a re-test. Which exam it is comes from a
 * JSON object held in Data. That object carries flags and ids, an optional "type" and, for some
 * types, a nested "data" object.
 */
class SolutionsFragment : Fragment(), View.OnClickListener {

    private var Data: String = ""
    private var dailyExamDate: String = ""
    private var dailyExam: Boolean = false
    private var chapterExam: Boolean = false
    private var chapterId: String = ""
    private var mockTestSeriesId: String = ""
    private var weekExam: Boolean = false
    private var currentAffairExam: Boolean = false
    private var yearId = ""
    private var monthId = ""
    private var caId = ""
    private var weekExamId = ""
    private var weekExamResultId = ""
    private var champExamResultId = ""
    private var champExamId = ""
    private var champExam = false
    private var mockExam = false
    /**
     * Start offset for the mock-exam solution fetch. The mock branch passes it as is, so the first
     * request uses 0.
     */
    private var offset = 0
    private var userId = ""
    private var questions = ArrayList<Any>()

    companion object {
        // Stores the JSON string under "DATA". onViewCreated reads every key listed there from
        // this one string.
        @JvmStatic
        fun newInstance(data: String): SolutionsFragment {
            val fragmentReport = SolutionsFragment()
            val bundleOfArgs = Bundle()
            bundleOfArgs.putString("DATA", data)
            fragmentReport.arguments = bundleOfArgs
            return fragmentReport
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.previousQuestionButton).visibility = View.GONE
        // appHeader and navigation are static on MainActivity, so this hides the activity-wide
        // header and bar, not views owned by this fragment.
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
        // Solutions are laid out side by side. The next/previous buttons registered at the end of
        // this method step through this list.
        requireView().findViewById<RecyclerView>(R.id.solutionsRecyclerView).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The user id must be set before any branch below, since every network request sends it.
        userId = PreferenceManager(context).userId
        val MOCK_SERIES_ID = Cons.MOCK_SERIES_ID
        val MOCK_TEST_RSULT_ID = Cons.MOCK_TEST_RSULT_ID
        // A null result skips all key reads and the type branch. The fallback parse further down
        // still runs.
        val data: JsonObject? = Gson().fromJson(Data, JsonObject::class.java)
        if (data != null) {
            // Each key read here must be present. JsonObject.get returns null for an absent key,
            // and calling asString or asBoolean on that throws.
            dailyExamDate = data.get("daily_exam_date").asString
            dailyExam = data.get("daily_exam").asBoolean
            chapterExam = data.get("chapter_exam").asBoolean
            chapterId = data.get("chapter_id").asString
            mockTestSeriesId = data.get("mock_test_series_id").asString
            weekExam = data.get("week_exam").asBoolean
            weekExamId = data.get(Cons.WEEK_EXAM_ID).asString
            currentAffairExam = data.get("current_affair_exam").asBoolean
            yearId = data.get("year_id").asString
            monthId = data.get("month_id").asString
            caId = data.get(Cons.CA_ID).asString
            weekExamResultId = data.get("week_exam_result_id").asString
            weekExam = data.get("week_exam").asBoolean
            weekExamId = data.get(Cons.WEEK_EXAM_ID).asString
            champExamResultId = data.get("champ_exam_result_id").asString
            champExam = data.get("champ_exam").asBoolean
            champExamId = data.get("champ_exam_id").asString
            // "type" is optional. Without it, only the fallback parse at the end of this method
            // can fill the list.
            if (data.has("type")) {
                val asString = data.get("type").asString
                if (asString != null) {
                    // Load the solutions for the exam type given in the arguments
                    when (asString) {
                        "daily_exam" -> {
                            // Daily results arrive complete in the nested "data" object, so this
                            // branch needs no network call and no progress indicator.
                            val dailyExamResult = Gson().fromJson(data.getAsJsonObject("data"), DailyExamResultData::class.java)
                            if (dailyExamResult != null && dailyExamResult.solutions != null) {
                                requireView().findViewById<RecyclerView>(R.id.solutionsRecyclerView).adapter = SolutionResultAdapter(dailyExamResult.solutions!!)
                                // Shows, for example, "7 of 10" when 7 of 10 answers were correct.
                                requireView().findViewById<TextView>(R.id.accuracyResultDetails).text = "${dailyExamResult.totalCorrectAnswer} of ${dailyExamResult.totalQuestion}"
                                // Two decimals, for example 87.5 becomes "87.50". The separator
                                // follows the device's default locale.
                                requireView().findViewById<TextView>(R.id.accuracyPercentage).text = String.format("%.2f", dailyExamResult.totalMarkOut100)
                                requireView().findViewById<TextView>(R.id.userRank).text = dailyExamResult.currentUserRank

                                loadQuestions(dailyExamResult.solutions!!)
                            }
                        }
                        "current_affair_exam" -> {
                            val currentAffairExamSolutionData = Gson().fromJson(data.getAsJsonObject("data"), CurrentAffairSolutionData::class.java)
                            // The progress indicator stays up until the listener hides it.
                            // Success, a false status and a failure each call hideProgress, and
                            // any new path must do the same.
                            showProgress()
                            val uploadFile = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(context).tempToken).getCurrentAffairExamSolution(
                                userId, PreferenceManager(context).user.pscPhone, Cons.CA_ID, Cons.CA_EXAM_RESULT_ID
                            )

                            val currentAffairSolutionResponseObj = object : ResponseListener<CurrentAffairSolutionResponse> {
                                override fun onResponse(currentAffairSolutionResponse: CurrentAffairSolutionResponse) {
                                    if (currentAffairSolutionResponse.status) {
                                        // A true status with null questions throws here, before
                                        // hideProgress runs.
                                        val questions1 = currentAffairSolutionResponse.data.solution.questions!!
                                        // requireView() throws IllegalStateException if the
                                        // response arrives after this fragment's view has been
                                        // destroyed.
                                        requireView().findViewById<RecyclerView>(R.id.solutionsRecyclerView).adapter = SolutionResultAdapter(questions1)
                                        // Only the current-affairs and weekly branches fill the
                                        // accuracy labels from the fetched questions. The chapter
                                        // and champ branches leave them as they are.
                                        setAccuracyCA(questions1)
                                        loadQuestions(questions1)
                                        hideProgress()
                                    } else {
                                        hideProgress()
                                        Cons.ShowToast(context, currentAffairSolutionResponse.message, Cons.MessageStatus.FAILED)
                                    }
                                }

                                override fun onFailure(errorMsg: String) {
                                    hideProgress()
                                    Cons.ShowToast(context, errorMsg, Cons.MessageStatus.FAILED)
                                }
                            }
                            NetworkService(currentAffairSolutionResponseObj).execute(uploadFile)
                        }
                        "chapter_exam" -> {
                            val chapterSolutionsData = Gson().fromJson(data.getAsJsonObject("data"), ChapterExamResultData::class.java)
                            showProgress()
                            val uploadFile = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(context).tempToken).getChapterExamSolution(
                                userId, PreferenceManager(context).user.pscPhone, Cons.CHAPTER_EXAM_RESULT_ID
                            )

                            val chapterExamResponse = object : ResponseListener<ChapterSolutionResponse> {
                                override fun onResponse(chapterExamResponse: ChapterSolutionResponse) {
                                    if (chapterExamResponse.status) {
                                        val chapterSolutions = chapterExamResponse.data.solutions!!
                                        requireView().findViewById<RecyclerView>(R.id.solutionsRecyclerView).adapter = SolutionResultAdapter(chapterSolutions)
                                        loadQuestions(chapterSolutions)
                                        hideProgress()
                                    } else {
                                        hideProgress()
                                        Cons.ShowToast(context, chapterExamResponse.message, Cons.MessageStatus.FAILED)
                                    }
                                }

                                override fun onFailure(errorMsg: String) {
                                    hideProgress()
                                    Cons.ShowToast(context, errorMsg, Cons.MessageStatus.FAILED)
                                }
                            }
                            NetworkService(chapterExamResponse).execute(uploadFile)
                        }
                        "week_exam" -> {
                            showProgress()
                            val uploadFile = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(context).tempToken).getWeekExamExamSolutionNew(
                                userId, PreferenceManager(context).user.pscPhone, weekExamId, weekExamResultId
                            )

                            val weekExamResponse = object : ResponseListener<WeekExamSolutionResponse> {
                                override fun onResponse(weekExamSolution: WeekExamSolutionResponse) {
                                    if (weekExamSolution.status) {
                                        // This local shadows the questions field, so the field is
                                        // not updated here.
                                        val questions = weekExamSolution.data.solution.questions!!
                                        requireView().findViewById<RecyclerView>(R.id.solutionsRecyclerView).adapter = SolutionResultAdapter(questions)
                                        setAccuracyWeekExam(questions)
                                        loadQuestions(questions)
                                        hideProgress()
                                    } else {
                                        hideProgress()
                                        Cons.ShowToast(context, weekExamSolution.message, Cons.MessageStatus.FAILED)
                                    }
                                }

                                override fun onFailure(errorMsg: String) {
                                    hideProgress()
                                    Cons.ShowToast(context, errorMsg, Cons.MessageStatus.FAILED)
                                }
                            }
                            NetworkService(weekExamResponse).execute(uploadFile)
                        }
                        "champ_exam" -> {
                            showProgress()
                            val uploadFile = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(context).tempToken).getChampExamSolutionNew(
                                userId, PreferenceManager(context).user.pscPhone, champExamId, champExamResultId
                            )

                            val weekExamResponse = object : ResponseListener<ChampExamSolutionResponse> {
                                override fun onResponse(weekExamSolution: ChampExamSolutionResponse) {
                                    if (weekExamSolution.status) {
                                        val champExamSolutionQuestions = weekExamSolution.data.solution.questions!!
                                        requireView().findViewById<RecyclerView>(R.id.solutionsRecyclerView).adapter = SolutionResultAdapter(champExamSolutionQuestions)
                                        loadQuestions(champExamSolutionQuestions)
                                        hideProgress()
                                    } else {
                                        hideProgress()
                                        Cons.ShowToast(context, weekExamSolution.message, Cons.MessageStatus.FAILED)
                                    }
                                }

                                override fun onFailure(errorMsg: String) {
                                    hideProgress()
                                    Cons.ShowToast(context, errorMsg, Cons.MessageStatus.FAILED)
                                }
                            }
                            NetworkService(weekExamResponse).execute(uploadFile)
                        }
                        "mock_exam" -> {
                            val mockExamResult = Gson().fromJson(data.getAsJsonObject("data"), MockExamResultData::class.java)
                            val mockExamSolution = mockExamResult?.solution?.questions
                            // The re-test handler reads this flag. In this branch it is set from
                            // the type, not from the JSON flags.
                            mockExam = true
                            getSolutionMock(offset)
                        }
                    }
                }
            }
        }
        // The first true flag in each when below picks the target screen. The order is mock,
        // champ, week, chapter, daily, current affairs, so a later flag is ignored when an earlier
        // one is also set.
        requireView().findViewById<CardView>(R.id.retestFab).setOnClickListener {

            val title = "Re-Test Confirmation"
            val message = "Do you want to re-test this?"
            // Receives the question count string from the confirm dialog. Only the champ and week
            // branches forward it to the next screen.
            val confirmCallback: (questionCount: String) -> Unit = {
                when {
                    mockExam -> {
                        startActivity(Intent(context, MockTestSeriesExamScreen::class.java).apply {
                            putExtra(Cons.EXAM_TYPE, "mock_exam")
                            putExtra(Cons.MOCK_SERIES_ID, Cons.MOCK_SERIES_ID)

                            putExtra(Cons.EXAM_QUESTION, "")
                            putExtra(Cons.EXAM_QUESTION_COUNT, "")
                            putExtra(Cons.EXAM_TIME, "")
                        })
                        // Finishing the host activity removes it from the back stack, so going
                        // back from the exam screen does not return to these solutions.
                        requireActivity().finish()
                    }
                    champExam -> {
                        startActivity(Intent(context, ChampExamScreen::class.java).apply {
                            putExtra(Cons.EXAM_TYPE, "week_exam")
                            putExtra(Cons.EXAM_QUESTION_COUNT, it)
                            putExtra(Cons.CHAMP_EXAM_ID, champExamId)
                        })
                        requireActivity().finish()
                    }
                    weekExam -> {
                        val i = Intent(context, WeeklyExamScreen::class.java)
                        i.putExtra(Cons.EXAM_TYPE, "week_exam")
                        i.putExtra(Cons.EXAM_QUESTION_COUNT, it)
                        i.putExtra(Cons.WEEK_EXAM_ID, weekExamId)
                        startActivity(i)
                        requireActivity().finish()
                    }
                    chapterExam -> {
                        val i = Intent(context, ChapterExamScreen::class.java)
                        i.putExtra(Cons.EXAM_TYPE, "chapter_exam")
                        i.putExtra(Cons.CHAPER_EXAM_ID, chapterId)
                        startActivity(i)
                        requireActivity().finish()
                    }
                    dailyExam -> {
                        val i = Intent(context, DailyExamScreen::class.java)
                        i.putExtra(Cons.EXAM_TYPE, "daily_exam")
                        i.putExtra(Cons.DAY, dailyExamDate)
                        startActivity(i)
                        requireActivity().finish()
                    }
                    currentAffairExam -> {
                        val intent = Intent(context, CurrentAffairExamScreen::class.java)
                        intent.putExtra(Cons.EXAM_TYPE, "current_affair_exam")
                        intent.putExtra(Cons.CA_MONTH_ID, monthId)
                        intent.putExtra(Cons.CA_YEAR_ID, yearId)
                        intent.putExtra(Cons.CA_ID, caId)
                        startActivity(intent)
                        requireActivity().finish()
                    }
                }
            }

            when {
                // These exam types skip the confirm dialog and start the new attempt right after
                // the toast.
                currentAffairExam || mockExam || chapterExam -> {

                    Cons.showLongToast(context, getString(R.string.retest_next_screen))


                    // This block is reached only when current affairs, mock or chapter is set. The
                    // champ, week and daily branches here win only if one of those flags is set
                    // together with current affairs, because they come first.
                    when {
                        mockExam -> {
                            startActivity(Intent(context, MockTestSeriesExamScreen::class.java).apply {
                                putExtra(Cons.EXAM_TYPE, "mock_exam")
                                putExtra(Cons.MOCK_SERIES_ID, Cons.MOCK_SERIES_ID)

                                putExtra(Cons.EXAM_QUESTION, "")
                                putExtra(Cons.EXAM_QUESTION_COUNT, "")
                                putExtra(Cons.EXAM_TIME, "")
                            })
                            requireActivity().finish()
                        }
                        champExam -> {
                            startActivity(Intent(context, ChampExamScreen::class.java).apply {
                                putExtra(Cons.EXAM_TYPE, "week_exam")
                                putExtra(Cons.EXAM_QUESTION_COUNT, "")
                                putExtra(Cons.CHAMP_EXAM_ID, champExamId)
                            })
                            requireActivity().finish()
                        }
                        weekExam -> {
                            val i = Intent(context, WeeklyExamScreen::class.java)
                            i.putExtra(Cons.EXAM_TYPE, "week_exam")
                            i.putExtra(Cons.EXAM_QUESTION_COUNT, "")
                            i.putExtra(Cons.WEEK_EXAM_ID, weekExamId)
                            startActivity(i)
                            requireActivity().finish()
                        }
                        chapterExam -> {
                            val i = Intent(context, ChapterExamScreen::class.java)
                            i.putExtra(Cons.EXAM_TYPE, "chapter_exam")
                            i.putExtra(Cons.CHAPER_EXAM_ID, chapterId)
                            startActivity(i)
                            requireActivity().finish()
                        }
                        dailyExam -> {
                            val i = Intent(context, DailyExamScreen::class.java)
                            i.putExtra(Cons.EXAM_TYPE, "daily_exam")
                            i.putExtra(Cons.DAY, dailyExamDate)
                            startActivity(i)
                            requireActivity().finish()
                        }
                        currentAffairExam -> {
                            val intent = Intent(context, CurrentAffairExamScreen::class.java)
                            intent.putExtra(Cons.EXAM_TYPE, "current_affair_exam")
                            intent.putExtra(Cons.CA_MONTH_ID, monthId)
                            intent.putExtra(Cons.CA_YEAR_ID, yearId)
                            intent.putExtra(Cons.CA_ID, caId)
                            startActivity(intent)
                            requireActivity().finish()
                        }
                    }
                }
                // The champ dialog asks for a question count, and the callback receives what was
                // entered as its argument.
                champExam -> {
                    Cons.confirmDialog(
                        requireActivity(), title, "$message \nEnter your question count",
                        true, eventCallback = confirmCallback
                    )
                }

                else -> {
                    // Covers week and daily exams, and also the case where no flag is set. In that
                    // case confirming matches no branch of the callback and nothing starts.
                    Cons.confirmDialog(
                        requireActivity(), title, message, false, eventCallback = confirmCallback
                    )
                }
            }
        }


        // Runs after the type branch in every case, reading Data as a top-level result rather than
        // the nested "data" object. Invalid JSON makes Gson throw here.
        val testStr = Gson().fromJson(Data, MockExamResultData::class.java)
        if (testStr == null || (testStr != null && testStr.solution == null)) {
            // Used only when no mock solution is found at the top level. When top-level solutions
            // exist, they replace the adapter and labels set by the type branch above.
            val testStr2 = Gson().fromJson(Data, DailyExamResultData::class.java)
            if (testStr2 != null && testStr2.solutions != null) {
                requireView().findViewById<RecyclerView>(R.id.solutionsRecyclerView).adapter = SolutionResultAdapter(testStr2.solutions!!)
                requireView().findViewById<TextView>(R.id.accuracyResultDetails).text = "${testStr2.totalCorrectAnswer} of ${testStr2.totalQuestion}"
                requireView().findViewById<TextView>(R.id.accuracyPercentage).text = String.format("%.2f", testStr2.totalMarkOut100)
                requireView().findViewById<TextView>(R.id.userRank).text = testStr2.currentUserRank
                loadQuestions(testStr2.solutions!!)
            }
        }
        // The listeners are attached last, after the list and adapter are set up. For the network
        // branches the adapter may still be missing at this point.
        requireView().findViewById<ImageView>(R.id.nextQuestionButton).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.previousQuestionButton).setOnClickListener(this)
    }
}
