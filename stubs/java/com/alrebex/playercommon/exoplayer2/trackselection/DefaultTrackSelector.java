// Stand-in for ExoPlayer 2.9's DefaultTrackSelector (shaded into com.alrebex.playercommon): nothing is decoded, so nothing to select.
package com.alrebex.playercommon.exoplayer2.trackselection;

public class DefaultTrackSelector {
}
