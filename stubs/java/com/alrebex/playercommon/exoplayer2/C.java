// Stand-in for ExoPlayer 2.9's C (shaded into com.alrebex.playercommon): the constant the SDK reads.
package com.alrebex.playercommon.exoplayer2;

public final class C {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {}
}
