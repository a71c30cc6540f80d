// Stand-in for ExoPlayer 2.9's ExoPlayerFactory (shaded into com.alrebex.playercommon).
package com.alrebex.playercommon.exoplayer2;

import android.content.Context;

import com.alrebex.playercommon.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {}

    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}
