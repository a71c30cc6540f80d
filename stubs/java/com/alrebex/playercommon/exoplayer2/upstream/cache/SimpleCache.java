// Stand-in for ExoPlayer 2.9's SimpleCache (shaded into com.alrebex.playercommon): one file per key in the cache
// folder (URL-encoded key + ".exo"); files being written end in ".part".
package com.alrebex.playercommon.exoplayer2.upstream.cache;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

public final class SimpleCache implements Cache {
    private static final String SUFFIX = ".exo";
    private final File cacheDir;
    private final LeastRecentlyUsedCacheEvictor evictor;

    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
        cacheDir.mkdirs();
    }

    @Override
    public synchronized Set<String> getKeys() {
        Set<String> keys = new HashSet<>();
        File[] files = cacheDir.listFiles((dir, name) -> name.endsWith(SUFFIX));
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                keys.add(decode(name.substring(0, name.length() - SUFFIX.length())));
            }
        }
        return keys;
    }

    @Override
    public File getCacheFile(String key) {
        try {
            return new File(cacheDir, URLEncoder.encode(key, "UTF-8") + SUFFIX);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized void commitFile(String key) {
        File[] files = cacheDir.listFiles((dir, name) -> name.endsWith(SUFFIX));
        if (files != null) evictor.evict(files, getCacheFile(key));
    }

    private static String decode(String name) {
        try {
            return URLDecoder.decode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
