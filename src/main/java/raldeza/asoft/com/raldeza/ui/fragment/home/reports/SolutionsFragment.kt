/*
 * Loads the solutions of a finished exam and renders them one at a time, while a horizontal
 * RecyclerView gets the same items through SolutionResultAdapter. onViewCreated copies the JSON
 * argument into fields. It then either takes the solutions from the nested "data" object or starts
 * a request whose listener fills the adapter and score views and calls loadQuestions.
 * loadQuestions replaces the questions list, or for later mock pages extends it, and loadQuestion
 * renders the item at questionMainIndex according to its model class. onClick moves that index
 * before rendering, and openExam restarts the exam from the stored flags.
 */
package raldeza.asoft.com.raldeza.ui.fragment.home.reports

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.ArrayList
import java.util.regex.Pattern
import raldeza.asoft.com.raldeza.ExamActivity
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.SolutionResultAdapter
import raldeza.asoft.com.raldeza.model.ChampExamQuestion
import raldeza.asoft.com.raldeza.model.ChampExamSolutionResponse
import raldeza.asoft.com.raldeza.model.ChapterExamResultData
import raldeza.asoft.com.raldeza.model.ChapterExamSolution
import raldeza.asoft.com.raldeza.model.ChapterSolutionResponse
import raldeza.asoft.com.raldeza.model.CurrentAffairSolutionData
import raldeza.asoft.com.raldeza.model.CurrentAffairSolutionQuestion
import raldeza.asoft.com.raldeza.model.CurrentAffairSolutionResponse
import raldeza.asoft.com.raldeza.model.DailyExamResultData
import raldeza.asoft.com.raldeza.model.DailyExamSolution
import raldeza.asoft.com.raldeza.model.MockExamResultData
import raldeza.asoft.com.raldeza.model.MockSolutionResponce
import raldeza.asoft.com.raldeza.model.SolutionQuestion
import raldeza.asoft.com.raldeza.model.WeekExamQuestion
import raldeza.asoft.com.raldeza.model.WeekExamSolutionResponse
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.PreferenceManager
import raldeza.asoft.com.raldeza.util.URLImageParser
import kotlin.math.roundToInt

/**
 * Shows the solutions for one finished exam and offers a re-test. Which exam it is comes from a
 * JSON object held in Data. That object carries flags and ids, an optional "type" and, for some
 * types, a nested "data" object.
 *
 * They are shown one question at a time: the question, the correct answer, the hints and the
 * answer the user picked.
 */
class SolutionsFragment : Fragment(), View.OnClickListener {
    /**
     * Raw JSON text from the "DATA" argument, set in onCreate. onViewCreated parses it twice. The
     * first parse reads it as a JsonObject for the flags, ids and type. The second, near the end,
     * reads it as MockExamResultData and DailyExamResultData for the top-level fallback. It keeps
     * its initial value when the fragment has no arguments.
     */
    private var Data: String = ""
    /**
     * Position within the page currently loaded, kept apart from questionMainIndex. loadQuestions
     * sets it to -1, and its loadQuestion(1) call raises it to 0; each later loadQuestion adds its
     * diff. It does not pick the item shown. onClick reads it only to decide, for mock exams, when
     * the fifteenth item of a page (value 14) has been reached.
     */
    private var questionIndex = -1
    /**
     * Unlike questionIndex, this is never reset when a page changes.
     * Zero-based position of the question on screen. loadQuestion may leave it one step outside
     * the list, then pulls it back by exactly one, so it never ends more than one step out of
     * range.
     */
    private var questionMainIndex = 0
    /**
     * Page offset for mock solutions; only offset 0 clears the loaded questions.
     * Start offset for the mock-exam solution fetch. The mock branch passes it as is, so the first
     * request uses 0.
     */
    private var offset: Int = 0
    /**
     * Set by loadQuestion to the one-based number of the item just rendered, e.g. 4 when
     * questionMainIndex is 3. It is left unchanged when the index has stepped out of range.
     */
    private var QesCount: Int = 0
    /**
     * Items of several model classes share this list, hence the element type Any; loadQuestion
     * tells them apart with is checks. The list object lives as long as the fragment.
     * loadQuestions empties and refills it rather than replacing it, and getSolutionMock scores
     * the whole of it after each mock page.
     */
    private var questions = ArrayList<Any>()
    /**
     * Copied from the JSON argument in onViewCreated and handed unchanged to ExamActivity by
     * openExam, under the same key it was read with.
     */
    private var dailyExamDate = ""
    private var chapterId = ""
    /**
     * All flags except mockExam come from the JSON argument. mockExam is set only by the
     * "mock_exam" type branch, and it switches onClick and loadQuestions to page-by-page loading.
     * The other flags are read only by the retestFab listener, to pick a re-test path, and by
     * openExam, which forwards them.
     */
    private var mockExam :Boolean = false
    private var dailyExam :Boolean =false
    private var currentAffairExam :Boolean =false
    private var chapterExam :Boolean =false
    private var weekExam :Boolean =false
    private var champExam :Boolean =false
    /**
     * Ids read from the JSON argument. weekExamId, weekExamResultId, champExamId and
     * champExamResultId feed the week and champ solution requests. The current-affair, chapter and
     * mock requests take their ids from Cons instead. openExam forwards the exam ids but not the
     * two result ids.
     */
    private var mockTestSeriesId :String=""
    /**
     * Filled from PreferenceManager in onViewCreated and sent as the first argument of every
     * solution request, including the later mock pages fetched by getSolutionMock.
     */
    private var userId :String=""
    private var yearId :String=""
    private var monthId :String=""
    private var caId :String=""
    private var weekExamId :String=""
    private var weekExamResultId :String=""
    private var champExamId :String=""
    private var champExamResultId :String=""

    /**
     * Non-greedy, so each tag ends at its own first ">": "<b>5</b> km" becomes "5 km" instead of
     * losing everything between the first "<" and the last ">". The ".+" needs at least one
     * character, so a bare "<>" stays. Because "." skips line breaks by default, a tag split
     * across lines is kept as well.
     */
    private val REMOVE_TAGS: Pattern = Pattern.compile("<.+?>")

    companion object {
        // Builds the fragment with the JSON string in its arguments under "DATA". onCreate reads
        // that key back, so both places must use the same name. Arguments are kept when the system
        // re-creates the fragment, unlike a field set directly after construction.
        @JvmStatic
        fun newInstance(data: String) =
                SolutionsFragment().apply {
                    arguments = Bundle().apply {
                        putString("DATA", data)
                    }
                }
    }

    /**
     * Handles only the two arrow buttons registered at the end of onViewCreated; other ids fall
     * through the when. Both paths change questionMainIndex before loadQuestion runs. loadQuestion
     * renders whatever that index points to and corrects it when it has stepped one place out of
     * range.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.previousQuestionButton -> {
                // From item 0 this gives -1. loadQuestion then hides the previous button and puts
                // the index back to 0 without redrawing, so item 0 stays on screen. The -1 diff
                // also lowers questionIndex by one.
                questionMainIndex--
                loadQuestion(-1)
            }
            R.id.nextQuestionButton -> {
                // Raised even when a new mock page is about to be requested. After a page of 15
                // items (indices 0 to 14) it already reads 15, which is the slot the first item of
                // the next page takes once loadQuestions appends it.
                questionMainIndex++
                if (mockExam){
                    // After the 15th question of a mock page, fetch the next page of solutions
                    if (questionIndex == 14) {
                        // Moves offset from 0 to 1, from 1 to 2 and so on. getSolutionMock sends
                        // it as a string, and any value above 0 makes loadQuestions append the
                        // reply instead of clearing the list.
                        offset+=1
                        // Set to -1 while the request runs. When the page arrives, loadQuestions
                        // repeats the reset, and its loadQuestion(1) call brings the value to 0
                        // for the first item of the new page.
                        questionIndex = -1
                        getSolutionMock(offset)
                    } else {
                        // Inside a mock page this is an ordinary step to the next item;
                        // loadQuestion raises questionIndex by one as it renders.
                        loadQuestion(1)
                    }
                }else{
                    loadQuestion(1)
                }
            }
        }
    }

    /**
     * Runs before onViewCreated, so Data is in place when it is parsed there. With no arguments,
     * or no "DATA" entry, Data keeps its initial value.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            Data = it.getString("DATA", "")
        }

    }

    /**
     * Inflates without attaching (false), because the fragment manager adds the returned view to
     * container itself. No views are looked up here; every findViewById waits for onViewCreated or
     * later.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_solutions, container, false)
    }

    /**
     * Only forwards to the superclass; all setup lives in onViewCreated.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


    }

    /**
     * Works in this order: screen chrome and list layout first, then the JSON fields, then the
     * type branch that loads or requests solutions, then the re-test listener, the top-level
     * fallback parse and finally the arrow listeners. The daily branch and the fallback render
     * their first item synchronously. The request-based types render it only when their listener
     * handles the reply.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first item shown has no predecessor. loadQuestion makes this button visible once
        // questionMainIndex passes 0.
        requireView().findViewById<ImageView>(R.id.previousQuestionButton).visibility = View.GONE
        // MainActivity exposes these views through static members. onResume repeats the hiding and
        // onDestroyView shows them again, so the three places must stay in step.
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
        // Horizontal, non-reversed list. Each path that loads solutions sets a fresh
        // SolutionResultAdapter on it. Nothing in this class ties its scroll position to
        // questionMainIndex.
        requireView().findViewById<RecyclerView>(R.id.solutionsRecyclerView).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Needed before any request below is built, because every solution request sends userId
        // first.
        userId = PreferenceManager(context).userId
        val MOCK_SERIES_ID = Cons.MOCK_SERIES_ID
        val MOCK_TEST_RSULT_ID = Cons.MOCK_TEST_RSULT_ID
        // Parses the whole argument as a generic tree. When Gson yields null, the fields below
        // keep their initial values and no type branch runs. In that case only the fallback parse
        // further down can load questions.
        val data: JsonObject? = Gson().fromJson(Data, JsonObject::class.java)
        if (data != null) {
            // Every key read here must exist with a non-null value. JsonObject.get returns null
            // for a missing key, and the asString or asBoolean call then throws, stopping
            // onViewCreated before any listener below is set. asBoolean parses string values too,
            // so "true" reads as true, while a numeric 1 reads as false.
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
            // "type" is optional; without it none of the branches below runs. A value other than
            // the six names handled here also matches none of them.
            if (data.has("type")) {
                val asString = data.get("type").asString
                if (asString != null) {
                    // Load the solutions for the exam type given in the arguments
                    when (asString) {
                        "daily_exam" -> {
                            // Daily results come inside the argument itself, so this branch needs
                            // no request. getAsJsonObject gives null when "data" is missing, and
                            // Gson turns a null tree into a null result, which the check below
                            // catches.
                            val dailyExamResult = Gson().fromJson(data.getAsJsonObject("data"), DailyExamResultData::class.java)
                            if (dailyExamResult != null && dailyExamResult.solutions != null) {
                                requireView().findViewById<RecyclerView>(R.id.solutionsRecyclerView).adapter = SolutionResultAdapter(dailyExamResult.solutions!!)
                                // Score taken from the server's own totals rather than counted
                                // locally, e.g. "8 of 10".
                                requireView().findViewById<TextView>(R.id.accuracyResultDetails).text = "${dailyExamResult.totalCorrectAnswer} of ${dailyExamResult.totalQuestion}"
                                // Two decimals in the device's default locale: 66.666 shows as
                                // "66.67", or "66,67" where a comma is the decimal mark. No "%" is
                                // appended here, unlike the text written by setAccuracy and its
                                // siblings.
                                requireView().findViewById<TextView>(R.id.accuracyPercentage).text = String.format("%.2f", dailyExamResult.totalMarkOut100)
                                requireView().findViewById<TextView>(R.id.userRank).text = dailyExamResult.currentUserRank

                                // mockExam is false on this path, so loadQuestions clears the list
                                // before adding these items, then renders the item at
                                // questionMainIndex, which is still 0 here.
                                loadQuestions(dailyExamResult.solutions!!)
                            }
                        }
                        "current_affair_exam" -> {
                            val currentAffairExamSolutionData = Gson().fromJson(data.getAsJsonObject("data"), CurrentAffairSolutionData::class.java)
                            // The loader stays visible until one of the listener's paths calls
                            // hideProgress: on success, on a false status or on failure.
                            showProgress()
                            // Sends Cons.CA_ID and Cons.CA_EXAM_RESULT_ID, not the caId field read
                            // above. The tempToken from PreferenceManager goes to the client
                            // factory.
                            val uploadFile = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(context).tempToken).getCurrentAffairExamSolution(
                                userId, PreferenceManager(context).user.pscPhone, Cons.CA_ID, Cons.CA_EXAM_RESULT_ID
                            )

                            // Its callbacks use requireView, so the fragment's view must still
                            // exist when the reply is handled; getSolutionMock checks view
                            // instead.
                            val currentAffairSolutionResponseObj = object : ResponseListener<CurrentAffairSolutionResponse> {
                                override fun onResponse(currentAffairSolutionResponse: CurrentAffairSolutionResponse) {
                                    if (currentAffairSolutionResponse.status) {
                                        // A successful reply must carry a non-null questions list;
                                        // the !! throws otherwise, before hideProgress is reached.
                                        val questions1 = currentAffairSolutionResponse.data.solution.questions!!
                                        requireView().findViewById<RecyclerView>(R.id.solutionsRecyclerView).adapter = SolutionResultAdapter(questions1)
                                        // This reply has no server totals, so the score is counted
                                        // locally from caAnswerStatus. The call comes before
                                        // loadQuestions, but neither step depends on the other.
                                        setAccuracyCA(questions1)
                                        loadQuestions(questions1)
                                        hideProgress()
                                    } else {
                                        hideProgress()
                                        // The loader is hidden first, then the server's message is
                                        // shown as a failure toast. The list and the screen stay
                                        // as they were.
                                        Cons.ShowToast(context, currentAffairSolutionResponse.message, Cons.MessageStatus.FAILED)
                                    }
                                }

                                // errorMsg comes from NetworkService and is shown without change.
                                override fun onFailure(errorMsg: String) {
                                    hideProgress()
                                    Cons.ShowToast(context, errorMsg, Cons.MessageStatus.FAILED)
                                }
                            }
                            // The call is handed to NetworkService together with its listener; the
                            // reply reaches onResponse or onFailure.
                            NetworkService(currentAffairSolutionResponseObj).execute(uploadFile)
                        }
                        "chapter_exam" -> {
                            val chapterSolutionsData = Gson().fromJson(data.getAsJsonObject("data"), ChapterExamResultData::class.java)
                            showProgress()
                            // Sends Cons.CHAPTER_EXAM_RESULT_ID. The chapterId read above is not
                            // part of this request; it is only forwarded by openExam.
                            val uploadFile = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(context).tempToken).getChapterExamSolution(
                                userId, PreferenceManager(context).user.pscPhone, Cons.CHAPTER_EXAM_RESULT_ID
                            )

                            // Same three outcomes as the current-affair listener. Success loads
                            // the reply, a false status shows its message and a failure shows
                            // errorMsg; each path hides the loader.
                            val chapterExamResponse = object : ResponseListener<ChapterSolutionResponse> {
                                override fun onResponse(chapterExamResponse: ChapterSolutionResponse) {
                                    if (chapterExamResponse.status) {
                                        val chapterSolutions = chapterExamResponse.data.solutions!!
                                        // This branch sets no score text, so the accuracy and rank
                                        // views keep whatever the layout holds.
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
                            // Unlike the current-affair and chapter requests, this one takes its
                            // ids from the fields read from the JSON argument.
                            val uploadFile = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(context).tempToken).getWeekExamExamSolutionNew(
                                userId, PreferenceManager(context).user.pscPhone, weekExamId, weekExamResultId
                            )

                            val weekExamResponse = object : ResponseListener<WeekExamSolutionResponse> {
                                override fun onResponse(weekExamSolution: WeekExamSolutionResponse) {
                                    if (weekExamSolution.status) {
                                        val questions = weekExamSolution.data.solution.questions!!
                                        requireView().findViewById<RecyclerView>(R.id.solutionsRecyclerView).adapter = SolutionResultAdapter(questions)
                                        // Counts correct answers from answerStatus, so 12 correct
                                        // out of 20 shows "12 of 20" and "60%".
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
                            // Same pattern as the week branch, using champExamId and
                            // champExamResultId. The listener below keeps the name
                            // weekExamResponse.
                            val uploadFile = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(context).tempToken).getChampExamSolutionNew(
                                userId, PreferenceManager(context).user.pscPhone, champExamId, champExamResultId
                            )

                            val weekExamResponse = object : ResponseListener<ChampExamSolutionResponse> {
                                override fun onResponse(weekExamSolution: ChampExamSolutionResponse) {
                                    if (weekExamSolution.status) {
                                        val champExamSolutionQuestions = weekExamSolution.data.solution.questions!!
                                        // No score is set for champ solutions; only the adapter
                                        // and the item on screen change.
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
                            // Must be set before getSolutionMock runs, because loadQuestions and
                            // onClick read mockExam to choose between paging and a plain replace.
                            mockExam = true
                            // offset is still 0 here, so the first reply clears whatever the list
                            // holds before adding its items.
                            getSolutionMock(offset)
                        }
                    }
                }
            }
        }
        // The re-test starts the same exam again through openExam, which passes this screen's
        // flags and ids on to ExamActivity.
        requireView().findViewById<CardView>(R.id.retestFab).setOnClickListener {

            // Title and message shared by both confirm dialogs below; the champ path extends the
            // message with a prompt for a question count.
            val title = "Re-Test Confirmation"
            val message = "Do you want to re-test this?"
            // Receives the question count string from the confirm dialog. openExam starts the exam
            // again with the flags and ids this screen was given.
            val confirmCallback: (questionCount: String) -> Unit = {
                openExam()
            }

            when {
                // Conditions are checked top to bottom, so the first true flag wins. For example,
                // a mock screen whose JSON also sets champ_exam restarts at once, without a
                // dialog. These three kinds restart directly after a long toast.
                currentAffairExam || mockExam || chapterExam -> {

                    // The toast and openExam run back to back. openExam then leaves this screen,
                    // so the toast is the only notice the user gets here.
                    Cons.showLongToast(context, getString(R.string.retest_next_screen))


                    openExam()
                }
                champExam -> {
                    // Passes true as the fourth argument, where the else branch passes false, and
                    // adds the count prompt. Any count the dialog hands to confirmCallback is
                    // dropped, because openExam reads only the fields.
                    Cons.confirmDialog(
                        requireActivity(), title, "$message \nEnter your question count",
                        true, eventCallback = confirmCallback
                    )
                }

                else -> {
                    // Covers week and daily exams, and also the case where no flag is set.
                    Cons.confirmDialog(
                        requireActivity(), title, message, false, eventCallback = confirmCallback
                    )
                }
            }
        }


        // Runs for every argument, whatever "type" said. It applies when the top-level JSON has no
        // mock "solution" object but does deserialize as DailyExamResultData with a solutions
        // list. That list then replaces the adapter and reloads the items, after any synchronous
        // branch above has run.
        val testStr = Gson().fromJson(Data, MockExamResultData::class.java)
        if (testStr == null || (testStr != null && testStr.solution == null)) {
            val testStr2 = Gson().fromJson(Data, DailyExamResultData::class.java)
            // Same display steps as the daily_exam branch, but the totals and rank come from the
            // top-level object instead of from "data".
            if (testStr2 != null && testStr2.solutions != null) {
                requireView().findViewById<RecyclerView>(R.id.solutionsRecyclerView).adapter = SolutionResultAdapter(testStr2.solutions!!)
                requireView().findViewById<TextView>(R.id.accuracyResultDetails).text = "${testStr2.totalCorrectAnswer} of ${testStr2.totalQuestion}"
                requireView().findViewById<TextView>(R.id.accuracyPercentage).text = String.format("%.2f", testStr2.totalMarkOut100)
                requireView().findViewById<TextView>(R.id.userRank).text = testStr2.currentUserRank
                loadQuestions(testStr2.solutions!!)
            }
        }
        // Wired last, so an arrow may be pressed before any items arrive. With an empty list, next
        // raises questionMainIndex to 1. loadQuestion finds that out of range, hides the next
        // button and steps back to 0.
        requireView().findViewById<ImageView>(R.id.nextQuestionButton).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.previousQuestionButton).setOnClickListener(this)
    }

    /**
     * Fetches one page of mock solutions at offsetval. onViewCreated calls it with offset 0, and
     * onClick calls it for later pages. loadQuestions decides from the offset field, not from
     * offsetval, whether to clear or append, so the two must agree when this is called.
     */
    private fun getSolutionMock(offsetval: Int) {
        showProgress()
        val service = RetrofitClient.createServiceNew(
            APIInterface::class.java,
            PreferenceManager(context).tempToken
        )

        // The series and result ids come from Cons, not from mockTestSeriesId. The offset travels
        // as a decimal string, e.g. "2".
        val call = service.getMockSolutionNew(
            userId,
            PreferenceManager(context).user.pscPhone,
            Cons.MOCK_SERIES_ID,
            Cons.MOCK_TEST_RSULT_ID,
            offsetval.toString()
        )

        NetworkService(object : ResponseListener<MockSolutionResponce> {
            override fun onResponse(response: MockSolutionResponce) {
                // The view check makes a reply that arrives after the view is gone do nothing
                // except call hideProgress, which tolerates the missing view. A false status also
                // only hides the loader, with no toast.
                if (response.status && view != null) {
                    // The adapter receives only this page's items, while the questions list may
                    // also hold earlier pages.
                    val result = response.data.solution.questions
                    (view!!.findViewById<RecyclerView>(R.id.solutionsRecyclerView)).adapter =
                        SolutionResultAdapter(result)
                    // On pages after the first this appends. questionIndex restarts at 0 while
                    // questionMainIndex keeps counting across pages. So when the previous page
                    // held exactly 15 items, the next item shown is the first of this page.
                    loadQuestions(result)
                    // Scored over the whole list, not just this page. If page one has 9 of 15
                    // correct, the screen shows "9 of 15" and 60%. If a second page then has 6 of
                    // 15 correct, it shows "15 of 30" and 50%. filterIsInstance drops items of
                    // other classes from both counts.
                    setAccuracy(questions.filterIsInstance<SolutionQuestion>())
                    hideProgress()
                } else {
                    hideProgress()
                }
            }

            // Only the loader is hidden. No message is shown, the list stays as it was, and the
            // screen keeps the item it was showing.
            override fun onFailure(message: String) {
                hideProgress()
            }

        }).execute(call)
    }

    // Starts the exam again with the current settings and closes this screen.
    private fun openExam() {
        // Extra keys match those read from the JSON argument in onViewCreated, so ExamActivity
        // receives the exam under the same names. caId and weekExamId go under the Cons key names
        // they were read with.
        val mainIntent = Intent(activity, ExamActivity::class.java)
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

        // Started through the host activity, so the result goes to that activity's
        // onActivityResult with request code 7, not to this fragment. Nothing starts when the
        // fragment has no activity.
        activity?.startActivityForResult(mainIntent, 7)
        // Called after the start request, so the back handling runs on the activity that has just
        // asked for ExamActivity.
        activity?.onBackPressed()
    }

    /**
     * Score for mock items: counts those whose pscAnswerStatus is exactly "1". With 2 of 3 correct
     * it shows "2 of 3", and 2 / 3.0 * 100 = 66.67 rounds to "67%". view!! assumes the view
     * exists; getSolutionMock checks that before calling.
     */
    private fun setAccuracy(questions: List<SolutionQuestion>) {

        var correct = 0

        // A Double, so the division below is floating point; with two Int operands, 2 / 3 would
        // give 0.
        val totalQuestions = questions.size.toDouble()
        for (question: SolutionQuestion in questions) {
            // Only the exact string "1" counts. "01", " 1" or a null status are counted as wrong.
            if (question.pscAnswerStatus == "1") {
                correct++
            }
        }

        // totalQuestions is a Double; it is shown as a whole number, like "7 of 10".
        view!!.findViewById<TextView>(R.id.accuracyResultDetails).text = correct.toString() + " of " + totalQuestions.toInt()
        // With no correct answers the percentage shows "0%"; this also avoids dividing
        // when the list is empty.
        if (correct > 0) {
            view!!.findViewById<TextView>(R.id.accuracyPercentage).text =
                ((correct / totalQuestions) * 100).roundToInt().toString() + "%"
        } else {
            view!!.findViewById<TextView>(R.id.accuracyPercentage).text = "0%"
        }
    }

    /**
     * Same counting as setAccuracy, over caAnswerStatus, for current-affair items. It is called
     * with that reply's list only; for example, 3 correct of 4 gives "3 of 4" and "75%".
     */
    private fun setAccuracyCA(questions: List<CurrentAffairSolutionQuestion>) {

        var correct = 0

        val totalQuestions = questions.size.toDouble()
        for (question: CurrentAffairSolutionQuestion in questions) {
            // Exact string match; any other status value, null included, counts as wrong.
            if (question.caAnswerStatus == "1") {
                correct++
            }
        }

        view!!.findViewById<TextView>(R.id.accuracyResultDetails).text = correct.toString() + " of " + totalQuestions.toInt()
        // roundToInt throws on NaN, which 0 / 0.0 would produce for an empty list. The correct > 0
        // test keeps that division from running.
        if (correct > 0) {
            view!!.findViewById<TextView>(R.id.accuracyPercentage).text =
                ((correct / totalQuestions) * 100).roundToInt().toString() + "%"
        } else {
            view!!.findViewById<TextView>(R.id.accuracyPercentage).text = "0%"
        }
    }

    /**
     * Same counting over answerStatus for week items. For example, 1 correct of 8 gives 12.5,
     * which roundToInt turns into "13%".
     */
    private fun setAccuracyWeekExam(questions: List<WeekExamQuestion>) {

        var correct = 0

        val totalQuestions = questions.size.toDouble()
        for (question: WeekExamQuestion in questions) {
            // answerStatus is compared as a string here, whereas the chapter items in loadQuestion
            // compare their status with the Int 1.
            if (question.answerStatus == "1") {
                correct++
            }
        }

        view!!.findViewById<TextView>(R.id.accuracyResultDetails).text = correct.toString() + " of " + totalQuestions.toInt()
        if (correct > 0) {
            view!!.findViewById<TextView>(R.id.accuracyPercentage).text =
                ((correct / totalQuestions) * 100).roundToInt().toString() + "%"
        } else {
            view!!.findViewById<TextView>(R.id.accuracyPercentage).text = "0%"
        }
    }


    /**
     * Puts a new batch into the shared list and shows an item. Non-mock batches replace the list.
     * Mock batches replace it only at offset 0 and are appended after that, so a second mock page
     * of 15 grows the list from 15 to 30. questionMainIndex is not touched, so the item shown is
     * whatever sits at that index in the new list.
     */
    private fun loadQuestions(questions: List<Any>) {
        if (mockExam) {
            if (offset == 0)
                // removeAll with the list itself as the argument removes every element, leaving
                // the same list object empty.
                this.questions.removeAll(this.questions)
        } else {
            this.questions.removeAll(this.questions)
        }
        this.questions.addAll(questions)
        // Set to -1 so that the loadQuestion(1) call below brings it to 0, the first slot of this
        // batch.
        questionIndex = -1
        // diff 1 only adjusts questionIndex; the item rendered is still chosen by
        // questionMainIndex.
        loadQuestion(1)
    }

    /**
     * Renders the item at questionMainIndex, which the caller has already moved; diff only adjusts
     * questionIndex. When the index is in range, the arrows are updated and every text view is
     * filled for the item's class. When it is one step out of range, the matching arrow is hidden
     * and the index moved back, leaving the screen as it was. URLImageParser is the ImageGetter
     * that Html.fromHtml asks for each <img> tag.
     */
    private fun loadQuestion(diff: Int) {
        questionIndex += diff
        // Shown once the index passes the first item, but not hidden again here. Returning to 0
        // leaves it visible until a further press drives the index to -1.
        if (questionMainIndex > 0) {
            requireView().findViewById<ImageView>(R.id.previousQuestionButton).visibility = View.VISIBLE
        }
        // The lower bound is checked too, because onClick decrements before calling. With 10
        // items, index 10 after a next press fails this test and reaches the last branch.
        if (questionMainIndex > -1 && questions.size > questionMainIndex) {
            requireView().findViewById<ImageView>(R.id.nextQuestionButton).visibility = View.VISIBLE
            // Classes are checked in this order against six model classes. An item of any other
            // class leaves every text view unchanged, though the question number below is still
            // updated.
            if (questions.get(questionMainIndex) is SolutionQuestion) {
                // Html.fromHtml with a mode flag exists from API 24 (N); older releases use the
                // form without it. FROM_HTML_MODE_COMPACT separates block elements with single
                // line breaks. The null tag handler leaves unknown tags unhandled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    requireView().findViewById<TextView>(R.id.questionTextView).text= Html.fromHtml((questions.get(questionMainIndex) as SolutionQuestion).question, Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.questionTextView), context), null)
                    if (context != null) {
                        // The question is drawn unconditionally, but the correct answer only when
                        // there is a context; without one, answerTextView keeps its previous text.
                        // The answer's image getter is built with the activity, the question's
                        // with the context.
                        requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as SolutionQuestion).questionAnswer, Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.questionTextView).text= Html.fromHtml((questions.get(questionMainIndex) as SolutionQuestion).question, URLImageParser(requireView().findViewById(R.id.questionTextView), context), null)
                    if (context != null) {
                        requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as SolutionQuestion).questionAnswer, URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                    }
                }

                // A null hint hides the section; an empty string still shows it, just blank.
                if ((questions.get(questionMainIndex) as SolutionQuestion).pscHints != null) {
                    requireView().findViewById<LinearLayout>(R.id.hintsection).visibility= View.VISIBLE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        requireView().findViewById<TextView>(R.id.hints).text= Html.fromHtml((questions.get(questionMainIndex) as SolutionQuestion).pscHints, Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.hints), context), null)
                    } else {
                        requireView().findViewById<TextView>(R.id.hints).text= Html.fromHtml((questions.get(questionMainIndex) as SolutionQuestion).pscHints, URLImageParser(requireView().findViewById(R.id.hints), context), null)
                    }
                } else
                    requireView().findViewById<LinearLayout>(R.id.hintsection).visibility= View.GONE
                // Shown only when a selection was recorded; a null or empty pscSelectedAnswerNew
                // hides both the answer box and the status line.
                if ((questions.get(questionMainIndex) as SolutionQuestion).pscSelectedAnswerNew != null && (questions.get(questionMainIndex) as SolutionQuestion).pscSelectedAnswerNew.isNotEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.yourAnswerLayout).visibility= View.VISIBLE
                    requireView().findViewById<TextView>(R.id.answerStatusText).visibility= View.VISIBLE

                    // Options that fail to render leave the previous text in place
                    if ((questions.get(questionMainIndex) as SolutionQuestion).pscSelectedAnswerNew.equals("psc_option1")) {
                        // pscSelectedAnswerNew names the option field to show, matched exactly and
                        // case-sensitively: "psc_option1" shows psc_option1, and so on. Any other
                        // value matches none of the four. yourAnswerTextView then keeps the
                        // previous item's text, while its colours below are still updated.
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // Options containing "<img" are parsed as they are, so the image
                                // getter sees the tag. Others lose their tags first:
                                // "<p>Paris</p>" becomes "Paris", and parsing still decodes
                                // entities such as "&amp;". The check is case-sensitive, so "<IMG"
                                // takes the stripping path.
                                if ((questions.get(questionMainIndex) as SolutionQuestion).psc_option1.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as SolutionQuestion).psc_option1.trim(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), context), null)
                                } else requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as SolutionQuestion).psc_option1.trim()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), context), null)
                            } else {
                                if ((questions.get(questionMainIndex) as SolutionQuestion).psc_option1.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as SolutionQuestion).psc_option1.trim(), URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), context), null)
                                } else requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as SolutionQuestion).psc_option1.trim()), URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), context), null)
                            }
                        } catch (e: Exception) {
                        }
                    } else if ((questions.get(questionMainIndex) as SolutionQuestion).pscSelectedAnswerNew.equals("psc_option2")) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if ((questions.get(questionMainIndex) as SolutionQuestion).psc_option2.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as SolutionQuestion).psc_option2.trim(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), context), null)
                                } else requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as SolutionQuestion).psc_option2.trim()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), context), null)
                            } else {
                                if ((questions.get(questionMainIndex) as SolutionQuestion).psc_option2.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as SolutionQuestion).psc_option2.trim(), URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), context), null)
                                } else requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as SolutionQuestion).psc_option2.trim()), URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), context), null)
                            }
                        } catch (e: Exception) {
                        }
                    } else if ((questions.get(questionMainIndex) as SolutionQuestion).pscSelectedAnswerNew.equals("psc_option3")) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if ((questions.get(questionMainIndex) as SolutionQuestion).psc_option3.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as SolutionQuestion).psc_option3.trim(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), context), null)
                                } else requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as SolutionQuestion).psc_option3.trim()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), context), null)
                            } else {
                                if ((questions.get(questionMainIndex) as SolutionQuestion).psc_option3.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as SolutionQuestion).psc_option3.trim(), URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), context), null)
                                } else requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as SolutionQuestion).psc_option3.trim()), URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), context), null)
                            }
                        } catch (e: Exception) {
                        }
                    } else if ((questions.get(questionMainIndex) as SolutionQuestion).pscSelectedAnswerNew.equals("psc_option4")) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if ((questions.get(questionMainIndex) as SolutionQuestion).psc_option4.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as SolutionQuestion).psc_option4.trim(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), context), null)
                                } else requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as SolutionQuestion).psc_option4.trim()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), context), null)
                            } else {
                                if ((questions.get(questionMainIndex) as SolutionQuestion).psc_option4.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as SolutionQuestion).psc_option4.trim(), URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), context), null)
                                } else requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as SolutionQuestion).psc_option4.trim()), URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), context), null)
                            }
                        } catch (e: Exception) {
                        }
                    }

                    // The choice counts as correct only when pscAnswerStatus equals the string
                    // "1". The status text, its green or red colour, the background and the check
                    // icon below all follow this same test.
                    requireView().findViewById<TextView>(R.id.answerStatusText).setText(if ((questions.get(questionMainIndex) as SolutionQuestion).pscAnswerStatus == "1")
                        R.string.answer_is_correct
                    else R.string.answer_is_wrong)
                    requireView().findViewById<TextView>(R.id.answerStatusText).setTextColor(ContextCompat.getColor(requireContext(), if ((questions.get(questionMainIndex) as SolutionQuestion).pscAnswerStatus == "1")
                        R.color.green_500
                    else R.color.red_500))
                    // setBackground exists from API 16 (JELLY_BEAN); below that, the older
                    // setBackgroundDrawable sets the same background.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        if ((questions.get(questionMainIndex) as SolutionQuestion).pscAnswerStatus == "1") {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_correct_ans))
                        } else {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_wrong_ans))
                        }
                    } else {
                        if ((questions.get(questionMainIndex) as SolutionQuestion).pscAnswerStatus == "1") {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).background= ContextCompat.getDrawable(requireContext(), R.drawable.ic_correct_ans)
                        } else {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).background= ContextCompat.getDrawable(requireContext(), R.drawable.ic_wrong_ans)
                        }
                    }
                    // Puts the icon at the start (left) at its own size; the zeros clear the other
                    // three sides.
                    if ((questions.get(questionMainIndex) as SolutionQuestion).pscAnswerStatus == "1") {
                        requireView().findViewById<TextView>(R.id.yourAnswerTextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.correct_check, 0, 0, 0)

                    } else {
                        requireView().findViewById<TextView>(R.id.yourAnswerTextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.wrong_check, 0, 0, 0)

                    }


                    // White text, drawn over the correct or wrong background set above.
                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.white))

                } else {
                    // With no selection, the answer box and status line are hidden, and their old
                    // content stays in the hidden views.
                    requireView().findViewById<LinearLayout>(R.id.yourAnswerLayout).visibility= View.GONE
                    requireView().findViewById<TextView>(R.id.answerStatusText).visibility= View.GONE
                }
            } else if (questions.get(questionMainIndex) is CurrentAffairSolutionQuestion) {

                // Current-affair items render their question, answer and hints like
                // SolutionQuestion. Their selected answer, however, is HTML in its own right, not
                // an option key.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    requireView().findViewById<TextView>(R.id.questionTextView).text= Html.fromHtml((questions.get(questionMainIndex) as CurrentAffairSolutionQuestion).question, Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.questionTextView), context), null)
                    if (context != null) {
                        requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as CurrentAffairSolutionQuestion).questionAnswer, Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.questionTextView).text= Html.fromHtml((questions.get(questionMainIndex) as CurrentAffairSolutionQuestion).question, URLImageParser(requireView().findViewById(R.id.questionTextView), context), null)
                    if (context != null) {
                        requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as CurrentAffairSolutionQuestion).questionAnswer, URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                    }
                }


                if ((questions.get(questionMainIndex) as CurrentAffairSolutionQuestion).pscHints != null) {
                    requireView().findViewById<LinearLayout>(R.id.hintsection).visibility= View.VISIBLE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        requireView().findViewById<TextView>(R.id.hints).text= Html.fromHtml((questions.get(questionMainIndex) as CurrentAffairSolutionQuestion).pscHints, Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.hints), context), null)
                    } else {
                        requireView().findViewById<TextView>(R.id.hints).text= Html.fromHtml((questions.get(questionMainIndex) as CurrentAffairSolutionQuestion).pscHints, URLImageParser(requireView().findViewById(R.id.hints), context), null)
                    }
                } else requireView().findViewById<LinearLayout>(R.id.hintsection).visibility= View.GONE

                // The status uses caAnswerStatus compared with "1", the same test setAccuracyCA
                // counts, so the badge and the score agree.
                if ((questions.get(questionMainIndex) as CurrentAffairSolutionQuestion).caSelectedAnswer != null && (questions.get(questionMainIndex) as CurrentAffairSolutionQuestion).caSelectedAnswer.isNotEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.yourAnswerLayout).visibility= View.VISIBLE
                    requireView().findViewById<TextView>(R.id.answerStatusText).visibility= View.VISIBLE
                    // Without a context, yourAnswerTextView keeps the text of the previous item.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (context != null) {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as CurrentAffairSolutionQuestion).caSelectedAnswer, Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                        }

                    } else {
                        if (context != null) {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as CurrentAffairSolutionQuestion).caSelectedAnswer, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                        }
                    }
                    requireView().findViewById<TextView>(R.id.answerStatusText).setText(if ((questions.get(questionMainIndex) as CurrentAffairSolutionQuestion).caAnswerStatus == "1")
                        R.string.answer_is_correct
                    else R.string.answer_is_wrong)
                    requireView().findViewById<TextView>(R.id.answerStatusText).setTextColor(ContextCompat.getColor(requireContext(), if ((questions.get(questionMainIndex) as CurrentAffairSolutionQuestion).caAnswerStatus == "1")
                        R.color.green_500
                    else R.color.red_500))
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        if ((questions.get(questionMainIndex) as CurrentAffairSolutionQuestion).caAnswerStatus == "1") {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_correct_ans))
                        } else {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_wrong_ans))
                        }
                    } else {
                        if ((questions.get(questionMainIndex) as CurrentAffairSolutionQuestion).caAnswerStatus == "1") {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).background= ContextCompat.getDrawable(requireContext(), R.drawable.ic_correct_ans)
                        } else {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).background= ContextCompat.getDrawable(requireContext(), R.drawable.ic_wrong_ans)
                        }
                    }


                    if ((questions.get(questionMainIndex) as CurrentAffairSolutionQuestion).caAnswerStatus == "1") {
                        requireView().findViewById<TextView>(R.id.yourAnswerTextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.correct_check, 0, 0, 0)
                    } else {
                        requireView().findViewById<TextView>(R.id.yourAnswerTextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.wrong_check, 0, 0, 0)

                    }


                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                } else {
                    requireView().findViewById<LinearLayout>(R.id.yourAnswerLayout).visibility= View.GONE
                    requireView().findViewById<TextView>(R.id.answerStatusText).visibility= View.GONE
                }
            } else if (questions.get(questionMainIndex) is DailyExamSolution) {

                // Daily items show pscAnswer as the correct answer and selectedAnswer as the
                // user's choice, both parsed directly as HTML with no option lookup.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    requireView().findViewById<TextView>(R.id.questionTextView).text =Html.fromHtml((questions.get(questionMainIndex) as DailyExamSolution).question, Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.questionTextView), context), null)
                    if (context != null) {
                        requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml(((questions.get(questionMainIndex) as DailyExamSolution).pscAnswer), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.questionTextView).text= Html.fromHtml((questions.get(questionMainIndex) as DailyExamSolution).question, URLImageParser(requireView().findViewById(R.id.questionTextView), context), null)
                    if (context != null) {
                        requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as DailyExamSolution).pscAnswer, URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                    }
                }

                if ((questions.get(questionMainIndex) as DailyExamSolution).pscHints != null) {
                    requireView().findViewById<LinearLayout>(R.id.hintsection).visibility= View.VISIBLE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        requireView().findViewById<TextView>(R.id.hints).text= Html.fromHtml((questions.get(questionMainIndex) as DailyExamSolution).pscHints, Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.hints), context), null)
                    } else {
                        requireView().findViewById<TextView>(R.id.hints).text= Html.fromHtml((questions.get(questionMainIndex) as DailyExamSolution).pscHints, URLImageParser(requireView().findViewById(R.id.hints), context), null)
                    }
                } else requireView().findViewById<LinearLayout>(R.id.hintsection).visibility= View.GONE

                // A null or empty selectedAnswer hides the answer box and the status line.
                if ((questions.get(questionMainIndex) as DailyExamSolution).selectedAnswer != null && (questions.get(questionMainIndex) as DailyExamSolution).selectedAnswer.isNotEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.yourAnswerLayout).visibility= View.VISIBLE
                    requireView().findViewById<TextView>(R.id.answerStatusText).visibility= View.VISIBLE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (context != null) {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as DailyExamSolution).selectedAnswer, Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                        }

                    } else {
                        if (context != null) {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as DailyExamSolution).selectedAnswer, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                        }


                    }

                    requireView().findViewById<TextView>(R.id.answerStatusText).setText(if ((questions.get(questionMainIndex) as DailyExamSolution).pscAnswerStatus == "1")
                        R.string.answer_is_correct
                    else R.string.answer_is_wrong)
                    requireView().findViewById<TextView>(R.id.answerStatusText).setTextColor(ContextCompat.getColor(requireContext(), if ((questions.get(questionMainIndex) as DailyExamSolution).pscAnswerStatus == "1")
                        R.color.green_500
                    else R.color.red_500))
                    // Text colour is set before the background here and after it in the other
                    // branches; the two settings are independent, so the order has no effect.
                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        if ((questions.get(questionMainIndex) as DailyExamSolution).pscAnswerStatus == "1") {

                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_correct_ans))

                        } else {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_wrong_ans))

                        }
                    } else {
                        if ((questions.get(questionMainIndex) as DailyExamSolution).pscAnswerStatus == "1") {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).background= ContextCompat.getDrawable(requireContext(), R.drawable.ic_correct_ans)
                        } else {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).background= ContextCompat.getDrawable(requireContext(), R.drawable.ic_wrong_ans)
                        }
                    }
                    if ((questions.get(questionMainIndex) as DailyExamSolution).pscAnswerStatus == "1") {

                        requireView().findViewById<TextView>(R.id.yourAnswerTextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.correct_check, 0, 0, 0)

                    } else {
                        requireView().findViewById<TextView>(R.id.yourAnswerTextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.wrong_check, 0, 0, 0)

                    }


                } else {
                    requireView().findViewById<LinearLayout>(R.id.yourAnswerLayout).visibility= View.GONE
                    requireView().findViewById<TextView>(R.id.answerStatusText).visibility= View.GONE
                }


            } else if (questions.get(questionMainIndex) is ChapterExamSolution) {
                // Chapter items use their own field names: chapterExamQuestion, chapterExamAnswer,
                // chapter_exam_hints and chapterSelectAnswer. The last is parsed directly as HTML.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    requireView().findViewById<TextView>(R.id.questionTextView).text= Html.fromHtml((questions.get(questionMainIndex) as ChapterExamSolution).chapterExamQuestion, Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.questionTextView), context), null)
                    if (context != null) {
                        requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml(((questions.get(questionMainIndex) as ChapterExamSolution).chapterExamAnswer), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.questionTextView).text= Html.fromHtml((questions.get(questionMainIndex) as ChapterExamSolution).chapterExamQuestion, URLImageParser(requireView().findViewById(R.id.questionTextView), context), null)
                    if (context != null) {
                        requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as ChapterExamSolution).chapterExamAnswer, URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                    }
                }
                if ((questions.get(questionMainIndex) as ChapterExamSolution).chapter_exam_hints != null) {
                    requireView().findViewById<LinearLayout>(R.id.hintsection).visibility= View.VISIBLE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        requireView().findViewById<TextView>(R.id.hints).text= Html.fromHtml((questions.get(questionMainIndex) as ChapterExamSolution).chapter_exam_hints, Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.hints), context), null)
                    } else {
                        requireView().findViewById<TextView>(R.id.hints).text= Html.fromHtml((questions.get(questionMainIndex) as ChapterExamSolution).chapter_exam_hints, URLImageParser(requireView().findViewById(R.id.hints), context), null)
                    }
                } else requireView().findViewById<LinearLayout>(R.id.hintsection).visibility= View.GONE
                if ((questions.get(questionMainIndex) as ChapterExamSolution).chapterSelectAnswer != null && (questions.get(questionMainIndex) as ChapterExamSolution).chapterSelectAnswer.isNotEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.yourAnswerLayout).visibility= View.VISIBLE
                    requireView().findViewById<TextView>(R.id.answerStatusText).visibility= View.VISIBLE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (context != null) {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as ChapterExamSolution).chapterSelectAnswer, Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                        }
                    } else {
                        if (context != null) {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as ChapterExamSolution).chapterSelectAnswer, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                        }
                    }
                    // chapterAnswerStatus is compared with the Int 1, not with the string "1" used
                    // for the other classes.
                    requireView().findViewById<TextView>(R.id.answerStatusText).setText(if ((questions.get(questionMainIndex) as ChapterExamSolution).chapterAnswerStatus == 1)
                        R.string.answer_is_correct
                    else R.string.answer_is_wrong)

                    requireView().findViewById<TextView>(R.id.answerStatusText).setTextColor(ContextCompat.getColor(requireContext(), if ((questions.get(questionMainIndex) as ChapterExamSolution).chapterAnswerStatus == 1)
                        R.color.green_500
                    else R.color.red_500))
                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        if ((questions.get(questionMainIndex) as ChapterExamSolution).chapterAnswerStatus == 1) {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_correct_ans))
                        } else {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_wrong_ans))
                        }
                    } else {
                        if ((questions.get(questionMainIndex) as ChapterExamSolution).chapterAnswerStatus == 1) {
                            // setBackground is the method form of the background property
                            // assignment used in the other branches.
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.ic_correct_ans))
                        } else {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.ic_wrong_ans))
                        }
                    }

                    if ((questions.get(questionMainIndex) as ChapterExamSolution).chapterAnswerStatus == 1) {
                        requireView().findViewById<TextView>(R.id.yourAnswerTextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.correct_check, 0, 0, 0)
                    } else {
                        requireView().findViewById<TextView>(R.id.yourAnswerTextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.wrong_check, 0, 0, 0)
                    }


                } else {
                    requireView().findViewById<LinearLayout>(R.id.yourAnswerLayout).visibility= View.GONE
                    requireView().findViewById<TextView>(R.id.answerStatusText).visibility=View.GONE
                }
            } else if (questions.get(questionMainIndex) is WeekExamQuestion) {
                // Week items store the correct answer as a key in answerNew, "option1" to
                // "option4", pointing at one of their option fields. The user's choice is stored
                // the same way in selectedAnswerNew.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    requireView().findViewById<TextView>(R.id.questionTextView).text= Html.fromHtml((questions.get(questionMainIndex) as WeekExamQuestion).question, Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.questionTextView), context), null)
                } else {
                    requireView().findViewById<TextView>(R.id.questionTextView).text= Html.fromHtml((questions.get(questionMainIndex) as WeekExamQuestion).question, URLImageParser(requireView().findViewById(R.id.questionTextView), context), null)
                }
                // The whole correct-answer lookup needs a context. Without one, or with an
                // answerNew outside the four keys, answerTextView keeps the previous item's text.
                if (context != null) {
                    // Same img rule as for selected answers: an option containing "<img" is parsed
                    // whole; otherwise its tags are stripped first, so "<b>42</b>" shows as "42".
                    if ((questions.get(questionMainIndex) as WeekExamQuestion).answerNew.equals("option1")) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if ((questions.get(questionMainIndex) as WeekExamQuestion).option1.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as WeekExamQuestion).option1.trim(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as WeekExamQuestion).option1.trim()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                            } else {
                                if ((questions.get(questionMainIndex) as WeekExamQuestion).option1.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as WeekExamQuestion).option1.trim(), URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as WeekExamQuestion).option1.trim()), URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                            }
                        } catch (e: Exception) {
                        }
                    } else if ((questions.get(questionMainIndex) as WeekExamQuestion).answerNew.equals("option2")) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if ((questions.get(questionMainIndex) as WeekExamQuestion).option2.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as WeekExamQuestion).option2.trim(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as WeekExamQuestion).option2.trim()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                            } else {
                                if ((questions.get(questionMainIndex) as WeekExamQuestion).option2.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as WeekExamQuestion).option2.trim(), URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as WeekExamQuestion).option2.trim()), URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                            }
                        } catch (e: Exception) {
                        }
                    } else if ((questions.get(questionMainIndex) as WeekExamQuestion).answerNew.equals("option3")) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if ((questions.get(questionMainIndex) as WeekExamQuestion).option3.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as WeekExamQuestion).option3.trim(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as WeekExamQuestion).option3.trim()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                            } else {
                                if ((questions.get(questionMainIndex) as WeekExamQuestion).option3.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as WeekExamQuestion).option3.trim(), URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as WeekExamQuestion).option3.trim()), URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                            }
                        } catch (e: Exception) {
                        }
                    } else if ((questions.get(questionMainIndex) as WeekExamQuestion).answerNew.equals("option4")) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if ((questions.get(questionMainIndex) as WeekExamQuestion).option4.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as WeekExamQuestion).option4.trim(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as WeekExamQuestion).option4.trim()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                            } else {
                                if ((questions.get(questionMainIndex) as WeekExamQuestion).option4.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as WeekExamQuestion).option4.trim(), URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as WeekExamQuestion).option4.trim()), URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                            }
                        } catch (e: Exception) {
                        }
                    }
                }

                // Week hints come from the hints field; a null value hides the section.
                if ((questions.get(questionMainIndex) as WeekExamQuestion).hints != null) {
                    requireView().findViewById<LinearLayout>(R.id.hintsection).visibility= View.VISIBLE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        requireView().findViewById<TextView>(R.id.hints).text= Html.fromHtml((questions.get(questionMainIndex) as WeekExamQuestion).hints, Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.hints), context), null)
                    } else {
                        requireView().findViewById<TextView>(R.id.hints).text= Html.fromHtml((questions.get(questionMainIndex) as WeekExamQuestion).hints, URLImageParser(requireView().findViewById(R.id.hints), context), null)
                    }
                } else requireView().findViewById<LinearLayout>(R.id.hintsection).visibility= View.GONE

                // A null or empty selectedAnswerNew hides the answer box and the status line.
                if ((questions.get(questionMainIndex) as WeekExamQuestion).selectedAnswerNew != null && (questions.get(questionMainIndex) as WeekExamQuestion).selectedAnswerNew.isNotEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.yourAnswerLayout).visibility= View.VISIBLE
                    requireView().findViewById<TextView>(R.id.answerStatusText).visibility= View.VISIBLE
                    // yourAnswerTextView is filled from the option named by selectedAnswerNew,
                    // matched exactly against "option1" to "option4". Unlike the correct answer
                    // above, no context check surrounds this lookup.
                    if ((questions.get(questionMainIndex) as WeekExamQuestion).selectedAnswerNew.equals("option1")) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if ((questions.get(questionMainIndex) as WeekExamQuestion).option1.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as WeekExamQuestion).option1.trim(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as WeekExamQuestion).option1.trim()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                            } else {
                                if ((questions.get(questionMainIndex) as WeekExamQuestion).option1.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as WeekExamQuestion).option1.trim(), URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as WeekExamQuestion).option1.trim()), URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                            }
                        } catch (e: Exception) {
                        }
                    } else if ((questions.get(questionMainIndex) as WeekExamQuestion).selectedAnswerNew.equals("option2")) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if ((questions.get(questionMainIndex) as WeekExamQuestion).option2.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as WeekExamQuestion).option2.trim(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as WeekExamQuestion).option2.trim()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                            } else {
                                if ((questions.get(questionMainIndex) as WeekExamQuestion).option2.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as WeekExamQuestion).option2.trim(), URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as WeekExamQuestion).option2.trim()), URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                            }
                        } catch (e: Exception) {
                        }
                    } else if ((questions.get(questionMainIndex) as WeekExamQuestion).selectedAnswerNew.equals("option3")) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if ((questions.get(questionMainIndex) as WeekExamQuestion).option3.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as WeekExamQuestion).option3.trim(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as WeekExamQuestion).option3.trim()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                            } else {
                                if ((questions.get(questionMainIndex) as WeekExamQuestion).option3.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as WeekExamQuestion).option3.trim(), URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as WeekExamQuestion).option3.trim()), URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                            }
                        } catch (e: Exception) {
                        }
                    } else if ((questions.get(questionMainIndex) as WeekExamQuestion).selectedAnswerNew.equals("option4")) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if ((questions.get(questionMainIndex) as WeekExamQuestion).option4.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as WeekExamQuestion).option4.trim(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as WeekExamQuestion).option4.trim()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                            } else {
                                if ((questions.get(questionMainIndex) as WeekExamQuestion).option4.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as WeekExamQuestion).option4.trim(), URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as WeekExamQuestion).option4.trim()), URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                            }
                        } catch (e: Exception) {
                        }
                    }

                    // answerStatus equal to "1" marks the choice correct, the same test
                    // setAccuracyWeekExam counts.
                    requireView().findViewById<TextView>(R.id.answerStatusText).setText(if ((questions.get(questionMainIndex) as WeekExamQuestion).answerStatus == "1")
                        R.string.answer_is_correct
                    else R.string.answer_is_wrong)

                    requireView().findViewById<TextView>(R.id.answerStatusText).setTextColor(ContextCompat.getColor(requireContext(), if ((questions.get(questionMainIndex) as WeekExamQuestion).answerStatus == "1")
                        R.color.green_500
                    else R.color.red_500))
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        if ((questions.get(questionMainIndex) as WeekExamQuestion).answerStatus == "1") {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_correct_ans))
                        } else {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_wrong_ans))
                        }
                    } else {
                        if ((questions.get(questionMainIndex) as WeekExamQuestion).answerStatus == "1") {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).background= ContextCompat.getDrawable(requireContext(), R.drawable.ic_correct_ans)
                        } else {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).background= ContextCompat.getDrawable(requireContext(), R.drawable.ic_wrong_ans)
                        }
                    }


                    if ((questions.get(questionMainIndex) as WeekExamQuestion).answerStatus == "1") {
                        requireView().findViewById<TextView>(R.id.yourAnswerTextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.correct_check, 0, 0, 0)

                    } else {
                        requireView().findViewById<TextView>(R.id.yourAnswerTextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.wrong_check, 0, 0, 0)

                    }
                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.white))

                } else {
                    requireView().findViewById<LinearLayout>(R.id.yourAnswerLayout).visibility= View.GONE
                    requireView().findViewById<TextView>(R.id.answerStatusText).visibility= View.GONE
                }
            } else if (questions.get(questionMainIndex) is ChampExamQuestion) {
                // Champ items follow the week layout with underscore names. answer_new and
                // select_answer_new name the options, answer_status gives the result, and hints
                // holds the hint text.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    requireView().findViewById<TextView>(R.id.questionTextView).text= Html.fromHtml((questions.get(questionMainIndex) as ChampExamQuestion).question, Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.questionTextView), context), null)
                } else {
                    requireView().findViewById<TextView>(R.id.questionTextView).text= Html.fromHtml((questions.get(questionMainIndex) as ChampExamQuestion).question, URLImageParser(requireView().findViewById(R.id.questionTextView), context), null)
                }
                if (context != null) {
                    // answer_new is matched exactly against "option1" to "option4". No match, or
                    // no context, leaves answerTextView unchanged.
                    if ((questions.get(questionMainIndex) as ChampExamQuestion).answer_new.equals("option1")) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if ((questions.get(questionMainIndex) as ChampExamQuestion).option1.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as ChampExamQuestion).option1.trim(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as ChampExamQuestion).option1.trim()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                            } else {
                                if ((questions.get(questionMainIndex) as ChampExamQuestion).option1.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as ChampExamQuestion).option1.trim(), URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as ChampExamQuestion).option1.trim()), URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                            }
                        } catch (e: Exception) {
                        }
                    } else if ((questions.get(questionMainIndex) as ChampExamQuestion).answer_new.equals("option2")) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if ((questions.get(questionMainIndex) as ChampExamQuestion).option2.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as ChampExamQuestion).option2.trim(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as ChampExamQuestion).option2.trim()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                            } else {
                                if ((questions.get(questionMainIndex) as ChampExamQuestion).option2.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as ChampExamQuestion).option2.trim(), URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as ChampExamQuestion).option2.trim()), URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                            }
                        } catch (e: Exception) {
                        }
                    } else if ((questions.get(questionMainIndex) as ChampExamQuestion).answer_new.equals("option3")) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if ((questions.get(questionMainIndex) as ChampExamQuestion).option3.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as ChampExamQuestion).option3.trim(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as ChampExamQuestion).option3.trim()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                            } else {
                                if ((questions.get(questionMainIndex) as ChampExamQuestion).option3.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as ChampExamQuestion).option3.trim(), URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as ChampExamQuestion).option3.trim()), URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                            }
                        } catch (e: Exception) {
                        }
                    } else if ((questions.get(questionMainIndex) as ChampExamQuestion).answer_new.equals("option4")) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if ((questions.get(questionMainIndex) as ChampExamQuestion).option4.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as ChampExamQuestion).option4.trim(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as ChampExamQuestion).option4.trim()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                            } else {
                                if ((questions.get(questionMainIndex) as ChampExamQuestion).option4.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as ChampExamQuestion).option4.trim(), URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.answerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as ChampExamQuestion).option4.trim()), URLImageParser(requireView().findViewById(R.id.answerTextView), activity), null)
                            }
                        } catch (e: Exception) {
                        }
                    }
                }

                if ((questions.get(questionMainIndex) as ChampExamQuestion).hints != null) {
                    requireView().findViewById<LinearLayout>(R.id.hintsection).visibility= View.VISIBLE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        requireView().findViewById<TextView>(R.id.hints).text= Html.fromHtml((questions.get(questionMainIndex) as ChampExamQuestion).hints, Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.hints), context), null)
                    } else {
                        requireView().findViewById<TextView>(R.id.hints).text= Html.fromHtml((questions.get(questionMainIndex) as ChampExamQuestion).hints, URLImageParser(requireView().findViewById(R.id.hints), context), null)
                    }
                } else requireView().findViewById<LinearLayout>(R.id.hintsection).visibility= View.GONE

                // A null or empty select_answer_new hides the answer box and the status line.
                if ((questions.get(questionMainIndex) as ChampExamQuestion).select_answer_new != null && (questions.get(questionMainIndex) as ChampExamQuestion).select_answer_new.isNotEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.yourAnswerLayout).visibility= View.VISIBLE
                    requireView().findViewById<TextView>(R.id.answerStatusText).visibility= View.VISIBLE
                    if ((questions.get(questionMainIndex) as ChampExamQuestion).select_answer_new.equals("option1")) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if ((questions.get(questionMainIndex) as ChampExamQuestion).option1.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as ChampExamQuestion).option1.trim(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as ChampExamQuestion).option1.trim()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                            } else {
                                if ((questions.get(questionMainIndex) as ChampExamQuestion).option1.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as ChampExamQuestion).option1.trim(), URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as ChampExamQuestion).option1.trim()), URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                            }
                        } catch (e: Exception) {
                        }
                    } else if ((questions.get(questionMainIndex) as ChampExamQuestion).select_answer_new.equals("option2")) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if ((questions.get(questionMainIndex) as ChampExamQuestion).option2.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as ChampExamQuestion).option2.trim(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as ChampExamQuestion).option2.trim()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                            } else {
                                if ((questions.get(questionMainIndex) as ChampExamQuestion).option2.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as ChampExamQuestion).option2.trim(), URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as ChampExamQuestion).option2.trim()), URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                            }
                        } catch (e: Exception) {
                        }
                    } else if ((questions.get(questionMainIndex) as ChampExamQuestion).select_answer_new.equals("option3")) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if ((questions.get(questionMainIndex) as ChampExamQuestion).option3.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as ChampExamQuestion).option3.trim(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as ChampExamQuestion).option3.trim()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                            } else {
                                if ((questions.get(questionMainIndex) as ChampExamQuestion).option3.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as ChampExamQuestion).option3.trim(), URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as ChampExamQuestion).option3.trim()), URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                            }
                        } catch (e: Exception) {
                        }
                    } else if ((questions.get(questionMainIndex) as ChampExamQuestion).select_answer_new.equals("option4")) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if ((questions.get(questionMainIndex) as ChampExamQuestion).option4.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as ChampExamQuestion).option4.trim(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as ChampExamQuestion).option4.trim()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                            } else {
                                if ((questions.get(questionMainIndex) as ChampExamQuestion).option4.contains("<img")) {
                                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml((questions.get(questionMainIndex) as ChampExamQuestion).option4.trim(), URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                                } else requireView().findViewById<TextView>(R.id.yourAnswerTextView).text= Html.fromHtml(removeTags((questions.get(questionMainIndex) as ChampExamQuestion).option4.trim()), URLImageParser(requireView().findViewById(R.id.yourAnswerTextView), activity), null)
                            }
                        } catch (e: Exception) {
                        }
                    }

                    // answer_status equal to "1" selects the correct text, the green colour, the
                    // correct background and the check icon; any other value selects the wrong
                    // set.
                    requireView().findViewById<TextView>(R.id.answerStatusText).setText(if ((questions.get(questionMainIndex) as ChampExamQuestion).answer_status == "1")
                        R.string.answer_is_correct
                    else R.string.answer_is_wrong)

                    requireView().findViewById<TextView>(R.id.answerStatusText).setTextColor(ContextCompat.getColor(requireContext(), if ((questions.get(questionMainIndex) as ChampExamQuestion).answer_status == "1")
                        R.color.green_500
                    else R.color.red_500))
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        if ((questions.get(questionMainIndex) as ChampExamQuestion).answer_status == "1") {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_correct_ans))
                        } else {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_wrong_ans))
                        }
                    } else {
                        if ((questions.get(questionMainIndex) as ChampExamQuestion).answer_status == "1") {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).background= ContextCompat.getDrawable(requireContext(), R.drawable.ic_correct_ans)
                        } else {
                            requireView().findViewById<TextView>(R.id.yourAnswerTextView).background= ContextCompat.getDrawable(requireContext(), R.drawable.ic_wrong_ans)
                        }
                    }


                    if ((questions.get(questionMainIndex) as ChampExamQuestion).answer_status == "1") {

                        requireView().findViewById<TextView>(R.id.yourAnswerTextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.correct_check, 0, 0, 0)
                    } else {
                        requireView().findViewById<TextView>(R.id.yourAnswerTextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.wrong_check, 0, 0, 0)

                    }
                    requireView().findViewById<TextView>(R.id.yourAnswerTextView).setTextColor(ContextCompat.getColor(requireContext(), R.color.white))

                } else {
                    requireView().findViewById<LinearLayout>(R.id.yourAnswerLayout).visibility= View.GONE
                    requireView().findViewById<TextView>(R.id.answerStatusText).visibility= View.GONE

                }
            }
            // One-based label, so questionMainIndex 0 shows "Question.1". It is set after the
            // class branches, so it changes even for an item of an unrecognised class.
            requireView().findViewById<TextView>(R.id.questionNumber).text="Question."+ (questionMainIndex + 1)
            QesCount = questionMainIndex + 1

        } else if (questionMainIndex < 0) {
            // Stepped before the first question: hide "previous" and move back into range
            requireView().findViewById<ImageView>(R.id.previousQuestionButton).visibility= View.GONE
            // Goes from -1 back to 0 without drawing, so the item at 0 stays on screen from
            // before.
            questionMainIndex++
        } else {
            // Past the last item: with 10 items, index 10 hides the next button and returns to 9,
            // whose content is still shown. For mock exams, onClick requests the next page after a
            // page's fifteenth item, before this point is reached.
            requireView().findViewById<ImageView>(R.id.nextQuestionButton).visibility= View.GONE
            questionMainIndex--
        }
    }


    /**
     * Removes every match of REMOVE_TAGS and keeps the text between tags. Entities such as
     * "&nbsp;" are left for Html.fromHtml to decode. loadQuestion uses it on options that contain
     * no image.
     */
    fun removeTags(string: String): String {

        // An empty string is returned at once, without building a matcher.
        if (string.isEmpty()) {
            return string
        }

        // replaceAll removes every match in one pass, so "<i>x</i> + <i>y</i>" becomes "x + y".
        val m = REMOVE_TAGS.matcher(string)
        return m.replaceAll("")
    }

    /**
     * requireView throws when the view is absent, so this must run while the view exists. Its
     * callers run from onViewCreated or from onClick, before a request starts.
     */
    private fun showProgress() {
        requireView().findViewById<RelativeLayout>(R.id.loader).visibility= View.VISIBLE
    }


    /**
     * Called from request listeners that may run after the view is gone. The context check and the
     * catch around requireView let it return quietly in that case.
     */
    private fun hideProgress() {
        if (context != null) {
            try {
                requireView().findViewById<RelativeLayout>(R.id.loader).visibility= View.GONE
            } catch (e: Exception) {
            }

        }
    }

    /**
     * When the fragment resumes without its view being recreated, onViewCreated does not run
     * again, so the hiding is repeated here.
     */
    override fun onResume() {
        super.onResume()

        MainActivity.appHeader.visibility= View.GONE
        MainActivity.navigation.visibility= View.GONE
    }

    /**
     * Restores MainActivity's header and navigation when this view goes away, pairing with the
     * hiding in onViewCreated and onResume.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        MainActivity.appHeader.visibility= View.VISIBLE
        MainActivity.navigation.visibility= View.VISIBLE
    }
}
