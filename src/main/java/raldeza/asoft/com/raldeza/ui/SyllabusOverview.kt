/*
 * Shows a syllabus screen with a YouTube video and an HTML description, both taken from the
 * launching intent's "SYLLABUS_LINK" and "SYLLABUS_DESCR" extras. onCreate derives a video id from
 * the link, renders the description with a URLImageParser as image getter, then initializes the
 * player view. The player loads and plays that id only once initialization succeeds. The pay-now
 * button sets the static FolderWeekListingFragment.Syllabus_payment flag before finishing.
 */
package raldeza.asoft.com.raldeza.ui

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView

import java.util.StringTokenizer

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main.FolderWeekListingFragment
import raldeza.asoft.com.raldeza.util.URLImageParser

import org.greenrobot.eventbus.EventBus

class SyllabusOverview : YouTubeBaseActivity() {

    private var video_link = ""
    private var syllabus_desc = ""
    private var VIDEO_ID: String = ""
    private lateinit var bundle: Bundle
    private var api_key= "YOUR_YOUTUBE_API_KEY"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_syllabus_overview)

        findViewById<TextView>(R.id.toolbar_heading).setText("Syllabus overview")

        // Both the intent and its extras are force-unwrapped, so launching without extras throws.
        // getString(...).toString() turns a missing key into the text "null", not null.
        bundle = intent!!.extras!!
        video_link = bundle.getString("SYLLABUS_LINK").toString()
        syllabus_desc = bundle.getString("SYLLABUS_DESCR").toString()

        // The video id is the part of the link after the first '='
        var substringaftervalue = StringTokenizer(video_link,"=&")
        // This skips the part before the first '='. A link without '=' uses its last path
        // segment instead.
        if (video_link.contains("=") && substringaftervalue.hasMoreTokens()) substringaftervalue.nextToken()
        // StringTokenizer splits on every '=' and '&', so the token stops at the next query
        // parameter. For example, "watch?v=abc&t=5" gives "abc".
        var videoID = if (video_link.contains("=") && substringaftervalue.hasMoreTokens()) substringaftervalue.nextToken() else video_link.substringAfterLast('/').substringBefore('?')
        // Kept in a field because the player callback reads it later, after onCreate has returned.
        VIDEO_ID = videoID

        findViewById<ImageView>(R.id.back_button).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.syllabus_paynow_btn).setOnClickListener {
            // This screen only sets the flag and closes. Any reaction to it happens in code that
            // reads FolderWeekListingFragment.Syllabus_payment.
            FolderWeekListingFragment.Syllabus_payment = true
            finish()
        }

        // Set the description
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Both branches pass a URLImageParser bound to this same TextView, so img tags in the
            // description are fetched through it. The mode-flag overload of Html.fromHtml exists
            // only from API 24 (N).
            findViewById<TextView>(R.id.syllabus_des).setText(
                Html.fromHtml(syllabus_desc, Html.FROM_HTML_MODE_COMPACT, URLImageParser(findViewById<TextView>(R.id.syllabus_des), this), null))
        } else {
            // Devices before N use the older overload, which takes the image getter but no mode
            // flags.
            findViewById<TextView>(R.id.syllabus_des).setText(
                Html.fromHtml(syllabus_desc, URLImageParser(findViewById<TextView>(R.id.syllabus_des), this), null))
        }

        // Initialize the video player
        findViewById<YouTubePlayerView>(R.id.ytPlayer).initialize(api_key, object :YouTubePlayer.OnInitializedListener{
            override fun onInitializationSuccess(
                p0: YouTubePlayer.Provider?,
                p1: YouTubePlayer?,
                p2: Boolean
            ){
                // Safe calls mean a null player leaves the view empty with no error shown.
                p1?.loadVideo(VIDEO_ID)
                p1?.play()
            }

            override fun onInitializationFailure(
                p0: YouTubePlayer.Provider?,
                p1: YouTubeInitializationResult?
            ) {
                // Failure only shows a toast; the reason in p1 is not used and initialization is
                // not retried.
                Toast.makeText(applicationContext, "Video player Failed", Toast.LENGTH_SHORT).show()
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
