/*
 * Plays one video stream with ExoPlayer and loads the same address into a WebView, while blocking
 * screenshots of the window. The address comes from the "URL" extra when present. The player is
 * built in initializePlayer and torn down in releasePlayer, with the pair tied to onStart/onStop
 * on API levels above 23 and to onResume/onPause on 23 and below. The window index and position
 * are saved before each release and fed to seekTo on the next build, so playback resumes where it
 * stopped.
 */
package raldeza.asoft.com.raldeza

import android.app.Activity
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import android.webkit.WebViewClient
import android.widget.ImageView

import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import kotlinx.android.synthetic.main.activity_video_player.*

class VideoPlayerActivity : Activity() {

    private lateinit var mediaDataSourceFactory: DataSource.Factory
    private var player: SimpleExoPlayer? = null
    private var trackSelector:DefaultTrackSelector? = null
    private var lastSeenTrackGroupArray:TrackGroupArray? = null
    // Saved by updateStartPosition and passed to seekTo on the next initializePlayer; starts at 0
    // for a fresh activity.
    private var playbackPosition: Long = 0
    private var currentWindow: Int = 0
    private val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()
    private val ivHideControllerButton: ImageView by lazy {
        findViewById<ImageView>(R.id.exo_controller)
    }
    private var url = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4"
    override fun onCreate(savedInstanceState: Bundle?) {
        // FLAG_SECURE marks the window content as secure, so the system blocks screenshots and
        // shows it blank on non-secure displays; it is set before the content view exists.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)
        val bundle = intent.extras
        // Without a "URL" extra the field keeps its initial address.
        if (bundle != null && bundle.containsKey("URL")) {
            url = bundle.getString("URL", "")

        }
    }
    private fun initializePlayer() {
        trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
        mediaDataSourceFactory = DefaultDataSourceFactory(this,
            Util.getUserAgent(this, "mediaPlayerSample"))
        val mediaSource = ExtractorMediaSource.Factory(mediaDataSourceFactory)
            .createMediaSource(Uri.parse(url))
        // A new player and track selector are made on every call, so each start or resume after a
        // release gets a fresh instance.
        player = ExoPlayerFactory.newSimpleInstance(this,trackSelector)
        player?.let {
            // The seek is issued before prepare, and prepare gets resetPosition false, so the
            // restored window and position survive preparation instead of restarting at zero.
            it.seekTo(currentWindow, playbackPosition)
            it.prepare(mediaSource,false,false)
            it.setPlayWhenReady(true)
        }
        playerView.setShutterBackgroundColor(Color.TRANSPARENT)
        playerView.player = player
        playerView.requestFocus()
        // The WebView is pointed at the same address the player streams, with JavaScript enabled
        // and a plain WebViewClient so links open inside the view.
        webview.loadUrl(url)
        val webSettings = webview.settings
        webSettings.javaScriptEnabled = true
        webview.webViewClient = WebViewClient()
        lastSeenTrackGroupArray = null
    }
    private fun updateStartPosition() {
        player?.let {
            // Captured just before release so the next initializePlayer can seek back here.
            playbackPosition = it.currentPosition
            currentWindow = it.currentWindowIndex
            it.setPlayWhenReady(it.playWhenReady)
        }
    }
    private fun releasePlayer() {
        updateStartPosition()
        player?.let {
            it.release()
        }
        trackSelector = null
    }
    // Above API 23 the player lives from onStart to onStop; at 23 and below it is built in
    // onResume and released in onPause instead, so each path builds and releases exactly once per
    // visible cycle.
    override fun onStart() {
        super.onStart()
        if (Util.SDK_INT > 23) {
            initializePlayer()
        }
    }

    override fun onResume() {
        super.onResume()
        if (Util.SDK_INT <= 23) {
            initializePlayer()
        }
    }

    override fun onPause() {
        super.onPause()
        if (Util.SDK_INT <= 23) {
            releasePlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > 23) {
            releasePlayer()
        }
    }
}
