// Stand-in for ExoPlayer 2.9's CacheDataSourceFactory (shaded into com.alrebex.playercommon): reads a cached file
// when the URL's key is complete, else reads upstream and writes what it reads into the cache.
package com.alrebex.playercommon.exoplayer2.upstream.cache;

import android.net.Uri;

import com.alrebex.playercommon.exoplayer2.upstream.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CacheDataSourceFactory implements DataSource.Factory {
    private final Cache cache;
    private final DataSource.Factory upstreamFactory;

    public CacheDataSourceFactory(Cache cache, DataSource.Factory upstreamFactory) {
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private FileInputStream cached;
            private DataSource upstream;
            private FileOutputStream partOut;
            private File part;
            private File target;
            private String key;

            @Override
            public long open(Uri uri) throws IOException {
                key = uri.toString();
                target = cache.getCacheFile(key);
                if (cache.getKeys().contains(key)) {
                    cached = new FileInputStream(target);
                    return target.length();
                }
                upstream = upstreamFactory.createDataSource();
                long length = upstream.open(uri);
                part = new File(target.getPath() + ".part." + Thread.currentThread().getId());
                partOut = new FileOutputStream(part);
                return length;
            }

            @Override
            public int read(byte[] buffer, int offset, int readLength) throws IOException {
                if (cached != null) {
                    return cached.read(buffer, offset, readLength);
                }
                int read = upstream.read(buffer, offset, readLength);
                if (read > 0) {
                    partOut.write(buffer, offset, read);
                } else if (read < 0 && partOut != null) {
                    partOut.close();
                    partOut = null;
                    if (part.renameTo(target)) cache.commitFile(key);
                }
                return read;
            }

            @Override
            public void close() throws IOException {
                if (cached != null) {
                    cached.close();
                    return;
                }
                if (partOut != null) {
                    partOut.close();
                    partOut = null;
                }
                if (part != null) part.delete();
                if (upstream != null) upstream.close();
            }
        };
    }
}
