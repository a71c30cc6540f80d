// Stand-in for ExoPlayer 2.9's ProgressiveDownloadHelper (shaded into com.alrebex.playercommon): a single file has
// nothing to prepare.
package com.alrebex.playercommon.exoplayer2.offline;

import android.net.Uri;

import java.util.List;

public final class ProgressiveDownloadHelper extends DownloadHelper {
    private final Uri uri;

    public ProgressiveDownloadHelper(Uri uri) {
        this.uri = uri;
    }

    @Override
    protected void prepareInternal() {
    }

    @Override
    public DownloadAction getDownloadAction(byte[] data, List<TrackKey> trackKeys) {
        return new ProgressiveDownloadAction(uri, data);
    }
}
