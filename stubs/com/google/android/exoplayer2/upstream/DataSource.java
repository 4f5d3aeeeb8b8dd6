// Stand-in for ExoPlayer 2.9's upstream.DataSource interface and its Factory (types only here).
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
