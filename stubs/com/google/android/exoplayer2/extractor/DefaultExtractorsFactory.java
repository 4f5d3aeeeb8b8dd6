// Stand-in for ExoPlayer 2.9's extractor.DefaultExtractorsFactory; nothing is parsed.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory implements ExtractorsFactory {
}
