// Stand-in for Glide's BitmapTransformation (shaded as com.alrebex.rcommonlib.glide.load.resource.bitmap.BitmapTransformation).
package com.alrebex.rcommonlib.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.alrebex.rcommonlib.glide.load.Key;
import com.alrebex.rcommonlib.glide.load.engine.bitmap_recycle.BitmapPool;

public abstract class BitmapTransformation implements Key {
    public abstract Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);
}
