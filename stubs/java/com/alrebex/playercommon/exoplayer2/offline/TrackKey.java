// Stand-in for ExoPlayer 2.9's TrackKey (shaded into com.alrebex.playercommon): a progressive download selects no tracks.
package com.alrebex.playercommon.exoplayer2.offline;

public final class TrackKey {
}
