// Stand-in for ExoPlayer 2.9's PlatformScheduler (shaded into com.alrebex.playercommon): downloads here have no
// requirements to wait for, so nothing is ever scheduled.
package com.alrebex.playercommon.exoplayer2.scheduler;

import android.content.Context;

public final class PlatformScheduler implements Scheduler {
    public PlatformScheduler(Context context, int jobId) {
    }
}
