/*
 * Robolectric tests buy coaching subscriptions, course packages and test series, and start their
 * free trials, through MainActivity. They check toasts, list rows, and the payments, purchases and
 * trials rows that AppHost.server keeps for each user. PurchaseSteps holds the shared moves:
 * newUser makes and signs in a fresh account, and drawer and tab change screens. row scrolls a
 * list and returns one item, tap and touch press views, and paid hands MainActivity a successful
 * payment. Each of drawer, tab, row, tap, touch and paid ends by running host.run(), so queued
 * work settles before the next assertion reads the screen.
 */
package raldeza.asoft.com.raldeza

import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import com.razorpay.PaymentData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.ui.fragment.DashboardFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.coaching.CategoryVideosFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.coaching.SubscriptionsFragment

/** The steps the purchase and coaching tests share. */
internal object PurchaseSteps {
    /**
     * A user of the test's own, so what it buys or tries changes no other test: the backend
     * stand-in gets a new account with nothing bought, which then logs in through the app.
     */
    fun newUser(host: AppHost): String {
        // The search starts at 1100000 plus the number of user rows, e.g. 40 rows gives 1100040,
        // and then steps up past any id already taken, so the new id is unused even when ids are
        // not contiguous.
        val users = AppHost.server.table("users")
        var n = 1100000 + users.size()
        while (users.any { it.asJsonObject["psc_user_id"].asString == "$n" }) n++
        AppHost.server.newUser("$n", "$n", "buyer$n@example.com", "pw$n", "Buyer", "$n")
        // The sign-in uses the same email and password that were just given to the server.
        host.signIn("buyer$n@example.com", "pw$n")
        // The id is returned as a string because rows() compares it with each row's user_id as a
        // string.
        return "$n"
    }

    /** The stand-in's rows of [table] that belong to [user]. */
    fun rows(table: String, user: String): List<JsonObject> =
        AppHost.server.table(table).map { it.asJsonObject }.filter { it["user_id"].asString == user }

    /**
     * performIdentifierAction fires the menu item as if it were chosen in the drawer, and run()
     * lets the resulting screen change complete.
     */
    fun drawer(host: AppHost, item: Int) {
        host.view<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        host.run()
    }

    /**
     * Setting selectedItemId triggers the bottom bar's selection handling just as a tap on that
     * tab does.
     */
    fun tab(host: AppHost, item: Int) {
        host.view<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = item
        host.run()
    }

    /** The screen on top of MainActivity's container. */
    fun top(host: AppHost): Fragment? = (host.current as? FragmentActivity)?.supportFragmentManager?.findFragmentById(R.id.mainContainer)

    /** The row at [position] of the list [list] on the top screen, scrolled into view. */
    fun row(host: AppHost, list: Int, position: Int): View {
        // The list is looked up in the top fragment first, because screens left on the back stack
        // may hold views with the same id, and host.view is used only when the top screen has
        // none.
        val view = top(host)?.view?.findViewById(list) ?: host.view<RecyclerView>(list)
        view.scrollToPosition(position)
        // The 300 passed to run gives the scroll time to lay out and bind; if the holder for the
        // position is still not bound, the !! fails the test.
        host.run(300)
        return view.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * performClick calls the view's click listener, as a real tap would.
     */
    fun tap(host: AppHost, view: View) {
        view.performClick()
        host.run()
    }

    /** A finger's tap on [row], for lists that take touches rather than clicks. */
    fun touch(host: AppHost, row: View) {
        // The row's parent is taken as the list, and the tap point is the row's centre in the
        // list's coordinates, e.g. left 0 and width 400 give x 200.
        val list = row.parent as View
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A DOWN and then an UP event at the same point form a tap for lists that listen to
            // touches, and each event is recycled once it has been dispatched.
            val event = MotionEvent.obtain(0, 50, action, x, y, 0)
            list.dispatchTouchEvent(event)
            event.recycle()
        }
        host.run()
    }

    /** Razorpay's answer to a paid checkout, as it would hand it to the activity that opened it. */
    fun paid(host: AppHost, paymentId: String) {
        (host.current as MainActivity).onPaymentSuccess(paymentId, PaymentData())
        // run() lets the screens react to the payment before the test reads the toast or the
        // payment rows.
        host.run()
    }
}

@RunWith(RobolectricTestRunner::class)
class PurchaseJobsTest {
    private val host = AppHost()

    /**
     * Gives the classes of every fragment MainActivity's manager holds, so a test can check what
     * stays underneath the top screen.
     */
    private fun fragments() = (host.current as MainActivity).supportFragmentManager.fragments.map { it.javaClass }

    @Test fun aCoachingSubscriptionBoughtWithAPromoCodeUnlocksThePremiumCategories() {
        val user = PurchaseSteps.newUser(host)
        PurchaseSteps.drawer(host, R.id.nav_coaching)
        // The coaching screen's buy button opens the subscriptions list.
        host.click(R.id.buyNowButton)
        assertTrue(PurchaseSteps.top(host) is SubscriptionsFragment)
        var row = PurchaseSteps.row(host, R.id.subscriptionsRecyclerView, 0)
        assertEquals("All coaching videos, 6 months", row.findViewById<TextView>(R.id.subscriptionName).text.toString())
        row.findViewById<EditText>(R.id.promoCode).setText("SAVE10")
        PurchaseSteps.tap(host, row.findViewById(R.id.apply))
        // The row is fetched again so the checks read the item as bound after Apply.
        row = PurchaseSteps.row(host, R.id.subscriptionsRecyclerView, 0)
        // With SAVE10 applied, the price reads ₹899, the old price ₹999 is shown (with a trailing
        // space), and the promo entry is hidden.
        assertEquals("₹899", row.findViewById<TextView>(R.id.subscriptionBuy).text.toString())
        assertEquals("₹999 ", row.findViewById<TextView>(R.id.old_price).text.toString())
        assertEquals(View.GONE, row.findViewById<View>(R.id.promoCodeLayout).visibility)

        // The checkout (the stand-in can't take money) comes back unpaid: nothing is submitted.
        PurchaseSteps.tap(host, row.findViewById(R.id.subscriptionBuyButton))
        assertEquals("Your payment failed", host.toast)
        // The failed checkout must leave no payment row for this user.
        assertTrue(PurchaseSteps.rows("payments", user).isEmpty())

        // Only after paid() does a payment row appear, made by submit_subscription_payment with
        // the given transaction id, and the app returns to the dashboard.
        PurchaseSteps.paid(host, "pay_sub_$user")
        assertTrue(host.toast!!, host.toast!!.startsWith("Payment successful, access till "))
        assertTrue(PurchaseSteps.top(host) is DashboardFragment)
        val payment = PurchaseSteps.rows("payments", user).single()
        assertEquals("submit_subscription_payment", payment["call"].asString)
        assertEquals("pay_sub_$user", payment["transaction_id"].asString)

        PurchaseSteps.drawer(host, R.id.nav_coaching)
        val category = PurchaseSteps.row(host, R.id.smartTipsRecyclerView, 0)
        // After the purchase the first category's lock is INVISIBLE, its chapters open, and the
        // payment section is gone.
        assertEquals(View.INVISIBLE, category.findViewById<ImageView>(R.id.lockImage).visibility)
        PurchaseSteps.tap(host, category)
        assertEquals("Percentages", PurchaseSteps.row(host, R.id.chaptersRecyclerView, 0).findViewById<TextView>(R.id.chapterName).text.toString())
        assertEquals(View.GONE, host.view<View>(R.id.payment_custom_ly).visibility)
    }

    @Test fun promoCodeMistakesAreToldAndTheFullPriceStays() {
        host.signIn()
        PurchaseSteps.drawer(host, R.id.nav_coaching)
        host.click(R.id.buyNowButton)
        // Four codes are tried in turn on the same row: an empty one, an expired one, a stopped
        // one and an unknown one, each with its own toast.
        for ((code, message) in listOf("" to "Please Enter Promo Code", "OLD20" to "This promo code has expired",
                "STOPPED" to "Invalid promo code", "NOSUCH" to "Invalid promo code")) {
            val row = PurchaseSteps.row(host, R.id.subscriptionsRecyclerView, 0)
            row.findViewById<EditText>(R.id.promoCode).setText(code)
            PurchaseSteps.tap(host, row.findViewById(R.id.apply))
            assertEquals(message, host.toast)
        }
        val row = PurchaseSteps.row(host, R.id.subscriptionsRecyclerView, 0)
        assertEquals("₹999", row.findViewById<TextView>(R.id.subscriptionBuy).text.toString())
        // No failed code changes the price: it stays ₹999 and the old price stays hidden.
        assertEquals(View.GONE, row.findViewById<View>(R.id.old_price).visibility)
    }

    @Test fun theCoursePayButtonsSellTheCoursePackages() {
        val user = PurchaseSteps.newUser(host)
        PurchaseSteps.tab(host, R.id.navigation_home)
        // card_1 of the first preliminary exam row opens that course's screen.
        PurchaseSteps.tap(host, PurchaseSteps.row(host, R.id.preliminary_exam_rv, 0).findViewById(R.id.card_1))
        host.click(R.id.paynow_btnnew)
        assertTrue(host.screen(), host.screen().contains("All Kerala PSC courses, 1 year"))
        val prelim = PurchaseSteps.row(host, R.id.chaptersRecyclerView, 0)
        assertEquals("LDC Preliminary, 6 months", prelim.findViewById<TextView>(R.id.chapterName).text.toString())
        PurchaseSteps.tap(host, prelim.findViewById(R.id.buyNowButton))
        assertEquals("Your payment failed", host.toast)
        PurchaseSteps.paid(host, "pay_prelim_$user")
        assertTrue(host.toast!!.startsWith("Payment successful"))
        // Reopening the same course after payment shows no Pay now button.
        PurchaseSteps.tap(host, PurchaseSteps.row(host, R.id.preliminary_exam_rv, 0).findViewById(R.id.card_1))
        assertEquals(View.GONE, host.view<View>(R.id.paynow_btnnew).visibility)

        host.current.onBackPressed()
        host.run()
        host.click(R.id.champions_main)
        host.click(R.id.paynow_btnnew)
        val champ = PurchaseSteps.row(host, R.id.chaptersRecyclerView, 0)
        assertEquals("12 Month - Rs2999", champ.findViewById<TextView>(R.id.chapterInfo).text.toString())
        PurchaseSteps.tap(host, champ.findViewById(R.id.buyNowButton))
        PurchaseSteps.paid(host, "pay_champ_$user")
        assertTrue(host.toast!!.startsWith("Payment successful"))
        // Two payment rows are expected, in this order, and single() requires that each carries
        // exactly one product.
        assertEquals(listOf("submit_week_category_packages" to "prelim:11", "submit_champ_packages" to "champ:31"),
            PurchaseSteps.rows("payments", user).map { it["call"].asString to it["products"].asJsonArray.single().asString })
    }

    @Test fun thePaymentIdGoesOnlyToTheScreenThatOpenedTheCheckout() {
        val user = PurchaseSteps.newUser(host)
        // The test series opened from the home carousel stays behind on the back stack, listening.
        PurchaseSteps.tab(host, R.id.navigation_home)
        // Position 1 of the home carousel opens the LDC mock test series, which then stays behind
        // the coaching screens.
        PurchaseSteps.tap(host, PurchaseSteps.row(host, R.id.sliderRecyclerView, 1))
        assertEquals("LDC mock tests", host.view<TextView>(R.id.test_series_title).text.toString())
        PurchaseSteps.drawer(host, R.id.nav_coaching)
        PurchaseSteps.tap(host, PurchaseSteps.row(host, R.id.smartTipsRecyclerView, 0))
        // "Subscribe" posts the navigation string "openPayNow": no screen takes it for a payment
        // id, and the subscriptions open over the category.
        host.click(R.id.text1)
        assertTrue(PurchaseSteps.top(host) is SubscriptionsFragment)
        // The category screen stays in the manager under the subscriptions, and opening it added
        // no payment.
        assertTrue(fragments().any { it == CategoryVideosFragment::class.java })
        assertTrue(PurchaseSteps.rows("payments", user).isEmpty())
        val offer = PurchaseSteps.row(host, R.id.chaptersRecyclerView, 0)
        assertEquals("Maths tips, 3 months", offer.findViewById<TextView>(R.id.chapterName).text.toString())
        PurchaseSteps.tap(host, offer.findViewById(R.id.buyNowButton))
        PurchaseSteps.paid(host, "pay_one_$user")
        // Exactly one payment, made by submit_coaching_payment, shows that the payment id reached
        // only the subscriptions screen and not the test series left on the back stack.
        assertEquals(listOf("submit_coaching_payment"), PurchaseSteps.rows("payments", user).map { it["call"].asString })
        assertEquals(listOf("premium:51"), PurchaseSteps.rows("purchases", user).map { it["product"].asString })
    }

    @Test fun testSeriesAccessBoughtUnlocksItsTests() {
        val user = PurchaseSteps.newUser(host)
        PurchaseSteps.tab(host, R.id.navigation_tests)
        // The test series page shows its price, and its second test is locked for a user who has
        // not bought it.
        assertEquals("₹ 199", host.view<TextView>(R.id.test_payment_amount).text.toString())
        val locked = PurchaseSteps.row(host, R.id.testSeriesCategItems, 1)
        assertEquals("LDC mock 2", locked.findViewById<TextView>(R.id.testName).text.toString())
        assertEquals(View.VISIBLE, locked.findViewById<View>(R.id.test_series_lock).visibility)
        // A locked test asks for the purchase, as the Pay now button does.
        PurchaseSteps.touch(host, locked)
        assertEquals("Your payment failed", host.toast)
        host.click(R.id.pay_now_btnnew)
        assertEquals("Your payment failed", host.toast)
        assertTrue(PurchaseSteps.rows("payments", user).isEmpty())

        PurchaseSteps.paid(host, "pay_mock_$user")
        assertTrue(host.toast!!.startsWith("Payment successful"))
        // After payment the Pay now button and the second test's lock are hidden, and the purchase
        // is recorded as mock:41.
        assertEquals(View.GONE, host.view<View>(R.id.pay_now_btnnew).visibility)
        assertEquals(View.GONE, PurchaseSteps.row(host, R.id.testSeriesCategItems, 1).findViewById<View>(R.id.test_series_lock).visibility)
        assertEquals(listOf("mock:41"), PurchaseSteps.rows("purchases", user).map { it["product"].asString })
    }

    @Test fun aFreeTrialOfTheTestSeriesUnlocksItsTestsOnce() {
        val user = PurchaseSteps.newUser(host)
        PurchaseSteps.tab(host, R.id.navigation_tests)
        assertEquals("Free trial available for 3 days ", host.view<TextView>(R.id.free_trial_hed).text.toString())
        host.click(R.id.free_trial_btnNew)
        assertEquals("Free trial activated for 3 days", host.toast)
        // The trial starts at 3 days left, and the locked test opens.
        assertEquals("3 days left", host.view<TextView>(R.id.freetrial_count).text.toString())
        assertTrue(host.screen(), host.screen().contains("Free trial  activated"))
        assertEquals(View.GONE, PurchaseSteps.row(host, R.id.testSeriesCategItems, 1).findViewById<View>(R.id.test_series_lock).visibility)
        // A second trial request is refused, and exactly one trials row, mock:41, exists for the
        // user.
        host.click(R.id.free_trial_btnNew)
        assertEquals("Already Activated", host.toast)
        assertEquals(listOf("mock:41"), PurchaseSteps.rows("trials", user).map { it["product"].asString })
    }

    @Test fun freeTrialsOfACourseAndOfTheChampionsCourse() {
        val user = PurchaseSteps.newUser(host)
        PurchaseSteps.tab(host, R.id.navigation_home)
        PurchaseSteps.tap(host, PurchaseSteps.row(host, R.id.preliminary_exam_rv, 0).findViewById(R.id.card_1))
        assertEquals("Free trial available for 7 days ", host.view<TextView>(R.id.free_trial_heding).text.toString())
        // The course trial lasts 7 days, and the header text switches from the offer to "Free
        // trial activated".
        host.click(R.id.freetrial_btn)
        assertEquals("Free trial activated for 7 days", host.toast)
        assertEquals("Free trial activated", host.view<TextView>(R.id.free_trial_heding).text.toString())
        assertEquals("7 days left", host.view<TextView>(R.id.free_trial_count).text.toString())
        host.click(R.id.freetrial_btn)
        assertEquals("Already Activated", host.toast)

        host.current.onBackPressed()
        host.run()
        host.click(R.id.champions_main)
        // The champions course gives a 5 day trial, and the trials rows list the preliminary
        // course first and the champions course second, in the order they were started.
        host.click(R.id.freetrial_btn)
        assertEquals("Free trial activated for 5 days", host.toast)
        assertEquals("5 days left", host.view<TextView>(R.id.free_trial_count).text.toString())
        assertEquals(listOf("prelim:11", "champ:31"), PurchaseSteps.rows("trials", user).map { it["product"].asString })
    }
}
