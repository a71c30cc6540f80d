// Stand-in for ExoPlayer 2.9's Scheduler (shaded into com.alrebex.playercommon).
package com.alrebex.playercommon.exoplayer2.scheduler;

public interface Scheduler {
}
