// Stand-in for ExoPlayer 2.9's Timeline (shaded into com.alrebex.playercommon): one window of known length.
package com.alrebex.playercommon.exoplayer2;

public class Timeline {
    private final long durationMs;

    Timeline(long durationMs) {
        this.durationMs = durationMs;
    }

    public Window getWindow(int windowIndex, Window window) {
        window.durationMs = durationMs;
        return window;
    }

    public static final class Window {
        public long durationMs = C.TIME_UNSET;
    }
}
