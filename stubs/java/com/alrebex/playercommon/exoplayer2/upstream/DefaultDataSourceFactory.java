// Stand-in for ExoPlayer 2.9's DefaultDataSourceFactory (shaded into com.alrebex.playercommon): file: URIs are read
// from disk, everything else goes to the base (HTTP) factory.
package com.alrebex.playercommon.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, TransferListener listener, DataSource.Factory baseDataSourceFactory) {
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        DataSource base = baseDataSourceFactory.createDataSource();
        return new DataSource() {
            private InputStream file;

            @Override
            public long open(Uri uri) throws IOException {
                if (!"file".equals(uri.getScheme())) {
                    return base.open(uri);
                }
                file = new FileInputStream(uri.getPath());
                return file.available();
            }

            @Override
            public int read(byte[] buffer, int offset, int readLength) throws IOException {
                return file != null ? file.read(buffer, offset, readLength) : base.read(buffer, offset, readLength);
            }

            @Override
            public void close() throws IOException {
                if (file != null) file.close();
                else base.close();
            }
        };
    }
}
