// Stand-in for android-youtube-player's core.player.YouTubePlayer interface.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player;

public interface YouTubePlayer {
    void loadVideo(String videoId, float startSeconds);
}
