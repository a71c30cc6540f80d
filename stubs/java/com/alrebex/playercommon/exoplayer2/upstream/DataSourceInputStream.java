// Stand-in for ExoPlayer 2.9's DataSourceInputStream (shaded into com.alrebex.playercommon): an opened DataSource as an InputStream.
package com.alrebex.playercommon.exoplayer2.upstream;

import java.io.IOException;
import java.io.InputStream;

public final class DataSourceInputStream extends InputStream {
    private final DataSource dataSource;

    public DataSourceInputStream(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return length == 0 ? 0 : dataSource.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        dataSource.close();
    }
}
