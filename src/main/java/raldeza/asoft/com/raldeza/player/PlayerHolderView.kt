/*
 * Puts a full-size ExoPlayer view inside a frame. setupPlayerView binds that view to the single
 * player PlayerViewManager keeps for the URL, then starts playback.
 */
package raldeza.asoft.com.raldeza.player

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.exoplayer2.ui.PlayerView

/**
 * A layout slot that shows the player of a video URL, kept by PlayerViewManager.
 */
class PlayerHolderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val playerView = PlayerView(context)

    init {
        addView(playerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setupPlayerView(videoUrl: String) {
        val player = PlayerViewManager.getInstance(videoUrl).getPlayer(context)
        playerView.player = player
        // Because the same player instance comes back for a URL already seen, setting
        // playWhenReady resumes it from where it stopped.
        player.playWhenReady = true
    }
}
