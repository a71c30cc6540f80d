// Stand-in for ExoPlayer 2.9's TransferListener (shaded into com.alrebex.playercommon): the SDK passes none.
package com.alrebex.playercommon.exoplayer2.upstream;

public interface TransferListener {
}
