// Stand-in for Glide's Key (shaded as com.alrebex.rcommonlib.glide.load.Key).
package com.alrebex.rcommonlib.glide.load;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface Key {
    Charset CHARSET = Charset.forName("UTF-8");

    void updateDiskCacheKey(MessageDigest messageDigest);
}
