/*
 * Shows the home dashboard: a card carousel, preliminary and main exam rows, a champion card,
 * subjects and reviews. Each section is filled from a network call and hidden when its list is
 * empty or the call fails. After the activity is created, the user's name is shown. If a network
 * is connected and a main course is stored in preferences, the carousel and dashboard requests
 * run. The package request runs in every case and mirrors package expiry data into the local
 * database. A chain of four runnables on one Handler auto-scrolls the preliminary exam row in a
 * loop; onPause removes them and onResume restarts the chain.
 */
package raldeza.asoft.com.raldeza.ui.fragment

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.CarouselAdapter
import raldeza.asoft.com.raldeza.adapter.GoogleReviewAdapter
import raldeza.asoft.com.raldeza.adapter.MainExamAdapter
import raldeza.asoft.com.raldeza.adapter.PreliminaryExamAdapter
import raldeza.asoft.com.raldeza.adapter.SubjectsAdapter
import raldeza.asoft.com.raldeza.model.CarouselCard
import raldeza.asoft.com.raldeza.model.CarouselResponse
import raldeza.asoft.com.raldeza.model.CatPackagePayment
import raldeza.asoft.com.raldeza.model.Champion
import raldeza.asoft.com.raldeza.model.HomePageResponse
import raldeza.asoft.com.raldeza.model.PackagePaymentResponse
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.sqlitedatabase.DatabaseHandler
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.util.PreferenceManager

import org.greenrobot.eventbus.EventBus

/**
 * onClick is empty; the champion card's click is handled by a lambda set in onResume instead.
 */
class DashboardFragment : Fragment(), View.OnClickListener{


    /**
     * Opened in onViewCreated and used only by getPakageDetails to look up, add and update package
     * rows; null before that.
     */
    var database: DatabaseHandler? = null
    /**
     * Two-row horizontal grid, used for main exams only when more than two are returned.
     */
    var gridLayoutManager: GridLayoutManager? = null
    /**
     * The four steps of the preliminary exam auto-scroll loop. They stay null until a dashboard
     * response with at least one preliminary exam arrives, and onPause and onResume read them here
     * to stop or restart the loop.
     */
    var runnable: Runnable? = null
    var runnable1: Runnable? = null
    var runnable2: Runnable? = null
    var runnable3: Runnable? = null

    /**
     * Backing list for the carousel, replaced by the card list of each successful carousel
     * response.
     */
    var myList : ArrayList<CarouselCard> =  ArrayList()
    lateinit var preliminaryExamAdapter: PreliminaryExamAdapter
    lateinit var mainExamAdapter: MainExamAdapter
    lateinit var subjectsAdapter: SubjectsAdapter
    /**
     * Assigned only when the dashboard response holds at least one champion; the champion card
     * click in onResume posts this object.
     */
    lateinit var champion: Champion
    lateinit var reviewAdapter: GoogleReviewAdapter

    /**
     * All posts and removals of the four auto-scroll runnables go through this one Handler, so
     * removeCallbacks finds whatever the chain has queued.
     */
    val handler = Handler()
    val handler1 = Handler(Looper.getMainLooper())
    /**
     * Supplies the token, user, user id and main course that every request reads; set in
     * onViewCreated.
     */
    private lateinit var prefManager: PreferenceManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Clears FLAG_SECURE on the host activity's window each time this view is created, so the
        // dashboard is not blocked from screenshots or screen recording.
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        return inflater.inflate(R.layout.dashboard_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both must be set before onActivityCreated, which reads prefManager and starts the
        // request whose callback writes to database.
        prefManager = PreferenceManager(context!!)
        database = DatabaseHandler(context!!)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (context != null) {
            requireView().findViewById<TextView>(R.id.user_name).text = prefManager.user.fullName
            // isNetwork also drives the shimmer. When offline, neither the carousel nor the
            // dashboard request runs, so the shimmer it started keeps running until onStop hides
            // it.
            if(isNetwork()){
                // The carousel and dashboard requests both read main_category_id from the stored
                // main course, so they are skipped while none is stored.
                if (prefManager.mainCourse != null) {
                    getCarousel()
                    getDashboardItems()
                }
            }
        }
        // Runs outside both checks. Its onFailure is empty, so a failed request leaves the stored
        // package rows as they were.
        getPakageDetails()
    }
    private fun getPakageDetails(){
        // Built with the temporary token, as in the other two requests.
        val apii = RetrofitClient.createServiceNew(APIInterface::class.java,prefManager.tempToken)
        val userId = prefManager.userId
        val call = apii.getdPackagePaymentDetail(userId, prefManager.user.pscPhone)

        NetworkService(object : ResponseListener<PackagePaymentResponse> {
            override fun onResponse(response: PackagePaymentResponse) {
                // On a true status, each listed package is upserted. An empty list writes nothing.
                if(response.status!!){
                    if (response.data.list.size > 0) {
                        var i = 0
                        val len = response.data.list.size
                        if (len > 0) {
                            do {
                                val post: CatPackagePayment = response.data.list[i]

                                // Rows are matched by flag and checkId. For example, with entries
                                // checkId A and B under the same flag, where only A is already
                                // stored, A's expiry date is updated and B is added with the
                                // current user id.
                                if (database!!.getPkgDate(post.flag, post.checkId) == null
                                ) {
                                    database!!.addPackage(prefManager.userId,
                                        post.checkId,
                                        post.expiryDate,
                                        post.flag)
                                } else {
                                    database!!.updatePackage(prefManager.userId, post.checkId, post.expiryDate,post.flag)
                                }

                                i++
                            } while (i < len)
                        }

                    }
                }
                else{
                    // On a false status, a single row with every field set to "0" is stored. It is
                    // added the first time and updated afterwards, so repeated false responses
                    // don't add another row as long as getPkgDate finds the first.
                    if (database!!.getPkgDate("0", "0") == null
                    ) {
                        database!!.addPackage("0","0", "0","0")
                    } else {
                        database!!.updatePackage("0","0", "0","0")
                    }
                }
            }
            // Failures are ignored; no retry and no user-visible message.
            override fun onFailure(message: String) {

            }
        }).execute(call)
    }

    private fun getCarousel(){
        val apii = RetrofitClient.createServiceNew(APIInterface::class.java,prefManager.tempToken)
        // Not null here, because onActivityCreated only calls this after checking mainCourse.
        val mainCatId = prefManager.mainCourse.main_category_id
        val call = apii.getCardCarousel(mainCatId, prefManager.user.pscPhone)

        NetworkService(object : ResponseListener<CarouselResponse> {
                override fun onResponse(response : CarouselResponse) {
                    // The response can arrive after the fragment has detached. Checking context
                    // and view first keeps requireView from throwing.
                    if(context !=null && view != null){
                        if(response.status!!){
                            // The cleared list is then swapped for the response's own card list,
                            // so the adapter below works on that list.
                            myList.clear()
                            myList = response.data?.cards as ArrayList<CarouselCard>
                            if (myList.size > 0) {
                                requireView().findViewById<RelativeLayout>(R.id.image_carousel_ly).visibility = View.VISIBLE
                                // The response's imageUrl is handed to the adapter along with the
                                // cards.
                                val mAdapter = CarouselAdapter(context, myList,response.data!!.imageUrl)
                                val horizontalLayoutManager
                                        = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                                requireView().findViewById<RecyclerView>(R.id.sliderRecyclerView).layoutManager = horizontalLayoutManager
                                requireView().findViewById<RecyclerView>(R.id.sliderRecyclerView).adapter = mAdapter
                            }
                            else{
                                requireView().findViewById<RelativeLayout>(R.id.image_carousel_ly).visibility = View.GONE
                                // The return only ends onResponse early; the carousel stays hidden
                                // until a later response has cards.
                                return
                            }
                        }
                        else{
                            requireView().findViewById<RelativeLayout>(R.id.image_carousel_ly).visibility = View.GONE
                            return
                        }
                    }
                }
                // A failed request hides the carousel the same way an empty or false-status
                // response does.
                override fun onFailure(message: String){
                    if(context !=null && view != null){
                        requireView().findViewById<RelativeLayout>(R.id.image_carousel_ly).visibility = View.GONE
                    }
                }
                }).execute(call)
    }

    private fun getDashboardItems(){
        val apii = RetrofitClient.createServiceNew(APIInterface::class.java,prefManager.tempToken)
        val userId = prefManager.userId
        val pscPhone = prefManager.user.pscPhone
        val mainCatId = prefManager.mainCourse.main_category_id
        val call = apii.getHomePageList(userId,pscPhone,mainCatId)
        NetworkService(object :  ResponseListener<HomePageResponse> {

            override fun onResponse(obj : HomePageResponse) {
                if (context != null && view != null) {
                    // The shimmer is stopped before any section is filled, so it disappears even
                    // when every list is empty.
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDash).stopShimmer()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDash).visibility = View.GONE
                   // Each of the five sections below follows the same rule: a non-empty list makes
                   // its layout VISIBLE and binds an adapter, an empty one sets it GONE.
                   if (obj.data.preliminary_exam.size > 0) {
                       requireView().findViewById<LinearLayout>(R.id.preliminary_exam_ly).visibility = View.VISIBLE
                       requireView().findViewById<RecyclerView>(R.id.preliminary_exam_rv).layoutManager =
                           LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

                       preliminaryExamAdapter =
                           PreliminaryExamAdapter(context,
                               obj.data.preliminary_exam,
                               obj.data.preliminary_url)
                       if (context != null) {
                           // Auto-scroll chain: scroll to the end, then back to the start, then again
                           runnable = object : Runnable {
                               override fun run() {
                                   handler.postDelayed(runnable1!!, 1000)
                               }
                           }
                           runnable1 = object : Runnable {
                               override fun run() {
                                   // Scrolls to the last item; with 5 exams that is position 4. It
                                   // then waits 2000 ms.
                                   requireView().findViewById<RecyclerView>(R.id.preliminary_exam_rv)
                                       .smoothScrollToPosition(preliminaryExamAdapter.itemCount - 1)
                                   handler.postDelayed(runnable2!!, 2000)
                               }
                           }
                           runnable2 = object : Runnable {
                               override fun run() {
                                   // Scrolls back to the first item, then waits 2500 ms before the
                                   // loop step.
                                   requireView().findViewById<RecyclerView>(R.id.preliminary_exam_rv)
                                       .smoothScrollToPosition(0)
                                   handler.postDelayed(runnable3!!, 2500)
                               }
                           }
                           runnable3 = object : Runnable {
                               override fun run() {
                                   // Clears any pending steps before reposting the first, so only
                                   // one copy of the chain is queued. One cycle adds up to 1000 +
                                   // 2000 + 2500 = 5500 ms of delays, plus scroll time.
                                   handler.removeCallbacks(runnable!!)
                                   handler.removeCallbacks(runnable1!!)
                                   handler.removeCallbacks(runnable2!!)
                                   handler.postDelayed(runnable!!, 0)
                               }
                           }
                           // Starts the loop. onResume restarts it later through the same runnable
                           // field.
                           handler.post(runnable as Runnable)
                       }
                       requireView().findViewById<RecyclerView>(R.id.preliminary_exam_rv).itemAnimator =
                           DefaultItemAnimator()
                       requireView().findViewById<RecyclerView>(R.id.preliminary_exam_rv).adapter =
                           preliminaryExamAdapter

                   } else {
                       requireView().findViewById<LinearLayout>(R.id.preliminary_exam_ly).visibility =
                           View.GONE
                   }
                    if (obj.data.main_exam.size > 0) {
                        if (context != null) {
                            requireView().findViewById<LinearLayout>(R.id.main_exam_ly).visibility =
                                View.VISIBLE
                            gridLayoutManager = GridLayoutManager(context, 2, LinearLayoutManager.HORIZONTAL, false)
                            // More than two exams use the two-row grid, where items fill columns
                            // top to bottom: 3 exams give a first column of two and a second of
                            // one. One or two exams sit in a single row.
                            if(obj.data.main_exam.size>2){
                                requireView().findViewById<RecyclerView>(R.id.main_exam_rv).layoutManager = gridLayoutManager}
                            else{
                                requireView().findViewById<RecyclerView>(R.id.main_exam_rv).layoutManager =LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                            }

                                mainExamAdapter =
                                MainExamAdapter(context, obj.data.main_exam, obj.data.main_exam_url)
                            requireView().findViewById<RecyclerView>(R.id.main_exam_rv).itemAnimator =
                                DefaultItemAnimator()
                            requireView().findViewById<RecyclerView>(R.id.main_exam_rv).adapter = mainExamAdapter
                        }
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.main_exam_ly).visibility =
                            View.GONE
                    }
                    if (obj.data.champion.size > 0) {
                        requireView().findViewById<LinearLayout>(R.id.champions_main_ly).visibility =
                            View.VISIBLE
                        // Only the first champion is shown, even when the response has several.
                        champion = obj.data.champion[0]

                        requireView().findViewById<TextView>(R.id.champions_txt).text =
                            champion.name
                        // The full image address is champion_image from the response data followed
                        // by the champion's own image name.
                        Glide.with(context!!)
                            .load(obj.data.champion_image + champion.champion_image)
                            .into(requireView().findViewById<ImageView>(R.id.champions_main_img))
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.champions_main_ly).visibility =
                            View.GONE
                    }
                    if (obj.data.subjects.size > 0) {
                        if (context != null) {
                            requireView().findViewById<LinearLayout>(R.id.subjects_ly).visibility =
                                View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.subjects_rv).layoutManager =
                                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                            subjectsAdapter =
                                SubjectsAdapter(context, obj.data.subjects, obj.data.subject)
                            requireView().findViewById<RecyclerView>(R.id.subjects_rv).itemAnimator =
                                DefaultItemAnimator()
                            requireView().findViewById<RecyclerView>(R.id.subjects_rv).adapter = subjectsAdapter

                        }
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.subjects_ly).visibility =
                            View.GONE
                    }
                    if (obj.data.review.size > 0) {
                        requireView().findViewById<LinearLayout>(R.id.review_ly).visibility =
                            View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.review_rv).layoutManager =
                            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                        // Reviews are passed with the response's user_image value.
                        reviewAdapter = GoogleReviewAdapter(context, obj.data.review, obj.data.user_image)
                        requireView().findViewById<RecyclerView>(R.id.review_rv).itemAnimator =
                            DefaultItemAnimator()
                        requireView().findViewById<RecyclerView>(R.id.review_rv).adapter = reviewAdapter
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.review_ly).visibility =
                            View.GONE
                    }
                }
            }
            // Only the shimmer is hidden on failure; the sections keep whatever visibility the
            // layout gives them.
            override fun onFailure(message: String) {
                if (context != null && view != null) {
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDash).stopShimmer()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDash).visibility = View.GONE
                }

            }
        }).execute(call)

    }

    /**
     * Returns whether the active network is connected. As a side effect, it hides and stops the
     * shimmer when online, and shows and starts it when offline.
     */
    fun isNetwork(): Boolean{
        val cm = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val activeNetwork = cm!!.activeNetworkInfo
        if (activeNetwork != null && activeNetwork.isConnected) {
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDash).stopShimmer()
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDash).visibility = View.GONE
            return true
        } else {
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDash).startShimmer()
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDash).visibility = View.VISIBLE
            return false
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Makes MainActivity's static header and bottom navigation visible on attach, and again on
        // every resume.
        MainActivity.appHeader.visibility = View.VISIBLE
        MainActivity.navigation.visibility = View.VISIBLE
    }
    override fun onResume() {
        super.onResume()
        MainActivity.appHeader.visibility = View.VISIBLE
        MainActivity.navigation.visibility = View.VISIBLE
        // The listener is set again on each resume. A click posts the champion stored by
        // getDashboardItems to the default EventBus.
        requireView().findViewById<CardView>(R.id.champions_main).setOnClickListener {
            EventBus.getDefault().post(champion)
        }
        // Removing before posting restarts the loop from its first step without queuing a second
        // copy. Nothing happens while the chain hasn't been built.
        runnable?.let { handler.removeCallbacks(it); handler.post(it) }

    }
    override fun onPause() {
        super.onPause()
        try {
            // Stops every queued step of the auto-scroll loop. The runnables are null until the
            // chain is built, so the !! throws and the catch ends the method before stopScroll in
            // that case.
            handler.removeCallbacks(runnable!!)
            handler.removeCallbacks(runnable1!!)
            handler.removeCallbacks(runnable2!!)
            handler.removeCallbacks(runnable3!!)
            // Halts a smooth scroll that is already in progress, which removing the callbacks
            // alone would leave running.
            requireView().findViewById<RecyclerView>(R.id.preliminary_exam_rv).stopScroll()
        } catch (e: Exception) {
        }
    }
    override fun onStop() {
        super.onStop()
        if (context != null) {
            // Hides and stops the shimmer whenever the fragment stops, including one started by
            // isNetwork while offline.
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDash).visibility = View.GONE
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameDash).stopShimmer()
        }
    }

    override fun onClick(v : View?) {

    }

}
