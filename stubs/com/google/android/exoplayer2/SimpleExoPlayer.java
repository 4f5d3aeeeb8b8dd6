// Stand-in for ExoPlayer 2.9's SimpleExoPlayer: decodes and shows nothing, but takes the media and
// reports to its listeners, on the main thread, what a player does with a playable source:
// prepare() goes to STATE_BUFFERING (loading) and then STATE_READY (loaded); a change of
// playWhenReady is reported with the state; seekTo() and setPlaybackParameters() are kept and
// acknowledged. The position is the last one sought. Nothing is reported after release().
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private long position;
    private PlaybackParameters playbackParameters = new PlaybackParameters(1f);
    private boolean released;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        this.mediaSource = mediaSource;
        if (resetPosition) {
            position = 0;
        }
        post(() -> {
            playbackState = STATE_BUFFERING;
            for (EventListener listener : listeners) {
                listener.onLoadingChanged(true);
                listener.onPlayerStateChanged(playWhenReady, STATE_BUFFERING);
            }
        });
        post(() -> {
            playbackState = STATE_READY;
            for (EventListener listener : listeners) {
                listener.onLoadingChanged(false);
                listener.onPlayerStateChanged(playWhenReady, STATE_READY);
            }
        });
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        post(() -> {
            if (playbackState != STATE_IDLE) {
                for (EventListener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, playbackState);
                }
            }
        });
    }

    public int getPlaybackState() {
        return playbackState;
    }

    /** Milliseconds. */
    public long getCurrentPosition() {
        return position;
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    /** Milliseconds. There is one window, so the window index is not kept. */
    public void seekTo(int windowIndex, long positionMs) {
        seekTo(positionMs);
    }

    /** Milliseconds. */
    public void seekTo(long positionMs) {
        position = positionMs;
        post(() -> {
            for (EventListener listener : listeners) {
                listener.onSeekProcessed();
            }
        });
    }

    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters;
        post(() -> {
            for (EventListener listener : listeners) {
                listener.onPlaybackParametersChanged(playbackParameters);
            }
        });
    }

    public void release() {
        released = true;
        listeners.clear();
        playbackState = STATE_IDLE;
        mediaSource = null;
    }

    private void post(Runnable event) {
        handler.post(() -> {
            if (!released) {
                event.run();
            }
        });
    }
}
