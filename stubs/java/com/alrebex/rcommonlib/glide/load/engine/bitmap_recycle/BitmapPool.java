// Stand-in for Glide's BitmapPool (shaded as com.alrebex.rcommonlib.glide.load.engine.bitmap_recycle.BitmapPool):
// no reuse, every get makes a new bitmap.
package com.alrebex.rcommonlib.glide.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

public class BitmapPool {
    public Bitmap get(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), config);
    }
}
