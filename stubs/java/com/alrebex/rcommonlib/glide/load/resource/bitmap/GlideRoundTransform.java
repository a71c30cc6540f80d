// Stand-in for the SDK's shaded per-corner rounding transformation (com.alrebex.rcommonlib.glide.load.resource.bitmap.GlideRoundTransform):
// rounds every corner by the given radius (px) except the corners set by setExceptCorner(...).
package com.alrebex.rcommonlib.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.alrebex.rcommonlib.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {
    private final float radius;
    private boolean leftTop;
    private boolean rightTop;
    private boolean leftBottom;
    private boolean rightBottom;

    public GlideRoundTransform(Context context, float radius) {
        this.radius = radius;
    }

    /** The corners left square. */
    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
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
        messageDigest.update(("GlideRoundTransform" + radius + leftTop + rightTop + leftBottom + rightBottom).getBytes(CHARSET));
    }
}
