// Stand-in for ExoPlayer 2.9's Player interface (shaded into com.alrebex.playercommon): the members the SDK calls.
package com.alrebex.playercommon.exoplayer2;

import android.view.SurfaceView;

import com.alrebex.playercommon.exoplayer2.video.VideoListener;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

        default void onPlayerError(ExoPlaybackException error) {}
    }

    abstract class DefaultEventListener implements EventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

        @Override
        public void onPlayerError(ExoPlaybackException error) {}
    }

    interface VideoComponent {
        void addVideoListener(VideoListener listener);

        void removeVideoListener(VideoListener listener);

        void setVideoSurfaceView(SurfaceView surfaceView);

        void clearVideoSurfaceView(SurfaceView surfaceView);
    }

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    VideoComponent getVideoComponent();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    Timeline getCurrentTimeline();

    long getCurrentPosition();

    long getContentPosition();

    void seekTo(long positionMs);

    void release();
}
