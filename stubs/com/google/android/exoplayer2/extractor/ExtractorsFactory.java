// Stand-in for ExoPlayer 2.9's extractor.ExtractorsFactory interface (a type only here).
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
