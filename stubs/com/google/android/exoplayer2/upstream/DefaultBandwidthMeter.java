// Stand-in for ExoPlayer 2.9's upstream.DefaultBandwidthMeter; nothing is measured.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter {
}
