/*
 * Shows the solutions of a finished exam one question at a time: the question text, the correct
 * answer, optional hints, and the user's own answer marked right or wrong. onCreate reads the
 * "from" extra and picks one of three fetches: weekly exam, mock exam (fetched in pages by
 * offset), or champ exam. Each successful response goes to loadQuestions, which fills the shared
 * questions list, and then to loadQuestion, which renders the entry at questionMainIndex according
 * to its runtime type. The next and previous buttons move questionMainIndex before calling
 * loadQuestion, and loadQuestion steps the index back when it leaves the list. onDestroy resets
 * all state and cancels any call that was started.
 */
package raldeza.asoft.com.raldeza.ui

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.huxq17.download.DownloadProvider
import java.util.regex.Pattern
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.ChampExamQuestion
import raldeza.asoft.com.raldeza.model.ChampExamSolutionResponse
import raldeza.asoft.com.raldeza.model.MockSolutionResponce
import raldeza.asoft.com.raldeza.model.SolutionQuestion
import raldeza.asoft.com.raldeza.model.WeekExamQuestion
import raldeza.asoft.com.raldeza.model.WeekExamSolutionResponse
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.PreferenceManager
import raldeza.asoft.com.raldeza.util.URLImageParser
import retrofit2.Call

/**
 * Implements View.OnClickListener so that the three image buttons registered in onResume all route
 * to the single onClick handler below.
 */
class ExamSolutionActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Assigned only by getExamDetails. It is held in a field so that onDestroy can cancel it, and
     * because it is lateinit it must be checked before it is read.
     */
    private lateinit var call : Call<WeekExamSolutionResponse>
    /**
     * Reassigned by every getSolutionMock call, so it always holds the most recent page request.
     * Only that latest call can be cancelled in onDestroy.
     */
    private lateinit var call1 : Call<MockSolutionResponce>
    /**
     * Assigned only by getChampExamDetails and cancelled in onDestroy if it was ever set.
     */
    private lateinit var call2 : Call<ChampExamSolutionResponse>

    /**
     * Copied from the intent extras in onCreate and sent with every fetch. It never becomes null,
     * because onCreate builds it through a string template.
     */
    var exam_id= ""
    /**
     * Shown in the toolbar heading. It is not used in any request.
     */
    var exam_name= ""
    /**
     * Sent with each of the three solution requests, alongside exam_id, to identify the user's
     * result.
     */
    var exam_result_id= ""
    /**
     * Chooses the fetch in onCreate: "0" loads the weekly exam, "1" loads the mock exam, and any
     * other text loads the champ exam.
     */
    var from= ""

    /**
     * True only when from is "1". It switches loadQuestions to appending pages and makes onClick
     * watch for the end of a page.
     */
    private var mockExam = false
    /**
     * Zero-based page number for the mock endpoint. onClick increments it at a page boundary, and
     * the failure callback of getSolutionMock decrements it again.
     */
    private var offset = 0
    /**
     * Index into questions of the question currently shown, counted across every loaded page.
     * onClick moves it before loadQuestion reads it, and loadQuestion pulls it back inside the
     * list when it overshoots.
     */
    private var questionMainIndex = 0
    /**
     * Holds SolutionQuestion, WeekExamQuestion or ChampExamQuestion entries, typed Any so that one
     * list serves all three responses. loadQuestion tells them apart with is-checks; an entry of
     * any other type updates only the question number label.
     */
    private var questions = ArrayList<Any>()
    /**
     * Position of the shown question within the most recently loaded page, with -1 meaning none
     * yet. loadQuestions resets it to -1 and then adds 1, so each new page starts at 0. A value of
     * 14 marks the last slot the mock paging expects on a page.
     */
    private var questionIndex = -1

    /**
     * One-based number of the shown question. Every path through loadQuestion keeps it equal to
     * questionMainIndex + 1.
     */
    private var QesCount = 0
    /**
     * The non-greedy match takes one tag at a time, so "<b>A</b>" gives two matches and leaves
     * "A". The dot does not cross line breaks, so a tag split over two lines is left in place.
     */
    private val REMOVE_TAGS = Pattern.compile("<.+?>")

    /**
     * Reads the four extras, sets the heading, and starts exactly one of the three fetches. No
     * question is shown until that fetch returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_solution)

        // getStringExtra returns null for a missing extra, and the string template turns that into
        // the text "null". As a result, these fields are never null.
        exam_id = "${intent.getStringExtra("exam_id")}"
        exam_name = "${intent.getStringExtra("exam_name")}"
        exam_result_id = "${intent.getStringExtra("exam_result_id")}"
        // A missing "from" extra becomes "null", which matches neither "0" nor "1", so the champ
        // exam path runs.
        from = "${intent.getStringExtra("from")}"
        // The heading is set from the extra before any network call, so it shows even if the fetch
        // fails.
        findViewById<TextView>(R.id.toolbar_heading).text = exam_name
        // For example, from = "1" sets mockExam and requests page 0; from = "2" or "null" calls
        // getChampExamDetails.
        if (from == "0") {
            getExamDetails()
        }else if (from == "1") {
            // Set before the first fetch, so that every later response on this screen takes the
            // paged path in loadQuestions and onClick.
            mockExam = true
            getSolutionMock(offset)
        }
        else{
            getChampExamDetails()
        }
    }

    /**
     * Fetches the weekly exam solution. It shows the loader, builds a service authorised with
     * tempToken, sends userId, pscPhone, exam_id and exam_result_id, and passes the question list
     * to loadQuestions on success.
     */
    private fun getExamDetails() {
        showProgress()
        // A new PreferenceManager is constructed for each value read, so the token, user id and
        // phone are taken as they stand at the moment of the request.
        val apiInterface = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(this).tempToken)
        // Stored in the field so that onDestroy can cancel the request if the screen closes first.
        call= apiInterface.getWeekExamExamSolutionNew(PreferenceManager(this).userId, PreferenceManager(this).user.pscPhone, exam_id, exam_result_id)
        val responseListener = object : ResponseListener<WeekExamSolutionResponse> {
            override fun onResponse(result: WeekExamSolutionResponse) {
                // When status is false, the server's message is shown as a failure toast and the
                // list is left unchanged. The loader is hidden on both paths.
                if (result.status) {
                    // Questions are rendered before the loader is hidden, so the first question is
                    // already in place when the overlay disappears.
                    loadQuestions(result.data.solution.questions)
                    hideProgress()
                } else {
                    hideProgress()
                    Cons.ShowToast(this@ExamSolutionActivity, result.message, Cons.MessageStatus.FAILED)
                }
            }

            // Only the loader is hidden here. The failure text is not shown, so the screen keeps
            // whatever it held before, which on the first load is the empty layout.
            override fun onFailure(result: String) {
                hideProgress()
            }
        }
        // The call is handed to NetworkService together with the listener, whose two callbacks do
        // all of the result handling.
        val networkService = NetworkService(responseListener)
        networkService.execute(call)
    }

    /**
     * Same flow as getExamDetails, but against the champ solution endpoint, with call2 stored for
     * cancellation.
     */
    private fun getChampExamDetails() {
        showProgress()
        val apiInterface = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(this).tempToken)
        call2= apiInterface.getChampExamSolutionNew(PreferenceManager(this).userId, PreferenceManager(this).user.pscPhone, exam_id, exam_result_id)
        val responseListener = object : ResponseListener<ChampExamSolutionResponse> {
            override fun onResponse(result: ChampExamSolutionResponse) {
                if (result.status) {
                    // The champ questions enter the same shared list and follow the same
                    // replace-then-show path as the weekly ones.
                    loadQuestions(result.data.solution.questions)
                    hideProgress()
                } else {
                    hideProgress()
                    Cons.ShowToast(this@ExamSolutionActivity, result.message, Cons.MessageStatus.FAILED)
                }
            }

            // As with the weekly fetch, a failure only removes the loader.
            override fun onFailure(result: String) {
                hideProgress()
            }
        }
        val networkService = NetworkService(responseListener)
        networkService.execute(call2)
    }


    /**
     * Requests one page of the mock solution. The parameter shadows the field of the same name,
     * and every caller passes the field's current value.
     */
    private fun getSolutionMock(offset: Int) {
        showProgress()
        val apiInterface = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(this).tempToken)
        // The page number is sent as a decimal string, for example "0" for the first page and "1"
        // after the first page boundary.
        call1= apiInterface.getMockSolutionNew(PreferenceManager(this).userId, PreferenceManager(this).user.pscPhone, exam_id, exam_result_id, offset.toString())
        val responseListener = object : ResponseListener<MockSolutionResponce> {
            override fun onResponse(result: MockSolutionResponce) {
                if (result.status) {
                    // When the offset is above 0, loadQuestions appends this page after the pages
                    // already held, so earlier questions stay reachable with the previous button.
                    loadQuestions(result.data.solution.questions)
                    hideProgress()
                } else {
                    hideProgress()
                    Cons.ShowToast(this@ExamSolutionActivity, result.message, Cons.MessageStatus.FAILED)
                }
            }

            // Undoes the page step taken in onClick so that the next click retries it. Suppose the
            // user is on list index 14, questionIndex 14, offset 0. A click moves to index 15 and
            // offset 1, and a failure restores offset 0, index 14 and questionIndex 14. The view
            // was not redrawn in between, so it still matches.
            override fun onFailure(result: String) {
                hideProgress()
                // This offset is the parameter. It is 0 only for the first request from onCreate,
                // which has no earlier page to return to.
                if (offset > 0) {
                    // Qualified with the activity so that the field is decremented, not the
                    // shadowing parameter.
                    this@ExamSolutionActivity.offset--
                    questionMainIndex--
                    questionIndex = 14
                }
            }
        }
        val networkService = NetworkService(responseListener)
        networkService.execute(call1)
    }

    /**
     * Registers this activity as the click handler each time the screen resumes.
     * setOnClickListener replaces any earlier listener, so repeated resumes do not stack handlers.
     */
    override fun onResume() {
        super.onResume()
        findViewById<ImageView>(R.id.nextQuestionButton).setOnClickListener(this)
        findViewById<ImageView>(R.id.previousQuestionButton).setOnClickListener(this)
        findViewById<ImageView>(R.id.back_button).setOnClickListener(this)
    }

    /**
     * Puts a fetched batch into the shared list and then shows a question. For non-mock exams the
     * list is replaced; for mock exams only page 0 replaces it and later pages are added after it.
     */
    private fun loadQuestions(questions: List<Any>) {
        // Mock solutions are paged, so later pages are appended to the ones already loaded
        if (mockExam) {
            if (offset == 0) {
                // Removing the list's own contents from itself empties it, the same as clear().
                this.questions.removeAll(this.questions)
            }
        } else {
            // Weekly and champ exams arrive in a single response, so any earlier contents are
            // discarded.
            this.questions.removeAll(this.questions)
        }
        // For example, with 15 mock questions already held, page 1 fills indices 15 to 29.
        // questionMainIndex was already moved to 15 by onClick, so it now points at the first new
        // entry.
        this.questions.addAll(questions)
        // Reset before loadQuestion(1) raises it to 0, the first slot of the batch just added.
        // Which entry is shown is decided by questionMainIndex, not by this value.
        questionIndex = -1
        loadQuestion(1)
    }

    /**
     * Adds diff to the per-page index and renders questions[questionMainIndex]. Callers must move
     * questionMainIndex themselves beforehand, because diff only tracks position within the page.
     */
    private fun loadQuestion(diff: Int) {
        questionIndex += diff

        // The previous button is revealed once the user is past the first question. It is hidden
        // again only by the out-of-range branch, when the index drops below 0.
        if (questionMainIndex > 0) {
            findViewById<ImageView>(R.id.previousQuestionButton).visibility = View.VISIBLE
        }
        // For example, with 10 questions, index 9 is drawn, while index 10 or -1 falls through to
        // the clamping branch at the end.
        if (questionMainIndex > -1 && questions.size > questionMainIndex) {
            // Re-shown on every in-range render, which undoes a hide made when the user earlier
            // ran past the end.
            findViewById<ImageView>(R.id.nextQuestionButton).visibility = View.VISIBLE
            val question = questions[questionMainIndex]
            // SolutionQuestion carries its correct answer as ready HTML in questionAnswer, and its
            // selection keys use the "psc_option" prefix.
            if (question is SolutionQuestion) {
                // From Android N, fromHtml takes FROM_HTML_MODE_COMPACT; earlier versions use the
                // overload without flags. In both cases URLImageParser serves as the image getter
                // for img tags, and no tag handler is passed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    findViewById<TextView>(R.id.questionTextView).text = Html.fromHtml(question.question, Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.questionTextView), DownloadProvider.context), null)
                    // The correct answer is set only when DownloadProvider.context is non-null;
                    // otherwise the answer view keeps its previous text. Inside let, this still
                    // refers to the activity, and the value is available as it.
                    DownloadProvider.context?.let {
                        findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(question.questionAnswer, Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.answerTextView), this), null)
                    }
                } else {
                    findViewById<TextView>(R.id.questionTextView).text = Html.fromHtml(question.question, URLImageParser(findViewById(R.id.questionTextView), DownloadProvider.context), null)
                    DownloadProvider.context?.let {
                        findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(question.questionAnswer, URLImageParser(findViewById(R.id.answerTextView), this), null)
                    }
                }
                // A null hint hides the whole hint section. An empty but non-null hint shows the
                // section with empty text.
                if (question.pscHints != null) {
                    findViewById<LinearLayout>(R.id.hintsection).visibility = View.VISIBLE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        findViewById<TextView>(R.id.hints).text = Html.fromHtml(question.pscHints, Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.hints), DownloadProvider.context), null)
                    } else {
                        findViewById<TextView>(R.id.hints).text = Html.fromHtml(question.pscHints, URLImageParser(findViewById(R.id.hints), DownloadProvider.context), null)
                    }
                } else {
                    findViewById<LinearLayout>(R.id.hintsection).visibility = View.GONE
                }
                // A null or empty selection hides both the user's answer row and the status line,
                // which covers questions the user skipped.
                if (question.pscSelectedAnswerNew != null) {
                    if (question.pscSelectedAnswerNew.isNotEmpty()) {
                        findViewById<LinearLayout>(R.id.yourAnswerLayout).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.answerStatusText).visibility = View.VISIBLE
                        // Any exception thrown while rendering the chosen option is caught and
                        // ignored, and the status text and colouring below still run.
                        try {
                            // The selection key names the option whose text to show. A key outside
                            // these four leaves the answer row visible with the previous
                            // question's text.
                            if (question.pscSelectedAnswerNew == "psc_option1") {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // An option containing an img tag is rendered as full HTML so
                                    // that the image can load. Other options pass through
                                    // removeTags first, so "<p>Delhi</p>" becomes "Delhi", while
                                    // fromHtml still decodes entities such as &amp;.
                                    if (question.psc_option1.contains("<img")) {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(question.psc_option1.trim().toString(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.yourAnswerTextView), DownloadProvider.context), null)
                                    } else {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(removeTags(question.psc_option1.trim().toString()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.yourAnswerTextView), DownloadProvider.context), null)
                                    }
                                } else {
                                    if (question.psc_option1.contains("<img")) {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(question.psc_option1.trim().toString(), URLImageParser(findViewById(R.id.yourAnswerTextView), DownloadProvider.context), null)
                                    } else {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(removeTags(question.psc_option1.trim().toString()), URLImageParser(findViewById(R.id.yourAnswerTextView), DownloadProvider.context), null)

                                    }
                                }
                            } else if (question.pscSelectedAnswerNew == "psc_option2") {
                                // Same rendering rules as the first option, applied to the second
                                // option's text.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    if (question.psc_option2.contains("<img")) {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(question.psc_option2.trim().toString(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.yourAnswerTextView), DownloadProvider.context), null)
                                    } else {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(removeTags(question.psc_option2.trim().toString()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.yourAnswerTextView), DownloadProvider.context), null)
                                    }
                                } else {
                                    if (question.psc_option2.contains("<img")) {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(question.psc_option2.trim().toString(), URLImageParser(findViewById(R.id.yourAnswerTextView), DownloadProvider.context), null)
                                    } else {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(removeTags(question.psc_option2.trim().toString()), URLImageParser(findViewById(R.id.yourAnswerTextView), DownloadProvider.context), null)
                                    }
                                }
                            } else if (question.pscSelectedAnswerNew == "psc_option3") {
                                // Same rendering rules, applied to the third option's text.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    if (question.psc_option3.contains("<img")) {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(question.psc_option3.trim().toString(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.yourAnswerTextView), DownloadProvider.context), null)
                                    } else {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(removeTags(question.psc_option3.trim().toString()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.yourAnswerTextView), DownloadProvider.context), null)
                                    }
                                } else {
                                    if (question.psc_option3.contains("<img")) {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(question.psc_option3.trim().toString(), URLImageParser(findViewById(R.id.yourAnswerTextView), DownloadProvider.context), null)
                                    } else {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(removeTags(question.psc_option3.trim().toString()), URLImageParser(findViewById(R.id.yourAnswerTextView), DownloadProvider.context), null)
                                    }
                                }
                            } else if (question.pscSelectedAnswerNew == "psc_option4") {
                                // Same rendering rules, applied to the fourth option's text.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    if (question.psc_option4.contains("<img")) {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(question.psc_option4.trim().toString(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.yourAnswerTextView), DownloadProvider.context), null)
                                    } else {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(removeTags(question.psc_option4.trim().toString()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.yourAnswerTextView), DownloadProvider.context), null)
                                    }
                                } else {
                                    if (question.psc_option4.contains("<img")) {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(question.psc_option4.trim().toString(), URLImageParser(findViewById(R.id.yourAnswerTextView), DownloadProvider.context), null)
                                    } else {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(removeTags(question.psc_option4.trim().toString()), URLImageParser(findViewById(R.id.yourAnswerTextView), DownloadProvider.context), null)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                        }
                        // Only the exact string "1" counts as correct. Any other value, including
                        // null, shows the wrong-answer text, because == on strings is null-safe in
                        // Kotlin.
                        findViewById<TextView>(R.id.answerStatusText).setText(if (question.pscAnswerStatus == "1") {
                            R.string.answer_is_correct
                        } else {
                            R.string.answer_is_wrong
                        })
                        // The status text is green for a correct answer and red otherwise, with
                        // the colour resolved through DownloadProvider.context.
                        findViewById<TextView>(R.id.answerStatusText).setTextColor(ContextCompat.getColor(DownloadProvider.context, if (question.pscAnswerStatus == "1") R.color.green_500 else R.color.red_500))
                        // Below JELLY_BEAN (API 16), the background is set with
                        // setBackgroundDrawable; from that level on, the background property is
                        // used.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            if (question.pscAnswerStatus == "1") {
                                findViewById<TextView>(R.id.yourAnswerTextView).setBackgroundDrawable(ContextCompat.getDrawable(DownloadProvider.context, R.drawable.ic_correct_ans))
                            } else {
                                findViewById<TextView>(R.id.yourAnswerTextView).setBackgroundDrawable(ContextCompat.getDrawable(DownloadProvider.context, R.drawable.ic_wrong_ans))
                            }
                        } else {
                            if (question.pscAnswerStatus == "1") {
                                findViewById<TextView>(R.id.yourAnswerTextView).background = ContextCompat.getDrawable(DownloadProvider.context, R.drawable.ic_correct_ans)
                            } else {
                                findViewById<TextView>(R.id.yourAnswerTextView).background = ContextCompat.getDrawable(DownloadProvider.context, R.drawable.ic_wrong_ans)
                            }
                        }
                        // Places a check or cross icon at the start of the answer text. The zeros
                        // leave the top, right and bottom drawables empty.
                        if (question.pscAnswerStatus == "1") {
                            findViewById<TextView>(R.id.yourAnswerTextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.correct_check, 0, 0, 0)
                        } else {
                            findViewById<TextView>(R.id.yourAnswerTextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.wrong_check, 0, 0, 0)
                        }
                        // Both branches pick the same colour resource, so the answer text is white
                        // whatever the status.
                        findViewById<TextView>(R.id.yourAnswerTextView).setTextColor(ContextCompat.getColor(DownloadProvider.context, if (question.pscAnswerStatus == "1") R.color.white else R.color.white))
                    } else {
                        // A selection that is present but empty is treated the same as an absent
                        // one.
                        findViewById<LinearLayout>(R.id.yourAnswerLayout).visibility = View.GONE
                        findViewById<TextView>(R.id.answerStatusText).visibility = View.GONE
                    }
                } else {
                    findViewById<LinearLayout>(R.id.yourAnswerLayout).visibility = View.GONE
                    findViewById<TextView>(R.id.answerStatusText).visibility = View.GONE
                }
            } else if (question is WeekExamQuestion) {
                // The question text is always rendered as full HTML, with images, whatever the
                // answer branch does.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    findViewById<TextView>(R.id.questionTextView).text = Html.fromHtml(question.question, Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.questionTextView), DownloadProvider.context), null)
                } else {
                    findViewById<TextView>(R.id.questionTextView).text = Html.fromHtml(question.question, URLImageParser(findViewById(R.id.questionTextView), DownloadProvider.context), null)
                }
                // The whole correct-answer block is skipped when DownloadProvider.context is null.
                // The parsers inside it receive the activity.
                DownloadProvider.context?.let {
                    try {
                        // For example, answerNew "option3" shows option3's text in answerTextView.
                        // An unknown key leaves that view unchanged.
                        if (question.answerNew == "option1") {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if (question.option1.contains("<img")) {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(question.option1.trim().toString(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.answerTextView), this), null)
                                } else {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(removeTags(question.option1.trim().toString()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.answerTextView), this), null)
                                }
                            } else {
                                if (question.option1.contains("<img")) {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(question.option1.trim().toString(), URLImageParser(findViewById(R.id.answerTextView), this), null)
                                } else {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(removeTags(question.option1.trim().toString()), URLImageParser(findViewById(R.id.answerTextView), this), null)

                                }
                            }
                        } else if (question.answerNew == "option2") {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if (question.option2.contains("<img")) {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(question.option2.trim().toString(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.answerTextView), this), null)
                                } else {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(removeTags(question.option2.trim().toString()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.answerTextView), this), null)
                                }
                            } else {
                                if (question.option2.contains("<img")) {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(question.option2.trim().toString(), URLImageParser(findViewById(R.id.answerTextView), this), null)
                                } else {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(removeTags(question.option2.trim().toString()), URLImageParser(findViewById(R.id.answerTextView), this), null)

                                }
                            }
                        } else if (question.answerNew == "option3") {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if (question.option3.contains("<img")) {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(question.option3.trim().toString(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.answerTextView), this), null)
                                } else {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(removeTags(question.option3.trim().toString()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.answerTextView), this), null)
                                }
                            } else {
                                if (question.option3.contains("<img")) {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(question.option3.trim().toString(), URLImageParser(findViewById(R.id.answerTextView), this), null)
                                } else {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(removeTags(question.option3.trim().toString()), URLImageParser(findViewById(R.id.answerTextView), this), null)

                                }
                            }
                        } else if (question.answerNew == "option4") {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if (question.option4.contains("<img")) {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(question.option4.trim().toString(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.answerTextView), this), null)
                                } else {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(removeTags(question.option4.trim().toString()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.answerTextView), this), null)
                                }
                            } else {
                                if (question.option4.contains("<img")) {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(question.option4.trim().toString(), URLImageParser(findViewById(R.id.answerTextView), this), null)
                                } else {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(removeTags(question.option4.trim().toString()), URLImageParser(findViewById(R.id.answerTextView), this), null)
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
                // The hint rules match the SolutionQuestion branch: null hides the section, and
                // anything else is shown as HTML.
                if (question.hints != null) {
                    findViewById<LinearLayout>(R.id.hintsection).visibility = View.VISIBLE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        findViewById<TextView>(R.id.hints).text = Html.fromHtml(question.hints, Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.hints), DownloadProvider.context), null)
                    } else {
                        findViewById<TextView>(R.id.hints).text = Html.fromHtml(question.hints, URLImageParser(findViewById(R.id.hints), DownloadProvider.context), null)
                    }
                } else {
                    findViewById<LinearLayout>(R.id.hintsection).visibility = View.GONE
                }
                // The user's choice uses the same "option1" to "option4" keys as answerNew, so
                // both can be resolved against the same option fields.
                if (question.selectedAnswerNew != null) {
                    if (question.selectedAnswerNew.isNotEmpty()) {
                        findViewById<LinearLayout>(R.id.yourAnswerLayout).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.answerStatusText).visibility = View.VISIBLE
                        // As in the other branches, a failure while rendering the chosen option is
                        // swallowed, and the status line is still drawn.
                        try {
                            // Unlike the SolutionQuestion branch, these image parsers receive the
                            // activity rather than DownloadProvider.context.
                            if (question.selectedAnswerNew == "option1") {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    if (question.option1.contains("<img")) {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(question.option1.trim().toString(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)
                                    } else {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(removeTags(question.option1.trim().toString()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)
                                    }
                                } else {
                                    if (question.option1.contains("<img")) {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(question.option1.trim().toString(), URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)
                                    } else {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(removeTags(question.option1.trim().toString()), URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)

                                    }
                                }
                            } else if (question.selectedAnswerNew == "option2") {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    if (question.option2.contains("<img")) {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(question.option2.trim().toString(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)
                                    } else {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(removeTags(question.option2.trim().toString()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)
                                    }
                                } else {
                                    if (question.option2.contains("<img")) {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(question.option2.trim().toString(), URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)
                                    } else {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(removeTags(question.option2.trim().toString()), URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)

                                    }
                                }
                            } else if (question.selectedAnswerNew == "option3") {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    if (question.option3.contains("<img")) {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(question.option3.trim().toString(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)
                                    } else {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(removeTags(question.option3.trim().toString()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)
                                    }
                                } else {
                                    if (question.option3.contains("<img")) {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(question.option3.trim().toString(), URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)
                                    } else {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(removeTags(question.option3.trim().toString()), URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)

                                    }
                                }
                            } else if (question.selectedAnswerNew == "option4") {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    if (question.option4.contains("<img")) {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(question.option4.trim().toString(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)
                                    } else {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(removeTags(question.option4.trim().toString()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)
                                    }
                                } else {
                                    if (question.option4.contains("<img")) {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(question.option4.trim().toString(), URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)
                                    } else {
                                        findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(removeTags(question.option4.trim().toString()), URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)

                                    }
                                }
                            }
                        } catch (e: Exception) {
                        }

                        // answerStatus "1" means correct. Anything else, including null, is shown
                        // as wrong.
                        findViewById<TextView>(R.id.answerStatusText).setText(if (question.answerStatus == "1") {
                            R.string.answer_is_correct
                        } else {
                            R.string.answer_is_wrong

                        })
                        // The green or red colour mirrors the status text chosen just above.
                        findViewById<TextView>(R.id.answerStatusText).setTextColor(ContextCompat.getColor(DownloadProvider.context, if (question.answerStatus == "1") R.color.green_500 else R.color.red_500))

                        // This is the same API-level switch between setBackgroundDrawable and the
                        // background property used for SolutionQuestion.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            if (question.answerStatus == "1") {
                                findViewById<TextView>(R.id.yourAnswerTextView).setBackgroundDrawable(ContextCompat.getDrawable(DownloadProvider.context, R.drawable.ic_correct_ans))
                            } else {
                                findViewById<TextView>(R.id.yourAnswerTextView).setBackgroundDrawable(ContextCompat.getDrawable(DownloadProvider.context, R.drawable.ic_wrong_ans))
                            }
                        } else {
                            if (question.answerStatus == "1") {
                                findViewById<TextView>(R.id.yourAnswerTextView).background = ContextCompat.getDrawable(DownloadProvider.context, R.drawable.ic_correct_ans)
                            } else {
                                findViewById<TextView>(R.id.yourAnswerTextView).background = ContextCompat.getDrawable(DownloadProvider.context, R.drawable.ic_wrong_ans)
                            }
                        }
                        // Adds the leading check or cross icon that matches the status.
                        if (question.answerStatus == "1") {
                            findViewById<TextView>(R.id.yourAnswerTextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.correct_check, 0, 0, 0)
                        } else {
                            findViewById<TextView>(R.id.yourAnswerTextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.wrong_check, 0, 0, 0)

                        }
                        // The white text colour applies to both outcomes.
                        findViewById<TextView>(R.id.yourAnswerTextView).setTextColor(ContextCompat.getColor(DownloadProvider.context, if (question.answerStatus == "1") R.color.white else R.color.white))

                    } else {
                        // An empty selection means the user gave no answer, so the row and the
                        // status line are hidden.
                        findViewById<LinearLayout>(R.id.yourAnswerLayout).visibility = View.GONE
                        findViewById<TextView>(R.id.answerStatusText).visibility = View.GONE
                    }
                } else {
                    findViewById<LinearLayout>(R.id.yourAnswerLayout).visibility = View.GONE
                    findViewById<TextView>(R.id.answerStatusText).visibility = View.GONE
                }
            } else if (question is ChampExamQuestion) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    findViewById<TextView>(R.id.questionTextView).text = Html.fromHtml(question.question, Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.questionTextView), DownloadProvider.context), null)
                } else {
                    findViewById<TextView>(R.id.questionTextView).text = Html.fromHtml(question.question, URLImageParser(findViewById(R.id.questionTextView), DownloadProvider.context), null)
                }
                // The correct answer is drawn only when DownloadProvider.context is non-null, as
                // in the weekly branch.
                DownloadProvider.context?.let {
                    try {
                        // answer_new selects which option's text fills answerTextView. For
                        // example, "option2" shows option2.
                        if (question.answer_new == "option1") {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if (question.option1.contains("<img")) {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(question.option1.trim().toString(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.answerTextView), this), null)
                                } else {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(removeTags(question.option1.trim().toString()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.answerTextView), this), null)
                                }
                            } else {
                                if (question.option1.contains("<img")) {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(question.option1.trim().toString(), URLImageParser(findViewById(R.id.answerTextView), this), null)
                                } else {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(removeTags(question.option1.trim().toString()), URLImageParser(findViewById(R.id.answerTextView), this), null)

                                }
                            }
                        } else if (question.answer_new == "option2") {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if (question.option2.contains("<img")) {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(question.option2.trim().toString(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.answerTextView), this), null)
                                } else {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(removeTags(question.option2.trim().toString()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.answerTextView), this), null)
                                }
                            } else {
                                if (question.option2.contains("<img")) {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(question.option2.trim().toString(), URLImageParser(findViewById(R.id.answerTextView), this), null)
                                } else {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(removeTags(question.option2.trim().toString()), URLImageParser(findViewById(R.id.answerTextView), this), null)

                                }
                            }
                        } else if (question.answer_new == "option3") {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if (question.option3.contains("<img")) {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(question.option3.trim().toString(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.answerTextView), this), null)
                                } else {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(removeTags(question.option3.trim().toString()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.answerTextView), this), null)
                                }
                            } else {
                                if (question.option3.contains("<img")) {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(question.option3.trim().toString(), URLImageParser(findViewById(R.id.answerTextView), this), null)
                                } else {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(removeTags(question.option3.trim().toString()), URLImageParser(findViewById(R.id.answerTextView), this), null)

                                }
                            }
                        } else if (question.answer_new == "option4") {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if (question.option4.contains("<img")) {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(question.option4.trim().toString(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.answerTextView), this), null)
                                } else {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(removeTags(question.option4.trim().toString()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.answerTextView), this), null)
                                }
                            } else {
                                if (question.option4.contains("<img")) {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(question.option4.trim().toString(), URLImageParser(findViewById(R.id.answerTextView), this), null)
                                } else {
                                    findViewById<TextView>(R.id.answerTextView).text = Html.fromHtml(removeTags(question.option4.trim().toString()), URLImageParser(findViewById(R.id.answerTextView), this), null)

                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
                // A null hint hides the section; any other value is rendered with URLImageParser
                // so that embedded images can load.
                if (question.hints != null) {
                    findViewById<LinearLayout>(R.id.hintsection).visibility = View.VISIBLE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        findViewById<TextView>(R.id.hints).text = Html.fromHtml(question.hints, Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.hints), DownloadProvider.context), null)
                    } else {
                        findViewById<TextView>(R.id.hints).text = Html.fromHtml(question.hints, URLImageParser(findViewById(R.id.hints), DownloadProvider.context), null)
                    }
                } else {
                    findViewById<LinearLayout>(R.id.hintsection).visibility = View.GONE
                }
                // isNullOrEmpty covers both the null and the empty case in one test, where the
                // other two branches nest two checks.
                if (!question.select_answer_new.isNullOrEmpty()) {
                    findViewById<LinearLayout>(R.id.yourAnswerLayout).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.answerStatusText).visibility = View.VISIBLE
                    // Errors while rendering the chosen option are caught and ignored, and the
                    // status styling below still applies.
                    try {
                        // For example, select_answer_new "option4" copies option4's text, stripped
                        // of tags unless it holds an img tag, into yourAnswerTextView.
                        if (question.select_answer_new == "option1") {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if (question.option1.contains("<img")) {
                                    findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(question.option1.trim().toString(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)
                                } else {
                                    findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(removeTags(question.option1.trim().toString()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)
                                }
                            } else {
                                if (question.option1.contains("<img")) {
                                    findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(question.option1.trim().toString(), URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)
                                } else {
                                    findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(removeTags(question.option1.trim().toString()), URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)

                                }
                            }
                        } else if (question.select_answer_new == "option2") {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if (question.option2.contains("<img")) {
                                    findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(question.option2.trim().toString(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)
                                } else {
                                    findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(removeTags(question.option2.trim().toString()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)
                                }
                            } else {
                                if (question.option2.contains("<img")) {
                                    findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(question.option2.trim().toString(), URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)
                                } else {
                                    findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(removeTags(question.option2.trim().toString()), URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)

                                }
                            }
                        } else if (question.select_answer_new == "option3") {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if (question.option3.contains("<img")) {
                                    findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(question.option3.trim().toString(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)
                                } else {
                                    findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(removeTags(question.option3.trim().toString()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)
                                }
                            } else {
                                if (question.option3.contains("<img")) {
                                    findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(question.option3.trim().toString(), URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)
                                } else {
                                    findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(removeTags(question.option3.trim().toString()), URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)

                                }
                            }
                        } else if (question.select_answer_new == "option4") {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if (question.option4.contains("<img")) {
                                    findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(question.option4.trim().toString(), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)
                                } else {
                                    findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(removeTags(question.option4.trim().toString()), Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)
                                }
                            } else {
                                if (question.option4.contains("<img")) {
                                    findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(question.option4.trim().toString(), URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)
                                } else {
                                    findViewById<TextView>(R.id.yourAnswerTextView).text = Html.fromHtml(removeTags(question.option4.trim().toString()), URLImageParser(findViewById(R.id.yourAnswerTextView), this), null)

                                }
                            }
                        }
                    } catch (e: Exception) {
                    }

                    // As in the other branches, only answer_status "1" produces the correct-answer
                    // message.
                    findViewById<TextView>(R.id.answerStatusText).setText(if (question.answer_status == "1") {
                        R.string.answer_is_correct
                    } else {
                        R.string.answer_is_wrong

                    })
                    // The colour follows the same "1" test as the message.
                    findViewById<TextView>(R.id.answerStatusText).setTextColor(ContextCompat.getColor(DownloadProvider.context, if (question.answer_status == "1") R.color.green_500 else R.color.red_500))

                    // The API-level split for setting the background is the same as in the other
                    // two branches.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        if (question.answer_status == "1") {
                            findViewById<TextView>(R.id.yourAnswerTextView).setBackgroundDrawable(ContextCompat.getDrawable(DownloadProvider.context, R.drawable.ic_correct_ans))
                        } else {
                            findViewById<TextView>(R.id.yourAnswerTextView).setBackgroundDrawable(ContextCompat.getDrawable(DownloadProvider.context, R.drawable.ic_wrong_ans))
                        }
                    } else {
                        if (question.answer_status == "1") {
                            findViewById<TextView>(R.id.yourAnswerTextView).background = ContextCompat.getDrawable(DownloadProvider.context, R.drawable.ic_correct_ans)
                        } else {
                            findViewById<TextView>(R.id.yourAnswerTextView).background = ContextCompat.getDrawable(DownloadProvider.context, R.drawable.ic_wrong_ans)
                        }
                    }
                    // The leading icon switches between check and cross on the same status test.
                    if (question.answer_status == "1") {
                        findViewById<TextView>(R.id.yourAnswerTextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.correct_check, 0, 0, 0)
                    } else {
                        findViewById<TextView>(R.id.yourAnswerTextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.wrong_check, 0, 0, 0)

                    }
                    // White is chosen for either outcome.
                    findViewById<TextView>(R.id.yourAnswerTextView).setTextColor(ContextCompat.getColor(DownloadProvider.context, if (question.answer_status == "1") R.color.white else R.color.white))

                } else {
                    // With no recorded choice, the user's answer row and the status line are both
                    // hidden.
                    findViewById<LinearLayout>(R.id.yourAnswerLayout).visibility = View.GONE
                    findViewById<TextView>(R.id.answerStatusText).visibility = View.GONE
                }
            }
            // The label uses a 1-based number, so list index 0 shows "Question.1". QesCount stores
            // the same number.
            findViewById<TextView>(R.id.questionNumber).text = "Question." + (questionMainIndex + 1).toString()
            QesCount = (questionMainIndex+1)
        } else {
            // Reached when onClick has moved the index outside the list. The side tells which
            // button to hide and which way to step back.
            if (questionMainIndex < 0) {
                findViewById<ImageView>(R.id.previousQuestionButton).visibility = View.GONE
                // From -1 back to 0, so the first question stays on screen and the previous button
                // disappears.
                questionMainIndex++
            } else {
                findViewById<ImageView>(R.id.nextQuestionButton).visibility = View.GONE
                // For example, with 20 questions shown up to index 19, a next click gives 20. The
                // index is stepped back to 19 and the next button is hidden.
                questionMainIndex--
            }
            // Undoes the page-index step so that it matches the question still on screen again. In
            // the 20-question example, questionIndex returns from 5 to 4 on a short last mock
            // page.
            questionIndex -= diff
            // The label is redrawn even though the index returned to the question already shown,
            // so it stays correct.
            findViewById<TextView>(R.id.questionNumber).text = "Question." + (questionMainIndex + 1).toString()
            QesCount = (questionMainIndex+1)
        }
    }

    /**
     * Returns the text with every tag removed. Empty input is returned unchanged, and text without
     * tags comes back as it went in.
     */
    fun removeTags(string: String): String {
        if (string.isEmpty()) {
            return string
        }

        val m = REMOVE_TAGS.matcher(string)
        // replaceAll deletes every match, so "<p>a<br>b</p>" becomes "ab".
        return m.replaceAll("")
    }

    /**
     * Makes the full-screen loader layout visible. Each fetch calls this before building its
     * request.
     */
    private fun showProgress() {
        findViewById<RelativeLayout>(R.id.loader).visibility = View.VISIBLE
    }

    /**
     * Hides the loader. It is called on every response path and again from onDestroy.
     */
    private fun hideProgress() {
        findViewById<RelativeLayout>(R.id.loader).visibility = View.GONE
    }

    /**
     * Handles the three buttons registered in onResume. Next and previous move questionMainIndex
     * first, so that loadQuestion or the mock fetch sees the new position.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.nextQuestionButton -> {
                // Incremented before the branch, so that both a page fetch and loadQuestion work
                // with the target index.
                questionMainIndex++
                if (mockExam) {
                    // The last question of the current mock page was shown, so fetch the next page
                    if (questionIndex == 14) {
                        // The field is advanced and then passed to getSolutionMock. If the fetch
                        // fails, its callback restores offset, questionMainIndex and
                        // questionIndex.
                        offset++
                        questionIndex = -1
                        getSolutionMock(offset)
                    } else {
                        // Within a page, the next question is already in the list, so it is
                        // rendered without a request.
                        loadQuestion(1)
                    }
                } else {
                    // Weekly and champ exams hold every question from the start, so the next click
                    // only renders the next entry.
                    loadQuestion(1)
                }
            }
            R.id.previousQuestionButton -> {
                // Earlier mock pages stay in the list because later pages are appended, so going
                // back never needs a request. The per-page index is decremented along with the
                // main index.
                questionMainIndex--
                loadQuestion(-1)
            }
            R.id.back_button -> {
                // Closes the screen directly from the toolbar's back button.
                finish()
            }
        }
    }

    /**
     * Finishes the activity after the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Hides the loader, returns every field to its starting value, empties the question list, and
     * then cancels whichever calls were assigned.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideProgress()
        exam_id = ""
        exam_name = ""
        exam_result_id = ""
        from = ""
        // Clearing the shared list drops all loaded pages, whatever question types they held.
        questions.clear()
        questionIndex = -1
        questionMainIndex = 0
        QesCount = 0
        mockExam = false
        // offset returns to 0, the value the first mock request uses.
        offset = 0
        // Reading a lateinit property that was never assigned throws
        // UninitializedPropertyAccessException, so only assigned calls are cancelled.
        if (::call.isInitialized) call.cancel()
        // call1 holds only the latest mock page request, so that is the one cancelled here.
        if (::call1.isInitialized) call1.cancel()
        // call2 is set only on the champ path, so it is cancelled only when that fetch ran.
        if (::call2.isInitialized) call2.cancel()
    }
}
