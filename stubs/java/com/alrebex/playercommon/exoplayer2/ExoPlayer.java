// Stand-in for ExoPlayer 2.9's ExoPlayer interface (shaded into com.alrebex.playercommon).
package com.alrebex.playercommon.exoplayer2;

public interface ExoPlayer extends Player {
}
