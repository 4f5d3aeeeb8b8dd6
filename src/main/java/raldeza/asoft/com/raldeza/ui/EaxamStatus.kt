/*
 * Shows one exam's questions in a scrolling list. onCreate reads the intent extras into the fields
 * below, picks exactly one exam kind from boolean flags in a fixed priority, and calls that kind's
 * loader. Each loader shows a progress dialog and builds a Retrofit call authorised with the
 * stored temp token. It runs the call through NetworkService with a ResponseListener. On a true
 * status with questions, it builds the matching adapter and attaches it to question_list.
 * Otherwise it shows a failure toast, and each outcome dismisses the dialog.
 */
package raldeza.asoft.com.raldeza.ui

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.ChampExamAdapter
import raldeza.asoft.com.raldeza.adapter.ChapterExamAdapter
import raldeza.asoft.com.raldeza.adapter.CurrentAffairExamAdapter
import raldeza.asoft.com.raldeza.adapter.DailyExamAdapter
import raldeza.asoft.com.raldeza.adapter.MockExamAdapter
import raldeza.asoft.com.raldeza.adapter.WeekExamAdapter
import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.model.ChapterExamResponse
import raldeza.asoft.com.raldeza.model.CurrentAffairQuestions
import raldeza.asoft.com.raldeza.model.DailyExamResponse
import raldeza.asoft.com.raldeza.model.MockTestSeriesResponse
import raldeza.asoft.com.raldeza.model.WeekWiseExamQuestionResponse
import raldeza.asoft.com.raldeza.model.eventbus.ChampExamQuestionResponse
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.PreferenceManager

import kotlinx.android.synthetic.main.activity_eaxam_status.*

class EaxamStatus : AppCompatActivity() {

    // Only the loader that onCreate picks assigns its adapter, inside its success callback, so at
    // most one of these lateinit fields is ever set. Reading any other one throws
    // UninitializedPropertyAccessException.
    lateinit var MockExamAdapter: MockExamAdapter
    lateinit var DailyExamAdapter: DailyExamAdapter
    lateinit var ChapterExamAdapter: ChapterExamAdapter
    lateinit var CurrentAffairExamAdapter: CurrentAffairExamAdapter
    lateinit var champExamAdapter: ChampExamAdapter
    lateinit var weekExamAdapter: WeekExamAdapter
    // These flags are filled from the extras. Only the first true one, in the order onCreate
    // checks them, decides which exam is loaded; the rest are ignored.
    private var dailyExam = false
    private var chapterExam = false
    private var currentAffairExam = false
    private var weekExam = false
    private var champExam = false
    // The "DATA" extra is passed unchanged as the third argument to whichever adapter is built.
    private var data = ""

    // Read once in onCreate. The chapter and mock loaders use it, while the daily, week and champ
    // loaders read the user id from PreferenceManager again.
    private var userId: String = ""

    // Every id defaults to an empty string when its extra is absent and is then sent to the server
    // as is.
    private var chapterId = ""
    private var dailyExamDate = ""
    private var mockTestSeriesId = ""
    private var yearId: String = ""
    private var monthId: String = ""
    private var caId: String = ""
    private var weekExamId: String = ""
    private var champExamId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eaxam_status)
        toolbar_heading.text = "Status"

        back_button.setOnClickListener {
            finish()
        }

        // A new PreferenceManager is created here and again in each loader for every stored value
        // it reads.
        userId = PreferenceManager(this).userId

        val extras = intent.extras
        // When the intent has no extras, all flags stay false and all ids stay empty, so control
        // falls through to the mock loader with an empty series id.
        if (extras != null) {
            dailyExamDate = extras.getString("daily_exam_date", "")
            dailyExam = extras.getBoolean("daily_exam", false)
            chapterExam = extras.getBoolean("chapter_exam", false)
            currentAffairExam = extras.getBoolean("current_affair_exam", false)
            weekExam = extras.getBoolean("week_exam", false)
            weekExamId = extras.getString(Cons.WEEK_EXAM_ID, "")
            champExam = extras.getBoolean("champ_exam", false)
            champExamId = extras.getString("champ_exam_id", "")

            chapterId = extras.getString("chapter_id", "")
            mockTestSeriesId = extras.getString("mock_test_series_id", "")
            yearId = extras.getString("year_id", "")
            monthId = extras.getString("month_id", "")
            caId = extras.getString(Cons.CA_ID, "")
            data = extras.getString("DATA", "")

        }

        // The priority runs daily, chapter, current affairs, week, then champ, with mock as the
        // default. For example, if both chapter_exam and week_exam are true, only the chapter
        // questions are requested.
        if (dailyExam)
            loadDailyExamQuestions(dailyExamDate)
        else if (chapterExam)
            loadChapterExamQuestions(userId, chapterId)
        else if (currentAffairExam)
            loadCurrentAffairExamQuestions(yearId, monthId, caId)
        else if (weekExam)
            loadWeekExamQuestions(weekExamId)
        else if (champExam)
            loadChampExamQuestions(champExamId)
        else {
            loadMockTestSeriesExamQuestions(mockTestSeriesId)
        }
    }

    // Requests the daily exam for the given date, along with the user id and the user's pscPhone.
    private fun loadDailyExamQuestions(date: String) {
        showProgress()
        val getQuestions =
            RetrofitClient.createServiceNew(
                APIInterface::class.java,
                PreferenceManager(this).tempToken
            ).getDailyExamQuestions(
                PreferenceManager(this).userId,
                PreferenceManager(this).user.pscPhone,
                date
            )

        NetworkService(object : ResponseListener<DailyExamResponse> {
            override fun onResponse(result: DailyExamResponse) {
                // Unlike the other loaders, this one builds the adapter even when result.data is
                // empty, which leaves an empty list.
                if (result.status) {
                    hideProgress()
                    DailyExamAdapter = DailyExamAdapter(this@EaxamStatus, result.data, data)
                    question_list.layoutManager = LinearLayoutManager(this@EaxamStatus)
                    // Sizing the view cache to the item count keeps every row's view cached once
                    // it has been created, instead of recycling it. For example, 30 questions
                    // allow 30 cached off-screen views.
                    question_list.setItemViewCacheSize(result.data.size)
                    question_list.adapter = DailyExamAdapter
                } else {
                    hideProgress()
                    Cons.ShowToast(this@EaxamStatus, result.message, Cons.MessageStatus.FAILED)

                }
            }

            // Transport-level failures arrive here with a message string. The dialog is still
            // dismissed so the screen does not stay blocked.
            override fun onFailure(msg: String) {
                hideProgress()
                Cons.ShowToast(this@EaxamStatus, msg, Cons.MessageStatus.FAILED)
            }

        }).execute(getQuestions)
    }

    // Uses the user_id argument rather than the userId field. onCreate passes the field, so both
    // hold the same value on this path.
    private fun loadChapterExamQuestions(user_id: String, chapterId: String) {
        showProgress()

        val getQuestions =
            RetrofitClient.createServiceNew(
                APIInterface::class.java,
                PreferenceManager(this).tempToken
            ).getChapterWiseExam(
                user_id,
                PreferenceManager(this).user.pscPhone, chapterId
            )

        NetworkService(object : ResponseListener<ChapterExamResponse> {
            override fun onResponse(result: ChapterExamResponse) {
                if (result.status) {
                    hideProgress()
                    // With a true status but no questions, the dialog is dismissed and nothing is
                    // shown, and no toast appears.
                    if (result.data.isNotEmpty()) {
                        ChapterExamAdapter = ChapterExamAdapter(this@EaxamStatus, result.data, data)
                        question_list.layoutManager = LinearLayoutManager(this@EaxamStatus)
                        question_list.setItemViewCacheSize(result.data.size)
                        question_list.adapter = ChapterExamAdapter
                    }
                } else {
                    hideProgress()
                    Cons.ShowToast(this@EaxamStatus, result.message, Cons.MessageStatus.FAILED)
                }
            }

            override fun onFailure(msg: String) {
                hideProgress()
                Cons.ShowToast(this@EaxamStatus, msg, Cons.MessageStatus.FAILED)
            }
        }).execute(getQuestions)
    }

    // Writes the arguments back into the fields. Because onCreate passes those same fields, this
    // leaves them unchanged on the normal path.
    private fun loadCurrentAffairExamQuestions(yearId: String, monthId: String, caId: String) {
        showProgress()
        this.yearId = yearId
        this.monthId = monthId
        this.caId = caId

        // This request sends no user id, only the pscPhone and the three current-affairs ids.
        val getQuestions =
            RetrofitClient.createServiceNew(
                APIInterface::class.java,
                PreferenceManager(this).tempToken
            ).getCurrentAffairQuestions(
                PreferenceManager(this).user.pscPhone,
                yearId,
                monthId,
                caId
            )

        // A false status shows the server's message as a failure toast. A true status with an
        // empty list shows nothing.
        NetworkService(object : ResponseListener<CurrentAffairQuestions> {
            override fun onResponse(result: CurrentAffairQuestions) {
                if (result.status) {
                    hideProgress()
                    if (result.data.isNotEmpty()) {
                        CurrentAffairExamAdapter =
                            CurrentAffairExamAdapter(this@EaxamStatus, result.data, data)
                        question_list.layoutManager = LinearLayoutManager(this@EaxamStatus)
                        question_list.setItemViewCacheSize(result.data.size)
                        question_list.adapter = CurrentAffairExamAdapter
                    }
                } else {
                    hideProgress()
                    Cons.ShowToast(this@EaxamStatus, result.message, Cons.MessageStatus.FAILED)
                }
            }

            override fun onFailure(msg: String) {
                hideProgress()
                Cons.ShowToast(this@EaxamStatus, msg, Cons.MessageStatus.FAILED)
            }

        }).execute(getQuestions)
    }

    // Requests the questions for a mock test series, sending the series id, the cached userId
    // field and the pscPhone.
    private fun loadMockTestSeriesExamQuestions(mockTestSeriesId: String) {
        showProgress()

        val getQuestions =
            RetrofitClient.createServiceNew(
                APIInterface::class.java,
                PreferenceManager(this).tempToken
            ).getMockTestSeriesQuestionsNew(
                mockTestSeriesId,
                userId,
                PreferenceManager(this).user.pscPhone
            )

        NetworkService(object : ResponseListener<MockTestSeriesResponse> {
            override fun onResponse(result: MockTestSeriesResponse) {
                if (result.status) {
                    hideProgress()
                    // Only the first series in the response is displayed. If the server returns
                    // three series, the questions of index 0 are used and the others are dropped.
                    if (result.data.mockTestSerieses.isNotEmpty()) {
                        // questions may be null here; in that case let skips the block and no
                        // adapter is attached.
                        val mockTestSeriesQuestions = result.data.mockTestSerieses[0].questions
                        mockTestSeriesQuestions?.let {
                            MockExamAdapter =
                                MockExamAdapter(this@EaxamStatus, it, data)
                            question_list.layoutManager = LinearLayoutManager(this@EaxamStatus)
                            question_list.setItemViewCacheSize(it.size)
                            question_list.adapter = MockExamAdapter
                        }
                    }
                } else {
                    hideProgress()
                    Cons.ShowToast(this@EaxamStatus, result.message, Cons.MessageStatus.FAILED)
                }
            }

            override fun onFailure(msg: String) {
                hideProgress()
                Cons.ShowToast(this@EaxamStatus, msg, Cons.MessageStatus.FAILED)
            }

        }).execute(getQuestions)
    }

    // Requests the week-wise exam by its id, which is read from the extra keyed by
    // Cons.WEEK_EXAM_ID.
    private fun loadWeekExamQuestions(weekExamId: String) {
        showProgress()

        val getQuestions =
            RetrofitClient.createServiceNew(
                APIInterface::class.java,
                PreferenceManager(this).tempToken
            ).getWeekWiseExamQuestionsNew(
                PreferenceManager(this).userId,
                PreferenceManager(this).user.pscPhone,
                weekExamId
            )

        NetworkService(object : ResponseListener<WeekWiseExamQuestionResponse> {
            override fun onResponse(result: WeekWiseExamQuestionResponse) {
                if (result.status) {
                    hideProgress()
                    // The adapter is built only when the questions list is non-empty. Otherwise
                    // the dismissed dialog leaves an empty screen.
                    if (result.data.questions.isNotEmpty()) {
                        val weekExamQuestionArrayList = result.data.questions

                        weekExamQuestionArrayList?.let {
                            weekExamAdapter =
                                WeekExamAdapter(this@EaxamStatus, it, data)
                            question_list.layoutManager = LinearLayoutManager(this@EaxamStatus)
                            question_list.setItemViewCacheSize(it.size)
                            question_list.adapter = weekExamAdapter
                        }
                    }
                } else {
                    hideProgress()
                    Cons.ShowToast(this@EaxamStatus, result.message, Cons.MessageStatus.FAILED)
                }
            }

            override fun onFailure(msg: String) {
                hideProgress()
                Cons.ShowToast(this@EaxamStatus, msg, Cons.MessageStatus.FAILED)
            }

        }).execute(getQuestions)
    }

    // Requests the champion exam questions by champExamId, along with the user id and the
    // pscPhone.
    private fun loadChampExamQuestions(champExamId: String) {
        showProgress()

        val getQuestions =
            RetrofitClient.createServiceNew(
                APIInterface::class.java,
                PreferenceManager(this).tempToken
            ).getChampionExamQuestions(
                PreferenceManager(this).userId,
                PreferenceManager(this).user.pscPhone,
                champExamId
            )

        NetworkService(object : ResponseListener<ChampExamQuestionResponse> {
            override fun onResponse(result: ChampExamQuestionResponse) {
                if (result.status) {
                    hideProgress()
                    // Like the week loader, this one reads questions from result.data and builds
                    // the adapter only when the list has entries.
                    if (result.data.questions.isNotEmpty()) {
                        val champExamQuestion = result.data.questions

                        champExamQuestion?.let {
                            champExamAdapter =
                                ChampExamAdapter(this@EaxamStatus, it, data)
                            question_list.layoutManager = LinearLayoutManager(this@EaxamStatus)
                            question_list.setItemViewCacheSize(it.size)
                            question_list.adapter = champExamAdapter
                        }
                    }
                } else {
                    hideProgress()
                    Cons.ShowToast(this@EaxamStatus, result.message, Cons.MessageStatus.FAILED)
                }
            }

            override fun onFailure(msg: String) {
                hideProgress()
                Cons.ShowToast(this@EaxamStatus, msg, Cons.MessageStatus.FAILED)
            }

        }).execute(getQuestions)
    }

    // Each loader calls this exactly once before its request starts. It is paired with
    // hideProgress in both the success and failure callbacks.
    private fun showProgress() {
        AppProgressDialog.show(this)
    }

    // Dismisses the dialog that AppProgressDialog is showing for this activity. Every branch of
    // every listener callback reaches this call.
    private fun hideProgress() {
        AppProgressDialog.dismiss(this)
    }
}
