// Stand-in for the SDK's shaded per-corner rounding transformation (com.alrebex.rcommonlib.glide.load.resource.bitmap.o):
// rounds every corner by the given radius (px) except the corners set by a(...).
package com.alrebex.rcommonlib.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.alrebex.rcommonlib.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public class o extends BitmapTransformation {
    private final float radius;
    private boolean leftTop;
    private boolean rightTop;
    private boolean leftBottom;
    private boolean rightBottom;

    public o(Context context, float radius) {
        this.radius = radius;
    }

    /** setExceptCorner(leftTop, rightTop, leftBottom, rightBottom): the corners left square. */
    public void a(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return RoundedCorners.round(pool, toTransform, radius, leftTop, rightTop, leftBottom, rightBottom);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(("o" + radius + leftTop + rightTop + leftBottom + rightBottom).getBytes(CHARSET));
    }
}
