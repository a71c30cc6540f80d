// Stand-in for ExoPlayer 2.9's SimpleExoPlayer (shaded into com.alrebex.playercommon): decodes nothing. prepare()
// reads the media's length (and picture size) from its header, then the player goes READY, plays by the clock
// while playWhenReady is set and goes ENDED when the clock reaches the length.
package com.alrebex.playercommon.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.alrebex.playercommon.exoplayer2.source.BaseMediaSource;
import com.alrebex.playercommon.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer, Player.VideoComponent {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
    private final Runnable endAction = this::onEnded;
    private SurfaceView surfaceView;
    private float volume = 1f;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private Timeline timeline;
    private long durationMs;
    private long positionMs;
    private long clockStartMs = -1;
    private int generation;

    SimpleExoPlayer() {}

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public VideoComponent getVideoComponent() {
        return this;
    }

    @Override
    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    @Override
    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    @Override
    public void setVideoSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public void clearVideoSurfaceView(SurfaceView surfaceView) {
        if (this.surfaceView == surfaceView) {
            this.surfaceView = null;
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        positionMs = getCurrentPosition();
        this.playWhenReady = playWhenReady;
        updateClock();
        notifyState();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public Timeline getCurrentTimeline() {
        return timeline;
    }

    @Override
    public long getCurrentPosition() {
        if (clockStartMs < 0) {
            return positionMs;
        }
        return Math.min(durationMs, positionMs + SystemClock.elapsedRealtime() - clockStartMs);
    }

    @Override
    public long getContentPosition() {
        return getCurrentPosition();
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, positionMs);
        updateClock();
    }

    public void prepare(BaseMediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            positionMs = 0;
        }
        final int current = ++generation;
        state = STATE_BUFFERING;
        notifyState();
        new Thread(() -> {
            try {
                long[] info = mediaSource.prepareSourceInternal();
                handler.post(() -> {
                    if (current == generation) onPrepared(info);
                });
            } catch (IOException e) {
                handler.post(() -> {
                    if (current == generation) onError(e);
                });
            }
        }, "ExoPlayerStandIn").start();
    }

    @Override
    public void release() {
        generation++;
        handler.removeCallbacks(endAction);
        positionMs = getCurrentPosition();
        clockStartMs = -1;
        state = STATE_IDLE;
        listeners.clear();
        videoListeners.clear();
        surfaceView = null;
    }

    private void onPrepared(long[] info) {
        durationMs = info[0];
        positionMs = Math.min(positionMs, durationMs);
        timeline = new Timeline(durationMs);
        state = STATE_READY;
        updateClock();
        notifyState();
        for (VideoListener listener : videoListeners) {
            if (info[1] > 0 && info[2] > 0) {
                listener.onVideoSizeChanged((int) info[1], (int) info[2], 0, 1f);
            }
            listener.onRenderedFirstFrame();
        }
    }

    private void onError(IOException e) {
        state = STATE_IDLE;
        ExoPlaybackException error = new ExoPlaybackException(e);
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    private void onEnded() {
        positionMs = durationMs;
        clockStartMs = -1;
        state = STATE_ENDED;
        notifyState();
    }

    private void updateClock() {
        handler.removeCallbacks(endAction);
        if (state == STATE_READY && playWhenReady) {
            clockStartMs = SystemClock.elapsedRealtime();
            handler.postDelayed(endAction, Math.max(0, durationMs - positionMs));
        } else {
            clockStartMs = -1;
        }
    }

    private void notifyState() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
