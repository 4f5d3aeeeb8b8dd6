/*
 * Robolectric tests of the premium coaching screens, each using its own AppHost and the
 * PurchaseSteps helpers for drawer items, taps, rows and the fragment on top. A test opens
 * Coaching from the drawer, picks a premium category by its row in smartTipsRecyclerView, and then
 * buys it, starts its trial or plays its chapter videos. Results are checked on the screen, in the
 * last toast, and in the backend tables that PurchaseSteps.rows reads for the test's user.
 */
package raldeza.asoft.com.raldeza

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import raldeza.asoft.com.raldeza.ui.fragment.home.coaching.CategoryVideosFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.coaching.PremiumCoachingVideos
import raldeza.asoft.com.raldeza.ui.fragment.home.coaching.SubscriptionsFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.testSeries.ExamInstructionsFragment

/**
 * Every test except the first one creates a new user through PurchaseSteps, so its purchases and
 * trials start out empty.
 */
@RunWith(RobolectricTestRunner::class)
class CoachingJobsTest {
    private val host = AppHost()

    /**
     * Throws if the view has no child with that id, which makes a missing field fail the test.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** Opens the premium category at [position] from the drawer's Coaching screen. */
    private fun category(position: Int) {
        PurchaseSteps.drawer(host, R.id.nav_coaching)
        PurchaseSteps.tap(host, PurchaseSteps.row(host, R.id.smartTipsRecyclerView, position))
    }

    @Test fun coachingShowsTrendingVideosAndThePremiumCategories() {
        host.signIn()
        PurchaseSteps.drawer(host, R.id.nav_coaching)
        val maths = PurchaseSteps.row(host, R.id.smartTipsRecyclerView, 0)
        assertEquals("Maths tips", text(maths, R.id.itemTitle))
        // The lock icon is shown on a premium category the user has not bought.
        assertEquals(View.VISIBLE, maths.findViewById<ImageView>(R.id.lockImage).visibility)
        assertEquals("English grammar", text(PurchaseSteps.row(host, R.id.smartTipsRecyclerView, 1), R.id.itemTitle))
        val trending = PurchaseSteps.row(host, R.id.trendingVideosRecyclerView, 0)
        assertEquals("Percentages made easy", text(trending, R.id.videoTitle))

        PurchaseSteps.tap(host, trending)
        assertTrue(host.current is VideoPlayerActivity)
        // The player screen loads the video into a WebView, so the test compares the last URL
        // loaded with the server's file path.
        assertEquals(AppHost.server.url() + "/files/v4_360p.mp4", shadowOf(host.view<WebView>(R.id.webview)).lastLoadedUrl)
        // Back returns to Coaching, where the buy-now button is tapped next.
        host.current.onBackPressed()
        host.run()

        host.click(R.id.buyNowButton)
        assertTrue(PurchaseSteps.top(host) is SubscriptionsFragment)
        assertEquals("All coaching videos, 6 months", text(PurchaseSteps.row(host, R.id.subscriptionsRecyclerView, 0), R.id.subscriptionName))
    }

    @Test fun aLockedPremiumCategoryShowsItsChaptersAndIsBoughtOnItsPage() {
        val user = PurchaseSteps.newUser(host)
        category(1)
        assertTrue(PurchaseSteps.top(host) is CategoryVideosFragment)
        assertEquals("English grammar", host.view<TextView>(R.id.appBarTitle).text.toString())
        // The chapter names are each preceded by two line breaks, which gives the leading newlines
        // expected here.
        assertEquals("\n\nTenses", host.view<TextView>(R.id.text).text.toString())
        // This category offers no trial, only the purchase.
        assertEquals(View.GONE, host.view<View>(R.id.btn_freetrial).visibility)
        host.click(R.id.buynow)
        val offer = PurchaseSteps.row(host, R.id.chaptersRecyclerView, 0)
        assertEquals("English grammar, 3 months", text(offer, R.id.chapterName))
        assertEquals("3 Month - Rs249", text(offer, R.id.chapterInfo))
        // The first attempt gives a failed payment; the payment only succeeds when
        // PurchaseSteps.paid supplies a payment id.
        PurchaseSteps.tap(host, offer.findViewById(R.id.buyNowButton))
        assertEquals("Your payment failed", host.toast)

        PurchaseSteps.paid(host, "pay_english_$user")
        assertTrue(host.toast!!.startsWith("Payment successful"))
        assertEquals(View.GONE, host.view<View>(R.id.payment_custom_ly).visibility)
        // Once the category is bought, the list shows its chapters instead of the purchase offer.
        assertEquals("Tenses", text(PurchaseSteps.row(host, R.id.chaptersRecyclerView, 0), R.id.chapterName))
        // The purchase is recorded against this category's product id only.
        assertEquals(listOf("premium:52"), PurchaseSteps.rows("purchases", user).map { it["product"].asString })
    }

    @Test fun aTrialOpensTheChaptersAndAChapterWithoutVideosGoesBack() {
        val user = PurchaseSteps.newUser(host)
        category(0)
        assertEquals("\n\nPercentages\n\nRatios", host.view<TextView>(R.id.text).text.toString())
        // The trailing space is part of the text the screen shows.
        assertEquals("Free trial available for 2 days ", host.view<TextView>(R.id.hed_freetrial).text.toString())
        host.click(R.id.btn_freetrial)
        assertEquals("Free trial activated for 2 days", host.toast)
        assertEquals(View.GONE, host.view<View>(R.id.payment_custom_ly).visibility)
        assertEquals("Ratios", text(PurchaseSteps.row(host, R.id.chaptersRecyclerView, 1), R.id.chapterName))
        assertEquals(listOf("premium:51"), PurchaseSteps.rows("trials", user).map { it["product"].asString })

        // The second chapter has no videos, so the tap shows a toast and the category screen stays
        // on top.
        PurchaseSteps.tap(host, PurchaseSteps.row(host, R.id.chaptersRecyclerView, 1))
        assertEquals("No Videos", host.toast)
        assertTrue(PurchaseSteps.top(host) is CategoryVideosFragment)

        // Opened again while the trial runs: the trial's state, and a tap on it shows the chapters.
        host.current.onBackPressed()
        host.run()
        // The category is reopened from the Coaching list that Back returned to.
        PurchaseSteps.tap(host, PurchaseSteps.row(host, R.id.smartTipsRecyclerView, 0))
        assertEquals("Free trial activated", host.view<TextView>(R.id.hed_freetrial).text.toString())
        // The trial began on the same day, so all of its days are still left.
        assertEquals("2 days left", host.view<TextView>(R.id.count_freetrial).text.toString())
        host.click(R.id.btn_freetrial)
        assertEquals(View.GONE, host.view<View>(R.id.payment_custom_ly).visibility)
        assertEquals("Percentages", text(PurchaseSteps.row(host, R.id.chaptersRecyclerView, 0), R.id.chapterName))
    }

    @Test fun chapterVideosPlayAndTheChapterExamStarts() {
        PurchaseSteps.newUser(host)
        category(0)
        host.click(R.id.btn_freetrial)
        PurchaseSteps.tap(host, PurchaseSteps.row(host, R.id.chaptersRecyclerView, 0))
        assertTrue(PurchaseSteps.top(host) is PremiumCoachingVideos)
        assertEquals("Percentages made easy", host.view<TextView>(R.id.selectedVideoTitle1).text.toString())
        assertEquals("Profit and loss", text(PurchaseSteps.row(host, R.id.premiumVideosRecyclerView, 1), R.id.videoTitle))
        // The cast requires the player view to hold a SimpleExoPlayer.
        val player = host.view<PlayerView>(R.id.player_view_premium).player as SimpleExoPlayer
        // Ready and play-when-ready together mean the chapter's first video starts playing on its
        // own.
        assertEquals(Player.STATE_READY, player.playbackState)
        assertTrue(player.playWhenReady)

        // The tap goes to the row's videoClick view, which switches the selected video and its
        // title.
        PurchaseSteps.tap(host, PurchaseSteps.row(host, R.id.premiumVideosRecyclerView, 1).findViewById(R.id.videoClick))
        assertEquals("Profit and loss", host.view<TextView>(R.id.selectedVideoTitle1).text.toString())

        host.click(R.id.examButton)
        assertTrue(PurchaseSteps.top(host) is ExamInstructionsFragment)
        assertEquals("3 questions on percentages.", host.view<TextView>(R.id.examInstructions).text.toString())
        // The exam's first question is trimmed because the shown text may carry surrounding
        // whitespace.
        host.click(R.id.startExamButton)
        assertTrue(host.current is ExamActivity)
        assertEquals("20% of 150 is", host.view<TextView>(R.id.questionTextView).text.toString().trim())
    }
}
