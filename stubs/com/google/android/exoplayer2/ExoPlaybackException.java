// Stand-in for ExoPlayer 2.9's ExoPlaybackException (a type only here; the stand-in player
// reports no errors).
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    private ExoPlaybackException() {
    }
}
