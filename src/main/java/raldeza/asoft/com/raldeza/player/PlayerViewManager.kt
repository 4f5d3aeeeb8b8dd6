package raldeza.asoft.com.raldeza.player

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

/**
 * Keeps one player per video URL, so a screen that comes back finds its video where it left it.
 */
class PlayerViewManager private constructor(private val videoUrl: String) {

    private var player: SimpleExoPlayer? = null

    /** The player of this URL, built and prepared on first use. */
    fun getPlayer(context: Context): SimpleExoPlayer {
        player?.let { return it }
        val appContext = context.applicationContext
        val dataSourceFactory = DefaultDataSourceFactory(appContext, Util.getUserAgent(appContext, "mediaPlayerSample"))
        val mediaSource = ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrl))
        val newPlayer = ExoPlayerFactory.newSimpleInstance(appContext, DefaultTrackSelector(AdaptiveTrackSelection.Factory()))
        newPlayer.prepare(mediaSource, false, false)
        player = newPlayer
        return newPlayer
    }

    /** Pauses the video when its screen leaves the foreground. */
    fun goToBackground() {
        player?.playWhenReady = false
    }

    companion object {
        private val managers = HashMap<String, PlayerViewManager>()

        @JvmStatic
        fun getInstance(videoUrl: String): PlayerViewManager {
            return managers.getOrPut(videoUrl) { PlayerViewManager(videoUrl) }
        }
    }
}
