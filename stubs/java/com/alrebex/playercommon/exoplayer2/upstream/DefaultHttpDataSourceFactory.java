// Stand-in for ExoPlayer 2.9's DefaultHttpDataSourceFactory (shaded into com.alrebex.playercommon): GET over
// HttpURLConnection with the given User-Agent; *.example hosts go to the RX stand-in server when rx.server is set.
package com.alrebex.playercommon.exoplayer2.upstream;

import android.net.Uri;

import com.alrebex.rcommonlib.nohttp.tools.HostRedirect;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private HttpURLConnection connection;
            private InputStream stream;

            @Override
            public long open(Uri uri) throws IOException {
                connection = (HttpURLConnection) new URL(HostRedirect.redirect(uri.toString())).openConnection();
                connection.setRequestProperty("User-Agent", userAgent);
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(8000);
                int code = connection.getResponseCode();
                if (code < 200 || code > 299) {
                    connection.disconnect();
                    throw new IOException("Response code: " + code);
                }
                stream = connection.getInputStream();
                return connection.getContentLengthLong();
            }

            @Override
            public int read(byte[] buffer, int offset, int readLength) throws IOException {
                return stream.read(buffer, offset, readLength);
            }

            @Override
            public void close() throws IOException {
                try {
                    if (stream != null) stream.close();
                } finally {
                    if (connection != null) connection.disconnect();
                }
            }
        };
    }
}
