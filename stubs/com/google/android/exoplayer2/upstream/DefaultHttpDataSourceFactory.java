// Stand-in for ExoPlayer 2.9's upstream.DefaultHttpDataSourceFactory; the stand-in player fetches
// nothing.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }
}
