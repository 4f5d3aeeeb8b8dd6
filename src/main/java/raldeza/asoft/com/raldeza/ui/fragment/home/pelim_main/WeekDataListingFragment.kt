/*
 * Shows one week of learning items and a discussion feed for either a preliminary course or a
 * champions course. An empty preliminary_id selects champions mode, and every network call has a
 * branch for each mode. Tapping a list row routes on the item's type. Type "1" starts an exam
 * through EventBus, with its timing and instructions stored in Constants. Type "4" opens a quiz
 * overlay, where qstnApi, loadQuestions, loadQuestion and answerCheck step through the questions
 * to a score report. The doubts tab loads page 0 with getDiscussions, a scroll listener appends
 * later pages with pagination, and clickevent posts a new question with an optional downsized
 * image.
 */
package raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.text.Html
import android.text.TextUtils
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.button.MaterialButton

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.ChampVideoDataListAdapter
import raldeza.asoft.com.raldeza.adapter.ChampionsLearningListingAdapter
import raldeza.asoft.com.raldeza.adapter.DiscussAdapter
import raldeza.asoft.com.raldeza.adapter.DiscussChampAdapter
import raldeza.asoft.com.raldeza.adapter.LearningListingAdapter
import raldeza.asoft.com.raldeza.adapter.WeekVideoDataListAdapter
import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.model.ChampDiscussComment
import raldeza.asoft.com.raldeza.model.ChampDiscussResponseNew
import raldeza.asoft.com.raldeza.model.ChampionsData
import raldeza.asoft.com.raldeza.model.ChampionsLearningDataResponse
import raldeza.asoft.com.raldeza.model.ChampionsWeekWise
import raldeza.asoft.com.raldeza.model.Detail
import raldeza.asoft.com.raldeza.model.DiscussComment
import raldeza.asoft.com.raldeza.model.DiscussResponse
import raldeza.asoft.com.raldeza.model.InsertChampDiscussResponse
import raldeza.asoft.com.raldeza.model.InsertDiscussResponse
import raldeza.asoft.com.raldeza.model.LearningDataDetail
import raldeza.asoft.com.raldeza.model.LearningDataList
import raldeza.asoft.com.raldeza.model.LearningDataResponse
import raldeza.asoft.com.raldeza.model.Question
import raldeza.asoft.com.raldeza.model.QuizQuestionsResponse
import raldeza.asoft.com.raldeza.model.WeekWise
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.ui.ExamHistoryListingActivity
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.util.ClickListener
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.Constants
import raldeza.asoft.com.raldeza.util.PreferenceManager
import raldeza.asoft.com.raldeza.util.URLImageParser

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

import retrofit2.Call

/**
 * Acts as the video-selection listener for both week adapters; the adapters built in the two
 * learning loaders receive this fragment as that listener. Its state is split three ways:
 * learning-list data, quiz progress, and discussion paging and image upload.
 */
class WeekDataListingFragment : Fragment(), WeekVideoDataListAdapter.OnVideoSelection ,
    ChampVideoDataListAdapter.OnVideoSelection {
    val MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123
    private val MY_PERMISSIONS_REQUEST_CAMERA_ACCESS = 124
    /**
     * Holds the most recent page of preliminary comments. It is first assigned only when
     * getDiscussions gets a non-empty page, and pagination reassigns it to each appended page.
     */
    lateinit private var Discuss: MutableList<DiscussComment>
    /**
     * Created in getDiscussions and replaced on every refresh; pagination appends later pages to
     * it with addmore, so page 0 must have loaded before any further page.
     */
    lateinit private var DiscussAdapter: DiscussAdapter
    /**
     * Champions counterpart of Discuss, holding the most recent page of champions comments.
     */
    lateinit private var DiscussChamp: MutableList<ChampDiscussComment>
    /**
     * Champions counterpart of DiscussAdapter. getDiscussions creates it and pagination appends to
     * it.
     */
    lateinit private var DiscussChampAdapter: DiscussChampAdapter
    var userChoosenTask: String? = null
    /**
     * The image part sent with the next posted question; null means the question is posted without
     * an image. onActivityResult sets it, and both a successful post and the close button on the
     * image preview set it back to null.
     */
    var Upload_pic: MultipartBody.Part? = null
    /**
     * Backs the champions learning list. The row position from the touch listener indexes straight
     * into it, so it must match the adapter currently on the list.
     */
    private var championsLearningdata: List<ChampionsData>? = null

    /**
     * Count of correct answers in the current quiz run. A successful question fetch resets it to
     * 0, and the final report shows it.
     */
    private var correctAns: Int = 0
    private var fileUri: Uri? = null
    /**
     * True only for the first question after loadQuestions, which is drawn at once without the
     * slide animation.
     */
    private var firstTimeQstn: Boolean = false
    /**
     * Backs the preliminary learning list and is indexed by row position, in the same way as
     * championsLearningdata.
     */
    private var learningdata: List<LearningDataList>? = null
    private lateinit var mLayoutManager: LinearLayoutManager
    private var mediaPath: String? = null
    /**
     * Together with visibleItemCount, previoustotal, view_throwshold and isloading, this is
     * scratch state for the discussion scroll listener's decision to fetch another page.
     */
    private var pastVisibleItem: Int = 0
    private var postPath: String? = null
    private var previoustotal: Int = 0
    /**
     * Index into questions. loadQuestions sets it to -1 so that the first loadQuestion(1) lands on
     * 0. After the last question it is stepped back so that it stays a valid index.
     */
    private var questionIndex: Int = 0
    private lateinit var scrollListener: RecyclerView.OnScrollListener
    /**
     * Number of questions in the loaded quiz, shown as the total in the report.
     */
    private var totalQstn: Int = 0
    private var view_throwshold = 0
    private var visibleItemCount: Int = 0
    private var wrongAns: Int = 0
    private var weekVideoId: String = "-1"
    /**
     * An empty value selects champions mode everywhere in this fragment. Only newInstance sets it,
     * so fragments built with newInstanceChampions keep the default "".
     */
    private var preliminary_id: String = ""
    private var main_exam_id: String = ""
    private var week_id: String = ""
    private var week_name_id: String = ""
    private var week: String = ""

    //Champions
    private var champ_sub_folder_id: String = ""
    private var champion_course_id: String = ""
    private var champ_folder_id: String = ""
    private var champ_week_id: String = ""

    /**
     * Typed as Any but filled only with Question objects by loadQuestions. Every read casts the
     * element back to Question.
     */
    private val questions = ArrayList<Any>()
    private var selectedAnswer: String = ""
    private var quizTitle = ""
    /**
     * Position of the open quiz in the learning list, or -1 when no quiz is open. The reattend
     * button reloads the quiz at this position only when it is not -1.
     */
    private var qstnPosition: Int = -1
    /**
     * Absolute path of the camera target file, recorded by createImageFile and read back in the
     * CAMERA_PIC_REQUEST branch of onActivityResult.
     */
    private var mImageFileLocation = ""

    /**
     * Sets FLAG_SECURE on the host activity's window, which blocks screenshots and screen
     * recording for the whole activity. onDestroyView clears the flag again.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        if (Build.VERSION.SDK_INT >= 11) {
            requireActivity().window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE)
        }
        return inflater.inflate(R.layout.fragment_week_data_listing, container, false)
    }

    /**
     * Resets the shared tab selector to the learning tab so that each new instance opens there,
     * then copies its arguments into fields. A key the factory did not put in the bundle falls
     * back to "", which is how the two modes tell each other apart.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Constants.CARD_SELECT = 0
        val arguments = arguments
        if (arguments != null) {
            preliminary_id = arguments.getString("preliminary_id", "")
            main_exam_id = arguments.getString("main_exam_id", "")
            week_id = arguments.getString("week_id", "")
            week_name_id = arguments.getString("week_name_id", "")
            week = arguments.getString("week_name", "")
            //Champions
            champion_course_id = arguments.getString("champion_course_id", "")
            champ_folder_id = arguments.getString("champ_folder_id", "")
            champ_sub_folder_id = arguments.getString("champ_sub_folder_id", "")
            champ_week_id = arguments.getString("champ_week_id", "")
        }
    }

    /**
     * Wires every control on the screen and starts the first learning load. It runs before
     * onActivityCreated, which wires the discussion list.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back closes an open quiz overlay first; only when no quiz is showing does it pop this
        // fragment off the back stack.
        view.findViewById<ImageView>(R.id.back_button).setOnClickListener {
            if (view.findViewById<RelativeLayout>(R.id.week_quiz_ly).visibility == View.VISIBLE) {
                view.findViewById<RelativeLayout>(R.id.week_quiz_ly).visibility = View.GONE
            } else {
                requireFragmentManager().popBackStack()
            }
        }
        // The activity's header and bottom navigation are hidden while this screen is up; onResume
        // hides them again, and onDestroyView shows them.
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
        view.findViewById<TextView>(R.id.toolbar_heading).text = week

        view.findViewById<RecyclerView>(R.id.recycler_week_data).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // Chooses which learning endpoint to call. The same test on preliminary_id chooses the
        // branch in every other request.
        if (preliminary_id == "") {
            getChampionsWeekWiseLearningData()
        } else {
            getPreliminaryWeekWiseLearningListing()
        }

        // Switches to the learning tab and reloads the list from the network each time, rather
        // than reusing data already loaded.
        view.findViewById<CardView>(R.id.learning_card).setOnClickListener {
            view.findViewById<ImageView>(R.id.learning_select).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.doubts_select).visibility = View.GONE
            Constants.CARD_SELECT = 0
            if (preliminary_id == "") {
                getChampionsWeekWiseLearningData()
            } else {
                getPreliminaryWeekWiseLearningListing()
            }
        }

        // Switches to the doubts tab. It hides the learning list and its empty state first, then
        // getDiscussions shows the shimmer and fetches page 0.
        view.findViewById<CardView>(R.id.doubts_card).setOnClickListener {
            Constants.CARD_SELECT = 1
            view.findViewById<ImageView>(R.id.doubts_select).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.learning_select).visibility = View.GONE
            view.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDataList).visibility = View.GONE
            view.findViewById<RecyclerView>(R.id.recycler_week_data).visibility = View.GONE
            view.findViewById<TextView>(R.id.no_data).visibility = View.GONE
            view.findViewById<FrameLayout>(R.id.discussion_ly).visibility = View.VISIBLE
            getDiscussions()
        }

        // Closing the quiz clears its text and sets qstnPosition to -1, so reattend does nothing
        // until another quiz is opened.
        view.findViewById<ImageView>(R.id.quiz_close).setOnClickListener {
            resetAllButtons()
            view.findViewById<RelativeLayout>(R.id.week_quiz_ly).visibility = View.GONE
            view.findViewById<TextView>(R.id.quiz_qstn).text = ""
            view.findViewById<MaterialButton>(R.id.quiz_optionA).text = ""
            view.findViewById<MaterialButton>(R.id.quiz_optionB).text = ""
            view.findViewById<MaterialButton>(R.id.quiz_optionC).text = ""
            view.findViewById<MaterialButton>(R.id.quiz_optionD).text = ""
            qstnPosition = -1
        }

        view.findViewById<ImageView>(R.id.exam_close).setOnClickListener {
            view.findViewById<RelativeLayout>(R.id.week_exam_ly).visibility = View.GONE
        }

        // Reattend hides the report and refetches the same quiz. qstnApi resets the score counters
        // only when that fetch succeeds.
        view.findViewById<TextView>(R.id.reattend_quiz).setOnClickListener {
            view.findViewById<TextView>(R.id.ans_status).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.quiz_report_ly).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.week_quiz_layout).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.quiz_qstn).text = ""
            view.findViewById<MaterialButton>(R.id.quiz_optionA).text = ""
            view.findViewById<MaterialButton>(R.id.quiz_optionB).text = ""
            view.findViewById<MaterialButton>(R.id.quiz_optionC).text = ""
            view.findViewById<MaterialButton>(R.id.quiz_optionD).text = ""
            if (qstnPosition != -1) {
                qstnApi(qstnPosition)
            }
        }

        // Each row tap uses the row position to index the list for the current mode and reads that
        // item's first detail entry. Types other than "1" and "4" do nothing here.
        view.findViewById<RecyclerView>(R.id.recycler_week_data).addOnItemTouchListener(
                RecyclerTouchListener(context, view.findViewById<RecyclerView>(R.id.recycler_week_data)
                        , object : ClickListener {
                    override fun onClick(itemView: View?, position: Int) {
                        if (preliminary_id == "") {
                            // For an exam, attend == 1 shows an overlay with attend and history
                            // buttons. Any other value starts the exam right away by posting the
                            // detail.
                            if (championsLearningdata!!.get(position).type == "1") {
                                //Exam
                                Constants.LEARNING_TYPE = 1
                                if ((championsLearningdata!!.get(position).details[0] as Detail).attend == 1) {
                                    view.findViewById<RelativeLayout>(R.id.week_exam_ly).visibility = View.VISIBLE
                                    view.findViewById<RelativeLayout>(R.id.week_quiz_ly).visibility = View.GONE
                                    // The buttons get new listeners on each tap, so they always
                                    // act on the row that was tapped last.
                                    view.findViewById<MaterialButton>(R.id.attend_exam).setOnClickListener {
                                        // Posts the Detail to the default EventBus and stores the
                                        // exam time and plain-text instructions in Constants for
                                        // use elsewhere.
                                        EventBus.getDefault().post(championsLearningdata!!.get(position).details[0])
                                        Constants.CHAMPEXAM_TIME = (championsLearningdata!!.get(position).details[0] as Detail).exam_time_ms
                                        Constants.instruction = Cons.fromHtml((championsLearningdata!!.get(position).details[0] as Detail).exam_instructions).toString()
                                        view.findViewById<RelativeLayout>(R.id.week_exam_ly).visibility = View.GONE
                                    }
                                    view.findViewById<MaterialButton>(R.id.exam_history).setOnClickListener {
                                        val intent = Intent(context!!, ExamHistoryListingActivity::class.java)
                                        // The history screen receives the champions exam id, the
                                        // exam name and "from" set to "2"; the preliminary branch
                                        // sends "0" there.
                                        intent.putExtra("exam_id", "" + (championsLearningdata!!.get(position).details[0] as Detail).champ_exam_id)
                                        intent.putExtra("exam_name", "" + (championsLearningdata!!.get(position).details[0] as Detail).exam_name)
                                        intent.putExtra("from", "2")
                                        startActivity(intent)
                                    }
                                } else {
                                    EventBus.getDefault().post(championsLearningdata!!.get(position).details[0])
                                    Constants.CHAMPEXAM_TIME = (championsLearningdata!!.get(position).details[0] as Detail).exam_time_ms
                                    Constants.instruction = Cons.fromHtml((championsLearningdata!!.get(position).details[0] as Detail).exam_instructions).toString()
                                }
                            } else if (championsLearningdata!!.get(position).type == "4") {
                                //Quiz
                                Constants.LEARNING_TYPE = 4
                                view.findViewById<RelativeLayout>(R.id.week_quiz_ly).visibility = View.VISIBLE
                                view.findViewById<RelativeLayout>(R.id.week_exam_ly).visibility = View.GONE
                                // Remembers the quiz's row and title, used later by reattend and
                                // by the final report text.
                                qstnPosition = position
                                quizTitle = (championsLearningdata!!.get(position).details[0] as Detail).quiz_name
                                if (qstnPosition != -1) {
                                    qstnApi(qstnPosition)
                                }
                            }
                        } else {
                            // Preliminary counterpart of the branch above. It casts to
                            // LearningDataDetail, stores WEEKEXAM_TIME instead of CHAMPEXAM_TIME,
                            // and uses week_exam_id for history.
                            if (learningdata!!.get(position).type == "1") {
                                //Exam
                                Constants.LEARNING_TYPE = 1
                                if ((learningdata!!.get(position).details[0] as LearningDataDetail).attend == 1) {
                                    view.findViewById<RelativeLayout>(R.id.week_exam_ly).visibility = View.VISIBLE
                                    view.findViewById<RelativeLayout>(R.id.week_quiz_ly).visibility = View.GONE
                                    view.findViewById<MaterialButton>(R.id.attend_exam).setOnClickListener {
                                        EventBus.getDefault().post(learningdata!!.get(position).details[0])
                                        Constants.WEEKEXAM_TIME = (learningdata!!.get(position).details[0] as LearningDataDetail).exam_time_ms
                                        Constants.instruction = Cons.fromHtml((learningdata!!.get(position).details[0] as LearningDataDetail).exam_instructions).toString()
                                        view.findViewById<RelativeLayout>(R.id.week_exam_ly).visibility = View.GONE
                                    }
                                    view.findViewById<MaterialButton>(R.id.exam_history).setOnClickListener {
                                        val intent = Intent(context!!, ExamHistoryListingActivity::class.java)
                                        intent.putExtra("exam_id", "" + (learningdata!!.get(position).details[0] as LearningDataDetail).week_exam_id)
                                        intent.putExtra("exam_name", "" + (learningdata!!.get(position).details[0] as LearningDataDetail).exam_name)
                                        intent.putExtra("from", "0")
                                        startActivity(intent)
                                    }
                                } else {
                                    EventBus.getDefault().post(learningdata!!.get(position).details[0])
                                    Constants.WEEKEXAM_TIME = (learningdata!!.get(position).details[0] as LearningDataDetail).exam_time_ms
                                    Constants.instruction = Cons.fromHtml((learningdata!!.get(position).details[0] as LearningDataDetail).exam_instructions).toString()
                                }
                            } else if (learningdata!!.get(position).type == "4") {
                                //Quiz
                                Constants.LEARNING_TYPE = 4
                                view.findViewById<RelativeLayout>(R.id.week_quiz_ly).visibility = View.VISIBLE
                                view.findViewById<RelativeLayout>(R.id.week_exam_ly).visibility = View.GONE
                                qstnPosition = position
                                quizTitle = (learningdata!!.get(position).details[0] as LearningDataDetail).quiz_name
                                if (qstnPosition != -1) {
                                    qstnApi(qstnPosition)
                                }
                            }
                        }
                    }

                    override fun onLongClick(view: View?, position: Int) {

                    }

                }))

        // Each option handler tints the tapped button green, then disables all four buttons so a
        // second tap cannot score the same question twice. It then passes that option's text and
        // the answer to answerCheck. questionIndex must point at a loaded question here.
        view.findViewById<MaterialButton>(R.id.quiz_optionA).setOnClickListener {
            resetAllButtons()
            view.findViewById<MaterialButton>(R.id.quiz_optionA).backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.green_A400))
            val question = questions[questionIndex]

            view.findViewById<MaterialButton>(R.id.quiz_optionA).isEnabled = false
            view.findViewById<MaterialButton>(R.id.quiz_optionB).isEnabled = false
            view.findViewById<MaterialButton>(R.id.quiz_optionC).isEnabled = false
            view.findViewById<MaterialButton>(R.id.quiz_optionD).isEnabled = false

            answerCheck(getOptionA(question as Question), getAnswer(question), question, view.findViewById(R.id.quiz_optionA))
        }
        // Same flow as option A, but for the second option.
        view.findViewById<MaterialButton>(R.id.quiz_optionB).setOnClickListener {
            resetAllButtons()
            view.findViewById<MaterialButton>(R.id.quiz_optionB).backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.green_A400))
            val question = questions[questionIndex]
            view.findViewById<MaterialButton>(R.id.quiz_optionA).isEnabled = false
            view.findViewById<MaterialButton>(R.id.quiz_optionB).isEnabled = false
            view.findViewById<MaterialButton>(R.id.quiz_optionC).isEnabled = false
            view.findViewById<MaterialButton>(R.id.quiz_optionD).isEnabled = false
            answerCheck(getOptionB(question as Question), getAnswer(question), question, view.findViewById(R.id.quiz_optionB))
        }
        // Same flow as option A, but for the third option.
        view.findViewById<MaterialButton>(R.id.quiz_optionC).setOnClickListener {
            resetAllButtons()
            view.findViewById<MaterialButton>(R.id.quiz_optionC).backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.green_A400))
            val question = questions[questionIndex]
            view.findViewById<MaterialButton>(R.id.quiz_optionA).isEnabled = false
            view.findViewById<MaterialButton>(R.id.quiz_optionB).isEnabled = false
            view.findViewById<MaterialButton>(R.id.quiz_optionC).isEnabled = false
            view.findViewById<MaterialButton>(R.id.quiz_optionD).isEnabled = false
            answerCheck(getOptionC(question as Question), getAnswer(question), question, view.findViewById(R.id.quiz_optionC))
        }
        // Same flow as option A, but for the fourth option.
        view.findViewById<MaterialButton>(R.id.quiz_optionD).setOnClickListener {
            resetAllButtons()
            view.findViewById<MaterialButton>(R.id.quiz_optionD).backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.green_A400))
            val question = questions[questionIndex]
            view.findViewById<MaterialButton>(R.id.quiz_optionA).isEnabled = false
            view.findViewById<MaterialButton>(R.id.quiz_optionB).isEnabled = false
            view.findViewById<MaterialButton>(R.id.quiz_optionC).isEnabled = false
            view.findViewById<MaterialButton>(R.id.quiz_optionD).isEnabled = false
            answerCheck(getOptionD(question as Question), getAnswer(question), question, view.findViewById(R.id.quiz_optionD))
        }
    }

    /**
     * Reads quiz_id from the first detail of the item at qstnPosition and fetches that quiz's
     * questions. The request is authorised with the stored temporary token and carries the user id
     * and phone.
     */
    private fun qstnApi(qstnPosition: Int) {
        if (preliminary_id == "") {
            val quizID = ((championsLearningdata!!.get(qstnPosition).details[0] as Detail).quiz_id)
            val call = RetrofitClient.createServiceNew(APIInterface::class.java,
                    PreferenceManager(context).tempToken).getChampionsQuizQuestions(PreferenceManager(context).userId,
                    PreferenceManager(context).user.pscPhone, quizID)

            NetworkService(object : ResponseListener<QuizQuestionsResponse> {
                override fun onResponse(response: QuizQuestionsResponse) {
                    // Counters and tints restart only on a successful response. A false status
                    // shows a toast, and onFailure shows the message and hides the quiz overlay.
                    if (response.status!!) {
                        totalQstn = 0
                        correctAns = 0
                        wrongAns = 0
                        view!!.findViewById<MaterialButton>(R.id.quiz_optionA).backgroundTintList = ColorStateList.valueOf(
                                ContextCompat.getColor(context!!, R.color.white))
                        view!!.findViewById<MaterialButton>(R.id.quiz_optionB).backgroundTintList = ColorStateList.valueOf(
                                ContextCompat.getColor(context!!, R.color.white))
                        view!!.findViewById<MaterialButton>(R.id.quiz_optionC).backgroundTintList = ColorStateList.valueOf(
                                ContextCompat.getColor(context!!, R.color.white))
                        view!!.findViewById<MaterialButton>(R.id.quiz_optionD).backgroundTintList = ColorStateList.valueOf(
                                ContextCompat.getColor(context!!, R.color.white))
                        // On success, hands the question list to loadQuestions, which replaces the
                        // current quiz and shows its first question.
                        loadQuestions(response.data!!.questions)
                    } else {
                        Cons.ShowToast(context!!, response.message, Cons.MessageStatus.FAILED)
                    }
                }

                // A failed fetch closes the quiz overlay so that no empty question is left on
                // screen.
                override fun onFailure(message: String) {
                    view?.findViewById<RelativeLayout>(R.id.week_quiz_ly)?.visibility = View.GONE
                    Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
                }
            }).execute(call)

        }else{
            // Preliminary counterpart of the branch above. It reads the quiz id from
            // LearningDataDetail and calls getQuizQuestions.
            val quizID = ((learningdata!!.get(qstnPosition).details[0] as LearningDataDetail).quiz_id)
            val call = RetrofitClient.createServiceNew(APIInterface::class.java,
                    PreferenceManager(context).tempToken).getQuizQuestions(PreferenceManager(context).userId,
                    PreferenceManager(context).user.pscPhone, quizID)

            NetworkService(object : ResponseListener<QuizQuestionsResponse> {
                override fun onResponse(response: QuizQuestionsResponse) {
                    if (response.status!!) {
                        totalQstn = 0
                        correctAns = 0
                        wrongAns = 0
                        view!!.findViewById<MaterialButton>(R.id.quiz_optionA).backgroundTintList = ColorStateList.valueOf(
                                ContextCompat.getColor(context!!, R.color.white))
                        view!!.findViewById<MaterialButton>(R.id.quiz_optionB).backgroundTintList = ColorStateList.valueOf(
                                ContextCompat.getColor(context!!, R.color.white))
                        view!!.findViewById<MaterialButton>(R.id.quiz_optionC).backgroundTintList = ColorStateList.valueOf(
                                ContextCompat.getColor(context!!, R.color.white))
                        view!!.findViewById<MaterialButton>(R.id.quiz_optionD).backgroundTintList = ColorStateList.valueOf(
                                ContextCompat.getColor(context!!, R.color.white))
                        loadQuestions(response.data!!.questions)
                    } else {
                        Cons.ShowToast(context!!, response.message, Cons.MessageStatus.FAILED)
                    }
                }

                override fun onFailure(message: String) {
                    view?.findViewById<RelativeLayout>(R.id.week_quiz_ly)?.visibility = View.GONE
                    Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
                }
            }).execute(call)
        }
    }

    /**
     * Shows the shimmer placeholder and hides the list, the empty text and the discussion frame,
     * then requests this week's champions items. The response decides whether the list or the "no
     * data" text replaces the shimmer.
     */
    private fun getChampionsWeekWiseLearningData() {
        view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDataList).startShimmer();
        view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDataList).visibility = View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.recycler_week_data).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.no_data).visibility = View.GONE
        view!!.findViewById<FrameLayout>(R.id.discussion_ly).visibility = View.GONE
        val webService: Call<ChampionsLearningDataResponse> = RetrofitClient.createServiceNew(APIInterface::class.java,
                PreferenceManager(context).tempToken).getChampionsWeekWiseLearningData(
                PreferenceManager(context).userId, PreferenceManager(context).user.pscPhone,
                champion_course_id, champ_folder_id, champ_sub_folder_id, champ_week_id)
        NetworkService(object : ResponseListener<ChampionsLearningDataResponse> {
            override fun onResponse(response: ChampionsLearningDataResponse) {
                // The view may already be gone when the response arrives, for example after
                // navigating away, so the handler stops before touching any widget.
                if (view == null) return
                if (response.status) {
                    // The count label shows the list size; for example, 3 items give "3 Items",
                    // and an empty list gives "0 Items".
                    view!!.findViewById<TextView>(R.id.learning_count).setText("${response.data!!.list.size} Items")
                    if (response.data!!.list.size > 0) {
                        view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDataList).stopShimmer();
                        view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDataList).visibility = View.GONE
                        view!!.findViewById<RecyclerView>(R.id.recycler_week_data).visibility = View.VISIBLE
                        view!!.findViewById<TextView>(R.id.no_data).visibility = View.GONE
                        view!!.findViewById<FrameLayout>(R.id.discussion_ly).visibility = View.GONE
                        // Resets LEARNING_TYPE to 0 for a loaded list; the row taps later set it
                        // to 1 or 4.
                        Constants.LEARNING_TYPE = 0
                        championsLearningdata = response.data!!.list
                        if (activity == null && context == null) {
                            return
                        }
                        view!!.findViewById<RecyclerView>(R.id.recycler_week_data).adapter =
                                ChampionsLearningListingAdapter(response.data!!.list, champion_course_id,
                                        activity!!, context!!, this@WeekDataListingFragment)
                    } else {
                        view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDataList).stopShimmer();
                        view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDataList).visibility = View.GONE
                        view!!.findViewById<RecyclerView>(R.id.recycler_week_data).visibility = View.GONE
                        view!!.findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                        view!!.findViewById<FrameLayout>(R.id.discussion_ly).visibility = View.GONE
                    }
                } else {
                    view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDataList).stopShimmer();
                    view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDataList).visibility = View.GONE
                    view!!.findViewById<RecyclerView>(R.id.recycler_week_data).visibility = View.GONE
                    view!!.findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                    view!!.findViewById<FrameLayout>(R.id.discussion_ly).visibility = View.GONE
                }
            }

            // A failed request only shows the message as a toast.
            override fun onFailure(message: String) {
                Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
            }
        }).execute(webService)


    }

    /**
     * Same flow as the champions loader, but the request also sends the main category id from the
     * stored main course, along with preliminary_id and week_id.
     */
    private fun getPreliminaryWeekWiseLearningListing() {
        view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDataList).startShimmer();
        view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDataList).visibility = View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.recycler_week_data).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.no_data).visibility = View.GONE
        view!!.findViewById<FrameLayout>(R.id.discussion_ly).visibility = View.GONE
        val webService: Call<LearningDataResponse> = RetrofitClient.createServiceNew(APIInterface::class.java,
                PreferenceManager(context).tempToken).getPreliminaryWeekWiseLearningDataNew(PreferenceManager(context).userId,
                PreferenceManager(context).user.pscPhone, PreferenceManager(context).mainCourse.main_category_id,
                preliminary_id, week_id)
        NetworkService(object : ResponseListener<LearningDataResponse> {
            override fun onResponse(response: LearningDataResponse) {
                if (view == null) return
                if (response.status) {
                    view!!.findViewById<TextView>(R.id.learning_count).setText("${response.data!!.list.size} Items")
                    if (response.data!!.list.size > 0) {
                        view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDataList).stopShimmer();
                        view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDataList).visibility = View.GONE
                        view!!.findViewById<RecyclerView>(R.id.recycler_week_data).visibility = View.VISIBLE
                        view!!.findViewById<TextView>(R.id.no_data).visibility = View.GONE
                        view!!.findViewById<FrameLayout>(R.id.discussion_ly).visibility = View.GONE
                        Constants.LEARNING_TYPE = 0
                        learningdata = response.data!!.list
                        if (activity == null && context == null) {
                            return
                        }
                        view!!.findViewById<RecyclerView>(R.id.recycler_week_data).adapter =
                                LearningListingAdapter(response.data!!.list, activity!!, context!!, this@WeekDataListingFragment)
                    } else {
                        view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDataList).stopShimmer();
                        view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDataList).visibility = View.GONE
                        view!!.findViewById<RecyclerView>(R.id.recycler_week_data).visibility = View.GONE
                        view!!.findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                        view!!.findViewById<FrameLayout>(R.id.discussion_ly).visibility = View.GONE
                    }
                } else {
                    view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDataList).stopShimmer();
                    view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDataList).visibility = View.GONE
                    view!!.findViewById<RecyclerView>(R.id.recycler_week_data).visibility = View.GONE
                    view!!.findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                    view!!.findViewById<FrameLayout>(R.id.discussion_ly).visibility = View.GONE
                }
            }

            // On failure the shimmer is stopped and the "no data" text is shown; safe calls are
            // used because the view may already be gone.
            override fun onFailure(message: String) {
                view?.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDataList)?.stopShimmer()
                view?.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDataList)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.no_data)?.visibility = View.VISIBLE
                Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
            }
        }).execute(webService)

    }

    /**
     * Video selection needs no action on this screen.
     */
    override fun onVideoSelected(videoId: String, position: String) {
    }

    /**
     * Resets the shared playback speed settings and restores the tab that CARD_SELECT names. The
     * doubts tab refetches page 0 only when Add_Comment is set, and then clears the flag, so a
     * plain return does not reload the feed.
     */
    override fun onResume() {
        super.onResume()
        Constants.VIDEO_SPEED=1.0f
        Constants.speedPos=2
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
        if (Constants.CARD_SELECT == 1) {
            view!!.findViewById<ImageView>(R.id.doubts_select).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.learning_select).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.no_data).visibility = View.GONE
            view!!.findViewById<FrameLayout>(R.id.discussion_ly).visibility = View.VISIBLE
            if (Add_Comment) {
                page_number = 0
                getDiscussions()
                Add_Comment = false
            }
        } else {
            view!!.findViewById<ImageView>(R.id.learning_select).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.doubts_select).visibility = View.GONE
            view!!.findViewById<FrameLayout>(R.id.discussion_ly).visibility = View.GONE
            Constants.CARD_SELECT = 0
        }
    }

    /**
     * Undoes what this screen changed on the activity: header, navigation and FLAG_SECURE. It also
     * resets the quiz overlay and qstnPosition, so a recreated view starts with no quiz open.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        MainActivity.appHeader.visibility = View.VISIBLE
        MainActivity.navigation.visibility = View.VISIBLE
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        resetAllButtons()
        view!!.findViewById<RelativeLayout>(R.id.week_quiz_ly).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.quiz_qstn).text = ""
        view!!.findViewById<MaterialButton>(R.id.quiz_optionA).text = ""
        view!!.findViewById<MaterialButton>(R.id.quiz_optionB).text = ""
        view!!.findViewById<MaterialButton>(R.id.quiz_optionC).text = ""
        view!!.findViewById<MaterialButton>(R.id.quiz_optionD).text = ""
        qstnPosition = -1
    }

    /**
     * Replaces the stored questions with the new list and resets the position. For example, a
     * 5-question list gives totalQstn 5, and questionIndex goes from -1 to 0 in the
     * loadQuestion(1) call below.
     */
    private fun loadQuestions(questions: List<Question>) {
        // Removing every element of the list from itself empties it.
        this.questions.removeAll(this.questions)
        this.questions.addAll(questions)
        totalQstn = questions.size
        questionIndex = -1
        firstTimeQstn = true
        loadQuestion(1)
    }

    /**
     * Moves questionIndex by diff and either shows that question or shows the report when the
     * index runs past the end. If the fragment is detached, for example when the delayed call from
     * answerCheck fires after leaving, it returns before changing the index.
     */
    private fun loadQuestion(diff: Int) {
        context ?: return

        questionIndex += diff

        // For example, with 5 questions, answering index 4 leads to loadQuestion(1) with index 5.
        // The test 5 > 5 fails, so the report is shown. An empty quiz goes from -1 to 0, fails at
        // once and shows a 0/0/0 report.
        when (questions.size > questionIndex) {
            true -> {
                view!!.findViewById<LinearLayout>(R.id.quiz_report_ly).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.week_quiz_layout).visibility = View.VISIBLE
                // Re-enables all four options, which the option handlers disabled for the previous
                // answer.
                selectedAnswer = ""
                val question = questions[questionIndex]
                view!!.findViewById<MaterialButton>(R.id.quiz_optionA).isEnabled = true
                view!!.findViewById<MaterialButton>(R.id.quiz_optionB).isEnabled = true
                view!!.findViewById<MaterialButton>(R.id.quiz_optionC).isEnabled = true
                view!!.findViewById<MaterialButton>(R.id.quiz_optionD).isEnabled = true
                // The first question is drawn at once without animating.
                if (firstTimeQstn) {
                    view!!.findViewById<TextView>(R.id.quiz_qstn).text = Html.fromHtml(getQuestion(question as Question), URLImageParser(view!!.findViewById<TextView>(R.id.quiz_qstn), requireContext()), null)
                    view!!.findViewById<MaterialButton>(R.id.quiz_optionA).text = Html.fromHtml(getOptionA(question), URLImageParser(view!!.findViewById<MaterialButton>(R.id.quiz_optionA), requireContext()), null)
                    view!!.findViewById<MaterialButton>(R.id.quiz_optionB).text = Html.fromHtml(getOptionB(question), URLImageParser(view!!.findViewById<MaterialButton>(R.id.quiz_optionB), requireContext()), null)
                    view!!.findViewById<MaterialButton>(R.id.quiz_optionC).text = Html.fromHtml(getOptionC(question), URLImageParser(view!!.findViewById<MaterialButton>(R.id.quiz_optionC), requireContext()), null)
                    view!!.findViewById<MaterialButton>(R.id.quiz_optionD).text = Html.fromHtml(getOptionD(question), URLImageParser(view!!.findViewById<MaterialButton>(R.id.quiz_optionD), requireContext()), null)
                    firstTimeQstn = false
                } else {
                    // Later questions clear any running animation, slide the old content out, and
                    // swap the text only when the question view's slide-out ends. The direction
                    // depends on the sign of diff.
                    view!!.findViewById<TextView>(R.id.quiz_qstn).clearAnimation()
                    view!!.findViewById<MaterialButton>(R.id.quiz_optionA).clearAnimation()
                    view!!.findViewById<MaterialButton>(R.id.quiz_optionB).clearAnimation()
                    view!!.findViewById<MaterialButton>(R.id.quiz_optionC).clearAnimation()
                    view!!.findViewById<MaterialButton>(R.id.quiz_optionD).clearAnimation()
                    // Only the question text's animation carries the listener; each button gets
                    // its own animation instance, which only slides it out.
                    val animFadeOut = AnimationUtils.loadAnimation(requireContext(), if (diff > 0) R.anim.slide_out_start else R.anim.slide_out_end)
                    view!!.findViewById<MaterialButton>(R.id.quiz_optionA).startAnimation(AnimationUtils.loadAnimation(requireContext(), if (diff > 0) R.anim.slide_out_start else R.anim.slide_out_end))
                    view!!.findViewById<MaterialButton>(R.id.quiz_optionB).startAnimation(AnimationUtils.loadAnimation(requireContext(), if (diff > 0) R.anim.slide_out_start else R.anim.slide_out_end))
                    view!!.findViewById<MaterialButton>(R.id.quiz_optionC).startAnimation(AnimationUtils.loadAnimation(requireContext(), if (diff > 0) R.anim.slide_out_start else R.anim.slide_out_end))
                    view!!.findViewById<MaterialButton>(R.id.quiz_optionD).startAnimation(AnimationUtils.loadAnimation(requireContext(), if (diff > 0) R.anim.slide_out_start else R.anim.slide_out_end))
                    animFadeOut.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {}

                        // When the slide-out ends, the tints are reset and the new question and
                        // options are drawn as HTML, with images loaded through URLImageParser.
                        // Then everything slides in.
                        override fun onAnimationEnd(animation: Animation?) {
                            resetAllButtons()
                            view!!.findViewById<TextView>(R.id.quiz_qstn).text = Html.fromHtml(getQuestion(question as Question), URLImageParser(view!!.findViewById<TextView>(R.id.quiz_qstn), context!!), null)
                            view!!.findViewById<TextView>(R.id.quiz_qstn).startAnimation(AnimationUtils.loadAnimation(context!!, if (diff > 0) R.anim.slide_in_end else R.anim.slide_in_start))
                            view!!.findViewById<MaterialButton>(R.id.quiz_optionA).startAnimation(AnimationUtils.loadAnimation(context!!, if (diff > 0) R.anim.slide_in_end else R.anim.slide_in_start))
                            view!!.findViewById<MaterialButton>(R.id.quiz_optionB).startAnimation(AnimationUtils.loadAnimation(context!!, if (diff > 0) R.anim.slide_in_end else R.anim.slide_in_start))
                            view!!.findViewById<MaterialButton>(R.id.quiz_optionC).startAnimation(AnimationUtils.loadAnimation(context!!, if (diff > 0) R.anim.slide_in_end else R.anim.slide_in_start))
                            view!!.findViewById<MaterialButton>(R.id.quiz_optionD).startAnimation(AnimationUtils.loadAnimation(context!!, if (diff > 0) R.anim.slide_in_end else R.anim.slide_in_start))
                            view!!.findViewById<MaterialButton>(R.id.quiz_optionA).text = Html.fromHtml(getOptionA(question as Question), URLImageParser(view!!.findViewById<MaterialButton>(R.id.quiz_optionA), context!!), null)
                            view!!.findViewById<MaterialButton>(R.id.quiz_optionB).text = Html.fromHtml(getOptionB(question as Question), URLImageParser(view!!.findViewById<MaterialButton>(R.id.quiz_optionB), context!!), null)
                            view!!.findViewById<MaterialButton>(R.id.quiz_optionC).text = Html.fromHtml(getOptionC(question as Question), URLImageParser(view!!.findViewById<MaterialButton>(R.id.quiz_optionC), context!!), null)
                            view!!.findViewById<MaterialButton>(R.id.quiz_optionD).text = Html.fromHtml(getOptionD(question as Question), URLImageParser(view!!.findViewById<MaterialButton>(R.id.quiz_optionD), context!!), null)
                        }

                        override fun onAnimationRepeat(animation: Animation?) {}
                    })
                    view!!.findViewById<TextView>(R.id.quiz_qstn).startAnimation(animFadeOut)
                }
            }
            // Past the end: the index is stepped back so that it still names the last question,
            // and the score card shows the total, correct and wrong counts.
            false -> {
                --questionIndex
                view!!.findViewById<LinearLayout>(R.id.quiz_report_ly).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.week_quiz_layout).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.quizQuestionsCount).text = "" + totalQstn
                view!!.findViewById<TextView>(R.id.quizCorrectCount).text = "" + correctAns
                view!!.findViewById<TextView>(R.id.quizWrongCount).text = "" + wrongAns
                view!!.findViewById<TextView>(R.id.quiz_result_description).text = "You have successfully completed $quizTitle , Your score card is given below"
            }
        }
    }


    /**
     * Compares texts, not positions. The answer is matched against option1 to option4 in order,
     * and the first match is tinted green while the other three are tinted white. If no option
     * matches, the tints are left as the caller set them. The tapped option is then scored and
     * tinted red if wrong, and the next question loads after one second.
     */
    private fun answerCheck(selectedAnswer: String, answer: String, question: Question, view: View) {

        // For example, if the answer equals option2 and A was tapped, B turns green, A turns red,
        // ans_status is shown and wrongAns rises by 1.
        if (answer == question.option1) {
            this.view!!.findViewById<MaterialButton>(R.id.quiz_optionA).backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.green_A400))
            this.view!!.findViewById<MaterialButton>(R.id.quiz_optionB).backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.white))
            this.view!!.findViewById<MaterialButton>(R.id.quiz_optionC).backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.white))
            this.view!!.findViewById<MaterialButton>(R.id.quiz_optionD).backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.white))
        } else if (answer == question.option2) {
            this.view!!.findViewById<MaterialButton>(R.id.quiz_optionA).backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.white))
            this.view!!.findViewById<MaterialButton>(R.id.quiz_optionB).backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.green_A400))
            this.view!!.findViewById<MaterialButton>(R.id.quiz_optionC).backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.white))
            this.view!!.findViewById<MaterialButton>(R.id.quiz_optionD).backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.white))
        } else if (answer == question.option3) {
            this.view!!.findViewById<MaterialButton>(R.id.quiz_optionA).backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.white))
            this.view!!.findViewById<MaterialButton>(R.id.quiz_optionB).backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.white))
            this.view!!.findViewById<MaterialButton>(R.id.quiz_optionC).backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.green_A400))
            this.view!!.findViewById<MaterialButton>(R.id.quiz_optionD).backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.white))
        } else if (answer == question.option4) {
            this.view!!.findViewById<MaterialButton>(R.id.quiz_optionA).backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.white))
            this.view!!.findViewById<MaterialButton>(R.id.quiz_optionB).backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.white))
            this.view!!.findViewById<MaterialButton>(R.id.quiz_optionC).backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.white))
            this.view!!.findViewById<MaterialButton>(R.id.quiz_optionD).backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.green_A400))
        }

        // Because the check compares texts, two options with the same text as the answer both
        // score as correct.
        if (selectedAnswer == answer) {
            this.view!!.findViewById<TextView>(R.id.ans_status).visibility = View.GONE
            correctAns += 1
        } else {
            this.view!!.findViewById<TextView>(R.id.ans_status).visibility = View.VISIBLE
            wrongAns += 1
            view.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.red))
        }
        // The one-second delay keeps the green and red tints visible. The options stay disabled
        // until loadQuestion re-enables them.
        Handler().postDelayed({
            loadQuestion(1)
        }, 1000)

    }


    /**
     * Returns the quiz to its question state: status and report hidden, question layout shown, and
     * all four options tinted white. It needs the view to exist.
     */
    private fun resetAllButtons() {
        view!!.findViewById<TextView>(R.id.ans_status).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.quiz_report_ly).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.week_quiz_layout).visibility = View.VISIBLE
        view!!.findViewById<MaterialButton>(R.id.quiz_optionA).backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(), R.color.white))
        view!!.findViewById<MaterialButton>(R.id.quiz_optionB).backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(), R.color.white))
        view!!.findViewById<MaterialButton>(R.id.quiz_optionC).backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(), R.color.white))
        view!!.findViewById<MaterialButton>(R.id.quiz_optionD).backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(), R.color.white))
    }

    /**
     * These accessors give answerCheck and loadQuestion a single place that maps the four buttons
     * to option1 through option4.
     */
    private fun getQuestion(question: Question): String = question.question
    private fun getOptionA(question: Question): String = question.option1
    private fun getOptionB(question: Question): String = question.option2
    private fun getOptionC(question: Question): String = question.option3
    private fun getOptionD(question: Question): String = question.option4
    private fun getAnswer(question: Question): String = question.answer

    //Discussion Feed
    private var item_count = 10
    /**
     * Starts true, so the first scroll only records the current total. Paging unlocks only after
     * getDiscussions has added to totalItemCount.
     */
    private var isloading = true
    /**
     * Runs after onViewCreated. It attaches the layout manager and the paging scroll listener to
     * the discussion list, then wires the posting controls.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mLayoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recycler_discuss_section).layoutManager = mLayoutManager

        // Paging logic: while isloading is set, it waits for totalItemCount to grow past
        // previoustotal and then unlocks. Once unlocked, it requests the next page when the first
        // visible row is near the end. For example, 10 items with 5 visible and the first visible
        // at 5 gives 10 - 5 <= 5 + 0, so page 1 is requested.
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(view!!.findViewById<RecyclerView>(R.id.recycler_discuss_section), newState)
                visibleItemCount = mLayoutManager.childCount
                item_count = mLayoutManager.getItemCount()
                pastVisibleItem = mLayoutManager.findFirstVisibleItemPosition()
                if (isloading) {
                    // totalItemCount grows only when a response carries comments, so an empty page
                    // keeps isloading set, and scrolling asks for no further pages.
                    if (totalItemCount > previoustotal) {
                        isloading = false
                        previoustotal = totalItemCount
                    }
                }
                if (!isloading && item_count - visibleItemCount <= pastVisibleItem + view_throwshold) {
                    // page_number lives in the companion and is shared with getDiscussions and
                    // onResume, which reset it to 0.
                    page_number = page_number + 1
                    pagination()
                    isloading = true
                }
            }
        }
        view!!.findViewById<RecyclerView>(R.id.recycler_discuss_section).addOnScrollListener(scrollListener)

        clickevent()
    }

    /**
     * Resets paging to page 0, shows the shimmer inside the discussion frame and requests the
     * first page for the current mode. A non-empty page replaces the list adapter; an empty page
     * or a false status shows the "no data" text instead.
     */
    fun getDiscussions() {
        page_number = 0
        view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDataList).startShimmer();
        view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDataList).visibility = View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.recycler_week_data).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.no_data).visibility = View.GONE
        view!!.findViewById<FrameLayout>(R.id.discussion_ly).visibility = View.VISIBLE

        if (preliminary_id == "") {
            val webService: Call<ChampDiscussResponseNew> = RetrofitClient.createServiceNew(
                    APIInterface::class.java,
                    PreferenceManager(context).tempToken).getChampDiscussions(PreferenceManager(context).userId,
                    PreferenceManager(context).user.pscPhone, champ_folder_id, champ_sub_folder_id, champ_week_id, page_number)
            NetworkService(object : ResponseListener<ChampDiscussResponseNew> {
                override fun onResponse(response: ChampDiscussResponseNew) {
                    if (view == null) return
                    view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDataList).stopShimmer();
                    view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDataList).visibility = View.GONE
                    view!!.findViewById<RecyclerView>(R.id.recycler_week_data).visibility = View.GONE
                    if (response.status) {
                        if (response.data!!.comments.size > 0) {
                            // Adds the page size to the shared running total, which the scroll
                            // listener reads to unlock paging.
                            totalItemCount = (totalItemCount + response.data!!.comments.size)
                            DiscussChamp = response.data!!.comments
                            // A new adapter is built for page 0, so any pages appended earlier are
                            // dropped from the list.
                            DiscussChampAdapter = DiscussChampAdapter(
                                    context,
                                    champ_folder_id,
                                    champ_sub_folder_id,
                                    champ_week_id, DiscussChamp
                            )
                            view!!.findViewById<RecyclerView>(R.id.recycler_discuss_section).adapter = DiscussChampAdapter
                        } else {
                            view!!.findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                            view!!.findViewById<FrameLayout>(R.id.discussion_ly).visibility = View.VISIBLE
                        }
                    } else {
                        view!!.findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                        view!!.findViewById<FrameLayout>(R.id.discussion_ly).visibility = View.VISIBLE
                    }
                }

                override fun onFailure(message: String) {
                    // Failures only show a short toast; the shimmer state is left as it was.
                    Toast.makeText(activity as Context?, "Text! " + message, Toast.LENGTH_SHORT).show()
                }
            }).execute(webService)

        } else {
            // The preliminary request also sends the main category id, preliminary_id,
            // main_exam_id and week_id with the page number.
            val webService: Call<DiscussResponse> = RetrofitClient.createServiceNew(
                    APIInterface::class.java,
                    PreferenceManager(context).tempToken).getdiscussions(PreferenceManager(context).userId,
                    PreferenceManager(context).user.pscPhone, PreferenceManager(context).mainCourse.main_category_id,
                    preliminary_id, main_exam_id, week_id, page_number)
            NetworkService(object : ResponseListener<DiscussResponse> {
                override fun onResponse(response: DiscussResponse) {
                    if (view == null) return
                    view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDataList).stopShimmer();
                    view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDataList).visibility = View.GONE
                    view!!.findViewById<RecyclerView>(R.id.recycler_week_data).visibility = View.GONE
                    if (response.status) {
                        if (response.data!!.comments.size > 0) {
                            totalItemCount = (totalItemCount + response.data!!.comments.size)
                            Discuss = response.data!!.comments
                            DiscussAdapter = DiscussAdapter(context, preliminary_id,
                                    main_exam_id, week_id, Discuss)
                            view!!.findViewById<RecyclerView>(R.id.recycler_discuss_section).adapter = DiscussAdapter
                        } else {
                            view!!.findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                            view!!.findViewById<FrameLayout>(R.id.discussion_ly).visibility = View.VISIBLE
                        }
                    } else {
                        view!!.findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                        view!!.findViewById<FrameLayout>(R.id.discussion_ly).visibility = View.VISIBLE
                    }
                }

                override fun onFailure(message: String) {
                    Toast.makeText(activity as Context?, "Text! " + message, Toast.LENGTH_SHORT).show()
                }
            }).execute(webService)
        }

    }

    /**
     * Fetches the page that the scroll listener has just advanced to and appends it to the
     * existing adapter with addmore. A modal progress dialog covers the request, and every outcome
     * dismisses it.
     */
    private fun pagination() {
        showProgress()

        if (preliminary_id == "") {
            val webService: Call<ChampDiscussResponseNew> = RetrofitClient.createServiceNew(APIInterface::class.java,
                    PreferenceManager(context).tempToken).getChampDiscussions(PreferenceManager(context).userId,
                    PreferenceManager(context).user.pscPhone, champ_folder_id, champ_sub_folder_id, champ_week_id, page_number)
            NetworkService(object : ResponseListener<ChampDiscussResponseNew> {
                override fun onResponse(response: ChampDiscussResponseNew) {
                    if (response.status) {
                        hideProgress()
                        // The total grows by the page size; a page with 0 comments leaves it
                        // unchanged, which keeps paging locked.
                        totalItemCount = (totalItemCount + response.data!!.comments.size)
                        DiscussChamp = response.data!!.comments
                        DiscussChampAdapter!!.addmore(DiscussChamp)
                    } else {
                        hideProgress()
                    }
                }

                override fun onFailure(message: String) {
                    hideProgress()
                }
            }).execute(webService)

        }else {
            val webService: Call<DiscussResponse> = RetrofitClient.createServiceNew(APIInterface::class.java,
                    PreferenceManager(context).tempToken).getdiscussions(PreferenceManager(context).userId,
                    PreferenceManager(context).user.pscPhone, PreferenceManager(context).mainCourse.main_category_id,
                    preliminary_id, main_exam_id, week_id, page_number)
            NetworkService(object : ResponseListener<DiscussResponse> {
                override fun onResponse(response: DiscussResponse) {
                    if (response.status) {
                        hideProgress()
                        totalItemCount = (totalItemCount + response.data!!.comments.size)
                        Discuss = response.data!!.comments
                        DiscussAdapter!!.addmore(Discuss)
                    } else {
                        hideProgress()
                    }
                }

                override fun onFailure(message: String) {
                    hideProgress()
                }
            }).execute(webService)
        }

    }

    /**
     * showProgress and hideProgress wrap AppProgressDialog with this fragment's context and always
     * come in pairs around a paging or posting request.
     */
    private fun showProgress() {
        AppProgressDialog.show(context)
    }

    fun hideProgress() {
        AppProgressDialog.dismiss(context)
    }

    /**
     * Wires the controls for posting a question: attach opens the image chooser, the close button
     * drops the pending image, and submit posts the text with Upload_pic, if any.
     */
    private fun clickevent() {
        view!!.findViewById<RelativeLayout>(R.id.attach_image).setOnClickListener {
            selectImage()
        }
        view!!.findViewById<ImageView>(R.id.close_img_layout).setOnClickListener {
            Upload_pic = null
            view!!.findViewById<LinearLayout>(R.id.image_layout).visibility = View.GONE
        }
        view!!.findViewById<RelativeLayout>(R.id.ques_submitt).setOnClickListener {
            // An empty question only shows a toast and sends no request; whitespace-only text is
            // not treated as empty.
            val question = view!!.findViewById<EditText>(R.id.edit_question).text!!.toString()
            val questions: String = question
            if (TextUtils.isEmpty(question)) {
                Toast.makeText(context, "Enter your Question ", Toast.LENGTH_SHORT).show()
            } else {
                // Each field is sent as a multipart form part. parent_comment_id is always "0"
                // from this form.
                val stdid_req = RequestBody.create(okhttp3.MultipartBody.FORM,
                        PreferenceManager(context).userId)
                val user_phone_req = RequestBody.create(okhttp3.MultipartBody.FORM,
                        PreferenceManager(context).user.pscPhone)
                val parent_comment_id = RequestBody.create(okhttp3.MultipartBody.FORM, "0")
                val question_req = RequestBody.create(okhttp3.MultipartBody.FORM, questions)
                showProgress()

                // Champions posts send the week, sub-folder and main-folder ids.
                if (preliminary_id == "") {
                    val week_id = RequestBody.create(okhttp3.MultipartBody.FORM, champ_week_id)
                    val sub_folder_id = RequestBody.create(okhttp3.MultipartBody.FORM, champ_sub_folder_id)
                    val champ_main_folder_id = RequestBody.create(okhttp3.MultipartBody.FORM, champ_folder_id)

                    val webService: Call<InsertChampDiscussResponse> = RetrofitClient.createServiceNew(APIInterface::class.java,
                            PreferenceManager(context).tempToken)
                            .insertChampQuestion(stdid_req, user_phone_req, champ_main_folder_id,
                                    sub_folder_id, week_id, parent_comment_id, question_req, Upload_pic)
                    NetworkService(object : ResponseListener<InsertChampDiscussResponse> {
                        // Any response, whatever its status, clears the text field and the pending
                        // image and then reloads page 0. On failure, only the progress dialog is
                        // closed, so the text and image stay for another try.
                        override fun onResponse(response: InsertChampDiscussResponse) {
                            hideProgress()
                            view!!.findViewById<EditText>(R.id.edit_question).setText("")
                            Upload_pic = null
                            view!!.findViewById<LinearLayout>(R.id.image_layout).visibility = View.GONE
                            getDiscussions()
                        }

                        override fun onFailure(message: String) {
                            hideProgress()
                        }
                    }).execute(webService)

                } else {
                    val maincourse_req = RequestBody.create(okhttp3.MultipartBody.FORM,
                            PreferenceManager(context).mainCourse.main_category_id)
                    // Inside its own initializer, the name preliminary_id still refers to the
                    // fragment's property; the new local hides the property only from the next
                    // line on.
                    val preliminary_id = RequestBody.create(okhttp3.MultipartBody.FORM, preliminary_id)
                    val main_exam_id_req = RequestBody.create(okhttp3.MultipartBody.FORM, main_exam_id)
                    val week_id_req = RequestBody.create(okhttp3.MultipartBody.FORM, week_id)

                    val webService: Call<InsertDiscussResponse> = RetrofitClient.createServiceNew(APIInterface::class.java,
                            PreferenceManager(context).tempToken)
                            .insertQuestion(stdid_req, user_phone_req, maincourse_req,
                                    preliminary_id, main_exam_id_req, week_id_req, parent_comment_id, question_req, Upload_pic)
                    NetworkService(object : ResponseListener<InsertDiscussResponse> {
                        override fun onResponse(response: InsertDiscussResponse) {
                            hideProgress()
                            view!!.findViewById<EditText>(R.id.edit_question).setText("")
                            Upload_pic = null
                            view!!.findViewById<LinearLayout>(R.id.image_layout).visibility = View.GONE
                            getDiscussions()
                        }

                        override fun onFailure(message: String) {
                            hideProgress()
                        }
                    }).execute(webService)
                }
            }
        }
    }

    /**
     * Offers a two-item list; only "Choose from Library" leads on, to the gallery picker.
     */
    private fun selectImage() {
        val items = arrayOf<CharSequence>("Choose from Library", "Cancel")
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Add Photo!")
        builder.setItems(items, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, item: Int) {
                if (items[item] == "Choose from Library") {
                    userChoosenTask = "Choose from Library"
                    galleryIntent()
                } else if (items[item] == "Cancel") {
                    dialog.dismiss()
                }
            }
        })
        builder.show()
    }

    /**
     * Opens the system picker for images in external storage. The result comes back to
     * onActivityResult with REQUEST_PICK_PHOTO.
     */
    fun galleryIntent() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(intent, REQUEST_PICK_PHOTO)
    }

    /**
     * Builds a timestamped JPEG path in a subfolder of the public Pictures directory and records
     * it in mImageFileLocation. Only the folder is created here; the file itself is not written.
     */
    @Throws(IOException::class)
    internal fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmSS").format(Date())
        val imageFileName = "IMAGE_" + timeStamp
        val storageDir = Environment.getExternalStoragePublicDirectory("${Environment.DIRECTORY_PICTURES}/Lasagu")
        if (!storageDir.exists())
            storageDir.mkdir()
        val image = File(storageDir, imageFileName + ".jpg")
        mImageFileLocation = image.absolutePath
        return image
    }

    /**
     * Wraps getOutputMediaFile1's result as a file Uri.
     */
    fun getOutputMediaFileUri(type: Int): Uri {
        return Uri.fromFile(getOutputMediaFile1(type));
    }

    /**
     * Handles the result only when it is RESULT_OK. Picked and taken photos share one branch that
     * needs the returned Intent, while CAMERA_PIC_REQUEST reads a path saved before the capture.
     * Each branch downsizes the image, shows a preview and sets Upload_pic.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_TAKE_PHOTO, REQUEST_PICK_PHOTO ->
                    if (data != null) {
                        val contentURI = data.data
                        // The picked content URI is turned into a file path through the MediaStore
                        // DATA column. A copy of the file at that path is then downsized and
                        // attached.
                        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                        // Reads the DATA column of the first row, so the picked image must resolve
                        // to a row whose DATA column holds a file path.
                        val cursor = requireContext().contentResolver.query(contentURI!!, filePathColumn, null, null, null)
                        assert(cursor != null)
                        cursor!!.moveToFirst()
                        val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                        mediaPath = cursor.getString(columnIndex)
                        cursor.close()

                        postPath = mediaPath
                        // A fixed cache name means each new pick overwrites the previous copy;
                        // only one image is ever pending.
                        val file = File(requireContext().cacheDir, "comment_image.jpg")
                        try {
                            File(postPath!!).copyTo(file, true)
                        } catch (e: IOException) {
                            // If the copy fails, a toast is shown and the method returns before
                            // the preview, so Upload_pic keeps its earlier value.
                            Cons.ShowToast(context, e.message, Cons.MessageStatus.FAILED)
                            return
                        }
                        // The returned value is not checked. If downsizing fails, the copy is
                        // still attached as it stands.
                        saveBitmapToFile(file)
                        view!!.findViewById<LinearLayout>(R.id.image_layout).visibility = View.VISIBLE
                        // The preview is decoded from the original picked file, not from the
                        // downsized copy.
                        view!!.findViewById<ImageView>(R.id.image_view)?.setImageBitmap(BitmapFactory.decodeFile(mediaPath))
                        val pocImags = RequestBody.create("image/jpeg".toMediaTypeOrNull(), file)
                        // The part is sent under form field "comment_image" with file name
                        // "comment_image.jpg" and an image/jpeg body read from the cached copy.
                        Upload_pic = MultipartBody.Part.createFormData("comment_image", "comment_image.jpg", pocImags)

                    }
                // On API levels above Lollipop the captured file is taken from mImageFileLocation;
                // on older levels it comes from fileUri. Either way the file is downsized in place
                // and attached under the same field name.
                CAMERA_PIC_REQUEST -> {
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
                        postPath = mImageFileLocation
                        val file2 = File(postPath!!)
                        saveBitmapToFile(file2)
                        view!!.findViewById<LinearLayout>(R.id.image_layout).visibility = View.VISIBLE
                        Glide.with(requireContext())
                                .load(mImageFileLocation)
                                .into(view!!.findViewById<ImageView>(R.id.image_view))
                        val poc = RequestBody.create("image/jpeg".toMediaTypeOrNull(), file2)
                        Upload_pic = MultipartBody.Part.createFormData("comment_image", "comment_image.jpg", poc)
                    } else {
                        postPath = fileUri!!.path
                        val file2 = File(postPath!!)
                        saveBitmapToFile(file2)
                        view!!.findViewById<LinearLayout>(R.id.image_layout).visibility = View.VISIBLE
                        Glide.with(requireContext())
                                .load(fileUri)
                                .into(view!!.findViewById<ImageView>(R.id.image_view))
                        val poc = RequestBody.create("image/jpeg".toMediaTypeOrNull(), file2)
                        Upload_pic = MultipartBody.Part.createFormData("comment_image", "comment_image.jpg", poc)
                    }
                }
            }
        }
    }

    /**
     * Decodes the image twice: first its bounds only, then a subsampled bitmap, which is then
     * written back over the same file. It returns the file, or null if any step throws.
     */
    fun saveBitmapToFile(file: File): File? {
        try {

            // BitmapFactory options to downsize the image
            val o = BitmapFactory.Options()
            // Decoding bounds only gives outWidth and outHeight without allocating pixels; the
            // sample size set with it does not shrink these bounds.
            o.inJustDecodeBounds = true
            o.inSampleSize = 6
            // factor of downsizing the image

            var inputStream = FileInputStream(file)
            BitmapFactory.decodeStream(inputStream, null, o)
            inputStream.close()

            // The new size we want to scale to
            val REQUIRED_SIZE = 60

            // Find the correct scale value. It should be the power of 2.
            var scale = 1
            // The scale doubles while half the scaled width and height both stay at least 60. For
            // example, 4000x3000 goes 1, 2, 4, 8, 16 and then 32, where 3000/32/2 is 46 and the
            // loop stops, so the bitmap decodes at about 125x93.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE &&
                    o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2
            }

            val o2 = BitmapFactory.Options()
            o2.inSampleSize = scale
            inputStream = FileInputStream(file)

            val selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2)
            inputStream.close()

            // here i override the original image file
            file.createNewFile()
            // The copy of a picked photo, or the captured photo, is overwritten in place with the
            // downsized JPEG at quality 100. The file sent afterwards is the small version.
            val outputStream = FileOutputStream(file)

            // use closes the stream even if compress throws; a null bitmap throws here and makes
            // the method return null.
            outputStream.use { selectedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, it) }

            return file
        } catch (e: Exception) {
            return null
        }

    }


    /**
     * Turns raw touches on the learning list into row clicks and long presses for a ClickListener.
     */
    class RecyclerTouchListener(context: Context?, recyclerView: RecyclerView, private val clickListener: ClickListener?) : RecyclerView.OnItemTouchListener {
        private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true on single tap up is what makes onInterceptTouchEvent report a click
            // for that tap.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return true
            }

            override fun onLongPress(e: MotionEvent) {
                val child = recyclerView.findChildViewUnder(e.x, e.y)
                if (child != null && clickListener != null) {
                    clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child))
                }
            }
        })
        /**
         * Feeds every event to the gesture detector and fires onClick when a tap ends on a row. It
         * always returns false, so the list keeps scrolling and its rows still get their own
         * touches.
         */
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            val child = rv.findChildViewUnder(e.x, e.y)
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child))
            }
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }

    /**
     * These values live in the companion, so every instance of this fragment shares them and they
     * carry over from one instance to the next.
     */
    companion object {
        /**
         * onResume reads this flag; when set on the doubts tab, it makes the feed reload from page
         * 0 once and then clears it.
         */
        var Add_Comment = false
        /**
         * Handled in onActivityResult in the same branch as REQUEST_PICK_PHOTO.
         */
        private val REQUEST_TAKE_PHOTO = 0
        var page_number = 0
        /**
         * Running total of comments received, read by the scroll listener to decide when paging
         * may resume.
         */
        private var totalItemCount: Int = 0
        private val CAMERA_PIC_REQUEST = 1111
        private val CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100
        val MEDIA_TYPE_IMAGE = 1

        private val REQUEST_PICK_PHOTO = 2
        private val IMAGE_DIRECTORY_NAME = "Android File Upload"
        /**
         * Builds a preliminary-mode fragment. The champions keys are left out, so onCreate sets
         * them to "".
         */
        @JvmStatic
        fun newInstance(weekwise: WeekWise): WeekDataListingFragment {
            val fragment = WeekDataListingFragment()
            val args = Bundle()
            args.putString("preliminary_id", weekwise.preliminary_id)
            args.putString("main_exam_id", weekwise.main_exam_id)
            args.putString("week_id", weekwise.week_id)
            args.putString("week_name_id", weekwise.week_name_id)
            args.putString("week_name", weekwise.week)
            fragment.arguments = args
            return fragment
        }

        /**
         * Builds a champions-mode fragment. preliminary_id and week_name are left out, so onCreate
         * gives them "", which selects champions mode and leaves the toolbar heading empty.
         */
        @JvmStatic
        fun newInstanceChampions(champWeekWise: ChampionsWeekWise): WeekDataListingFragment {
            val fragment = WeekDataListingFragment()
            val args = Bundle()
            args.putString("champion_course_id", champWeekWise.champion_course_id)
            args.putString("champ_folder_id", champWeekWise.champ_folder_id)
            args.putString("champ_sub_folder_id", champWeekWise.champ_sub_folder_id)
            args.putString("champ_week_id", champWeekWise.champ_week_id)
            fragment.arguments = args
            return fragment
        }

        /**
         * Returns a file inside a named folder under the public Pictures directory, creating the
         * folder when it is missing. It returns null if the folder cannot be created or if type is
         * not MEDIA_TYPE_IMAGE.
         */
        private fun getOutputMediaFile1(type: Int): File? {

            // External sdcard location
            val mediaStorageDir = File(
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    IMAGE_DIRECTORY_NAME)

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null
                }
            }

            // Create a media file name
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss",
                    Locale.getDefault()).format(Date())
            var mediaFile: File? = null
            // Only MEDIA_TYPE_IMAGE, which is 1, yields a file; any other type returns null.
            if (type == MEDIA_TYPE_IMAGE) {
                mediaFile = File(mediaStorageDir.path + File.separator
                        + "IMG_" + ".jpg")
            } else {
                return null
            }

            return mediaFile
        }
    }
}
