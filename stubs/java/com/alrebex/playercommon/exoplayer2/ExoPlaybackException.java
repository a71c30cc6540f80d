// Stand-in for ExoPlayer 2.9's ExoPlaybackException (shaded into com.alrebex.playercommon).
package com.alrebex.playercommon.exoplayer2;

public final class ExoPlaybackException extends Exception {
    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
