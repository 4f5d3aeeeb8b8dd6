/*
 * Robolectric tests that drive the signed-in app through one AppHost per test and check the
 * outcome in three places: the fragment in R.id.mainContainer (by simple class name), the stored
 * preferences, and the backend's user rows. Drawer items are fired through the NavigationView menu
 * and tabs through the BottomNavigationView's selected id, and each step then runs the host before
 * anything is asserted. The theme test first prunes AppCompat's delegate list, so the night-mode
 * switch recreates only this test's activity. The log-out tests check that the app clears its
 * state when the server accepts the log-out and keeps it when the server refuses.
 */
package raldeza.asoft.com.raldeza

import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import raldeza.asoft.com.raldeza.ui.DownloadListActivity
import raldeza.asoft.com.raldeza.ui.LoginActivity
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.ui.MainCategoryActivity
import raldeza.asoft.com.raldeza.util.PreferenceManager
import java.lang.ref.WeakReference

/** The privacy policy from the drawer, the course choice, the app shell and the log-out. */
@RunWith(RobolectricTestRunner::class)
class AppShellJobsTest {
    /**
     * JUnit creates a new instance for each test method, so every test starts with its own host.
     */
    private val host = AppHost()
    /**
     * A getter, so a new PreferenceManager is built on each read instead of one being held for the
     * whole test.
     */
    private val prefs get() = PreferenceManager(host.app)

    /**
     * Returns null when the container holds no fragment; the cast throws if the current screen is
     * not a FragmentActivity.
     */
    private fun content() = (host.current as FragmentActivity).supportFragmentManager
        .findFragmentById(R.id.mainContainer)?.javaClass?.simpleName

    private fun drawer(item: Int) {
        // performIdentifierAction fires the item's action as if it were chosen, without the drawer
        // being opened first.
        host.view<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        host.run()
    }

    private fun tab(item: Int) {
        // Setting the selected id calls the tab's selection listener, just as a tap would.
        host.view<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = item
        host.run()
    }

    // ---------------------------------------------------------------- from the drawer

    @Test fun theDrawerShowsThePrivacyPolicy() {
        host.signIn()
        drawer(R.id.nav_privacy_policy)
        assertEquals("PrivacyPolicyFragment", content())
        assertTrue(host.screen(), host.screen().contains("We share them with no one."))
        // The app bar is hidden while the policy is shown and must reappear once Back returns to
        // the dashboard.
        assertEquals(View.GONE, host.view<View>(R.id.appBarCardView).visibility)
        host.click(R.id.back_button)
        assertTrue(host.current is MainActivity)
        assertEquals("DashboardFragment", content())
        assertEquals(View.VISIBLE, host.view<View>(R.id.appBarCardView).visibility)
    }

    // ---------------------------------------------------------------- course choice

    @Test fun choosesAndChangesTheMainCourse() {
        host.toLogin()
        // An OTP login with no course stored yet leads to the course chooser instead of the main
        // screen.
        host.otpLogin("9800000001")
        assertTrue(host.current is MainCategoryActivity)
        host.tapRow(R.id.main_course_rv, 0)
        assertTrue(host.current is MainActivity)
        assertEquals("Kerala PSC", host.view<TextView>(R.id.course_name).text.toString())
        // Row 0 stores category id "1" and row 1 stores "2", so the stored course follows the
        // chosen row.
        assertEquals("1", prefs.mainCourse.main_category_id)

        // Tapping the current-user area reopens the chooser, and a new choice replaces the stored
        // course.
        host.click(R.id.currentUserLayout)
        assertTrue(host.current is MainCategoryActivity)
        host.tapRow(R.id.main_course_rv, 1)
        assertTrue(host.current is MainActivity)
        assertEquals("UPSC", host.view<TextView>(R.id.course_name).text.toString())
        assertEquals("2", prefs.mainCourse.main_category_id)
    }

    // ---------------------------------------------------------------- the app shell

    @Test fun tabsAndDrawerSwitchTheScreensAndThePushTokenIsSent() {
        // A fresh user, so the row found below holds only this test's push token.
        val email = AppHost.server.newUser()
        host.signIn(email, "pass123")
        assertEquals("DashboardFragment", content())
        assertEquals("Kerala PSC", prefs.mainCourse.main_category_name)
        val user = AppHost.server.users().first { it["psc_email"].asString == email }
        // Reads the token task's result directly, so this check needs that task to be complete
        // already.
        assertEquals(FirebaseMessaging.getInstance().token.result, user["fcm_token"].asString)
        assertEquals("VERSION : 36.7", host.view<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_version).title.toString())

        tab(R.id.navigation_exam)
        assertEquals("DailyExamFragment", content())
        tab(R.id.navigation_feeds)
        assertEquals("FeedsFragment", content())
        tab(R.id.navigation_tests)
        assertEquals("TestSeriesFragment", content())
        tab(R.id.navigation_home)
        assertEquals("DashboardFragment", content())

        drawer(R.id.nav_coaching)
        assertEquals("CoachingFragment", content())
        drawer(R.id.nav_reports)
        assertEquals("ReportsFragment", content())
        drawer(R.id.nav_bookmark)
        assertEquals("BookMarkFragment", content())
        drawer(R.id.nav_contact_us)
        assertEquals("ContactUsFragment", content())
        drawer(R.id.nav_my_account)
        assertEquals("MyAccountFragment", content())
        drawer(R.id.nav_home)
        assertEquals("DashboardFragment", content())
        // Videos is checked last because it leaves MainActivity for DownloadListActivity.
        drawer(R.id.nav_videos)
        assertTrue(host.current is DownloadListActivity)
    }

    @Test fun theThemeSwitchTurnsDarkModeOnAndOff() {
        host.signIn()
        // Must run before the switch is flipped, since flipping it changes the night mode and
        // recreates the activities.
        followTheThemeOnlyIn(host.current as AppCompatActivity)
        host.view<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<Switch>(R.id.appThemeSelect).isChecked = true
        host.run()
        // After the run, the current activity is the one recreated in dark mode.
        val dark = host.current
        assertEquals(Configuration.UI_MODE_NIGHT_YES, dark.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        assertTrue(prefs.isDarkTheme)
        // The switch is looked up again because the recreated screen has new views, and the old
        // reference belongs to the replaced activity.
        val darkSwitch = host.view<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<Switch>(R.id.appThemeSelect)
        assertTrue("the recreated screen shows the switch on", darkSwitch.isChecked)

        darkSwitch.isChecked = false
        host.run()
        assertEquals(Configuration.UI_MODE_NIGHT_NO, host.current.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        assertFalse(prefs.isDarkTheme)
        // Checks AppCompat's process-wide default mode as well as the screen's configuration.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    @Test fun offlineTheAppOffersBookmarksAndDownloads() {
        host.signIn()
        val connectivity = host.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the next launch starts offline and shows the no-connection
        // banner.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        host.launch()
        assertTrue(host.current is MainActivity)
        assertTrue(host.screen(), host.screen().contains("No internet connection"))
        host.click(R.id.no_net_close)
        assertEquals(View.GONE, host.view<View>(R.id.no_net_layout).visibility)

        // Each launch shows the banner again, so each button is tried on a new start.
        host.launch()
        host.click(R.id.no_net_bookmark)
        assertEquals("BookMarkFragment", content())
        assertEquals(View.GONE, host.view<View>(R.id.no_net_layout).visibility)

        host.launch()
        host.click(R.id.no_net_downloads)
        assertTrue(host.current is DownloadListActivity)
    }

    // ---------------------------------------------------------------- log-out

    @Test fun theLogoutButtonEndsTheSession() {
        val email = AppHost.server.newUser()
        host.signIn(email, "pass123")
        host.click(R.id.logout)
        assertTrue(host.current is LoginActivity)
        assertNull(prefs.user)
        assertNull(prefs.mainCourse)
        // A successful log-out also leaves the server row without a device_id.
        assertFalse(AppHost.server.users().first { it["psc_email"].asString == email }.has("device_id"))
        host.launch()
        assertTrue("the next start asks for a login", host.current is LoginActivity)
    }

    @Test fun theDrawerLogoutWaitsForTheServer() {
        val email = AppHost.server.newUser()
        host.signIn(email, "pass123")
        val row = AppHost.server.users().first { it["psc_email"].asString == email }
        // Without its server row the log-out request is refused, so the app must stay on
        // MainActivity and keep the user.
        AppHost.server.table("users").remove(row)
        drawer(R.id.nav_logout)
        assertEquals("Unknown user, please log in again", host.toast)
        assertTrue(host.current is MainActivity)
        assertNotNull(prefs.user)

        // The same row object is put back, and the second log-out then goes through.
        AppHost.server.table("users").add(row)
        drawer(R.id.nav_logout)
        assertTrue(host.current is LoginActivity)
        assertNull(prefs.user)
    }

    /**
     * AppCompat recreates every activity it knows of when the night mode changes, and activities
     * of earlier tests in this JVM are still among them; only [activity] is this test's app.
     */
    private fun followTheThemeOnlyIn(activity: AppCompatActivity) {
        // The field is private and static, so it is read by reflection with the null receiver.
        val field = AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }
        // removeAll also drops references whose activity is already gone, because null is never
        // identical to this delegate.
        @Suppress("UNCHECKED_CAST")
        (field.get(null) as MutableCollection<WeakReference<AppCompatDelegate>>).removeAll { it.get() !== activity.delegate }
    }
}
