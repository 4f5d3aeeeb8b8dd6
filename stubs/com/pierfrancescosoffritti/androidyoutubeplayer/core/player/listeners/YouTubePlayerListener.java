// Stand-in for android-youtube-player's core.player.listeners.YouTubePlayerListener.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

/**
 * The library's interface also declares state, error and timing callbacks; only onReady is kept
 * here.
 */
public interface YouTubePlayerListener {
    void onReady(YouTubePlayer youTubePlayer);
}
