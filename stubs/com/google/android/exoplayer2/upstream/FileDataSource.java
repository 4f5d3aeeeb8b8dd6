// Stand-in for ExoPlayer 2.9's upstream.FileDataSource: open() really opens the local file of the
// uri's path for reading, so a missing or unreadable file fails as it would for the player. The
// uri is kept from the start of open(), failed or not, until close() releases the file.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileDataSource implements DataSource {
    private Uri uri;
    private RandomAccessFile file;

    /** Returns the number of bytes that can be read. */
    public long open(DataSpec dataSpec) throws FileDataSourceException {
        uri = dataSpec.uri;
        try {
            file = new RandomAccessFile(uri.getPath(), "r");
            return file.length();
        } catch (IOException e) {
            throw new FileDataSourceException(e);
        }
    }

    public Uri getUri() {
        return uri;
    }

    public void close() throws FileDataSourceException {
        uri = null;
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
            throw new FileDataSourceException(e);
        } finally {
            file = null;
        }
    }

    public static class FileDataSourceException extends IOException {
        public FileDataSourceException(IOException cause) {
            super(cause);
        }
    }
}
