// Stand-in for ExoPlayer 2.9's LeastRecentlyUsedCacheEvictor (shaded into com.alrebex.playercommon): deletes the
// least recently used files while the cache holds more than maxBytes.
package com.alrebex.playercommon.exoplayer2.upstream.cache;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public final class LeastRecentlyUsedCacheEvictor {
    private final long maxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    void evict(File[] files, File keep) {
        long total = 0;
        for (File file : files) total += file.length();
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File file : files) {
            if (total <= maxBytes) return;
            if (!file.equals(keep)) {
                total -= file.length();
                file.delete();
            }
        }
    }
}
