// Stand-in for ExoPlayer 2.9's source.MediaSource interface (a type only here).
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
