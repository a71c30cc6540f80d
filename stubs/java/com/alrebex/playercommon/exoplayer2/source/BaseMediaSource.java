// Stand-in for ExoPlayer 2.9's BaseMediaSource (shaded into com.alrebex.playercommon).
package com.alrebex.playercommon.exoplayer2.source;

import java.io.IOException;

public abstract class BaseMediaSource {
    /** Reads the media's header: {duration in ms, picture width, picture height} (0 when unknown). */
    public abstract long[] prepareSourceInternal() throws IOException;
}
