// Stand-in for ExoPlayer 2.9's trackselection.TrackSelection and its Factory (types only here).
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
