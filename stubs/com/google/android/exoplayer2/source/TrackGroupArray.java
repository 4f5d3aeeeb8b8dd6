// Stand-in for ExoPlayer 2.9's source.TrackGroupArray (a type only here).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    private TrackGroupArray() {
    }
}
