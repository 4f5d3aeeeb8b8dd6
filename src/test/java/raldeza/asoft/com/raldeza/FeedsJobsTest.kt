/*
 * Tests the feeds screen: newest-first ordering and paging, the date and category filters, each
 * card's like, poll, share, download and open actions, and bookmarks. The server behind AppHost is
 * read back table by table to see what the app sent. Two top-level helpers are shared across test
 * files: newUser makes an account with no likes or poll answers yet, and openDrawerItem fires a
 * navigation drawer entry. Inside the class, openFeeds signs in and switches tabs, and row scrolls
 * a position into view before reading it, since a RecyclerView only has views for laid-out rows.
 * The remaining helpers read card headings, popup menus and views nested in dialogs.
 */
package raldeza.asoft.com.raldeza

import android.Manifest
import android.app.DatePickerDialog
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import raldeza.asoft.com.raldeza.adapter.FeedsAdapter
import raldeza.asoft.com.raldeza.ui.PhotoFullPopupWindow
import java.time.LocalDate

/** A user of the test's own in the backend stand-in, so that what the test changes there is its own; returns the e-mail (password "pass" + id). */
internal fun newUser(id: String, phone: String, first: String = "Test", last: String = "User"): String =
    AppHost.server.newUser(phone.removePrefix("+91"), id, "user$id@example.com", "pass$id", first, last)

/**
 * Fires the drawer menu item directly with flags 0, without opening the drawer, then runs the host
 * so that the chosen screen is shown before the caller reads it.
 */
internal fun openDrawerItem(host: AppHost, item: Int) {
    host.view<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
    host.run()
}

/** Feeds, a feed item's actions, bookmarks. */
@RunWith(RobolectricTestRunner::class)
class FeedsJobsTest {
    /**
     * JUnit 4 makes a new instance for each test method, so every test gets a fresh host.
     */
    private val host = AppHost()

    /**
     * The default credentials belong to an account the server already holds. Tests that change
     * likes or polls pass a newUser account instead, so their counts start from a known state.
     */
    private fun openFeeds(user: String = "rahul@example.com", password: String = "rahul123"): RecyclerView {
        host.signIn(user, password)
        host.view<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_feeds
        host.run()
        return host.view(R.id.feedsRecyclerView)
    }

    /**
     * Scrolls first, because findViewByPosition only returns rows that are laid out. run(300)
     * settles the host after the scroll, and the !! fails the test if the row still has no view.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        host.run(300)
        return list.layoutManager!!.findViewByPosition(position)!!
    }

    /** The heading of each card: the title, or a poll's question. */
    private fun titles(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { host.texts(row(list, it))[1] }

    /**
     * Reads the most recent popup window, whose content is either the ListView itself or a
     * container holding it as its first child. It clicks the first entry whose text equals the
     * title, and first() throws if no entry matches.
     */
    private fun pickMenuItem(title: String) {
        val content = shadowOf(host.app).latestPopupWindow.contentView
        val menu = content as? ListView ?: (content as android.view.ViewGroup).getChildAt(0) as ListView
        val position = (0 until menu.adapter.count).first { menu.adapter.getItem(it).toString() == title }
        menu.performItemClick(menu, position, 0)
        host.run()
    }

    /**
     * A depth-first search that returns the first WebView in a view tree, or null if there is
     * none.
     */
    private fun webViewIn(view: View): android.webkit.WebView? = view as? android.webkit.WebView
        ?: (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webViewIn(g.getChildAt(it)) } }

    /**
     * The first page holds five cards in newest-first order. The view types 0, 1, 2, 3, 0 show
     * that the first and last cards share a layout and the three between each have their own.
     */
    @Test fun feedsShowNewestFirstAndTheNextPageComesOnScroll() {
        val list = openFeeds()
        assertEquals(listOf("New bridge at Kochi", "Budget in two minutes", "Which is the longest river in Kerala?",
            "Ten study habits", "Map of the new districts"), titles(list))
        assertEquals(listOf(0, 1, 2, 3, 0), (0 until 5).map { list.adapter!!.getItemViewType(it) })

        // titles() has already left the list at its last row, so the list goes back to the top
        // first. Otherwise smoothScrollToPosition(4) would have nothing to scroll, and the end of
        // the list would not be reached again.
        list.scrollToPosition(0)
        host.run(300)
        list.smoothScrollToPosition(4)
        host.run()
        // Reaching the end loads a second page: two more cards are appended after the first five,
        // for 7 in all.
        assertEquals(7, list.adapter!!.itemCount)
        assertEquals(listOf("How many hours do you study a day?", "Kerala day"), titles(list).drop(5))
    }

    /**
     * The picker must not allow a future date. Yesterday is chosen, with its month made 0-based
     * for updateDate, and the date label must show it as day/month/year without zero padding, for
     * example 5/3/2025.
     */
    @Test fun theDateAndCategoryFiltersNarrowTheFeeds() {
        val list = openFeeds()
        host.click(R.id.date_selection)
        val picker = host.dialog as DatePickerDialog
        assertTrue("no future dates", picker.datePicker.maxDate <= System.currentTimeMillis())
        val day = LocalDate.now().minusDays(1)
        picker.updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.run()
        assertEquals("${day.dayOfMonth}/${day.monthValue}/${day.year}", host.view<TextView>(R.id.date).text.toString())
        assertEquals(listOf("Ten study habits", "Map of the new districts"), titles(list))

        // A category narrows the date-filtered list further: "Study tips" leaves one card and
        // shows the filter marker, while "Kerala" leaves none, so the list hides and the no-data
        // view shows.
        host.click(R.id.feeds_filter)
        pickMenuItem("Study tips")
        assertEquals(View.VISIBLE, host.view<View>(R.id.notification_available).visibility)
        assertEquals(listOf("Ten study habits"), titles(list))

        host.click(R.id.feeds_filter)
        pickMenuItem("Kerala")
        assertEquals(View.VISIBLE, host.view<View>(R.id.noDatas).visibility)
        assertEquals(View.GONE, list.visibility)
    }

    /**
     * The like count is read as a number by stripping the " Likes" suffix, so the check holds
     * whatever count the card started with. The likes table must then hold a row for feed 1 by
     * this user.
     */
    @Test fun aFeedIsLikedAnsweredSharedDownloadedAndOpened() {
        newUser("9101", "+919800009101")
        val list = openFeeds("user9101@example.com", "pass9101")
        val image = row(list, 0)
        val likes = image.findViewById<View>(R.id.imageFeedLikeView)
        val before = likes.findViewById<TextView>(R.id.likeCountTextView).text.toString().removeSuffix(" Likes").toInt()
        likes.findViewById<View>(R.id.likeFab).performClick()
        host.run()
        assertEquals("Liked", host.toast)
        assertEquals("${before + 1} Likes", likes.findViewById<TextView>(R.id.likeCountTextView).text.toString())
        assertTrue(AppHost.server.table("likes").toString().contains("""{"feed_id":"1","user_id":"9101"}"""))

        // Option A on the poll is the right answer. Once answered, only the chosen option's text
        // stays among the four, and the answer is stored under this user.
        val poll = row(list, 2)
        poll.findViewById<View>(R.id.optionA).performClick()
        host.run()
        assertEquals("Correct Answer", host.toast)
        assertEquals(listOf("Periyar"), host.texts(row(list, 2)).filter { it in listOf("Periyar", "Bharathapuzha", "Pamba", "Chaliyar") })
        assertTrue(AppHost.server.table("poll_answers").toString().contains(""""feed_id":"3","user_id":"9101","answer":"Periyar""""))

        // The shared text is the title, a blank line, the description, a blank line, and the
        // file's URL.
        row(list, 0).findViewById<View>(R.id.imageShareFab).performClick()
        val chooser = shadowOf(host.current).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertEquals("New bridge at Kochi\n\nThe bridge opened today.\n\n${AppHost.server.url()}/files/feed1.jpg", shared)

        // The write permission is granted first; the next test shows that without it no download
        // is queued.
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        row(list, 0).findViewById<View>(R.id.imageDownloadFab).performClick()
        host.run()
        val downloads = host.app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The adapter keeps the id of the last queued download. The completion broadcast is sent
        // with that id, so the app's receiver matches it and shows its toast.
        val id = (list.adapter as FeedsAdapter).downloadID
        val request = shadowOf(shadowOf(downloads).getRequest(id))
        assertEquals("${AppHost.server.url()}/files/feed1.jpg", request.uri.toString())
        assertEquals("New bridge at Kochi", request.title.toString())
        assertTrue(request.destination.toString().endsWith("/Lasagu/New bridge at Kochi.jpeg"))
        host.app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        host.run()
        assertEquals("Download Completed", host.toast)
        // For the video and external cards, the download title is the file name without its
        // extension, and the destination ends in the same folder as the image's. downloadID is
        // read again after each click because each click queues a new request.
        for ((position, fab, file) in listOf(Triple(1, R.id.downloadFab, "Budget in two minutes.mp4"), Triple(3, R.id.externalDownloadFab, "Ten study habits.pdf"))) {
            row(list, position).findViewById<View>(fab).performClick()
            host.run()
            val card = shadowOf(shadowOf(downloads).getRequest((list.adapter as FeedsAdapter).downloadID))
            assertEquals(file.substringBeforeLast('.'), card.title.toString())
            assertTrue(card.destination.toString().endsWith("/Lasagu/$file"))
        }

        // Tapping a card opens it in a way that depends on its kind: the image opens a full-size
        // popup, the video starts an ACTION_VIEW intent on its file URL, and the external card
        // opens a dialog whose WebView loads its PDF.
        row(list, 0).performClick()
        assertTrue(shadowOf(host.app).latestPopupWindow is PhotoFullPopupWindow)
        row(list, 1).performClick()
        val video = shadowOf(host.current).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, video.action)
        assertEquals("${AppHost.server.url()}/files/budget.mp4", video.dataString)
        row(list, 3).performClick()
        host.run()
        val page = webViewIn(host.dialog!!.window!!.decorView)!!
        assertEquals("${AppHost.server.url()}/files/habits.pdf", shadowOf(page).lastLoadedUrl)
    }

    /**
     * Option B is wrong. Afterwards both the chosen and the correct option stay visible and the
     * rest hide. A second tap is not stored again: the table keeps exactly one answer for this
     * user.
     */
    @Test fun aPollIsAnsweredOnceALikeTogglesAndADownloadWaitsForPermission() {
        newUser("9102", "+919800009102")
        val list = openFeeds("user9102@example.com", "pass9102")
        row(list, 2).findViewById<View>(R.id.optionB).performClick()
        host.run()
        assertEquals("Wrong Answer", host.toast)
        val answered = host.texts(row(list, 2))
        assertTrue(answered.toString(), answered.containsAll(listOf("Bharathapuzha", "Periyar")) && "Pamba" !in answered)
        row(list, 2).findViewById<View>(R.id.optionA).performClick()
        host.run()
        assertEquals(1, AppHost.server.table("poll_answers").count { it.toString().contains(""""user_id":"9102"""") })

        // Two taps on like toggle it on and off, so the count shows its first value again and the
        // last toast reports the removal.
        val likes = row(list, 3).findViewById<View>(R.id.externalFeedLikeView)
        val before = likes.findViewById<TextView>(R.id.likeCountTextView).text.toString()
        likes.findViewById<View>(R.id.likeFab).performClick()
        host.run()
        likes.findViewById<View>(R.id.likeFab).performClick()
        host.run()
        assertEquals("Like removed", host.toast)
        assertEquals(before, likes.findViewById<TextView>(R.id.likeCountTextView).text.toString())

        // Without the write permission, a download tap queues nothing and instead asks for the
        // permission.
        row(list, 0).findViewById<View>(R.id.imageDownloadFab).performClick()
        host.run()
        val downloads = host.app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        assertEquals(0, shadowOf(downloads).requestCount)
        assertTrue(shadowOf(host.current).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))

        // Leaving the feeds tab and coming back rebuilds the list from the server, so the answered
        // poll still shows only the chosen and the correct options.
        host.view<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_home
        host.run()
        host.view<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_feeds
        host.run()
        val again = host.texts(row(host.view(R.id.feedsRecyclerView), 2))
        assertTrue("the server keeps the answer: $again", again.containsAll(listOf("Bharathapuzha", "Periyar")) && "Pamba" !in again)
    }

    /**
     * The first and last cards are bookmarked, and the drawer's bookmark list shows both. Each row
     * gives the title, the category and the description. Deleting the first leaves only the other
     * card.
     */
    @Test fun bookmarkedFeedsAreListedAndRemoved() {
        val list = openFeeds()
        row(list, 0).findViewById<View>(R.id.imageBookMarkView).findViewById<View>(R.id.likeFab).performClick()
        assertEquals("Successfully add in bookmarks", host.toast)
        row(list, 4).findViewById<View>(R.id.imageBookMarkView).findViewById<View>(R.id.likeFab).performClick()

        openDrawerItem(host, R.id.nav_bookmark)
        val marks = host.view<RecyclerView>(R.id.bookmark_list)
        assertEquals(2, marks.adapter!!.itemCount)
        val first = marks.layoutManager!!.findViewByPosition(0)!!
        assertEquals(listOf("New bridge at Kochi", "Kerala", "The bridge opened today."), host.texts(first))
        first.findViewById<View>(R.id.bookmark_delete).performClick()
        host.run()
        assertEquals("Successfully remove from bookmarks", host.toast)
        assertEquals(1, marks.adapter!!.itemCount)
        assertEquals("Map of the new districts", host.texts(marks.layoutManager!!.findViewByPosition(0)!!)[0])
    }

    /**
     * A second tap on the same bookmark button removes the bookmark. With no bookmarks left, the
     * list hides and the no-data view shows.
     */
    @Test fun aSecondTapRemovesTheBookmarkAndNoBookmarksShowNoData() {
        val list = openFeeds()
        val mark = row(list, 0).findViewById<View>(R.id.imageBookMarkView).findViewById<View>(R.id.likeFab)
        mark.performClick()
        mark.performClick()
        assertEquals("Successfully remove from bookmarks", host.toast)
        openDrawerItem(host, R.id.nav_bookmark)
        assertEquals(View.VISIBLE, host.view<View>(R.id.no_data).visibility)
        assertEquals(View.GONE, host.view<View>(R.id.bookmark_list).visibility)
    }
}
