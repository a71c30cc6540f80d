// Stand-in for ExoPlayer 2.9's DataSource (shaded into com.alrebex.playercommon): open / read / close by Uri.
package com.alrebex.playercommon.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {
    /** Opens the resource; returns its length in bytes, or -1 when unknown. */
    long open(Uri uri) throws IOException;

    /** Reads into the buffer; returns the number of bytes read, or -1 at the end. */
    int read(byte[] buffer, int offset, int readLength) throws IOException;

    void close() throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
