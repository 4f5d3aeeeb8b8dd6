/*
 * Robolectric tests drive the My Account and Contact Us screens through an AppHost by view id,
 * then check both the views and the rows kept in AppHost.server. Each test signs in, opens a
 * drawer item, then types and clicks. Tests that edit the profile or mobile make their own account
 * (9201, 9202, 9203), and serverUser reads that id's row back, so no two tests change the same
 * user. The others use the default sign-in, which the enquiry test expects to carry user id "2".
 */
package raldeza.asoft.com.raldeza

import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.ui.fragment.ContactUsFragment
import raldeza.asoft.com.raldeza.ui.fragment.DashboardFragment
import java.time.LocalDate

/** The profile, the mobile number, contact us. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own AppHost, while
     * AppHost.server is reached through the type and so keeps rows that earlier tests added.
     */
    private val host = AppHost()

    /**
     * Throws NoSuchElementException when no row has this psc_user_id, so a lookup with a wrong id
     * fails the test rather than returning null.
     */
    private fun serverUser(id: String) = AppHost.server.table("users").map { it as JsonObject }.first { it["psc_user_id"].asString == id }

    /**
     * Signs in with the password "pass" plus the id, e.g. "pass9201", and then opens My Account
     * from the drawer, so every test that uses it starts on the profile.
     */
    private fun openAccount(id: String, phone: String, first: String = "Test", last: String = "User") {
        host.signIn(newUser(id, phone, first, last), "pass$id")
        openDrawerItem(host, R.id.nav_my_account)
    }

    private fun text(id: Int) = host.view<TextView>(id).text.toString()

    @Test fun theProfileShowsTheUserAndSavesAnEdit() {
        openAccount("9201", "+919800009201", "Meera", "Das")
        assertEquals(listOf("Meera Das", "user9201@example.com", "+919800009201"),
            listOf(text(R.id.navigationUserName), text(R.id.navigationEmail), text(R.id.navigationMobile)))
        // A new account has no exam result, so the score and result sections are expected to stay
        // hidden.
        assertEquals(View.GONE, host.view<View>(R.id.score_layout).visibility)
        assertEquals(View.GONE, host.view<View>(R.id.result_layout).visibility)

        host.click(R.id.edit_profile)
        assertEquals("Meera", text(R.id.firstName))
        // The edit form is expected to open prefilled, with the pincode included even though the
        // test never typed it.
        assertEquals("682001", text(R.id.profilePincode))
        host.type(R.id.firstName, "Meera K")
        host.type(R.id.profileEmail, "meera.das@example.com")
        host.click(R.id.continueButton)

        // After Continue, the profile panel shows again, and the header, the greeting in
        // MainActivity.usernames and the drawer header all carry the edited name.
        assertEquals(View.VISIBLE, host.view<View>(R.id.profile_ly).visibility)
        assertEquals("Meera K Das", text(R.id.navigationUserName))
        assertEquals("meera.das@example.com", text(R.id.navigationEmail))
        assertEquals("Hi Meera K Das", MainActivity.usernames.text.toString())
        assertEquals("Meera K Das", MainActivity.nav_views.getHeaderView(0).findViewById<TextView>(R.id.navigationUserName).text.toString())
        // The edit must also reach the server row, not only the screen.
        val saved = serverUser("9201")
        assertEquals("Meera K", saved["psc_first_name"].asString)
        assertEquals("meera.das@example.com", saved["psc_email"].asString)
    }

    @Test fun theLastDailyExamShowsWithItsMarkAndRank() {
        host.signIn()
        openDrawerItem(host, R.id.nav_my_account)
        // Rahul's seeded result is on yesterday's exam; other tests may add later ones.
        assertTrue(text(R.id.dateTextView) >= LocalDate.now().minusDays(1).toString())
        assertTrue(text(R.id.reportProgressText).matches(Regex("\\d+")))
        assertTrue(text(R.id.userRank).matches(Regex("\\d+")))
        assertEquals(View.VISIBLE, host.view<View>(R.id.score_layout).visibility)
        assertEquals(View.VISIBLE, host.view<View>(R.id.result_layout).visibility)
    }

    @Test fun theMobileNumberChangesAfterItsOtp() {
        openAccount("9202", "+919800009202")
        host.click(R.id.updateMobile)
        // The send button stays disabled until a number is typed.
        assertFalse(host.view<View>(R.id.sms_send).isEnabled)
        host.type(R.id.new_mobile, "9800009212")
        assertTrue(host.view<View>(R.id.sms_send).isEnabled)
        host.click(R.id.sms_send)
        // The ten typed digits are shown with +91 in front, so 9800009212 becomes +919800009212.
        assertEquals("Enter the code sent to +919800009212", text(R.id.verifiction_num))

        // The code is read back from the server for the new number, so the test types exactly what
        // was sent.
        host.type(R.id.otp_view, AppHost.server.lastOtp("+919800009212"))
        host.click(R.id.verify_otp)
        assertEquals(View.VISIBLE, host.view<View>(R.id.profile_ly).visibility)
        assertEquals("+919800009212", text(R.id.navigationMobile))
        assertEquals("+919800009212", serverUser("9202")["psc_phone"].asString)
    }

    @Test fun theMobileChangeChecksTheNumberAndTheOtp() {
        openAccount("9203", "+919800009203")
        host.click(R.id.updateMobile)
        host.click(R.id.sms_send)
        // Clicking send with no number typed gives this toast.
        assertEquals("Please Fill Phone Number", host.toast)

        // 9800000001 is expected to belong to an existing account, so the request is refused and
        // the number form stays open.
        host.type(R.id.new_mobile, "9800000001")
        host.click(R.id.sms_send)
        assertEquals("Mobile number already registered", host.toast)
        assertEquals(View.VISIBLE, host.view<View>(R.id.updateMobile_ly).visibility)

        host.type(R.id.new_mobile, "9800009213")
        host.click(R.id.sms_send)
        // Verifying with an empty OTP field gives the enter_otp string.
        host.click(R.id.verify_otp)
        assertEquals(host.app.getString(R.string.enter_otp), host.toast)
        val otp = AppHost.server.lastOtp("+919800009213")!!
        // Picks a code that cannot match the one sent: if the sent code is 111111 it types 222222,
        // otherwise 111111.
        host.type(R.id.otp_view, if (otp == "111111") "222222" else "111111")
        host.click(R.id.verify_otp)
        assertEquals("Invalid OTP", host.toast)
        // A wrong code keeps the OTP form open and leaves the stored phone unchanged.
        assertEquals(View.VISIBLE, host.view<View>(R.id.otp_verify_ly).visibility)
        assertEquals("+919800009203", serverUser("9203")["psc_phone"].asString)
    }

    @Test fun anEnquiryIsSentAndTheAppReturnsHome() {
        host.signIn()
        openDrawerItem(host, R.id.nav_contact_us)
        host.type(R.id.subject, "Week 2 notes")
        host.type(R.id.message, "The PDF of week 2 does not open.")
        host.click(R.id.sendMessage)
        assertEquals("Thank you, we will get back to you soon", host.toast)
        // single() fails unless exactly one enquiry has this subject, which also checks that the
        // send happened only once.
        val sent = AppHost.server.table("enquiries").map { it as JsonObject }.single { it["subject"].asString == "Week 2 notes" }
        assertEquals("2", sent["user_id"].asString)
        assertEquals("The PDF of week 2 does not open.", sent["message"].asString)
        assertTrue(host.current is MainActivity)
        // host.screen() is the failure message, so a failing run shows what was on screen instead
        // of the dashboard.
        assertTrue(host.screen(), (host.current as MainActivity).supportFragmentManager.fragments.any { it is DashboardFragment })
    }

    @Test fun anEnquiryNeedsASubjectAndAMessage() {
        host.signIn()
        openDrawerItem(host, R.id.nav_contact_us)
        // The row count taken before is compared afterwards, which shows that neither refused send
        // added an enquiry.
        val before = AppHost.server.table("enquiries").size()
        host.click(R.id.sendMessage)
        assertEquals("Please Enter Subject", host.toast)
        host.type(R.id.subject, "A subject")
        host.click(R.id.sendMessage)
        assertEquals("Please Enter Message", host.toast)
        assertEquals(before, AppHost.server.table("enquiries").size())
        assertTrue((host.current as MainActivity).supportFragmentManager.fragments.any { it is ContactUsFragment })
    }
}
