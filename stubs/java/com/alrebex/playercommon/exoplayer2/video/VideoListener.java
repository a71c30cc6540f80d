// Stand-in for ExoPlayer 2.9's VideoListener (shaded into com.alrebex.playercommon).
package com.alrebex.playercommon.exoplayer2.video;

public interface VideoListener {
    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {}

    default void onRenderedFirstFrame() {}
}
