/*
 * Drives a home screen with two flows: a daily exam chosen by date, and a current-affair lookup
 * chosen by year and month. Picking a past date and tapping attend fetches that day's questions.
 * On success it posts an EventDailyExam carrying the date to the default EventBus. The
 * current-affair flow first loads the year and month lists into two hidden spinners. Each spinner
 * choice stores an id, and once both ids are set a second request fills the shared fields
 * caidSelect and URL and enables the download and attend buttons. Every network reply comes back
 * through a NetworkService callback.
 */
package raldeza.asoft.com.raldeza.ui.fragment.home

import android.Manifest
import android.app.DatePickerDialog
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.GestureDetector
import android.view.GestureDetector.SimpleOnGestureListener
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.OnItemTouchListener

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.model.CurrentAffairPdfResponse
import raldeza.asoft.com.raldeza.model.CurrentAffairYearMonth
import raldeza.asoft.com.raldeza.model.DailyExamResponse
import raldeza.asoft.com.raldeza.model.eventbus.EventCurrentAffair
import raldeza.asoft.com.raldeza.model.eventbus.EventDailyExam
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.ui.DownloadTask
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.util.ClickListener
import raldeza.asoft.com.raldeza.util.Cons.MessageStatus
import raldeza.asoft.com.raldeza.util.Cons.ShowToast
import raldeza.asoft.com.raldeza.util.Constants
import raldeza.asoft.com.raldeza.util.PreferenceManager

import org.greenrobot.eventbus.EventBus

import retrofit2.Call

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView

/**
 * Fragment state lives in plain fields. The spinner listeners write these fields, and the
 * download, attend and search click handlers read them later.
 */
class DailyExamFragment : Fragment() {
    /**
     * Display names and server ids are kept as parallel lists. The same loop fills both, so index
     * i of year and index i of yearId describe one entry.
     */
    var year = ArrayList<String>()
    var yearId = ArrayList<String>()
    var month = ArrayList<String>()
    var monthId = ArrayList<String>()
    /**
     * An empty string means nothing has been chosen yet. Both lookup paths test this before
     * requesting a current affair, and the search handler tests it before accepting the choice.
     */
    var yearSelect = ""
    var monthSelect = ""
    /**
     * The last successful current-affair reply sets caidSelect, and it is posted with the attend
     * event. URL is likewise set by the reply and handed to DownloadTask.
     */
    var caidSelect = ""
    var URL = ""
    /**
     * Passed to singleUse, so the showcase library shows the hint for this id only once.
     */
    private val SHOWCASE_ID = "daily_exam_simple1"

    /**
     * Turns raw touch events on a RecyclerView into click and long-click callbacks on the child
     * view under the finger. It passes along that child's adapter position, which RecyclerView
     * reports as NO_POSITION when the child no longer maps to an adapter item.
     */
    class RecyclerTouchListener(
        context: Context?,
        recyclerView: RecyclerView,
        private val clickListener: ClickListener?
    ) : OnItemTouchListener {
        /**
         * The detector decides whether a sequence of events forms a tap or a long press.
         * onInterceptTouchEvent feeds it each event.
         */
        private val gestureDetector: GestureDetector = GestureDetector(context,
            object : SimpleOnGestureListener() {
                // Returning true only on the up event of a single tap makes onTouchEvent return
                // true for that event alone. That is what lets onClick fire exactly once per tap.
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    return true
                }

                // The child is found again at the press location, because the detector reports a
                // long press without a view.
                override fun onLongPress(e: MotionEvent) {
                    val child = recyclerView.findChildViewUnder(e.x, e.y)
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child))
                    }
                }
            })

        /**
         * The child is looked up on every event, but onClick fires only when the detector reports
         * a completed tap.
         */
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            val child = rv.findChildViewUnder(e.x, e.y)
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child))
            }
            // Always returns false, so the RecyclerView keeps scrolling and its children still
            // receive the events. This listener only observes them.
            return false
        }

        /**
         * Nothing is intercepted, so these callbacks have no work to do.
         */
        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_daily_exam, container, false)
    }

    /**
     * Wires every button once the layout exists. The current-affair controls get most of their
     * handlers later, in loadCurrentAffair, after the lists arrive.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LinearLayout>(R.id.chooseDate_ly).setOnClickListener(
            View.OnClickListener {
                // The lambda reads context at click time, and a fragment that is no longer
                // attached has no context, so the dialog is skipped.
                val context = context
                if (context != null) {
                    val instance = Calendar.getInstance()
                    // The dialog opens on today's date. The callback formats the picked date into
                    // the chooseDate label, and the attend button later reads that label.
                    val datePickerDialog: DatePickerDialog =
                        DatePickerDialog(context, { datePicker, i, i2, i3 ->
                            val instance = Calendar.getInstance()
                            // Calendar.set(year, month, day) takes the DatePicker's zero-based
                            // month directly. For example, month index 2 with day 5 formats as
                            // "...-03-05".
                            instance[i, i2] = i3
                            requireView().findViewById<TextView>(R.id.chooseDate)
                                .setText(
                                    SimpleDateFormat(
                                        "yyyy-MM-dd",
                                        Locale.ENGLISH
                                    ).format(instance.time)
                                )
                        }, instance[Calendar.YEAR], instance[Calendar.MONTH], instance[Calendar.DAY_OF_MONTH]
                        )
                    // Latest selectable date is yesterday
                    instance.time = Date()
                    instance.add(5, -1)
                    // maxDate is in epoch milliseconds, so later days cannot be picked and the
                    // attend request always carries a past date.
                    datePickerDialog.datePicker.maxDate = instance.time.time
                    datePickerDialog.show()
                }
            }
        )
        // Shows today's date, for example "05 Mar 24" style, as a read-only label. It does not
        // affect any request.
        requireView().findViewById<TextView>(R.id.todayDate).setText(
            SimpleDateFormat(
                "dd MMM yy",
                Locale.ENGLISH
            ).format(
                Date()
            )
        )

        // Both times are parsed from "HH:mm" strings, so they share the same base day and only the
        // time of day is compared. At 18:00 exactly, after() is false and the toast is shown; at
        // 18:01 the event is posted.
        requireView().findViewById<TextView>(R.id.startDailyExamButton)
            .setOnClickListener(View.OnClickListener {
                // The daily exam opens after 18:00
                if (SimpleDateFormat(
                        "HH:mm", Locale.ENGLISH
                    ).parse(
                        SimpleDateFormat(
                            "HH:mm", Locale.ENGLISH
                        ).format(Date())
                    )!!
                        .after(SimpleDateFormat("HH:mm", Locale.ENGLISH).parse("18:00"))
                ) {
                    // This event carries no date, unlike the one posted after
                    // loadDailyExamQuestions succeeds.
                    EventBus.getDefault().post(EventDailyExam())
                } else {
                    ShowToast(context, "Exam will start at 6:00 PM", MessageStatus.FAILED)
                }
            })
        requireView().findViewById<TextView>(R.id.attendButton)
            .setOnClickListener(View.OnClickListener {
                // The label still holds its placeholder text until a date is picked. Any text
                // containing "choose" is treated as no date.
                val s =
                    requireView().findViewById<TextView>(R.id.chooseDate).getText().toString()
                        .lowercase(Locale.getDefault())
                if (s.contains("choose", true)) {
                    ShowToast(context, "Please Select Date", MessageStatus.FAILED)
                } else {
                    // The label text is already "yyyy-MM-dd", the format set by the date picker
                    // callback, and it is sent unchanged as the date parameter.
                    loadDailyExamQuestions(requireView().findViewById<TextView>(R.id.chooseDate).getText().toString())
                }
            })
        // The first tap starts the list download. loadCurrentAffair later replaces this listener
        // with one that only validates the selection.
        requireView().findViewById<TextView>(R.id.current_affairs_search)
            .setOnClickListener(View.OnClickListener { loadCurrentAffair() })
        // Called for its side effect. It shows or hides the shared no-network layout on
        // MainActivity.
        isNetwork()
        presentShowcaseView(1000)
    }

    private fun presentShowcaseView(delay: Int) {
        // Points a one-time hint at the current-affair search control. singleUse with SHOWCASE_ID
        // stops it from reappearing after it has been dismissed.
        MaterialShowcaseView.Builder(activity)
            .setTarget(requireView().findViewById(R.id.current_affairs_search))
            .setDismissText("CLOSE")
            .withRectangleShape()
            .setContentText("choose month and year to get current affair exam to attend or pdf to download")
            .setContentTextColor(resources.getColor(R.color.white))
            .setDelay(delay)
            .singleUse(SHOWCASE_ID)
            .show()
    }

    override fun onResume() {
        super.onResume()
        // The current-affair replies set Constants.instruction. Clearing it on each resume means
        // instructions from an earlier lookup are not kept once this screen is shown again.
        Constants.instruction = ""
    }

    /**
     * Fetches the year and month lists. The progress bar replaces the search control until the
     * reply or a failure arrives.
     */
    private fun loadCurrentAffair() {
        requireView().findViewById<ProgressBar>(R.id.progress_bar_search).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.current_affairs_search).setVisibility(View.GONE)
        // This request is built with createService and no token. The per-selection request below
        // uses createServiceNew with the stored temp token.
        val call: Call<CurrentAffairYearMonth> =
            RetrofitClient.createService(APIInterface::class.java)
                .getCurrentAffairData()
        NetworkService(object : ResponseListener<CurrentAffairYearMonth> {
            override fun onResponse(response: CurrentAffairYearMonth) {
                // The reply can arrive after the view is destroyed, and requireView would then
                // throw, so the callback returns early.
                if (this@DailyExamFragment.view == null) return
                if (response.status!!) {
                    // The lists are replaced only when the server sends at least one entry. An
                    // empty list leaves the previous entries and ids in place.
                    if (response.data!!.year!!.size > 0) {
                        year.clear()
                        yearId.clear()
                        for (i in response.data!!.year!!.indices) {
                            year.add(response.data!!.year!!.get(i)!!.year)
                            yearId.add(response.data!!.year!!.get(i)!!.year_id)
                        }
                    }
                    if (response.data!!.month!!.size > 0) {
                        month.clear()
                        monthId.clear()
                        for (i in response.data!!.month!!.indices) {
                            month.add(response.data!!.month!!.get(i)!!.month)
                            monthId.add(response.data!!.month!!.get(i)!!.month_id)
                        }
                    }
                    requireView().findViewById<ProgressBar>(R.id.progress_bar_search).setVisibility(View.GONE)
                    requireView().findViewById<LinearLayout>(R.id.current_affair_view).setVisibility(View.VISIBLE)
                    // While the label still shows the placeholder, no choice has been made in this
                    // view, so any id left from an earlier load is cleared.
                    if (requireView().findViewById<TextView>(R.id.current_affair_year).getText()
                            .equals("Choose Year")
                    ) {
                        yearSelect = ""
                    }
                    if (requireView().findViewById<TextView>(R.id.current_affair_month).getText()
                            .equals("Choose Month")
                    ) {
                        monthSelect = ""
                    }
                    // Both action buttons start disabled. Only a successful current-affair reply
                    // enables them.
                    requireView().findViewById<TextView>(R.id.current_affairs_download_pdf).setBackgroundResource(R.drawable.disabled_bknd)
                    requireView().findViewById<TextView>(R.id.current_affairs_attend_exam).setBackgroundResource(R.drawable.disabled_bknd)
                    requireView().findViewById<TextView>(R.id.current_affairs_download_pdf).setTextColor(resources.getColor(R.color.white))
                    requireView().findViewById<TextView>(R.id.current_affairs_attend_exam).setTextColor(resources.getColor(R.color.white))
                    requireView().findViewById<TextView>(R.id.current_affairs_download_pdf).setEnabled(false)
                    requireView().findViewById<TextView>(R.id.current_affairs_attend_exam).setEnabled(false)
                    requireView().findViewById<TextView>(R.id.current_affair_year)
                        .setOnClickListener(View.OnClickListener ({
                            // The spinner stays invisible, and tapping the label opens its
                            // dropdown. The chosen name is then copied into the label by the
                            // selection listener.
                            requireView().findViewById<Spinner>(R.id.spinnerYear).performClick()
                            requireView().findViewById<Spinner>(R.id.spinnerYear).setVisibility(View.INVISIBLE)
                        }))
                    requireView().findViewById<TextView>(R.id.current_affair_month)
                        .setOnClickListener(View.OnClickListener ({
                            requireView().findViewById<Spinner>(R.id.spinnerMonth).performClick()
                            requireView().findViewById<Spinner>(R.id.spinnerMonth).setVisibility(View.INVISIBLE)
                        }))
                    // The adapter wraps the year list itself, so the adapter index matches the
                    // yearId index used in the listener.
                    val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
                        requireContext(),
                        android.R.layout.simple_spinner_dropdown_item,
                        year
                    )
                    requireView().findViewById<Spinner>(R.id.spinnerYear).adapter = adapter
                    requireView().findViewById<Spinner>(R.id.spinnerYear).onItemSelectedListener = object :
                        AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            adapterView: AdapterView<*>,
                            view: View,
                            i: Int,
                            j: Long
                        ) {
                            // The server id at the same index is stored, not the displayed name.
                            yearSelect = yearId[i]
                            requireView().findViewById<TextView>(R.id.current_affair_year).text = adapterView.getItemAtPosition(i).toString()
                            // Buttons are disabled before the new request, so download and attend
                            // cannot act on the caid and URL of the previous choice while it runs.
                            disableCurrentAffairActions()
                            // Fetch the current affair once both year and month are chosen
                            if (!monthSelect.equals("")) {
                                // Sends the user's phone and both selected ids, authorised with
                                // the stored temp token.
                                val call: Call<CurrentAffairPdfResponse> =
                                    RetrofitClient.createServiceNew(
                                        APIInterface::class.java,
                                        PreferenceManager(context).tempToken
                                    )
                                        .getCurrentAffair(
                                            PreferenceManager(context).user.pscPhone,
                                            yearSelect,
                                            monthSelect
                                        )
                                NetworkService(object : ResponseListener<CurrentAffairPdfResponse> {
                                    override fun onResponse(response: CurrentAffairPdfResponse) {
                                        if (this@DailyExamFragment.view == null) return
                                        if (response.status!!) {
                                            // The id, the exam time and the instructions are kept
                                            // for the exam screen. caidSelect goes out with the
                                            // attend event, and Constants holds the other two.
                                            caidSelect = response.data!!.ca_id;
                                            Constants.CA_TIME = response.data!!.ca_exam_time_ms;
                                            Constants.instruction = response.data!!.exam_instructions;
                                            // The PDF location is the base path joined directly
                                            // with the file name. For example, "files/" and
                                            // "ca1.pdf" give "files/ca1.pdf", so the base must end
                                            // with its separator.
                                            URL = response.data!!.pdf_url + response.data!!.ca_pdf

                                            requireView().findViewById<LinearLayout>(R.id.current_affair_ly).setVisibility(View.VISIBLE);
                                            requireView().findViewById<TextView>(R.id.current_affairs_download_pdf).setBackgroundResource(R.drawable.ic_blue_rectangleline)
                                            requireView().findViewById<TextView>(R.id.current_affairs_attend_exam).setBackgroundResource(R.drawable.sky_blue_border)
                                            requireView().findViewById<TextView>(R.id.current_affairs_download_pdf).setTextColor(
                                                resources.getColor(R.color.sky_blue_dark)
                                            )
                                            requireView().findViewById<TextView>(R.id.current_affairs_attend_exam).setTextColor(resources.getColor(R.color.white))
                                            requireView().findViewById<TextView>(R.id.current_affairs_download_pdf).setEnabled(true)
                                            requireView().findViewById<TextView>(R.id.current_affairs_attend_exam).setEnabled(true)
                                        } else {
                                            requireView().findViewById<LinearLayout>(R.id.current_affair_ly).setVisibility(View.VISIBLE);
                                            requireView().findViewById<TextView>(R.id.current_affairs_download_pdf).setBackgroundResource(R.drawable.disabled_bknd)
                                            requireView().findViewById<TextView>(R.id.current_affairs_attend_exam).setBackgroundResource(R.drawable.disabled_bknd)
                                            requireView().findViewById<TextView>(R.id.current_affairs_download_pdf).setTextColor(
                                                resources.getColor(R.color.white)
                                            )
                                            requireView().findViewById<TextView>(R.id.current_affairs_attend_exam).setTextColor(resources.getColor(R.color.white))
                                            requireView().findViewById<TextView>(R.id.current_affairs_download_pdf).setEnabled(false)
                                            requireView().findViewById<TextView>(R.id.current_affairs_attend_exam).setEnabled(false)
                                        }
                                    }

                                    // On failure both buttons stay disabled and the message is
                                    // shown.
                                    override fun onFailure(message: String) {
                                        if (this@DailyExamFragment.view == null) return
                                        disableCurrentAffairActions()
                                        ShowToast(context, message, MessageStatus.FAILED)
                                    }
                                }).execute(call)
                            }
                        }

                        override fun onNothingSelected(adapterView: AdapterView<*>?) {}
                    }
                    val adapter1: ArrayAdapter<String> = ArrayAdapter<String>(
                        requireContext(),
                        android.R.layout.simple_spinner_dropdown_item,
                        month
                    )
                    requireView().findViewById<Spinner>(R.id.spinnerMonth).adapter = adapter1
                    requireView().findViewById<Spinner>(R.id.spinnerMonth).onItemSelectedListener = object :
                        AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            adapterView: AdapterView<*>,
                            view: View,
                            i: Int,
                            j: Long
                        ) {
                            // Mirrors the year listener. Whichever spinner is set second triggers
                            // the request, since both ids are needed.
                            monthSelect = monthId[i]
                            requireView().findViewById<TextView>(R.id.current_affair_month).text = adapterView.getItemAtPosition(i).toString()
                            disableCurrentAffairActions()
                            // The request is skipped until a year id is present, so choosing only
                            // a month fetches nothing.
                            if (!yearSelect.equals("")) {
                                val call1: Call<CurrentAffairPdfResponse> =
                                    RetrofitClient.createServiceNew(
                                        APIInterface::class.java,
                                        PreferenceManager(context).tempToken
                                    )
                                        .getCurrentAffair(
                                            PreferenceManager(context).user.pscPhone,
                                            yearSelect,
                                            monthSelect
                                        )
                                NetworkService(object : ResponseListener<CurrentAffairPdfResponse> {
                                    override fun onResponse(response: CurrentAffairPdfResponse) {
                                        if (this@DailyExamFragment.view == null) return
                                        if (response.status!!) {
                                            caidSelect = response.data!!.ca_id;
                                            Constants.CA_TIME = response.data!!.ca_exam_time_ms;
                                            Constants.instruction = response.data!!.exam_instructions;
                                            URL = response.data!!.pdf_url + response.data!!.ca_pdf

                                            requireView().findViewById<LinearLayout>(R.id.current_affair_ly).setVisibility(View.VISIBLE);
                                            requireView().findViewById<TextView>(R.id.current_affairs_download_pdf).setBackgroundResource(R.drawable.ic_blue_rectangleline)
                                            requireView().findViewById<TextView>(R.id.current_affairs_attend_exam).setBackgroundResource(R.drawable.sky_blue_border)
                                            requireView().findViewById<TextView>(R.id.current_affairs_download_pdf).setTextColor(
                                                resources.getColor(R.color.sky_blue_dark)
                                            )
                                            requireView().findViewById<TextView>(R.id.current_affairs_attend_exam).setTextColor(resources.getColor(R.color.white))
                                            requireView().findViewById<TextView>(R.id.current_affairs_download_pdf).setEnabled(true)
                                            requireView().findViewById<TextView>(R.id.current_affairs_attend_exam).setEnabled(true)
                                        } else {
                                            requireView().findViewById<LinearLayout>(R.id.current_affair_ly).setVisibility(View.VISIBLE);
                                            requireView().findViewById<TextView>(R.id.current_affairs_download_pdf).setBackgroundResource(R.drawable.disabled_bknd)
                                            requireView().findViewById<TextView>(R.id.current_affairs_attend_exam).setBackgroundResource(R.drawable.disabled_bknd)
                                            requireView().findViewById<TextView>(R.id.current_affairs_download_pdf).setTextColor(
                                                resources.getColor(R.color.white)
                                            )
                                            requireView().findViewById<TextView>(R.id.current_affairs_attend_exam).setTextColor(resources.getColor(R.color.white))
                                            requireView().findViewById<TextView>(R.id.current_affairs_download_pdf).setEnabled(false)
                                            requireView().findViewById<TextView>(R.id.current_affairs_attend_exam).setEnabled(false)
                                        }
                                    }

                                    override fun onFailure(message: String) {
                                        if (this@DailyExamFragment.view == null) return
                                        disableCurrentAffairActions()
                                        ShowToast(context, message, MessageStatus.FAILED)
                                    }
                                }).execute(call1)
                            }
                        }

                        override fun onNothingSelected(adapterView: AdapterView<*>?) {}
                    }
                    requireView().findViewById<TextView>(R.id.current_affairs_download_pdf)
                        .setOnClickListener(View.OnClickListener {
                            // Storage permission is checked on each tap. Without it, the
                            // permissions are requested from the activity and this tap starts no
                            // download, so the button must be tapped again after the grant.
                            val permission = ActivityCompat.checkSelfPermission(
                                activity!!,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                            if (permission != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(
                                    activity!!,
                                    PERMISSIONS_STORAGE,
                                    REQUEST_EXTERNAL_STORAGE
                                )
                            } else {
                                // Receives the URL built by the last successful current-affair
                                // reply.
                                DownloadTask(context, URL)
                            }
                        })
                    requireView().findViewById<TextView>(R.id.current_affairs_attend_exam)
                        .setOnClickListener(View.OnClickListener {
                            // The event carries the year, month and caid ids that are in effect
                            // when the button is tapped.
                            val eventBus = EventCurrentAffair()
                            eventBus.year = yearSelect
                            eventBus.month = monthSelect
                            eventBus.caid = caidSelect
                            EventBus.getDefault().post(eventBus)
                        })
                    // Replaces the fetch listener set in onViewCreated, so later taps only check
                    // that both ids are set and do not reload the lists.
                    requireView().findViewById<TextView>(R.id.current_affairs_search)
                        .setOnClickListener(View.OnClickListener {
                            if (yearSelect.equals("") || monthSelect.equals("")) {
                                ShowToast(
                                    context,
                                    "Please Select Month and Year",
                                    MessageStatus.FAILED
                                )
                            } else {
                                ShowToast(context, "Please wait", MessageStatus.SUCCESS)
                            }
                        })
                } else {
                    // A false status brings back the search control so the user can retry, and
                    // shows the server's message.
                    requireView().findViewById<ProgressBar>(R.id.progress_bar_search).setVisibility(View.GONE)
                    requireView().findViewById<TextView>(R.id.current_affairs_search).setVisibility(View.VISIBLE)
                    ShowToast(context, response.message, MessageStatus.FAILED)
                }
            }

            // The search control is restored for a retry. No message is shown on this path.
            override fun onFailure(message: String) {
                if (this@DailyExamFragment.view == null) return
                requireView().findViewById<ProgressBar>(R.id.progress_bar_search).setVisibility(View.GONE)
                requireView().findViewById<TextView>(R.id.current_affairs_search).setVisibility(View.VISIBLE)
            }
        }).execute(call)
    }

    /**
     * Shows the blocking progress dialog and requests that date's questions for the stored user id
     * and phone. The date is passed on in the success event.
     */
    private fun loadDailyExamQuestions(date: String) {
        showProgress()
        val call: Call<DailyExamResponse> =
            RetrofitClient.createServiceNew(
                APIInterface::class.java,
                PreferenceManager(context).tempToken
            ).getDailyExamQuestions(
                PreferenceManager(context).userId,
                PreferenceManager(context).user.pscPhone,
                date
            )
        NetworkService(object : ResponseListener<DailyExamResponse> {
            override fun onResponse(response: DailyExamResponse) {
                // The dialog is hidden on every path before either the event or the toast.
                if (response.getStatus()!!) {
                    hideProgress()
                    // Success is signalled only by the event. The questions in the response are
                    // not read here.
                    val exam = EventDailyExam()
                    exam.date = date
                    EventBus.getDefault().post(exam)
                } else {
                    hideProgress()
                    ShowToast(context, response.getMessage(), MessageStatus.FAILED)
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                ShowToast(context, message, MessageStatus.FAILED)
            }
        }).execute(call)
    }

    /**
     * Both helpers pass the current context to AppProgressDialog, which shows and dismisses the
     * shared dialog.
     */
    private fun showProgress() {
        AppProgressDialog.show(context)
    }

    private fun hideProgress() {
        AppProgressDialog.dismiss(context)
    }

    /**
     * Resets both action buttons to their disabled look and state. Returns quietly when the view
     * is gone, because it is also called from network callbacks.
     */
    private fun disableCurrentAffairActions() {
        val v = view ?: return
        v.findViewById<TextView>(R.id.current_affairs_download_pdf).setBackgroundResource(R.drawable.disabled_bknd)
        v.findViewById<TextView>(R.id.current_affairs_attend_exam).setBackgroundResource(R.drawable.disabled_bknd)
        v.findViewById<TextView>(R.id.current_affairs_download_pdf).setTextColor(resources.getColor(R.color.white))
        v.findViewById<TextView>(R.id.current_affairs_attend_exam).setTextColor(resources.getColor(R.color.white))
        v.findViewById<TextView>(R.id.current_affairs_download_pdf).setEnabled(false)
        v.findViewById<TextView>(R.id.current_affairs_attend_exam).setEnabled(false)
    }


    /**
     * Returns true only when an active network exists and reports connected. It also sets the
     * visibility of MainActivity's no-network layout to match.
     */
    fun isNetwork(): Boolean {
        val connectivityManager =
            context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no default network, and that case counts as
        // offline.
        val activeNetwork = connectivityManager.activeNetworkInfo
        return if (null != activeNetwork) {
            if (activeNetwork.isConnected) {
                MainActivity.noNetLayout.setVisibility(View.GONE)
                true
            } else {
                MainActivity.noNetLayout.setVisibility(View.VISIBLE)
                false
            }
        } else {
            MainActivity.noNetLayout.setVisibility(View.VISIBLE)
            false
        }
    }


    /**
     * Because the request is made on activity, results with this code are delivered to
     * the activity, not to this fragment.
     */
    private val REQUEST_EXTERNAL_STORAGE = 1
    /**
     * Both storage permissions are requested together when the download button finds write
     * permission missing.
     */
    private val PERMISSIONS_STORAGE = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
}
