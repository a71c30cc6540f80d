// Stand-in for ExoPlayer 2.9's Cache (shaded into com.alrebex.playercommon): whole files keyed by URL.
package com.alrebex.playercommon.exoplayer2.upstream.cache;

import java.io.File;
import java.util.Set;

public interface Cache {
    /** The keys of the completely cached resources. */
    Set<String> getKeys();

    /** The file that holds (or will hold) the resource of the key. */
    File getCacheFile(String key);

    /** Called when the file of the key is complete; lets the evictor make room. */
    void commitFile(String key);
}
