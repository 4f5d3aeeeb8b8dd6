/*
 * Tests of the course screens reached from the home dashboard: preliminary, main-exam and
 * champions courses, with their folders, weeks, syllabus, purchase and trial. The Course object
 * holds the steps these tests share. They include a log-in that opens the Home tab, finger taps on
 * lists that read touch events, rows and dialogs, reflection into private fields, and a fresh
 * backend user. Before and after each test, every EventBus subscriber is unregistered, so that
 * activities of earlier tests do not react to this test's events. Checks read the screen text,
 * view visibilities, the static values in Cons, the local DatabaseHandler and the backend's
 * tables.
 */
package raldeza.asoft.com.raldeza

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import raldeza.asoft.com.raldeza.sqlitedatabase.DatabaseHandler
import raldeza.asoft.com.raldeza.ui.SyllabusOverview
import raldeza.asoft.com.raldeza.ui.fragment.home.coaching.SubscriptionsFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main.ChampionsFolderFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main.ChampionsSubFolderFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main.FolderWeekListingFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main.PdfViewFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main.WeekDataListingFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main.WeekListingFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.reports.ReportsSolutionsFragment
import raldeza.asoft.com.raldeza.util.Cons
import java.time.LocalDate

/** The user's steps these jobs share: the dashboard, taps on list rows, dialogs, a user of one's own. */
internal object Course {
    /** A returning user logs in and taps the Home tab, which loads the dashboard for the course the app stored. */
    fun home(host: AppHost, user: String = "rahul@example.com", password: String = "rahul123") {
        // Selecting the Home tab after signing in makes the dashboard load for the course that was
        // stored.
        host.signIn(user, password)
        host.view<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_home
        host.run()
    }

    /** Rahul, from the start to the learning list of week 1 of History in LDC Preliminary. */
    fun openWeek(host: AppHost, folder: Int = 0) {
        // The steps run in order, because each tap needs the list that the step before it opened.
        home(host)
        host.click(R.id.card_1)
        tap(host, R.id.preliminary_categories_rv, folder)
        tap(host, R.id.preliminary_week_categories_rv, 0)
    }

    /** A finger tap on row [position] of the list [id] (the lists that read taps through a touch listener). */
    fun tap(host: AppHost, id: Int, position: Int) {
        // row.left and row.top are relative to the list, so the centre point is in the list's own
        // coordinates; for example, a row 360 wide starting at 0 gives x 180.
        val list = host.view<RecyclerView>(id)
        val row = list.layoutManager!!.findViewByPosition(position)!!
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        // Down and up land on the same point, 50 ms apart, so the list's touch listener sees a tap
        // rather than a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        host.run()
    }

    /**
     * findViewByPosition returns null for a row that is not laid out, and the !! then fails the
     * test.
     */
    fun row(host: AppHost, id: Int, position: Int): View =
        host.view<RecyclerView>(id).layoutManager!!.findViewByPosition(position)!!

    /** A tap on item [index] of the list in the dialog on top. */
    fun chooseInDialog(host: AppHost, index: Int) {
        // Finds the first ListView in the dialog, depth-first; getChildAt counts the visible
        // children, so an index matches a position only while the list is unscrolled.
        val list = find(host.dialog!!.window!!.decorView) { it is ListView } as ListView
        list.performItemClick(list.getChildAt(index), index, list.getItemIdAtPosition(index))
    }

    /**
     * [which] is the id of a view inside the dialog on top.
     */
    fun dialogButton(host: AppHost, which: Int): Button = host.dialog!!.findViewById(which)

    /**
     * Checks the view before its children, and returns the first match in child order, or null.
     */
    private fun find(view: View, test: (View) -> Boolean): View? {
        if (test(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), test)?.let { return it }
        return null
    }

    /**
     * Takes the last added fragment of type T and throws if there is none, so a call also asserts
     * that the screen is open.
     */
    inline fun <reified T : Fragment> fragment(host: AppHost): T =
        (host.current as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<T>().last()

    /**
     * getDeclaredField searches only the object's own class, so the field must be declared there
     * and not in a superclass.
     */
    fun field(owner: Any, name: String): Any? =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    /** A user of the test's own, with nothing bought, added to the backend's users; returns the e-mail. */
    fun newUser(name: String): String {
        // Microseconds modulo 90000, plus 10000, give a five-digit number from 10000 to 99999; for
        // example, 1234567 µs gives 64567 + 10000 = 74567.
        val n = (System.nanoTime() / 1000 % 90000 + 10000).toString()
        return AppHost.server.newUser("980$n", "9$n", "$name$n@example.com", first = name, last = "Test")
    }

    /** Lets the app run until [done], for work on threads the host does not watch (downloads). */
    fun waitFor(host: AppHost, what: String, done: () -> Boolean) {
        // A 20-second limit; check throws with the message naming [what] once the time runs out.
        val end = System.currentTimeMillis() + 20000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // Each round sleeps 50 ms so the other thread can make progress, then runs the host
            // before testing again.
            Thread.sleep(50)
            host.run(300)
        }
    }

    /** Activities of earlier tests are never stopped, so they would still hear this test's events. */
    fun forgetEarlierScreens() {
        val bus = EventBus.getDefault()
        // Reads EventBus's private subscriber map by reflection.
        val subscribers = EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }.get(bus) as Map<*, *>
        // The keys are copied into a list first because unregistering removes entries from the map
        // being read.
        subscribers.keys.toList().forEach { bus.unregister(it) }
    }
}

/**
 * The tall screen qualifier lets more list rows be laid out at once, and row() and tap() can only
 * reach rows that are laid out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class CourseJobsTest {
    @Before fun before() = Course.forgetEarlierScreens()
    @After fun after() = Course.forgetEarlierScreens()

    /**
     * Gives the visibility of the lock icon in a row: VISIBLE for a locked folder and GONE for an
     * open one.
     */
    private fun lock(host: AppHost, list: Int, position: Int) =
        Course.row(host, list, position).findViewById<View>(R.id.lock_icon).visibility

    private fun shown(host: AppHost, vararg texts: String) {
        // The failure message includes the whole screen text, so a missing string shows what was
        // there instead.
        val screen = host.screen()
        for (text in texts) assertTrue("'$text' not on $screen", screen.contains(text))
    }

    /** The home dashboard of a paid user, left open while its cards scroll. */
    @Test fun theDashboardShowsTheCoursesAndStoresThePackageExpiries() {
        val host = AppHost()
        Course.home(host)
        host.run(7000)
        shown(host, "Hi Rahul Nair", "Preliminary exams", "LDC Preliminary", "Degree Level Preliminary", "Main exams", "LDC Mains",
            "Champions", "Champions Batch 2024", "Subjects", "Maths tips", "English grammar", "Reviews", "Clear notes and good mock tests.")
        assertEquals(3, host.view<RecyclerView>(R.id.sliderRecyclerView).adapter!!.itemCount)
        val db = DatabaseHandler(host.app)
        // The package dates are stored under the two ids; this paid user has no entry for the pair
        // "0","0", while the unpaid user later gets "0" there.
        assertEquals("2099-12-31", db.getPkgDate("0", "11"))
        assertEquals(LocalDate.now().plusDays(30).toString(), db.getPkgDate("2", "31"))
        assertNull(db.getPkgDate("0", "0"))
    }

    /** A paid preliminary course from its dashboard card, its syllabus video and the syllabus's pay button. */
    @Test fun aPaidPreliminaryCourseShowsItsFoldersProgressAndSyllabus() {
        val host = AppHost()
        Course.home(host)
        host.click(R.id.card_1)
        Course.fragment<FolderWeekListingFragment>(host)
        shown(host, "LDC Preliminary", "50 %", "Syllabus overview", "History", "Geography")
        assertEquals(View.GONE, host.view<View>(R.id.paynow_btnnew).visibility)
        assertEquals(View.GONE, host.view<View>(R.id.freetrial_btn).visibility)
        // Cons keeps static values that the course screens set, so they are read straight after
        // the screen opens.
        assertEquals(0, Cons.expiryFreeTrialStatus)
        assertEquals(View.GONE, lock(host, R.id.preliminary_categories_rv, 0))

        host.click(R.id.syllubus)
        assertTrue(host.current is SyllabusOverview)
        shown(host, "Syllabus overview", "History, Geography, Kerala and general science, in weekly lessons.")
        // VIDEO_ID is a private field of the syllabus screen, read by reflection.
        assertEquals("syllabus11", Course.field(host.current, "VIDEO_ID"))

        host.click(R.id.syllabus_paynow_btn)
        Course.fragment<SubscriptionsFragment>(host)
        // Paying from the syllabus sets payment type "2", and paying from the main-exam card sets
        // "3".
        assertEquals("2", Cons.paymentType)
        shown(host, "LDC Preliminary, 6 months")
    }

    /** The main-exam card (unpaid, no trial offered) and a carousel card of type 2. */
    @Test fun theMainExamCardAndACarouselCardOpenTheirCourses() {
        val host = AppHost()
        Course.home(host)
        // This list reacts to clicks, so performClick is used instead of the touch tap.
        Course.row(host, R.id.main_exam_rv, 0).performClick()
        host.run()
        shown(host, "LDC Mains", "0 %", "Mains Paper I")
        assertEquals(View.VISIBLE, host.view<View>(R.id.paynow_btnnew).visibility)
        assertEquals(View.GONE, host.view<View>(R.id.freetrial_btn).visibility)
        assertEquals(View.VISIBLE, lock(host, R.id.preliminary_categories_rv, 0))
        // A locked folder opens no week list, so the folder screen stays on top.
        Course.tap(host, R.id.preliminary_categories_rv, 0)
        Course.fragment<FolderWeekListingFragment>(host)
        host.click(R.id.paynow_btnnew)
        Course.fragment<SubscriptionsFragment>(host)
        assertEquals("3", Cons.paymentType)

        // Two Backs leave the subscription and course screens and return to the dashboard.
        host.current.onBackPressed()
        host.run()
        host.current.onBackPressed()
        host.run()
        val cards = host.view<RecyclerView>(R.id.sliderRecyclerView)
        // Scrolling first, then running the host, lays out row 2 so that row() can find it.
        cards.scrollToPosition(2)
        host.run()
        Course.row(host, R.id.sliderRecyclerView, 2).performClick()
        host.run()
        Course.fragment<FolderWeekListingFragment>(host)
        shown(host, "LDC Preliminary", "History", "Geography")
        // The carousel card opens the same preliminary course as card_1.
        assertEquals("11", Cons.preliminaryid)
    }

    /** A folder's weeks, and a tap on one opens its learning. */
    @Test fun aFolderListsItsWeeksAndOpensOne() {
        val host = AppHost()
        Course.home(host)
        host.click(R.id.card_1)
        Course.tap(host, R.id.preliminary_categories_rv, 0)
        Course.fragment<WeekListingFragment>(host)
        shown(host, "History", "Week 1", "Ancient India", "1 of 1 exams", "Week 2", "Medieval India", "0 of 1 exams")
        Course.tap(host, R.id.preliminary_week_categories_rv, 1)
        Course.fragment<WeekDataListingFragment>(host)
        shown(host, "Week 2", "Learning", "Doubts")
    }

    /** LDC Mains bought, Mains Paper I's week shows its PDF and test; the PDF opens and the test is sat to its report. */
    @Test fun aBoughtMainExamWeekShowsItsPdfAndTestAndTheTestIsSat() {
        val host = AppHost()
        val user = PurchaseSteps.newUser(host)
        PurchaseSteps.tab(host, R.id.navigation_home)
        Course.row(host, R.id.main_exam_rv, 0).performClick()
        host.run()
        host.click(R.id.paynow_btnnew)
        PurchaseSteps.tap(host, PurchaseSteps.row(host, R.id.chaptersRecyclerView, 0).findViewById(R.id.buyNowButton))
        PurchaseSteps.paid(host, "pay_main_$user")
        // The purchase is recorded under the main course's product id.
        assertEquals(listOf("main:21"), PurchaseSteps.rows("purchases", user).map { it["product"].asString })

        Course.row(host, R.id.main_exam_rv, 0).performClick()
        host.run()
        // Once the course is bought, its first folder is no longer locked.
        assertEquals(View.GONE, lock(host, R.id.preliminary_categories_rv, 0))
        Course.tap(host, R.id.preliminary_categories_rv, 0)
        Course.tap(host, R.id.preliminary_week_categories_rv, 0)
        shown(host, "Week 1", "2 Items", "Essay plans", "Mains week 1 test")
        Course.row(host, R.id.recycler_week_data, 0).findViewById<View>(R.id.viewpdf_ly).performClick()
        host.run()
        Course.fragment<PdfViewFragment>(host)
        host.current.onBackPressed()
        host.run()
        Course.tap(host, R.id.recycler_week_data, 1)
        // The clicks go in order: start, the info step, answer B, submit, then confirm; the result
        // row then holds this exam's id.
        for (id in listOf(R.id.startExamButton, R.id.info_details, R.id.optionB, R.id.submitButton, R.id.submitTextView)) host.click(id)
        host.run()
        Course.fragment<ReportsSolutionsFragment>(host)
        assertEquals(listOf("503"), PurchaseSteps.rows("results", user).map { it["exam_id"].asString })
    }

    /** Back from the syllabus, a folder tap opens one week list, and one Back returns to the folders. */
    @Test fun aFolderTapAfterTheSyllabusRoundTripOpensOneScreen() {
        val host = AppHost()
        Course.home(host)
        host.click(R.id.card_1)
        host.click(R.id.syllubus)
        host.current.onBackPressed()
        host.run()
        val screens = (host.current as FragmentActivity).supportFragmentManager
        // The depth is taken after the syllabus round trip, so the folder tap must add exactly one
        // entry and Back must remove it.
        val depth = screens.backStackEntryCount
        Course.tap(host, R.id.preliminary_categories_rv, 0)
        assertEquals(depth + 1, screens.backStackEntryCount)
        host.current.onBackPressed()
        host.run()
        assertEquals(depth, screens.backStackEntryCount)
    }

    /** A paid champions course, its syllabus video, a folder, a sub-folder and a week. */
    @Test fun aChampionsCourseOpensItsFoldersSubFoldersAndWeeks() {
        val host = AppHost()
        Course.home(host)
        host.click(R.id.champions_main)
        // The fragment is kept for the reflective read of its VIDEO_ID.
        val course = Course.fragment<ChampionsFolderFragment>(host)
        shown(host, "Champions Batch 2024", "Kerala history", "The Constitution")
        assertEquals(View.GONE, host.view<View>(R.id.paynow_btnnew).visibility)
        assertEquals(View.GONE, host.view<View>(R.id.freetrial_btn).visibility)
        assertEquals("31", Cons.championCourseId)
        assertEquals("syllabus31", Course.field(course, "VIDEO_ID"))
        assertEquals(View.GONE, lock(host, R.id.champions_categories_rv, 0))

        Course.tap(host, R.id.champions_categories_rv, 0)
        Course.fragment<ChampionsSubFolderFragment>(host)
        shown(host, "Kerala history", "Travancore")
        Course.tap(host, R.id.champions_sub_categories_rv, 0)
        Course.fragment<WeekListingFragment>(host)
        shown(host, "Travancore", "Week 1", "0 of 1 exams")
        Course.tap(host, R.id.preliminary_week_categories_rv, 0)
        Course.fragment<WeekDataListingFragment>(host)
        shown(host, "4 Items", "Marthanda Varma", "Travancore in the 18th century", "Travancore test", "Travancore quiz")
    }

    /**
     * A user with nothing bought: the placeholder package row, locked folders, the free trial and its
     * second tap, the PDF refusal during the trial, and the champions course offering its trial.
     */
    @Test fun anUnpaidUserIsOfferedTrialsAndKeptOutOfLockedFolders() {
        val host = AppHost()
        val user = Course.newUser("Tara")
        Course.home(host, user, "pass123")
        val db = DatabaseHandler(host.app)
        // A user with nothing bought gets only the placeholder package row.
        assertEquals("0", db.getPkgDate("0", "0"))
        assertNull(db.getPkgDate("0", "11"))

        host.click(R.id.card_1)
        shown(host, "LDC Preliminary", "Free trial available for 7 days")
        assertEquals(View.VISIBLE, host.view<View>(R.id.paynow_btnnew).visibility)
        assertEquals(View.VISIBLE, lock(host, R.id.preliminary_categories_rv, 0))
        Course.tap(host, R.id.preliminary_categories_rv, 0)
        Course.fragment<FolderWeekListingFragment>(host)

        host.click(R.id.freetrial_btn)
        assertEquals("Free trial activated for 7 days", host.toast)
        shown(host, "Free trial activated", "7 days left")
        assertEquals(View.GONE, lock(host, R.id.preliminary_categories_rv, 0))
        assertEquals(1, Cons.expiryFreeTrialStatus)
        // The trial row is keyed by the backend's user id, so that id is looked up from the e-mail
        // first.
        val id = AppHost.server.table("users").map { it.asJsonObject }.first { it["psc_email"].asString == user }["psc_user_id"].asString
        assertTrue(AppHost.server.table("trials").any { it.asJsonObject["user_id"].asString == id && it.asJsonObject["product"].asString == "prelim:11" })
        // A second tap on the trial button does not start another trial.
        host.click(R.id.freetrial_btn)
        assertEquals("Already Activated", host.toast)

        Course.tap(host, R.id.preliminary_categories_rv, 0)
        Course.tap(host, R.id.preliminary_week_categories_rv, 0)
        Course.row(host, R.id.recycler_week_data, 0).findViewById<View>(R.id.downloadButton).performClick()
        host.run()
        assertEquals("You are not allowed to download pdf during trial period", host.toast)
        // The refused download leaves no PDF stored under that id.
        assertFalse(db.getPDF("201"))

        // Three Backs return from the week's items to the dashboard.
        repeat(3) { host.current.onBackPressed(); host.run() }
        host.click(R.id.champions_main)
        shown(host, "Champions Batch 2024", "Free trial available for 5 days", "Kerala history")
        assertEquals(View.VISIBLE, lock(host, R.id.champions_categories_rv, 0))
        Course.tap(host, R.id.champions_categories_rv, 0)
        // The champions folder is locked, so the tap leaves the folder screen on top.
        Course.fragment<ChampionsFolderFragment>(host)
    }
}
