// Stand-in for ExoPlayer 2.9's ExtractorMediaSource (shaded into com.alrebex.playercommon): reads an MP4's
// 'moov' box (mvhd duration, tkhd picture size) through the data source; decodes nothing.
package com.alrebex.playercommon.exoplayer2.source;

import android.net.Uri;

import com.alrebex.playercommon.exoplayer2.C;
import com.alrebex.playercommon.exoplayer2.upstream.DataSource;
import com.alrebex.playercommon.exoplayer2.upstream.DataSourceInputStream;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class ExtractorMediaSource extends BaseMediaSource {
    private static final int MOOV = 0x6d6f6f76, TRAK = 0x7472616b, MVHD = 0x6d766864, TKHD = 0x746b6864;

    private final DataSource.Factory dataSourceFactory;
    private final Uri uri;

    private ExtractorMediaSource(DataSource.Factory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(dataSourceFactory, uri);
        }
    }

    @Override
    public long[] prepareSourceInternal() throws IOException {
        long[] info = {C.TIME_UNSET, 0, 0};
        DataSource dataSource = dataSourceFactory.createDataSource();
        try (DataInputStream in = new DataInputStream(new DataSourceInputStream(dataSource))) {
            dataSource.open(uri);
            while (true) {
                long size;
                try {
                    size = in.readInt() & 0xffffffffL;
                } catch (EOFException end) {
                    break;
                }
                int type = in.readInt();
                long header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                }
                if (type == MOOV) {
                    byte[] body = new byte[(int) (size - header)];
                    in.readFully(body);
                    parseContainer(ByteBuffer.wrap(body), info);
                    break;
                }
                if (size < header) {
                    break;
                }
                for (long left = size - header; left > 0; ) {
                    int skipped = in.skipBytes((int) Math.min(left, Integer.MAX_VALUE));
                    if (skipped <= 0) {
                        if (in.read() < 0) throw new EOFException();
                        skipped = 1;
                    }
                    left -= skipped;
                }
            }
        }
        if (info[0] == C.TIME_UNSET) {
            throw new IOException("No movie header in " + uri);
        }
        return info;
    }

    private static void parseContainer(ByteBuffer box, long[] info) {
        while (box.remaining() >= 8) {
            int start = box.position();
            int size = box.getInt();
            int type = box.getInt();
            if (size < 8 || start + size > box.limit()) {
                return;
            }
            int version = box.get(start + 8);
            if (type == TRAK) {
                ByteBuffer child = box.duplicate();
                child.limit(start + size);
                parseContainer(child, info);
            } else if (type == MVHD) {
                int at = start + 12 + (version == 1 ? 16 : 8);
                long timescale = box.getInt(at) & 0xffffffffL;
                long duration = version == 1 ? box.getLong(at + 4) : box.getInt(at + 4) & 0xffffffffL;
                if (timescale > 0) info[0] = duration * 1000 / timescale;
            } else if (type == TKHD) {
                int at = start + 12 + (version == 1 ? 32 : 20) + 52;
                int width = box.getInt(at) >>> 16;
                int height = box.getInt(at + 4) >>> 16;
                if (width > 0 && height > 0) {
                    info[1] = width;
                    info[2] = height;
                }
            }
            box.position(start + size);
        }
    }
}
