// Stand-in for Glide's Target (shaded as com.alrebex.rcommonlib.glide.request.target.Target).
package com.alrebex.rcommonlib.glide.request.target;

public interface Target<R> {
}
