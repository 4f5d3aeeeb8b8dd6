/*
 * Runs one timed multiple-choice exam of one of six kinds, chosen in onCreate from boolean intent
 * extras, with a mock test used when no flag is set. A load method fetches the questions,
 * loadQuestions resets the answer map and starts a CountDownTimer, and loadQuestion animates each
 * question and its four options into place. Option and skip taps write records keyed by question
 * id into dailyExamQuestion, and the submit path turns those records into a kind-specific JSON
 * payload for the server. Leaving the screen or tapping pause stops the timer, posts a resume
 * notification and stores the position in Constants for onResume to restore.
 */
package raldeza.asoft.com.raldeza

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.dialog.DoYouKnowDialog
import raldeza.asoft.com.raldeza.model.ChampExamResultResponse
import raldeza.asoft.com.raldeza.model.ChapterExam
import raldeza.asoft.com.raldeza.model.ChapterExamResponse
import raldeza.asoft.com.raldeza.model.ChapterExamResultResponse
import raldeza.asoft.com.raldeza.model.CurrentAffairExamResponse
import raldeza.asoft.com.raldeza.model.CurrentAffairQuestions
import raldeza.asoft.com.raldeza.model.CurrentAffairQuestionsData
import raldeza.asoft.com.raldeza.model.DailyExamResponse
import raldeza.asoft.com.raldeza.model.DailyExamResultResponse
import raldeza.asoft.com.raldeza.model.Exam
import raldeza.asoft.com.raldeza.model.GeneralResponseWithDataArray
import raldeza.asoft.com.raldeza.model.MockExamResultResponse
import raldeza.asoft.com.raldeza.model.MockTestSeriesResponse
import raldeza.asoft.com.raldeza.model.WeekWiseExamQuestion
import raldeza.asoft.com.raldeza.model.WeekWiseExamQuestionResponse
import raldeza.asoft.com.raldeza.model.WeekWiseExamResultResponse
import raldeza.asoft.com.raldeza.model.eventbus.ChampExamQuestion
import raldeza.asoft.com.raldeza.model.eventbus.ChampExamQuestionResponse
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.ui.EaxamStatus
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.Constants
import raldeza.asoft.com.raldeza.util.PreferenceManager
import raldeza.asoft.com.raldeza.util.URLImageParser

import retrofit2.Call

class ExamActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Holds question models of several unrelated types (Exam, ChapterExam,
     * CurrentAffairQuestionsData, WeekWiseExamQuestion, ChampExamQuestion) as Any, so every read
     * goes through the getQuestionId, getQuestion and getOption helpers, which branch on the
     * runtime type.
     */
    private var questions = ArrayList<Any>()
    /**
     * Position of the question on screen. loadQuestions sets it to -1 so that its own
     * loadQuestion(1) lands on 0, and loadQuestion steps it back by one when a move runs past the
     * end.
     */
    private var questionIndex = 0
    /**
     * Exam kind flags from the intent. The when and if chains in this class test them in the order
     * daily, chapter, current affair, week, champ, and treat the case where none is set as a mock
     * test, so if several were true the earliest in that order would pick the loader, timer length
     * and payload.
     */
    var dailyExam = false
    var chapterExam = false
    var currentAffairExam = false
    var weekExam = false
    var champExam = false
    /**
     * The live countdown. startTimer replaces it with a new instance each time, so pausing cancels
     * it and resuming builds a fresh one from remainMilliSecond rather than restarting the old
     * object.
     */
    private var timer: CountDownTimer? = null
    /**
     * Milliseconds left as of the last tick. Resume and the cancel button restart from this value,
     * so a pause between ticks resumes from that tick's figure, e.g. paused at 61,400 ms left
     * after a tick at 61,980 ms, the new timer starts at 61,980 ms.
     */
    private var remainMilliSecond = 0L
    /**
     * Answer records for the current exam of every kind, not only daily exams, keyed by question
     * id so answering or skipping a question again replaces its earlier record. Each value holds
     * user_id, question_id, selected_answer and skip ("0" or "1"), plus selected_option for week,
     * champ and mock exams and mock_test_series_id for mock exams.
     */
    private var dailyExamQuestion = hashMapOf<String, JsonObject>()
    /**
     * Text of the option chosen for the current question, not its letter. The empty string means
     * no choice, which the next button refuses, and loadQuestion resets it on every move.
     */
    private var selectedAnswer: String = ""
    /**
     * Option key sent for week and champ exams, "option1" to "option4"; selectedOptionMock carries
     * the "psc_option" form sent for mock exams. Each option tap sets both together.
     */
    private var selectedOption: String = ""
    private var selectedOptionMock: String = ""
    /**
     * Read from PreferenceManager in onCreate and written into every answer record as user_id.
     */
    private var userId = ""
    /**
     * These ids and the date come from intent extras in onCreate and are forwarded to the server
     * calls and to EaxamStatus; caExamResultId, weekExamResultId and champExamResultId are instead
     * filled from a successful submit response.
     */
    var chapterId = ""
    var dailyExamDate = ""
    var mockTestSeriesId = ""
    var caExamResultId = ""
    var weekExamId = ""
    var champExamId = ""
    var weekExamResultId = ""
    var champExamResultId = ""
    var yearId = ""
    var monthId = ""
    var caId = ""
    /**
     * True only while a countdown is running. Option and skip taps check it and show a resume
     * toast when it is false; startTimer sets it, while the pause button and onPause clear it.
     */
    private var isTimer = false
    private var isTimerPause = false
    private lateinit var mNotificationManager: NotificationManager
    /**
     * Whole seconds remaining on the countdown as of the last tick; every submit payload sends it
     * as user_time through Cons.formatSeconds.
     */
    private var duration = 0
    /**
     * Date passed to loadDailyExamQuestions, kept so a daily submit sends the same exam_date the
     * questions were fetched for.
     */
    private var submit_date = ""
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Text fetched by getDoYouKnow on each resume and shown by DoYouKnowDialog after a successful
     * submit; it stays empty if the fetch has not returned or the reply lacks the doyouknow key.
     */
    private var doyouknow = ""
    /**
     * Id of the notification channel that addNotification creates and posts to.
     */
    val channelId = "Your_channel_id"

    /**
     * Single click handler for every view registered in onCreate, dispatched on the view id.
     * Option taps chain into the next-button branch through performClick, and timer expiry reaches
     * the submit branch the same way.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Toggles the bottom sheet: any state other than expanded opens it fully, and an
            // expanded sheet collapses.
            R.id.submitButton -> {
                val bottomSheetCA = BottomSheetBehavior.from(findViewById<NestedScrollView>(R.id.examActivityBottomSheet))
                if (bottomSheetCA.state != BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetCA.state = BottomSheetBehavior.STATE_EXPANDED
                } else {
                    bottomSheetCA.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }
            // Hands the current answers to submitExam, which opens EaxamStatus without calling any
            // submit endpoint; the timer is not cancelled here, but onPause pauses it once the new
            // screen covers this one.
            R.id.skippedCardView -> {
                submitExam()
            }
            // Backs out of submitting. The old timer is cancelled first so the old and new
            // countdowns do not both run, a new one starts from remainMilliSecond, and
            // isExamSubmit is cleared so a later pause can post the resume notification again.
            R.id.cancelTextView -> {
                timer?.cancel()
                startTimer(remainMilliSecond)
                Constants.isExamSubmit = false
                val bottomSheetCA = BottomSheetBehavior.from(findViewById<NestedScrollView>(R.id.examActivityBottomSheet))
                bottomSheetCA.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            // Builds and sends the final payload. Also reached from the timer's onFinish through
            // performClick, so an exam submits itself when time runs out.
            R.id.submitTextView -> {

                val questionArray = JsonArray()

                // Daily and chapter exams send every record; the other kinds drop records whose
                // skip is "1". HashMap iteration order is unspecified, so the array order need not
                // follow the question order.
                for ((_, value) in dailyExamQuestion) {

                    if (dailyExam || chapterExam) questionArray.add(value)
                    else {
                        if (value["skip"].asString != "1") questionArray.add(value)
                    }
                }

                // The timer stops and isExamSubmit is set before the request goes out, so an
                // onPause during or after the upload skips the resume notification.
                timer?.cancel()
                Constants.isExamSubmit = true


                val jsonObject = JsonObject()
                val dataObject = JsonObject()
                // Each branch logs a lasagu_exam analytics event with a kind-specific parameter
                // name, nests the records under the kind's own key together with its id, user_time
                // and psc_phone, and wraps all of it under "data". Daily sends the fetch date from
                // submit_date, while chapter stamps the device's current date as yyyy-MM-dd in an
                // English locale.
                if (dailyExam) {
                    val params = ParametersBuilder()
                    params.param("EXAM_TYPE_1", "dailyExam")
                    params.let { firebaseAnalytics.logEvent("lasagu_exam", it.bundle) }
                    dataObject.add("daily_exam_question", questionArray)
                    dataObject.addProperty("exam_date", submit_date)
                    dataObject.addProperty("psc_phone", PreferenceManager(this).user.pscPhone)
                    dataObject.addProperty("user_time", Cons.formatSeconds(duration))
                    jsonObject.add("data", dataObject)
                    submitDailyExamResult(jsonObject)
                } else if (chapterExam) {
                    val params = ParametersBuilder()
                    params.param("EXAM_TYPE_2", "chapterExam")
                    params.let { firebaseAnalytics.logEvent("lasagu_exam", it.bundle) }
                    dataObject.add("chapter_wise_exam", questionArray)
                    dataObject.addProperty("exam_date", SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date()))
                    dataObject.addProperty("user_time", Cons.formatSeconds(duration))
                    dataObject.addProperty("psc_phone", PreferenceManager(this).user.pscPhone)
                    dataObject.addProperty("chapter_id", chapterId)
                    jsonObject.add("data", dataObject)
                    submitChapterExamResult(jsonObject)
                } else if (currentAffairExam) {
                    val params = ParametersBuilder()
                    params.param("EXAM_TYPE_3", "currentAffairExam")
                    params.let { firebaseAnalytics.logEvent("lasagu_exam", it.bundle) }
                    dataObject.add("ca_question", questionArray)
                    dataObject.addProperty("ca_id", caId)
                    dataObject.addProperty("user_time", Cons.formatSeconds(duration))
                    dataObject.addProperty("psc_phone", PreferenceManager(this).user.pscPhone)
                    jsonObject.add("data", dataObject)
                    submitCurrentAffairExamResult(jsonObject)
                } else if (weekExam) {
                    val params = ParametersBuilder()
                    params.param("EXAM_TYPE_4", "weekExam")
                    params.let { firebaseAnalytics.logEvent("lasagu_exam", it.bundle) }
                    dataObject.add("exam_question", questionArray)
                    dataObject.addProperty("week_exam_id", weekExamId)
                    dataObject.addProperty("user_time", Cons.formatSeconds(duration))
                    dataObject.addProperty("psc_phone", PreferenceManager(this).user.pscPhone)
                    jsonObject.add("data", dataObject)
                    submitWeekExamResult(jsonObject)
                } else if (champExam) {
                    val params = ParametersBuilder()
                    params.param("EXAM_TYPE_6", "champExam")
                    params.let { firebaseAnalytics.logEvent("lasagu_exam", it.bundle) }
                    dataObject.add("exam_question", questionArray)
                    dataObject.addProperty("champ_exam_id", champExamId)
                    dataObject.addProperty("user_time", Cons.formatSeconds(duration))
                    dataObject.addProperty("psc_phone", PreferenceManager(this).user.pscPhone)
                    jsonObject.add("data", dataObject)
                    submitChampExamResult(jsonObject)
                } else {
                    val params = ParametersBuilder()
                    params.param("EXAM_TYPE_5", "mockExam")
                    params.let { firebaseAnalytics.logEvent("lasagu_exam", it.bundle) }
                    dataObject.add("mock_test_question", questionArray)
                    dataObject.addProperty("mock_category", mockTestSeriesId)
                    dataObject.addProperty("user_time", Cons.formatSeconds(duration))
                    dataObject.addProperty("psc_phone", PreferenceManager(this).user.pscPhone)
                    jsonObject.add("data", dataObject)
                    submitMockExamResult(jsonObject)
                }

            }
            // Ignored on the first question. Going back leaves the stored record as it is;
            // loadQuestion highlights the saved choice once the slide-in ends.
            R.id.previousQuestionButton -> {
                if (questionIndex > 0) {
                    loadQuestion(-1)
                }
            }
            R.id.nextQuestionButton -> {
                // Option taps set selectedAnswer and then click this button, so one tap both
                // records the answer and advances. Pressing next on a question answered earlier
                // also works once its slide-in ends, because loadQuestion restores selectedAnswer
                // and its option from the stored entry. During the animation selectedAnswer is
                // still "" and the toast shows.
                if (selectedAnswer.isNotEmpty()) {
                    // The record is rebuilt from scratch, so answering a question that was skipped
                    // earlier replaces skip "1" with "0".
                    val questionObj = questions[questionIndex]

                    val questionJsonObj = JsonObject()
                    questionJsonObj.addProperty("user_id", userId)
                    questionJsonObj.addProperty("question_id", getQuestionId(questionObj))
                    questionJsonObj.addProperty("selected_answer", selectedAnswer)
                    questionJsonObj.addProperty("skip", "0")

                    // Only mock exams get mock_test_series_id and the psc_option key here; week
                    // and champ get the plain option key below, and daily, chapter and current
                    // affairs records carry no option key at all.
                    if (!dailyExam) {
                        if (!chapterExam) {
                            if (!currentAffairExam) {
                                if (!weekExam) {
                                    if (!champExam) {
                                        questionJsonObj.addProperty("mock_test_series_id", mockTestSeriesId)
                                        questionJsonObj.addProperty("selected_option", selectedOptionMock)
                                    }
                                }
                            }
                        }
                    }

                    if (weekExam || champExam) {
                        questionJsonObj.addProperty("selected_option", selectedOption)
                    }

                    // Stored under the question id, then loadQuestion(1) advances. On the last
                    // question the move runs past the end, so loadQuestion steps back and shows
                    // the End of Exam toast while the record is still kept.
                    dailyExamQuestion[getQuestionId(questionObj)] = questionJsonObj
                    loadQuestion(1)
                } else {
                    Cons.ShowToast(this, "Please Select Answer", Cons.MessageStatus.FAILED)
                }
            }
            R.id.skipQuestionButton -> {

                // Skipping needs a running timer. The record has an empty answer and skip "1", so
                // loadAnswersCount counts it as skipped and the submit branch drops it for every
                // kind except daily and chapter.
                if (isTimer) {
                    val questionObj = questions[questionIndex]

                    val questionJsonObj = JsonObject()
                    questionJsonObj.addProperty("user_id", userId)
                    questionJsonObj.addProperty("question_id", getQuestionId(questionObj))
                    questionJsonObj.addProperty("selected_answer", "")
                    questionJsonObj.addProperty("skip", "1")

                    if (!dailyExam) {
                        if (!chapterExam) {
                            if (!currentAffairExam) {
                                if (!weekExam) {
                                    if (!champExam) {
                                        questionJsonObj.addProperty("mock_test_series_id", mockTestSeriesId)
                                        questionJsonObj.addProperty("selected_option", "")
                                    }
                                }
                            }
                        }
                    }

                    if (weekExam || champExam) {
                        questionJsonObj.addProperty("selected_option", "")
                    }

                    dailyExamQuestion[getQuestionId(questionObj)] = questionJsonObj
                    loadQuestion(1)
                } else {

                    Cons.ShowToast(this, "Please resume exam to continue", Cons.MessageStatus.FAILED)

                }

            }
            // Each option tap works only while the timer runs. It stores that option's text as
            // selectedAnswer and its key in both forms, clears all highlights and tints this
            // button, then clicks next so that the one tap records the answer and advances.
            R.id.optionA -> {
                if (isTimer) {
                    val questionObj = questions[questionIndex]
                    selectedAnswer = getOptionA(questionObj)
                    selectedOption = "option1";
                    selectedOptionMock = "psc_option1";
                    resetAllButtons()
                    findViewById<MaterialButton>(R.id.optionA).backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.teal_A200))
                    findViewById<ImageView>(R.id.nextQuestionButton).performClick()
                } else {
                    Cons.ShowToast(this, "Please resume exam to continue", Cons.MessageStatus.FAILED)
                }
            }
            R.id.optionB -> {
                if (isTimer) {
                    selectedOption = "option2";
                    selectedOptionMock = "psc_option2";
                    val questionObj = questions[questionIndex]
                    selectedAnswer = getOptionB(questionObj)
                    resetAllButtons()
                    findViewById<MaterialButton>(R.id.optionB).backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.teal_A200))
                    findViewById<ImageView>(R.id.nextQuestionButton).performClick()
                } else {
                    Cons.ShowToast(this, "Please resume exam to continue", Cons.MessageStatus.FAILED)
                }
            }
            R.id.optionC -> {
                if (isTimer) {
                    selectedOption = "option3";
                    selectedOptionMock = "psc_option3";
                    val questionObj = questions[questionIndex]
                    selectedAnswer = getOptionC(questionObj)
                    resetAllButtons()
                    findViewById<MaterialButton>(R.id.optionC).backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.teal_A200))
                    findViewById<ImageView>(R.id.nextQuestionButton).performClick()
                } else {
                    Cons.ShowToast(this, "Please resume exam to continue", Cons.MessageStatus.FAILED)
                }
            }
            R.id.optionD -> {
                if (isTimer) {
                    selectedOption = "option4";
                    selectedOptionMock = "psc_option4";
                    val questionObj = questions[questionIndex]
                    selectedAnswer = getOptionD(questionObj)
                    resetAllButtons()
                    findViewById<MaterialButton>(R.id.optionD).backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.teal_A200))
                    findViewById<ImageView>(R.id.nextQuestionButton).performClick()
                } else {
                    Cons.ShowToast(this, "Please resume exam to continue", Cons.MessageStatus.FAILED)
                }
            }
            // The info overlay hides itself when tapped.
            R.id.info_details -> {
                findViewById<FrameLayout>(R.id.info_details).visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays for the
        // whole exam, and it is set before the content view is created.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam)
        // MainActivity's static header and navigation are hidden here and again in onResume, and
        // shown again in onPause when this screen leaves the foreground.
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE

        userId = PreferenceManager(this).userId

        firebaseAnalytics = Firebase.analytics

        findViewById<MaterialButton>(R.id.submitButton).setOnClickListener(this)
        findViewById<TextView>(R.id.cancelTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.submitTextView).setOnClickListener(this)
        findViewById<MaterialCardView>(R.id.skippedCardView).setOnClickListener(this)
        findViewById<ImageView>(R.id.nextQuestionButton).setOnClickListener(this)
        findViewById<ImageView>(R.id.previousQuestionButton).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.skipQuestionButton).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.info_details).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.optionA).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.optionB).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.optionC).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.optionD).setOnClickListener(this)

        // Missing extras fall back to false or the empty string, so with no extras at all the exam
        // runs as a mock test with an empty series id.
        intent.extras?.let {
            dailyExamDate = it.getString("daily_exam_date", "")
            dailyExam = it.getBoolean("daily_exam", false)
            chapterExam = it.getBoolean("chapter_exam", false)
            chapterId = it.getString("chapter_id", "")
            mockTestSeriesId = it.getString("mock_test_series_id", "")
            weekExamId = it.getString(Cons.WEEK_EXAM_ID, "")
            weekExam = it.getBoolean("week_exam", false)
            champExamId = it.getString("champ_exam_id", "")
            champExam = it.getBoolean("champ_exam", false)
            yearId = it.getString("year_id", "")
            monthId = it.getString("month_id", "")
            caId = it.getString(Cons.CA_ID, "")
            currentAffairExam = it.getBoolean("current_affair_exam", false)
        }

        when {
            // Only one loader runs, chosen by the first true flag, and each reaches loadQuestions
            // only when the server reports success.
            dailyExam -> loadDailyExamQuestions(dailyExamDate)
            chapterExam -> loadChapterExamQuestions(userId, chapterId)
            currentAffairExam -> loadCurrentAffairExamQuestions(yearId, monthId, caId)
            weekExam -> loadWeekExamQuestions(weekExamId)
            champExam -> loadChampExamQuestions(champExamId)
            else -> loadMockTestSeriesExamQuestions(mockTestSeriesId)
        }
    }

    /**
     * The loaders share one shape: show progress, build a Retrofit call with PreferenceManager's
     * tempToken, run it through NetworkService, and on status true pass the list to loadQuestions.
     * On a false status or a failure this one, like the champ, current affairs and daily loaders,
     * only toasts and stays on a screen with no questions, whereas the mock and chapter loaders
     * also close the screen through cancelExam.
     */
    private fun loadWeekExamQuestions(weekExamId: String) {

        showProgress()

        this.weekExamId = weekExamId

        val weekWiseExamQuestions = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(this).tempToken)
            .getWeekWiseExamQuestionsNew(PreferenceManager(this).userId, PreferenceManager(this).user.pscPhone, weekExamId)

        NetworkService<WeekWiseExamQuestionResponse>(object : ResponseListener<WeekWiseExamQuestionResponse> {
            override fun onResponse(response: WeekWiseExamQuestionResponse) {
                if (response.status) {
                    hideProgress()
                    loadQuestions(response.data.questions)
                } else {
                    hideProgress()
                    Cons.ShowToast(this@ExamActivity, response.message, Cons.MessageStatus.FAILED)
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(this@ExamActivity, message, Cons.MessageStatus.FAILED)
            }
        }).execute(weekWiseExamQuestions)
    }

    /**
     * Same flow as the week loader, sending the user id, phone and champ exam id and passing
     * response.data.questions to loadQuestions.
     */
    private fun loadChampExamQuestions(champExamId: String) {

        showProgress()

        this.champExamId = champExamId

        val championExamQuestions = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(this).tempToken)
            .getChampionExamQuestions(PreferenceManager(this).userId, PreferenceManager(this).user.pscPhone, champExamId)

        NetworkService<ChampExamQuestionResponse>(object : ResponseListener<ChampExamQuestionResponse> {
            override fun onResponse(response: ChampExamQuestionResponse) {
                if (response.status) {
                    hideProgress()

                    loadQuestions(response.data.questions)
                } else {
                    hideProgress()
                    Cons.ShowToast(this@ExamActivity, response.message, Cons.MessageStatus.FAILED)
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(this@ExamActivity, message, Cons.MessageStatus.FAILED)
            }
        }).execute(championExamQuestions)
    }

    /**
     * Same flow, keyed by year, month and current-affairs id, with the response's data list used
     * directly as the question list.
     */
    private fun loadCurrentAffairExamQuestions(yearId: String, monthId: String, caId: String) {
        showProgress()
        this.yearId = yearId
        this.monthId = monthId
        this.caId = caId
        val currentAffairExamQuestions = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(this).tempToken)
            .getCurrentAffairQuestions(PreferenceManager(this).user.pscPhone, yearId, monthId, caId)

        NetworkService<CurrentAffairQuestions>(object : ResponseListener<CurrentAffairQuestions> {
            override fun onResponse(response: CurrentAffairQuestions) {
                if (response.status) {
                    hideProgress()
                    loadQuestions(response.data)
                } else {
                    hideProgress()
                    Cons.ShowToast(this@ExamActivity, response.message, Cons.MessageStatus.FAILED)
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(this@ExamActivity, message, Cons.MessageStatus.FAILED)
            }
        }).execute(currentAffairExamQuestions)
    }

    /**
     * Records the date in submit_date before fetching, so the later daily submit reports the date
     * these questions came from.
     */
    private fun loadDailyExamQuestions(date: String) {
        showProgress()
        submit_date = date
        val dailyExamQuestions = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(this).tempToken)
            .getDailyExamQuestions(PreferenceManager(this).userId, PreferenceManager(this).user.pscPhone, date)

        NetworkService<DailyExamResponse>(object : ResponseListener<DailyExamResponse> {
            override fun onResponse(response: DailyExamResponse) {
                if (response.status) {
                    hideProgress()
                    loadQuestions(response.data)
                } else {
                    hideProgress()
                    Cons.ShowToast(this@ExamActivity, response.message, Cons.MessageStatus.FAILED)
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(this@ExamActivity, message, Cons.MessageStatus.FAILED)
            }
        }).execute(dailyExamQuestions)
    }

    /**
     * Only the first series in the response is used. An empty series list or null questions leaves
     * the screen open with no questions and no timer, while a false status or a network failure
     * closes it through cancelExam.
     */
    @SuppressLint("SetTextI18n")
    private fun loadMockTestSeriesExamQuestions(mockTestSeriesId: String) {

        showProgress()

        val mockTestSeriesQuestions = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(this).tempToken).getMockTestSeriesQuestionsNew(mockTestSeriesId, userId, PreferenceManager(this).user.pscPhone)

        NetworkService<MockTestSeriesResponse>(object : ResponseListener<MockTestSeriesResponse> {
            override fun onResponse(response: MockTestSeriesResponse) {
                if (response.status) {
                    hideProgress()
                    if (response.data.mockTestSerieses.isNotEmpty()) {
                        response.data.mockTestSerieses[0].questions?.let {
                            loadQuestions(it)
                        }
                    }
                } else {
                    hideProgress()
                    Cons.ShowToast(this@ExamActivity, response.message, Cons.MessageStatus.FAILED)
                    cancelExam()
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(this@ExamActivity, message, Cons.MessageStatus.FAILED)
                cancelExam()
            }
        }).execute(mockTestSeriesQuestions)
    }

    /**
     * An empty data list is ignored as in the mock loader, leaving the screen without questions,
     * while a false status or a failure closes it through cancelExam.
     */
    private fun loadChapterExamQuestions(userId: String, chapterId: String) {
        showProgress()
        val chapterWiseExam = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(this).tempToken).getChapterWiseExam(userId, PreferenceManager(this).user.pscPhone, chapterId)

        NetworkService<ChapterExamResponse>(object : ResponseListener<ChapterExamResponse> {
            override fun onResponse(response: ChapterExamResponse) {
                if (response.status) {
                    hideProgress()
                    if (response.data.isNotEmpty()) {
                        loadQuestions(response.data)
                    }
                } else {
                    hideProgress()
                    Cons.ShowToast(this@ExamActivity, response.message, Cons.MessageStatus.FAILED)
                    cancelExam()
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(this@ExamActivity, message, Cons.MessageStatus.FAILED)
                cancelExam()
            }
        }).execute(chapterWiseExam)
    }

    /**
     * The submit methods share one shape: show progress, post the payload, and on success toast,
     * show the did-you-know text and start the kind's FinishTimer class with the response; all
     * except the mock one also print the JSON first. On failure the screen stays with the timer
     * stopped, and the cancel button can restart it from remainMilliSecond.
     */
    private fun submitDailyExamResult(postObject: JsonObject) {

        val json = Gson().toJson(postObject)
        println(json)

        showProgress()
        val call = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(this).tempToken).submitDailyExam(postObject)

        NetworkService<DailyExamResultResponse>(object : ResponseListener<DailyExamResultResponse> {
            override fun onResponse(response: DailyExamResultResponse) {
                if (response.status) {
                    hideProgress()
                    Cons.ShowToast(this@ExamActivity, response.message, Cons.MessageStatus.SUCCESS)
                    DoYouKnowDialog.show(this@ExamActivity, doyouknow)
                    DailyExamFinishTimer(this@ExamActivity, response).start()
                } else {
                    hideProgress()
                    Cons.ShowToast(this@ExamActivity, response.message, Cons.MessageStatus.FAILED)
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(this@ExamActivity, message, Cons.MessageStatus.FAILED)
            }
        }).execute(call)
    }

    private fun submitChapterExamResult(postObject: JsonObject) {

        val json = Gson().toJson(postObject)
        println(json)

        showProgress()
        val call = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(this).tempToken).submitChapterWiseExam(postObject)

        NetworkService<ChapterExamResultResponse>(object : ResponseListener<ChapterExamResultResponse> {
            override fun onResponse(response: ChapterExamResultResponse) {
                if (response.status) {
                    hideProgress()
                    Cons.ShowToast(this@ExamActivity, response.message, Cons.MessageStatus.SUCCESS)
                    DoYouKnowDialog.show(this@ExamActivity, doyouknow)
                    ChapterExamFinishTimer(this@ExamActivity, response).start()
                } else {
                    hideProgress()
                    Cons.ShowToast(this@ExamActivity, response.message, Cons.MessageStatus.FAILED)
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(this@ExamActivity, message, Cons.MessageStatus.FAILED)
            }
        }).execute(call)
    }

    /**
     * Same flow as the daily submit. On success the result id is read from the report and written,
     * together with caId, into static fields on Cons, shared state that lives outside this
     * activity.
     */
    private fun submitCurrentAffairExamResult(postObject: JsonObject) {

        val json = Gson().toJson(postObject)
        println(json)

        showProgress()
        val call = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(this).tempToken).submitCurrentAffairExam(postObject)

        NetworkService<CurrentAffairExamResponse>(object : ResponseListener<CurrentAffairExamResponse> {
            override fun onResponse(response: CurrentAffairExamResponse) {
                if (response.status) {
                    hideProgress()
                    caExamResultId = response.data.report.caExamResultId.toString()
                    Cons.CA_EXAM_RESULT_ID = caExamResultId
                    Cons.CA_ID = caId
                    Cons.ShowToast(this@ExamActivity, response.message, Cons.MessageStatus.SUCCESS)
                    DoYouKnowDialog.show(this@ExamActivity, doyouknow)
                    CurrentAffairExamFinishTimer(this@ExamActivity, response).start()
                } else {
                    hideProgress()
                    Cons.ShowToast(this@ExamActivity, response.message, Cons.MessageStatus.FAILED)
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(this@ExamActivity, message, Cons.MessageStatus.FAILED)
            }
        }).execute(call)
    }

    /**
     * Same flow without printing the payload; nothing from the response is stored here before
     * MockExamFinishTimer receives it.
     */
    private fun submitMockExamResult(postObject: JsonObject) {
        showProgress()
        val call = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(this).tempToken).submitMockExamNew(postObject)

        NetworkService<MockExamResultResponse>(object : ResponseListener<MockExamResultResponse> {
            override fun onResponse(response: MockExamResultResponse) {
                if (response.status) {
                    hideProgress()
                    Cons.ShowToast(this@ExamActivity, response.message, Cons.MessageStatus.SUCCESS)
                    DoYouKnowDialog.show(this@ExamActivity, doyouknow)
                    MockExamFinishTimer(this@ExamActivity, response).start()
                } else {
                    hideProgress()
                    Cons.ShowToast(this@ExamActivity, response.message, Cons.MessageStatus.FAILED)
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(this@ExamActivity, message, Cons.MessageStatus.FAILED)
            }
        }).execute(call)
    }

    /**
     * Same flow; the week result id from the report is kept in weekExamResultId before
     * WeekExamFinishTimer starts.
     */
    private fun submitWeekExamResult(postObject: JsonObject) {

        val json = Gson().toJson(postObject)
        println("Submit Data  $json")

        showProgress()
        val call = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(this).tempToken).submitWeekWiseExamNew(postObject)

        NetworkService<WeekWiseExamResultResponse>(object : ResponseListener<WeekWiseExamResultResponse> {
            override fun onResponse(response: WeekWiseExamResultResponse) {
                if (response.status) {
                    hideProgress()
                    Cons.ShowToast(this@ExamActivity, response.message, Cons.MessageStatus.SUCCESS)
                    weekExamResultId = response.data.report.weekExamResultId.toString()
                    DoYouKnowDialog.show(this@ExamActivity, doyouknow)
                    WeekExamFinishTimer(this@ExamActivity, response).start()
                } else {
                    hideProgress()
                    Cons.ShowToast(this@ExamActivity, response.message, Cons.MessageStatus.FAILED)
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(this@ExamActivity, message, Cons.MessageStatus.FAILED)
            }
        }).execute(call)
    }

    /**
     * Same flow; the champ result id from the report is kept in champExamResultId.
     */
    private fun submitChampExamResult(postObject: JsonObject) {

        val json = Gson().toJson(postObject)
        println("Submit Data  $json")

        showProgress()

        val call = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(this).tempToken).submitChampExamNew(postObject)

        NetworkService<ChampExamResultResponse>(object : ResponseListener<ChampExamResultResponse> {
            override fun onResponse(response: ChampExamResultResponse) {
                if (response.status) {
                    hideProgress()
                    Cons.ShowToast(this@ExamActivity, response.message, Cons.MessageStatus.SUCCESS)
                    champExamResultId = response.data.report.champ_exam_result_id.toString()
                    DoYouKnowDialog.show(this@ExamActivity, doyouknow)
                    ChampExamFinishTimer(this@ExamActivity, response).start()
                } else {
                    hideProgress()
                    Cons.ShowToast(this@ExamActivity, response.message, Cons.MessageStatus.FAILED)
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(this@ExamActivity, message, Cons.MessageStatus.FAILED)
            }
        }).execute(call)
    }

    /**
     * Ends the screen with RESULT_CANCELED and an empty DATA extra, called when a mock or chapter
     * exam cannot be loaded.
     */
    private fun cancelExam() {
        val returnIntent = Intent()
        returnIntent.putExtra("DATA", "")
        setResult(Activity.RESULT_CANCELED, returnIntent)
        finish()
    }

    /**
     * Builds the same kind-specific payload as the submit branch of onClick, but without psc_phone
     * or analytics, and passes it as the DATA extra to EaxamStatus together with every flag and id
     * this screen was started with. Nothing is sent to the server from here.
     */
    private fun submitExam() {
        val questionArray = JsonArray()

        for ((_, value) in dailyExamQuestion) {

            // Both branches add the record, so unlike the submit branch in onClick every record
            // goes in, skipped ones included.
            if (dailyExam || chapterExam || currentAffairExam || weekExam || champExam) questionArray.add(value)
            else {
                questionArray.add(value)
            }
        }

        val jsonObject = JsonObject()
        val dataObject = JsonObject()
        if (dailyExam) {
            dataObject.add("daily_exam_question", questionArray)
            dataObject.addProperty("exam_date", submit_date)
            dataObject.addProperty("user_time", Cons.formatSeconds(duration))
            jsonObject.add("data", dataObject)
        } else if (chapterExam) {
            dataObject.add("chapter_wise_exam", questionArray)
            dataObject.addProperty("exam_date", SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date()))
            dataObject.addProperty("user_time", Cons.formatSeconds(duration))
            dataObject.addProperty("chapter_id", chapterId)
            jsonObject.add("data", dataObject)
        } else if (currentAffairExam) {
            dataObject.add("ca_question", questionArray)
            dataObject.addProperty("ca_id", caId)
            dataObject.addProperty("user_time", Cons.formatSeconds(duration))
            jsonObject.add("data", dataObject)
        } else if (weekExam) {
            dataObject.add("exam_question", questionArray)
            dataObject.addProperty("week_exam_id", weekExamId)
            dataObject.addProperty("user_time", Cons.formatSeconds(duration))
            jsonObject.add("data", dataObject)
        } else if (champExam) {
            dataObject.add("exam_question", questionArray)
            dataObject.addProperty("champ_exam_id", champExamId)
            dataObject.addProperty("user_time", Cons.formatSeconds(duration))
            jsonObject.add("data", dataObject)
        } else {
            dataObject.add("mock_test_question", questionArray)
            dataObject.addProperty("mock_category", mockTestSeriesId)
            dataObject.addProperty("user_time", Cons.formatSeconds(duration))
            jsonObject.add("data", dataObject)
        }

        // The extras use the same keys that onCreate reads, so the exam's kind and ids travel with
        // the payload.
        val examStatusPage = Intent(this, EaxamStatus::class.java)
        examStatusPage.putExtra("daily_exam", dailyExam)
        examStatusPage.putExtra("chapter_exam", chapterExam)
        examStatusPage.putExtra("week_exam", weekExam)
        examStatusPage.putExtra(Cons.WEEK_EXAM_ID, weekExamId)
        examStatusPage.putExtra("champ_exam", champExam)
        examStatusPage.putExtra("champ_exam_id", champExamId)
        examStatusPage.putExtra("chapter_id", chapterId)
        examStatusPage.putExtra("daily_exam_date", dailyExamDate)
        examStatusPage.putExtra("mock_test_series_id", mockTestSeriesId)
        examStatusPage.putExtra("current_affair_exam", currentAffairExam)
        examStatusPage.putExtra("year_id", yearId)
        examStatusPage.putExtra("month_id", monthId)
        examStatusPage.putExtra(Cons.CA_ID, caId)
        examStatusPage.putExtra("DATA", Gson().toJson(jsonObject))
        startActivity(examStatusPage)
    }

    /**
     * Resets state for a fresh list: the list contents are replaced, earlier answers are
     * discarded, the total is shown, a countdown sized for the kind starts, and the first question
     * loads.
     */
    private fun loadQuestions(submittedQuestions: List<Any>) {

        questions.removeAll(questions)
        questions.addAll(submittedQuestions)
        // Set below zero so the loadQuestion(1) at the end lands on index 0.
        questionIndex = -1
        dailyExamQuestion = hashMapOf()
        findViewById<TextView>(R.id.totalQuestions).text = questions.size.toString()

        // Non-daily lengths come from Constants for each kind. For daily exams 30 questions picks
        // the longer branch and 25 the shorter, since the test is strictly greater than 25.
        when {
            dailyExam -> {
                // 40 minutes for papers with more than 25 questions, 7 minutes otherwise
                if (submittedQuestions.size > 25) {
                    startTimer(2400000L)
                } else {
                    startTimer(420000L)
                }
            }
            chapterExam -> {
                startTimer(Constants.CAPTER_TIME.toLong())
            }
            currentAffairExam -> {
                startTimer(Constants.CA_TIME.toLong())
            }
            weekExam -> {
                startTimer(Constants.WEEKEXAM_TIME.toLong())
            }
            champExam -> {
                startTimer(Constants.CHAMPEXAM_TIME.toLong())
            }
            else -> {
                startTimer(Constants.MOCK_TIME.toLong())
            }
        }
        loadQuestion(1)

    }

    /**
     * Stores the starting figure and sets isTimer before starting, so remainMilliSecond holds a
     * usable value even if a pause comes before the first tick.
     */
    private fun startTimer(time: Long) {
        remainMilliSecond = time
        isTimer = true
        timer = object : CountDownTimer(time, 1000) {
            // Time is up: clicking the submit text sends the exam through the normal submit path.
            override fun onFinish() {
                findViewById<TextView>(R.id.submitTextView).performClick()
            }

            // For example 125,900 ms left gives 125 s, shown through Cons.getTime and kept in
            // duration for user_time.
            override fun onTick(millisUntilFinished: Long) {
                remainMilliSecond = millisUntilFinished
                val seconds = (millisUntilFinished / 1000).toInt()
                findViewById<TextView>(R.id.timeTextView).text = Cons.getTime(seconds)
                duration = seconds
            }
        }; timer?.start()
    }

    /**
     * Moves questionIndex by diff, which is +1 or -1 from the buttons or a stored count from
     * onResume. If the new index is past the end it steps back by one and toasts; with 10
     * questions, index 9 plus 1 gives 10, which is not below the size of 10, so the index returns
     * to 9.
     */
    @SuppressLint("SetTextI18n", "NewApi")
    private fun loadQuestion(diff: Int) {

        questionIndex += diff

        if (questions.size > questionIndex) {
            // Cleared before the new question shows, so the previous question's answer cannot be
            // stored under the new question's id.
            selectedAnswer = ""
            val questionObj = questions[questionIndex]

            // Any slide still running from a previous move is stopped before the new one starts.
            findViewById<TextView>(R.id.questionTextView).clearAnimation()

            findViewById<MaterialButton>(R.id.optionA).clearAnimation()
            findViewById<MaterialButton>(R.id.optionB).clearAnimation()
            findViewById<MaterialButton>(R.id.optionC).clearAnimation()
            findViewById<MaterialButton>(R.id.optionD).clearAnimation()

            // Only the question text's out-animation carries the listener, so its end drives the
            // content swap, while each option runs its own instance of the same resource alongside
            // it. The sign of diff picks mirrored resources for forward and backward moves.
            val anim = AnimationUtils.loadAnimation(this, if (diff > 0) R.anim.slide_out_start else R.anim.slide_out_end)
            findViewById<MaterialButton>(R.id.optionA).startAnimation(AnimationUtils.loadAnimation(this, if (diff > 0) R.anim.slide_out_start else R.anim.slide_out_end))
            findViewById<MaterialButton>(R.id.optionB).startAnimation(AnimationUtils.loadAnimation(this, if (diff > 0) R.anim.slide_out_start else R.anim.slide_out_end))
            findViewById<MaterialButton>(R.id.optionC).startAnimation(AnimationUtils.loadAnimation(this, if (diff > 0) R.anim.slide_out_start else R.anim.slide_out_end))
            findViewById<MaterialButton>(R.id.optionD).startAnimation(AnimationUtils.loadAnimation(this, if (diff > 0) R.anim.slide_out_start else R.anim.slide_out_end))

            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                @SuppressLint("SetTextI18n", "SimpleDateFormat")
                override fun onAnimationEnd(animation: Animation?) {

                    // The text swap happens only after the slide-out ends, so the old question
                    // stays visible while it leaves, and all four buttons return to white before
                    // any saved choice is highlighted.
                    resetAllButtons()

                    // On API 24 and later the compact HTML mode is used, and each URLImageParser
                    // is given the view it fills, so images in the HTML load into that view.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        findViewById<TextView>(R.id.questionTextView).text = Html.fromHtml(getQuestion(questionObj), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById<TextView>(R.id.questionTextView), this@ExamActivity), null)
                    } else {
                        findViewById<TextView>(R.id.questionTextView).text = Html.fromHtml(getQuestion(questionObj), URLImageParser(findViewById<TextView>(R.id.questionTextView), this@ExamActivity), null)
                    }

                    findViewById<TextView>(R.id.questionTextView).startAnimation(AnimationUtils.loadAnimation(this@ExamActivity, if (diff > 0) R.anim.slide_in_end else R.anim.slide_in_start))
                    findViewById<MaterialButton>(R.id.optionA).startAnimation(AnimationUtils.loadAnimation(this@ExamActivity, if (diff > 0) R.anim.slide_in_end else R.anim.slide_in_start))
                    findViewById<MaterialButton>(R.id.optionB).startAnimation(AnimationUtils.loadAnimation(this@ExamActivity, if (diff > 0) R.anim.slide_in_end else R.anim.slide_in_start))
                    findViewById<MaterialButton>(R.id.optionC).startAnimation(AnimationUtils.loadAnimation(this@ExamActivity, if (diff > 0) R.anim.slide_in_end else R.anim.slide_in_start))
                    findViewById<MaterialButton>(R.id.optionD).startAnimation(AnimationUtils.loadAnimation(this@ExamActivity, if (diff > 0) R.anim.slide_in_end else R.anim.slide_in_start))

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        findViewById<MaterialButton>(R.id.optionA).text = Html.fromHtml(getOptionA(questionObj), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById<MaterialButton>(R.id.optionA), this@ExamActivity), null)
                        findViewById<MaterialButton>(R.id.optionB).text = Html.fromHtml(getOptionB(questionObj), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById<MaterialButton>(R.id.optionB), this@ExamActivity), null)
                        findViewById<MaterialButton>(R.id.optionC).text = Html.fromHtml(getOptionC(questionObj), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById<MaterialButton>(R.id.optionC), this@ExamActivity), null)
                        findViewById<MaterialButton>(R.id.optionD).text = Html.fromHtml(getOptionD(questionObj), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById<MaterialButton>(R.id.optionD), this@ExamActivity), null)
                    } else {
                        // Below API 24 the option text is converted with toString(), which keeps
                        // only the plain characters of the parsed HTML.
                        findViewById<MaterialButton>(R.id.optionA).text = Html.fromHtml(getOptionA(questionObj), URLImageParser(findViewById<MaterialButton>(R.id.optionA), this@ExamActivity), null).toString()
                        findViewById<MaterialButton>(R.id.optionB).text = Html.fromHtml(getOptionB(questionObj), URLImageParser(findViewById<MaterialButton>(R.id.optionB), this@ExamActivity), null).toString()
                        findViewById<MaterialButton>(R.id.optionC).text = Html.fromHtml(getOptionC(questionObj), URLImageParser(findViewById<MaterialButton>(R.id.optionC), this@ExamActivity), null).toString()
                        findViewById<MaterialButton>(R.id.optionD).text = Html.fromHtml(getOptionD(questionObj), URLImageParser(findViewById<MaterialButton>(R.id.optionD), this@ExamActivity), null).toString()
                    }

                    // Shown 1-based, e.g. index 0 gives Q.1.
                    findViewById<TextView>(R.id.questionNumber).text = "Q.${(questionIndex + 1)}"

                    // Restores a stored choice: the answer text and option key come back into
                    // selectedAnswer and both option fields, and the first button in A to D order
                    // whose text equals the answer is highlighted.
                    if (dailyExamQuestion.containsKey(getQuestionId(questionObj))) {
                        dailyExamQuestion[getQuestionId(questionObj)]?.get("selected_answer")?.let {
                            selectedAnswer = it.asString
                            dailyExamQuestion[getQuestionId(questionObj)]?.get("selected_option")?.let { opt -> selectedOption = opt.asString; selectedOptionMock = opt.asString }
                            if (selectedAnswer == getOptionA(questionObj)) {
                                findViewById<MaterialButton>(R.id.optionA).backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this@ExamActivity, R.color.teal_A200))
                            } else if (selectedAnswer == getOptionB(questionObj)) {
                                findViewById<MaterialButton>(R.id.optionB).backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this@ExamActivity, R.color.teal_A200))
                            } else if (selectedAnswer == getOptionC(questionObj)) {
                                findViewById<MaterialButton>(R.id.optionC).backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this@ExamActivity, R.color.teal_A200))
                            } else if (selectedAnswer == getOptionD(questionObj)) {
                                findViewById<MaterialButton>(R.id.optionD).backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this@ExamActivity, R.color.teal_A200))
                            }
                        }
                    }

                    // Attended and skipped counts are refreshed after every swap, and again in the
                    // end-of-exam path below.
                    loadAnswersCount()

                }

                override fun onAnimationRepeat(animation: Animation?) {

                }
            })
            findViewById<TextView>(R.id.questionTextView).startAnimation(anim)
        } else {
            // Undoes the step past the end so questionIndex points at the last question again.
            questionIndex--
            Cons.ShowToast(this@ExamActivity, "End of Exam", Cons.MessageStatus.FAILED)
            loadAnswersCount();
        }
    }

    /**
     * Maps each known question type to its id field, and any other type to the empty string. This
     * id is the key of dailyExamQuestion and is sent as question_id.
     */
    private fun getQuestionId(question: Any): String {
        when (question) {
            is Exam -> return question.pscQuestionId
            is ChapterExam -> return question.chapterQuestionId
            is CurrentAffairQuestionsData -> return question.caQuestionId
            is WeekWiseExamQuestion -> return question.examQuestionId
            is ChampExamQuestion -> return question.exam_question_id
            else -> return ""
        }
    }

    /**
     * Question HTML for the known types, or the empty string otherwise; loadQuestion renders it
     * with Html.fromHtml.
     */
    private fun getQuestion(question: Any): String {
        when (question) {
            is Exam -> return question.pscQuestion
            is ChapterExam -> return question.chapterExamQuestion
            is CurrentAffairQuestionsData -> return question.caQuestion
            is WeekWiseExamQuestion -> return question.question
            is ChampExamQuestion -> return question.question
            else -> return ""
        }
    }

    /**
     * Text of the first option for the known types. The same string is shown on the button, sent
     * as selected_answer, and compared with the stored answer when a question is revisited, so a
     * change here affects all three.
     */
    private fun getOptionA(question: Any): String {
        when (question) {
            is Exam -> return question.pscOption1
            is ChapterExam -> return question.chapterExamOption1
            is CurrentAffairQuestionsData -> return question.caOption1
            is WeekWiseExamQuestion -> {
                // The option text is trimmed only when it holds an <img tag. Any exception while
                // reading the option returns an empty string instead of throwing.
                try {
                    if (question.option1.contains("<img")) {
                        return question.option1.trim()
                    } else {
                        return question.option1
                    }
                } catch (e: Exception) {
                    return ""
                }
            }
            is ChampExamQuestion -> {
                // Same handling as the week branch: trimmed only when it contains an <img tag, and
                // an empty string on any exception.
                try {
                    if (question.option1.contains("<img")) {
                        return question.option1.trim()
                    } else {
                        return question.option1
                    }
                } catch (e: Exception) {
                    return ""
                }
            }
            else -> return ""
        }
    }

    /**
     * Second option, with the same per-type handling as getOptionA, including the trim and
     * exception fallback for week and champ questions.
     */
    private fun getOptionB(question: Any): String {
        when (question) {
            is Exam -> return question.pscOption2
            is ChapterExam -> return question.chapterExamOption2
            is CurrentAffairQuestionsData -> return question.caOption2
            is WeekWiseExamQuestion -> {
                try {
                    if (question.option2.contains("<img")) {
                        return question.option2.trim()
                    } else {
                        return question.option2
                    }
                } catch (e: Exception) {
                    return ""
                }
            }
            is ChampExamQuestion -> {
                try {
                    if (question.option2.contains("<img")) {
                        return question.option2.trim()
                    } else {
                        return question.option2
                    }
                } catch (e: Exception) {
                    return ""
                }
            }
            else -> return ""
        }
    }

    /**
     * Third option, with the same per-type handling as getOptionA.
     */
    private fun getOptionC(question: Any): String {
        when (question) {
            is Exam -> return question.pscOption3
            is ChapterExam -> return question.chapterExamOption3
            is CurrentAffairQuestionsData -> return question.caOption3
            is WeekWiseExamQuestion -> {
                try {
                    if (question.option3.contains("<img")) {
                        return question.option3.trim()
                    } else {
                        return question.option3
                    }
                } catch (e: Exception) {
                    return ""
                }
            }
            is ChampExamQuestion -> {
                try {
                    if (question.option3.contains("<img")) {
                        return question.option3.trim()
                    } else {
                        return question.option3
                    }
                } catch (e: Exception) {
                    return ""
                }
            }
            else -> return ""
        }
    }

    /**
     * Fourth option, with the same per-type handling as getOptionA.
     */
    private fun getOptionD(question: Any): String {
        when (question) {
            is Exam -> return question.pscOption4
            is ChapterExam -> return question.chapterExamOption4
            is CurrentAffairQuestionsData -> return question.caOption4
            is WeekWiseExamQuestion -> {
                try {
                    if (question.option4.contains("<img")) {
                        return question.option4.trim()
                    } else {
                        return question.option4
                    }
                } catch (e: Exception) {
                    return ""
                }
            }
            is ChampExamQuestion -> {
                try {
                    if (question.option4.contains("<img")) {
                        return question.option4.trim()
                    } else {
                        return question.option4
                    }
                } catch (e: Exception) {
                    return ""
                }
            }
            else -> return ""
        }
    }

    /**
     * Counts the records in dailyExamQuestion: skip "1" counts as skipped and anything else,
     * including a record with no skip key, as attended; both totals go to their text views.
     */
    private fun loadAnswersCount() {
        var attended = 0
        var skipped = 0
        for ((_, value) in dailyExamQuestion) {
            // Interpolating the JsonElement gives its JSON form, e.g. "1" with its quotes, which
            // the replace strips to 1; a missing key interpolates as null and counts as attended.
            val skippedCount = "${value["skip"]}"
            if (skippedCount.replace("\"", "") == "1") skipped++
            else attended++
        }
        findViewById<TextView>(R.id.attendedTextView).text = "$attended"
        findViewById<TextView>(R.id.skippedTextView).text = "$skipped"
    }

    /**
     * Paints all four option buttons white; callers then tint the chosen one.
     */
    private fun resetAllButtons() {
        findViewById<MaterialButton>(R.id.optionA).backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this@ExamActivity, R.color.white))
        findViewById<MaterialButton>(R.id.optionB).backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this@ExamActivity, R.color.white))
        findViewById<MaterialButton>(R.id.optionC).backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this@ExamActivity, R.color.white))
        findViewById<MaterialButton>(R.id.optionD).backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this@ExamActivity, R.color.white))
    }

    /**
     * Each loader and submit method pairs this with hideProgress in every response and failure
     * branch.
     */
    private fun showProgress() {
        AppProgressDialog.show(this)
    }

    private fun hideProgress() {
        AppProgressDialog.dismiss(this)
    }

    /**
     * Runs on first start and on every return. It hides MainActivity's chrome, removes the pause
     * notification, fetches the did-you-know text again, and if a notification pause stored a
     * position, jumps back there. The timer is not restarted here; the pause button must be
     * pressed to resume.
     */
    override fun onResume() {
        super.onResume()
        ExamActivity@ MainActivity.appHeader.visibility = View.GONE
        ExamActivity@ MainActivity.navigation.visibility = View.GONE
        // The lateinit mNotificationManager is first assigned here, and onDestroy and the pause
        // listener use it afterwards.
        mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (mNotificationManager != null) {
            mNotificationManager.cancel(101)
        }
        getDoYouKnow()

        // CHECK_STATUS is set by addNotification. Starting from index 0,
        // loadQuestion(QUESTION_COUNT) lands on the stored index, e.g. a pause on index 7 reloads
        // Q.8.
        if (Constants.CHECK_STATUS) {
            questionIndex = 0
            loadQuestion(Constants.QUESTION_COUNT);
            Constants.CHECK_STATUS = false;
        }

        // The listener is set on every resume, replacing the previous one. Pausing stops the
        // countdown and, on API 26 and later unless submit has been pressed, posts the resume
        // notification; resuming removes it and restarts from remainMilliSecond.
        findViewById<MaterialButton>(R.id.pauseButton).setOnClickListener {
            if (isTimer) {
                if (timer != null) timer?.cancel()
                isTimer = false
                isTimerPause = true
                // addNotification is marked for API 26 because it creates a NotificationChannel,
                // so the notification is posted only from API 26 on.
                if (Build.VERSION.SDK_INT >= 26) {
                    if (!Constants.isExamSubmit) {
                        addNotification()
                    }
                }
                findViewById<MaterialButton>(R.id.pauseButton).setText(R.string.resume_timer)
            } else {
                isTimerPause = false
                mNotificationManager.cancel(101)
                startTimer(remainMilliSecond)
                findViewById<MaterialButton>(R.id.pauseButton).setText(R.string.pause_timer)
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun addNotification() {
        // Saves the position before posting, so the next onResume restores it whether the
        // notification or anything else brings this screen back.
        Constants.QUESTION_COUNT = questionIndex
        Constants.CHECK_STATUS = true
        // The channel id given to the builder is replaced by setChannelId below, so the
        // notification goes to channelId.
        val builder = Notification.Builder(applicationContext, "notify_001")
        val notificationIntent = Intent(applicationContext, ExamActivity::class.java)
        // The pending intent opens ExamActivity with no extras; FLAG_UPDATE_CURRENT reuses one
        // pending intent for request code 0.
        val pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setContentIntent(pendingIntent)
        builder.setSmallIcon(R.drawable.ic_launcher)
        builder.setContentTitle("Your last exam has been paused")
        builder.setContentText("Click here to resume")
        builder.setPriority(Notification.PRIORITY_MAX)
        // Auto-cancel removes the notification when it is tapped; creating a channel that already
        // exists leaves it unchanged, so repeated pauses do not add channels.
        builder.setAutoCancel(true)
        val channel = NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_HIGH)
        mNotificationManager.createNotificationChannel(channel)
        builder.setChannelId(channelId)
        // Posted under id 101, the same id that onResume, the resume branch and onDestroy cancel.
        mNotificationManager.notify(101, builder.build())
    }

    override fun onPause() {
        super.onPause()
        // Leaving the foreground with a running timer pauses it just like the pause button, so
        // time stops while the user is away, e.g. while EaxamStatus is open. MainActivity's chrome
        // is shown again either way.
        if (isTimer) {
            if (timer != null) timer?.cancel()
            if (Build.VERSION.SDK_INT >= 26) {
                if (!Constants.isExamSubmit) {
                    addNotification()
                }
            }
            isTimerPause = true
            isTimer = false
            findViewById<MaterialButton>(R.id.pauseButton).setText(R.string.resume_timer)
        }
        MainActivity.appHeader.visibility = View.VISIBLE
        MainActivity.navigation.visibility = View.VISIBLE
    }

    /**
     * Stops the timer, removes the notification and clears both Constants flags, so the next exam
     * screen neither restores a stale position nor treats itself as submitted.
     */
    override fun onDestroy() {
        super.onDestroy()
        mNotificationManager.cancel(101)
        if (timer != null) timer?.cancel()
        Constants.CHECK_STATUS = false;
        Constants.isExamSubmit = false
    }

    /**
     * Fetches the did-you-know text with createService, built without the token argument the other
     * calls pass, and keeps the doyouknow string of the first data element; a failure only shows a
     * toast.
     */
    private fun getDoYouKnow() {

        val call: Call<GeneralResponseWithDataArray> = RetrofitClient
            .createService(APIInterface::class.java)
            .doYouKnow

        NetworkService<GeneralResponseWithDataArray>(object : ResponseListener<GeneralResponseWithDataArray> {
            override fun onResponse(response: GeneralResponseWithDataArray) {

                if (response.status) {
                    if (response.data[0].asJsonObject.has("doyouknow")) {
                        doyouknow = response.data[0].asJsonObject["doyouknow"].asString
                    }
                }
            }

            override fun onFailure(message: String) {
                Cons.ShowToast(this@ExamActivity, message, Cons.MessageStatus.FAILED)
            }
        }).execute(call)
    }
}
