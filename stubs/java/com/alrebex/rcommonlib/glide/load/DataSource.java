// Stand-in for Glide's DataSource (shaded as com.alrebex.rcommonlib.glide.load.DataSource).
package com.alrebex.rcommonlib.glide.load;

public enum DataSource {
    LOCAL,
    REMOTE,
    DATA_DISK_CACHE
}
