// Stand-in for ExoPlayer 2.9's trackselection.TrackSelector (a type only here).
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
