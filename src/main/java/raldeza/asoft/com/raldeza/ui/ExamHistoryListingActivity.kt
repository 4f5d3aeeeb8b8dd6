/*
 * Shows a history list of one kind of exam (weekly, mock or champ) for the exam id passed in the
 * launching intent. onCreate reads the intent extras, sets the toolbar title and calls one of
 * three loader methods depending on `from`. Each loader shows a shimmer placeholder and builds a
 * Retrofit call authorised with the temp token from PreferenceManager. The call sends the user id,
 * the user's pscPhone and exam_id, then goes to NetworkService with a listener. In every outcome
 * the listener stops the shimmer, and it shows the RecyclerView with an ExamListAdapter only when
 * the response has status true and a non-empty exam_list.
 */
package raldeza.asoft.com.raldeza.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.ExamListAdapter
import raldeza.asoft.com.raldeza.model.ChampExam
import raldeza.asoft.com.raldeza.model.ChampExamListResponse
import raldeza.asoft.com.raldeza.model.MockExamList
import raldeza.asoft.com.raldeza.model.MockExamListResponse
import raldeza.asoft.com.raldeza.model.WeekExamListExam
import raldeza.asoft.com.raldeza.model.WeekExamListResponse
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.util.PreferenceManager

import retrofit2.Call

class ExamHistoryListingActivity : AppCompatActivity() {
    /**
     * At most one of these three lists is filled, by whichever loader ran. It is assigned from the
     * response just before being passed to the adapter, so the `!!` there cannot meet null. The
     * other two stay null for the life of the activity.
     */
    var exam_list: List<WeekExamListExam>? = null
    var mockexam_list: List<MockExamList>? = null
    var champ_exam_list : List<ChampExam>? = null
    /**
     * These start empty and are set once in onCreate before any loader runs. Every loader reads
     * exam_id for the request, and the adapter receives exam_id and exam_name.
     */
    var exam_id : String =""
    var exam_name: String =""
    var from: String =""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_history_listing)
        // getStringExtra returns null for a missing extra, and Kotlin's toString() on a null
        // String gives the text "null", not an empty string. So a missing extra yields "null".
        exam_id= intent!!.getStringExtra("exam_id").toString()
        exam_name= intent!!.getStringExtra("exam_name").toString()
        // If "from" is missing, `from` becomes "null", which matches neither "0" nor "1", so the
        // champ listing is loaded.
        from= intent!!.getStringExtra("from").toString()
        // The heading shows exam_name as received; a missing extra shows the word "null".
        findViewById<TextView>(R.id.toolbar_heading).text = exam_name
        // "0" = weekly exams, "1" = mock exams, anything else = champ exams
        if (from == "0") {
            getExamWeekListing()
        }else if(from=="1"){
            getMockExamListing()
        }else{
            // This branch is the fallback, so any unexpected `from` value, such as "2" or "null",
            // requests the champ list with the same exam_id.
            getChampExamListing()
        }

    }

    override fun onResume() {
        super.onResume()
        // The back-button listener is set again on every resume, and each call replaces the
        // previous one, so exactly one listener is active.
        findViewById<ImageView>(R.id.back_button).setOnClickListener { finish() }
    }


    /**
     * Loads the mock-exam history. It follows the same show-shimmer, request, then
     * show-list-or-hide-everything sequence as the other two loaders.
     */
    private fun getMockExamListing() {
        // The shimmer runs and the list is hidden while the request is in flight. The layout
        // manager is attached now so the list can render as soon as the callback sets an adapter.
        findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).startShimmer()
        findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.week_examlist).visibility = View.GONE
        findViewById<RecyclerView>(R.id.week_examlist).layoutManager = LinearLayoutManager(this)
        // Building the Call does not send it; the request goes out only when
        // NetworkService.execute receives it below.
        val mockExamList: Call<MockExamListResponse> = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(this).getTempToken())
                .getMockExamList(PreferenceManager(this).getUserId(), PreferenceManager(this).getUser().pscPhone,exam_id)
        NetworkService(object : ResponseListener<MockExamListResponse> {
                override fun onResponse(response: MockExamListResponse) {
                    // A response with status false hides both the shimmer and the list without a
                    // toast, so the screen is left blank.
                    if (response.status) {
                        // An empty exam_list is handled the same way as a failed status: both
                        // views hidden and no message shown.
                        if (response.data.exam_list.size > 0) {
                            findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).stopShimmer()
                            findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.week_examlist).visibility = View.VISIBLE

                            mockexam_list = response.data.exam_list
                            // The adapter also receives question_count from the same response plus
                            // this activity's exam_id and exam_name, so the rows are built from
                            // one server reply.
                            findViewById<RecyclerView>(R.id.week_examlist).adapter = ExamListAdapter(this@ExamHistoryListingActivity, mockexam_list!!,response.data.question_count,exam_id,exam_name)
                        } else {
                            findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).stopShimmer()
                            findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.week_examlist).visibility = View.GONE
                        }

                    } else {
                        findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).stopShimmer()
                        findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.week_examlist).visibility = View.GONE
                    }
                }

                // This path runs when NetworkService reports a failure instead of a parsed
                // response. It is the only case that tells the user anything, by toasting the
                // given message.
                override fun onFailure(message: String) {
                    findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).stopShimmer()
                    findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.week_examlist).visibility = View.GONE
                    Toast.makeText(this@ExamHistoryListingActivity, message, Toast.LENGTH_SHORT).show()
                }
            }).execute(mockExamList)
    }

    /**
     * Loads the weekly-exam history by calling getWeekExamList with the same user id, pscPhone and
     * exam_id as the other loaders, and stores the result in exam_list.
     */
    private fun getExamWeekListing() {
        findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).startShimmer()
        findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.week_examlist).visibility = View.GONE
        findViewById<RecyclerView>(R.id.week_examlist).layoutManager = LinearLayoutManager(this)
        val weekExamList: Call<WeekExamListResponse> = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(this).getTempToken())
                .getWeekExamList(PreferenceManager(this).getUserId(), PreferenceManager(this).getUser().pscPhone,exam_id)
        NetworkService(object : ResponseListener<WeekExamListResponse> {
                    override fun onResponse(response: WeekExamListResponse) {
                        if (response.status) {
                            // The list is shown only for status true with at least one exam; for
                            // example, a status true reply with zero exams leaves the screen
                            // empty.
                            if (response.data.exam_list.size > 0) {
                                findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).stopShimmer()
                                findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).visibility = View.GONE
                                findViewById<RecyclerView>(R.id.week_examlist).visibility = View.VISIBLE

                                exam_list = response.data.exam_list
                                // The same view ID week_examlist is used for all three kinds, so
                                // only the adapter contents differ between the branches chosen in
                                // onCreate.
                                findViewById<RecyclerView>(R.id.week_examlist).adapter = ExamListAdapter(this@ExamHistoryListingActivity, exam_list!!,response.data.question_count,exam_id,exam_name)
                            } else {
                                findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).stopShimmer()
                                findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).visibility = View.GONE
                                findViewById<RecyclerView>(R.id.week_examlist).visibility = View.GONE
                            }

                        } else {
                            findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).stopShimmer()
                            findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.week_examlist).visibility = View.GONE
                        }
                    }

                    // A failure stops the shimmer, hides the list and toasts the listener's
                    // message, matching the mock loader.
                    override fun onFailure(message: String) {
                        findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).stopShimmer()
                        findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.week_examlist).visibility = View.GONE
                        Toast.makeText(this@ExamHistoryListingActivity, message, Toast.LENGTH_SHORT).show()
                    }
                }).execute(weekExamList)
    }

    /**
     * Loads the champ-exam history into champ_exam_list. onCreate reaches it for every `from`
     * value other than "0" and "1".
     */
    private fun getChampExamListing() {
        findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).startShimmer()
        findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.week_examlist).visibility = View.GONE
        findViewById<RecyclerView>(R.id.week_examlist).layoutManager = LinearLayoutManager(this)
        val champExamList: Call<ChampExamListResponse> = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(this).getTempToken())
                .getChampExamList(PreferenceManager(this).getUserId(), PreferenceManager(this).getUser().pscPhone,exam_id)
        NetworkService(object : ResponseListener<ChampExamListResponse> {
                    override fun onResponse(response: ChampExamListResponse) {
                        // The status and non-empty checks work as in the other loaders: only
                        // status true with at least one item makes the list visible.
                        if (response.status) {
                            if (response.data.exam_list.size > 0) {
                                findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).stopShimmer()
                                findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).visibility = View.GONE
                                findViewById<RecyclerView>(R.id.week_examlist).visibility = View.VISIBLE

                                champ_exam_list= response.data.exam_list
                                // The adapter takes the champ list with the response's
                                // question_count, exam_id and exam_name, as the other loaders do.
                                findViewById<RecyclerView>(R.id.week_examlist).adapter = ExamListAdapter(this@ExamHistoryListingActivity, champ_exam_list!!,response.data.question_count,exam_id,exam_name)
                            } else {
                                findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).stopShimmer()
                                findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).visibility = View.GONE
                                findViewById<RecyclerView>(R.id.week_examlist).visibility = View.GONE
                            }

                        } else {
                            findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).stopShimmer()
                            findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.week_examlist).visibility = View.GONE
                        }
                    }

                    // A failed champ request ends the same way as the other loaders: shimmer
                    // stopped, list hidden and the message toasted.
                    override fun onFailure(message: String) {
                        findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).stopShimmer()
                        findViewById<ShimmerFrameLayout>(R.id.shimmerFrameExamList).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.week_examlist).visibility = View.GONE
                        Toast.makeText(this@ExamHistoryListingActivity, message, Toast.LENGTH_SHORT).show()
                    }
                }).execute(champExamList)
    }


}
