// Stand-in for android-youtube-player's core.player.views.YouTubePlayerView: an empty black frame
// that keeps its full-screen flag. Each listener added hears onReady on the main thread, with a
// player that only keeps the video and start time it is given; nothing is fetched or shown.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleObserver;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends FrameLayout implements LifecycleObserver {
    private final Player player = new Player();
    private final List<YouTubePlayerListener> listeners = new ArrayList<>();
    private boolean fullScreen;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void enterFullScreen() {
        fullScreen = true;
    }

    public void toggleFullScreen() {
        fullScreen = !fullScreen;
    }

    /** The stand-in has no controls; this is the view itself. */
    public Object getPlayerUiController() {
        return this;
    }

    public boolean addYouTubePlayerListener(YouTubePlayerListener listener) {
        if (listeners.contains(listener)) {
            return false;
        }
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> listener.onReady(player));
        return true;
    }

    private static final class Player implements YouTubePlayer {
        private String videoId;
        private float startSeconds;

        @Override
        public void loadVideo(String videoId, float startSeconds) {
            this.videoId = videoId;
            this.startSeconds = startSeconds;
        }
    }
}
