// Stand-in for the YouTube Android Player API's YouTubePlayer interface and its nested types.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    /** Loads the video without playing it. */
    void cueVideo(String videoId);

    /** Loads the video and plays it. */
    void loadVideo(String videoId);

    void play();

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
