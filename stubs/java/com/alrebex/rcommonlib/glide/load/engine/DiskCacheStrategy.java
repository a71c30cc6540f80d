// Stand-in for Glide's DiskCacheStrategy (shaded as com.alrebex.rcommonlib.glide.load.engine.DiskCacheStrategy).
// Downloads are always kept in the cache folder; DATA names that source-data cache.
package com.alrebex.rcommonlib.glide.load.engine;

public enum DiskCacheStrategy {
    DATA
}
