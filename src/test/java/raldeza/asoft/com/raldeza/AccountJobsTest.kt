/*
 * Robolectric tests that drive the app's account screens through AppHost, as a user would: the
 * first launch with its intro and update check, log-in by password or OTP, both sign-up forms,
 * password reset and the terms pages. Each action taps or types by view id, then lets the app run
 * until it settles, so the next assertion sees the finished state. Results are read from the
 * visible screen text, the last toast, the open dialog, the stored PreferenceManager values and
 * the server's users table. The server lives in AppHost's companion and is shared by every test,
 * so tests use fresh numbers from newPhone and undo what they change on it. The extension
 * functions at the end add the shared steps and the server's user records.
 */
package raldeza.asoft.com.raldeza

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ListPopupWindow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import raldeza.asoft.com.raldeza.ui.ForgotPasswordActivity
import raldeza.asoft.com.raldeza.ui.InstructionActivity
import raldeza.asoft.com.raldeza.ui.LoginActivity
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.ui.MainCategoryActivity
import raldeza.asoft.com.raldeza.ui.OTPVerificationActivity
import raldeza.asoft.com.raldeza.ui.PrivacyAndTermsActivity
import raldeza.asoft.com.raldeza.ui.RegisterActivity
import raldeza.asoft.com.raldeza.util.PreferenceManager

/** The launch with its update gate and intro, log-in, sign-up, password reset, terms. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own AppHost, whose
     * init closes the screens the previous test left open.
     */
    private val host = AppHost()
    /**
     * A getter, not a stored value: every read builds a new PreferenceManager, so it reflects what
     * the app has saved by then.
     */
    private val prefs get() = PreferenceManager(host.app)

    // ---------------------------------------------------------------- launch

    @Test fun aFirstRunShowsTheIntroOnceThenTheLogin() {
        host.launch()
        assertTrue(host.screen(), host.screen().contains("Learn every day"))
        // Three taps on Next reach the last slide, where Next reads "Let's Start" and Skip is
        // hidden; a fourth tap leaves for login and clears the first-launch flag.
        host.click(R.id.btn_next)
        host.click(R.id.btn_next)
        host.click(R.id.btn_next)
        assertTrue(host.screen(), host.screen().contains("Coaching in your pocket"))
        assertEquals("Let's Start", host.view<TextView>(R.id.btn_next).text.toString())
        assertEquals(View.GONE, host.view<View>(R.id.btn_skip).visibility)
        host.click(R.id.btn_next)
        assertTrue(host.current is LoginActivity)
        assertFalse(prefs.isFirstTimeLaunch)

        // A second launch within the same test proves the cleared flag sends the app straight to
        // login.
        host.launch()
        assertTrue("the intro shows once", host.current is LoginActivity)
    }

    @Test fun theIntroSkipAndItsLastSlideButtonsLeadToLogin() {
        host.launch()
        host.click(R.id.btn_skip)
        assertTrue(host.current is LoginActivity)

        // The last slide's login and register buttons each lead to login; the flag is set back to
        // true before each launch so the intro shows again.
        for (button in listOf(R.id.loginButton, R.id.registerButton)) {
            prefs.isFirstTimeLaunch = true
            host.launch()
            repeat(3) { host.click(R.id.btn_next) }
            host.click(button)
            assertTrue(host.current is LoginActivity)
        }
    }

    @Test fun aNewerVersionOnTheServerPromptsForAnUpdate() {
        // The server is shared by all tests, so finally puts the version back and the newer one
        // can't reach later tests' launches.
        try {
            AppHost.server.setAppVersion("36.8", "0")
            host.launch()
            val optional = host.dialog as AlertDialog
            assertTrue(host.screen().contains("New Updates available in Play Store,Do you want to update now!!"))
            // With the second value "0" the test expects a "Not now" button, and tapping it lets
            // the app go on to the intro.
            optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            host.run()
            assertTrue("Not now opens the app", host.current is WelcomeActivity)

            AppHost.server.setAppVersion("36.8", "1")
            // Kept so the test can check later that the dialog holds the launch screen on top and
            // that this screen finishes.
            val splash = host.launch()
            val mandatory = host.dialog as AlertDialog
            assertTrue(host.screen().contains("New Updates available in Play Store!!"))
            assertEquals(View.GONE, mandatory.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
            // With "1" there is no negative button, and the back key must not close the dialog
            // either.
            mandatory.onBackPressed()
            host.run()
            assertTrue("no way past", mandatory.isShowing && host.current === splash)
            mandatory.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Only the main looper is idled, not host.run, so the started store intent is left for
            // the check below; it names no component, so AppHost would not start it.
            shadowOf(Looper.getMainLooper()).idle()
            val store = shadowOf(splash).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, store.action)
            assertEquals("https://play.google.com/store/apps/details?id=raldeza.asoft.com.raldeza", store.dataString)
            assertTrue(splash.isFinishing)
        } finally {
            AppHost.server.setAppVersion("36.7", "0")
        }
    }

    @Test fun aStoredUserGoesToTheCoursePickerOrStraightToMain() {
        host.toLogin()
        host.otpLogin("9800000001")
        assertTrue(host.current is MainCategoryActivity)
        // The token is cleared so the next assertion shows that the launch stores a new one.
        prefs.setTempToken("")

        host.launch()
        assertTrue("a user with no course picks one", host.current is MainCategoryActivity)
        assertTrue("the splash stores a fresh token", prefs.tempToken.isNotEmpty())
        // Picking the first course gives the user one, so the following launch skips the picker
        // and opens Main with that course's name.
        host.tapRow(R.id.main_course_rv, 0)
        host.launch()
        assertTrue("a user with a course goes to Main", host.current is MainActivity)
        assertEquals("Kerala PSC", host.view<TextView>(R.id.course_name).text.toString())
    }

    // ---------------------------------------------------------------- password log-in

    @Test fun logsInWithEmailAndPassword() {
        val main = host.signIn("rahul@example.com", "rahul123")
        assertTrue(main is MainActivity)
        assertTrue(host.screen(), host.screen().contains("Hi Rahul Nair"))
        // "2" is the server's id for this e-mail, stored by the app once log-in succeeds.
        assertEquals("2", prefs.user.pscUserId)
    }

    @Test fun loginNeedsBothFieldsAndTheRightPassword() {
        host.toLogin()
        // Both fields empty gives one message; a wrong password leaves the user on login with
        // nothing stored.
        host.click(R.id.continueButton)
        assertEquals("Please Fill User Name and Password", host.toast)
        host.type(R.id.userName, "rahul@example.com")
        host.type(R.id.passwordInputField, "wrong")
        host.click(R.id.continueButton)
        assertEquals("Invalid user name or password", host.toast)
        assertTrue(host.current is LoginActivity)
        assertNull(prefs.user)
    }

    // ---------------------------------------------------------------- OTP log-in

    @Test fun aKnownNumberLogsInWithAnOtp() {
        host.toLogin()
        // The number is typed without a country code; the screen and the server's record both use
        // it with "+91" in front.
        host.type(R.id.register_ed_mobile, "9800000001")
        host.click(R.id.sms_send)
        assertTrue(host.current is OTPVerificationActivity)
        assertTrue(host.screen().contains("Enter the code sent to +919800000001"))
        host.type(R.id.otp_view, AppHost.server.lastOtp("+919800000001")!!)
        host.click(R.id.verify_otp)
        assertTrue(host.current is MainCategoryActivity)
        assertTrue(host.screen(), host.screen().contains("Kerala PSC"))
        assertEquals("Anu", prefs.user.pscFirstName)
        assertTrue(prefs.tempToken.isNotEmpty())
    }

    @Test fun theOtpStepsCheckTheNumberAndTheCode() {
        host.toLogin()
        // Send stays off only while the field is empty; two digits turn it on but are refused with
        // a toast.
        assertFalse("Send is off while the number is empty", host.view<View>(R.id.sms_send).isEnabled)
        host.type(R.id.register_ed_mobile, "12")
        assertTrue(host.view<View>(R.id.sms_send).isEnabled)
        host.click(R.id.sms_send)
        assertEquals("status :Enter a valid mobile number", host.toast)

        // A number the server doesn't know, so a correct code leads to registration instead of a
        // log-in.
        val phone = newPhone()
        host.type(R.id.register_ed_mobile, phone)
        host.click(R.id.sms_send)
        host.click(R.id.verify_otp)
        assertEquals("Please enter the OTP", host.toast)
        val first = AppHost.server.lastOtp("+91$phone")!!
        // Any six digits other than the sent code: if the first code is "000000" the test types
        // "000001", else "000000".
        host.type(R.id.otp_view, if (first == "000000") "000001" else "000000")
        host.click(R.id.verify_otp)
        assertEquals("Invalid OTP", host.toast)
        assertTrue(host.current is OTPVerificationActivity)
        // Asking again makes the server send a new code; lastOtp returns the newest one, which
        // then verifies.
        host.click(R.id.request_again)
        val second = AppHost.server.lastOtp("+91$phone")!!
        host.type(R.id.otp_view, second)
        host.click(R.id.verify_otp)
        assertTrue("a new number goes on to register", host.current is RegisterActivity)
        // The registration screen receives the full number, "+91" included, under the "phone"
        // extra.
        assertEquals("+91$phone", host.current.intent.getStringExtra("phone"))
    }

    // ---------------------------------------------------------------- OTP sign-up

    @Test fun aNewNumberFinishesSignUpAndSeesTheWelcomeVideo() {
        val phone = newPhone()
        host.toLogin()
        host.otpLogin(phone)
        // Row 2 is the third avatar; the server stores it as "avatar3.png".
        host.tapRow(R.id.avatar_rv, 2)
        host.type(R.id.register_name, "Devi Krishnan")
        host.type(R.id.register_email, "devi$phone@example.com")
        // pick chooses an entry from each drop-down; the form refuses typed text that was not
        // picked, as tested below.
        host.pick(R.id.register_pincode, "682001")
        host.pick(R.id.pincode_area, "Fort Kochi")
        host.pick(R.id.constituent_assembly, "Kochi")
        host.click(R.id.register_continue)
        assertEquals("Registration successful", host.toast)
        assertTrue(host.current is InstructionActivity)
        assertTrue(host.screen(), host.screen().contains("Welcome to Raldeza"))
        // last picks the newest record with this number, which is the one this sign-up added.
        val user = AppHost.server.users().last { it["psc_phone"].asString == "+91$phone" }
        // The full name "Devi Krishnan" is stored with "Devi" as the first name.
        assertEquals("Devi", user["psc_first_name"].asString)
        assertEquals("avatar3.png", user["avatar"].asString)
        assertEquals("Fort Kochi", user["pincode_place"].asString)
        assertEquals("Kochi", user["assembly_name"].asString)
        assertEquals(user["psc_user_id"].asString, prefs.user.pscUserId)

        // Skipping the welcome video takes a new user to the course picker.
        host.click(R.id.skip_video)
        assertTrue(host.current is MainCategoryActivity)
    }

    @Test fun theProfileFormChecksItsFields() {
        host.toLogin()
        host.otpLogin(newPhone())
        // Each step fixes one field and checks the next complaint, so the order asserted is the
        // order the form checks: all empty, name, e-mail, pincode, area, assembly.
        host.click(R.id.register_continue)
        assertEquals("Please fill all details", host.toast)
        host.type(R.id.register_email, "x@example.com")
        host.click(R.id.register_continue)
        assertEquals("Enter name", host.view<EditText>(R.id.register_name).error?.toString())
        host.type(R.id.register_name, "Devi")
        // With the name set, clearing the e-mail moves the error onto the e-mail field.
        host.type(R.id.register_email, "")
        host.click(R.id.register_continue)
        assertEquals("Enter email", host.view<EditText>(R.id.register_email).error?.toString())
        host.type(R.id.register_email, "anu@example.com")
        host.click(R.id.register_continue)
        assertEquals("Select Pincode from dropbox", host.toast)
        host.pick(R.id.register_pincode, "695001")
        host.click(R.id.register_continue)
        assertEquals("Select Pincode Area from dropbox", host.toast)
        host.pick(R.id.pincode_area, "Palayam")
        // Typing "Kochi" without picking it from the list is still refused.
        host.type(R.id.constituent_assembly, "Kochi")
        host.click(R.id.register_continue)
        assertEquals("typed, not picked", "Select Constituent Assembly from dropbox", host.toast)
        host.pick(R.id.constituent_assembly, "Kochi")
        host.click(R.id.register_continue)
        assertEquals("E-mail already registered", host.toast)
        assertTrue(host.current is RegisterActivity)
    }

    // ---------------------------------------------------------------- e-mail sign-up

    @Test fun signsUpWithEmailPasswordAndTheOtpDialog() {
        val phone = newPhone()
        host.toLogin()
        host.click(R.id.doNotHaveAccount)
        assertTrue(host.current is RegisterActivity)
        host.type(R.id.firstNameField, "Mini")
        host.type(R.id.lastNameField, "Joseph")
        host.type(R.id.emailField, "mini$phone@example.com")
        host.type(R.id.phoneField, phone)
        host.type(R.id.passwordField, "mini123")
        host.click(R.id.continueButton)
        // The OTP dialog shows the number with a space after "+91"; the countdown is matched only
        // up to "00:5", so any second from 50 to 59 passes.
        assertTrue(host.screen(), host.screen().contains("+91 $phone"))
        assertTrue(host.screen(), host.screen().contains("Didnt get OTP 00:5"))
        host.type(R.id.edit_otp, AppHost.server.lastOtp("+91$phone")!!)
        host.click(R.id.verifyOtp)
        assertEquals("Registration successful", host.toast)
        assertTrue(host.current is InstructionActivity)
        val user = AppHost.server.users().last { it["psc_phone"].asString == "+91$phone" }
        assertEquals("Joseph", user["psc_last_name"].asString)
        // The password is stored on the server exactly as typed.
        assertEquals("mini123", user["psc_password"].asString)
        assertEquals("Mini", prefs.user.pscFirstName)
    }

    @Test fun theSignUpFormAndTheOtpDialogCheckTheirInput() {
        host.toLogin()
        host.click(R.id.doNotHaveAccount)
        // Each entry is a field, the toast expected while it is still empty, and the value to
        // type; the loop taps Continue first and fills the field after.
        val fields = listOf(Triple(R.id.firstNameField, "Please Enter User Name", "Mini"),
            Triple(R.id.lastNameField, "Please Enter Last Name", "Joseph"),
            Triple(R.id.emailField, "Please Enter Email", "mini.example.com"),
            Triple(R.id.phoneField, "Please Enter Phone", "9800000001"),
            Triple(R.id.passwordField, "Please Enter Password", "mini123"))
        for ((field, message, value) in fields) {
            host.click(R.id.continueButton)
            assertEquals(message, host.toast)
            host.type(field, value)
        }
        host.click(R.id.continueButton)
        assertEquals("Enter Valid Email Address", host.toast)
        host.type(R.id.emailField, "mini@example.com")
        host.click(R.id.continueButton)
        assertEquals("Mobile number already registered", host.toast)
        // A refused number opens no OTP dialog.
        assertNull(host.dialog)

        val phone = newPhone()
        host.type(R.id.phoneField, phone)
        host.click(R.id.continueButton)
        host.click(R.id.verifyOtp)
        assertEquals("Please Enter OTP Number", host.toast)
        host.type(R.id.edit_otp, "1")
        host.click(R.id.verifyOtp)
        assertEquals("Invalid OTP", host.toast)
        assertTrue(host.current is RegisterActivity)
        // A wrong code adds no user to the server.
        assertTrue(AppHost.server.users().none { it["psc_phone"].asString == "+91$phone" })
    }

    // ---------------------------------------------------------------- password reset

    @Test fun resetsAForgottenPasswordAndLogsIn() {
        // newUser gives an account with password "pass123", which the reset must replace.
        val email = AppHost.server.newUser()
        host.toLogin()
        host.clickText("Forgot password?")
        assertTrue(host.current is ForgotPasswordActivity)
        host.type(R.id.emailInputField, email)
        host.click(R.id.forgotPasswordContinueButton)
        assertEquals("OTP sent to your registered mobile number", host.toast)
        // After the OTP is sent, the button turns into Submit and the e-mail field locks, so the
        // same button does the second step.
        assertEquals("Submit", host.view<TextView>(R.id.forgotPasswordContinueButton).text.toString())
        assertFalse(host.view<View>(R.id.emailInputField).isEnabled)
        // The reset code goes to the account's phone, so the number is looked up by e-mail.
        val phone = AppHost.server.users().first { it["psc_email"].asString == email }["psc_phone"].asString
        host.type(R.id.otpInputField, AppHost.server.lastOtp(phone)!!)
        host.type(R.id.passwordInputField, "new456")
        host.click(R.id.forgotPasswordContinueButton)
        assertTrue(host.current is MainActivity)
        assertEquals("new456", AppHost.server.users().first { it["psc_email"].asString == email }["psc_password"].asString)
        assertEquals(email, prefs.user.pscEmail)
    }

    @Test fun theResetChecksTheEmailAndTheOtp() {
        val email = AppHost.server.newUser()
        host.toLogin()
        host.clickText("Forgot password?")
        host.click(R.id.forgotPasswordContinueButton)
        assertEquals("Please Enter Email", host.toast)
        host.type(R.id.emailInputField, "nobody@example.com")
        host.click(R.id.forgotPasswordContinueButton)
        // An unknown e-mail is refused and the OTP fields stay hidden.
        assertEquals("No account with this e-mail", host.toast)
        assertEquals(View.GONE, host.view<View>(R.id.otpInputLayout).visibility)
        host.type(R.id.emailInputField, email)
        // The first tap sends the code; the second, with the OTP and password fields empty, is
        // refused.
        host.click(R.id.forgotPasswordContinueButton)
        host.click(R.id.forgotPasswordContinueButton)
        assertEquals("Please Fill OTP and Password", host.toast)
        host.type(R.id.otpInputField, "1")
        host.type(R.id.passwordInputField, "new456")
        host.click(R.id.forgotPasswordContinueButton)
        assertEquals("Invalid OTP", host.toast)
        assertTrue(host.current is ForgotPasswordActivity)
        // A wrong code leaves the stored password as it was.
        assertEquals("pass123", AppHost.server.users().first { it["psc_email"].asString == email }["psc_password"].asString)
    }

    // ---------------------------------------------------------------- terms and privacy policy

    @Test fun theSignUpScreenLinksToTheTermsAndThePrivacyPolicy() {
        host.toLogin()
        host.click(R.id.doNotHaveAccount)
        // The terms and privacy pages open from the sign-up screen, and the back button returns to
        // it.
        host.click(R.id.terms_conditions)
        assertTrue(host.current is PrivacyAndTermsActivity)
        assertTrue(host.screen(), host.screen().contains("Packages are not transferable"))
        host.click(R.id.back_button)
        assertTrue(host.current is RegisterActivity)
        host.click(R.id.privacy_policy)
        assertTrue(host.screen(), host.screen().contains("We share them with no one."))
    }
}

// ---------------------------------------------------------------- helpers of the tests

/** A fresh 10-digit mobile number the server doesn't know. */
internal fun newPhone(): String = "97" + (10000000..99999999).random()

/** The server's users. */
internal fun backend.BackendServer.users(): List<JsonObject> = table("users").map { it.asJsonObject }

/**
 * first throws NoSuchElementException when no user has this id.
 */
internal fun backend.BackendServer.user(id: String): JsonObject = users().first { it["psc_user_id"].asString == id }

/**
 * Adds an account to the server, a copy of Anu's with nothing bought, under the given id, mobile
 * digits, e-mail, password and (if given) names; returns its e-mail.
 */
internal fun backend.BackendServer.newUser(phone: String = newPhone(), id: String = "8$phone",
        email: String = "u$phone@example.com", password: String = "pass123", first: String? = null, last: String? = null): String {
    // A deep copy, so setting fields leaves user "1"'s own record unchanged.
    val user = user("1").deepCopy()
    for ((key, value) in listOf("psc_user_id" to id, "psc_email" to email, "psc_phone" to "+91$phone",
            "psc_password" to password, "psc_first_name" to first, "psc_last_name" to last)) {
        // A null name is skipped, so the copy keeps user "1"'s name.
        if (value != null) user.addProperty(key, value)
    }
    table("users").add(user)
    return email
}

/** Launches the app and skips the intro if it shows: the login screen. */
internal fun AppHost.toLogin() {
    launch()
    // The intro shows only while the first-launch flag is set; otherwise launch already lands on
    // login.
    if (current is WelcomeActivity) click(R.id.btn_skip)
}

/** On the login screen: sends an OTP to the +91 number and enters the one the server sent. */
internal fun AppHost.otpLogin(digits: String) {
    type(R.id.register_ed_mobile, digits)
    click(R.id.sms_send)
    // !! makes the test fail at once when the server sent no code to that number.
    type(R.id.otp_view, AppHost.server.lastOtp("+91$digits")!!)
    click(R.id.verify_otp)
}

/** A tap on the view showing [text]. */
internal fun AppHost.clickText(text: String) {
    // Depth-first over the view tree, children in index order; it returns the first TextView whose
    // whole text equals text.
    fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    // Searches the current activity's window, not a dialog; !! fails the test when no view shows
    // the text.
    find(current.window.decorView)!!.performClick()
    run()
}

/** Types [text] into an autocomplete field and taps that entry in its drop-down. */
internal fun AppHost.pick(id: Int, text: String) {
    val field = view<AutoCompleteTextView>(id)
    field.requestFocus()
    field.setText(text)
    // The drop-down's filtering runs off the main thread, so run waits for its results to be
    // posted.
    run()
    // If filtering left the list closed, it is opened directly.
    if (!field.isPopupShowing) field.showDropDown()
    run()
    // The entry's index in the filtered list; first throws when the text is not among the entries.
    val position = (0 until field.adapter.count).first { field.adapter.getItem(it).toString() == text }
    // The drop-down list has no public getter, so the private mPopup field is read by reflection.
    val popup = AutoCompleteTextView::class.java.getDeclaredField("mPopup").apply { isAccessible = true }.get(field) as ListPopupWindow
    val list = popup.listView!!
    // A click on the list row itself, so the field takes the entry as picked, not typed, and the
    // app's item listener runs.
    list.performItemClick(list.getChildAt(position), position, position.toLong())
    run()
}

/** A finger tap on row [position] of a RecyclerView. */
internal fun AppHost.tapRow(id: Int, position: Int) {
    val list = view<RecyclerView>(id)
    // The row must already be laid out on screen; !! fails the test otherwise.
    val row = list.layoutManager!!.findViewByPosition(position)!!
    // The row's left and top are relative to the list, so this is the row's centre in the
    // coordinates the list's touch events use.
    val x = row.left + row.width / 2f
    val y = row.top + row.height / 2f
    val t = SystemClock.uptimeMillis()
    // A down followed 50 ms later by an up at the same point is a tap, handled through the list's
    // touch path rather than performClick.
    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    run()
}
