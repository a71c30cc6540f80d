// Stand-in for Glide's RoundedCorners (shaded as com.alrebex.rcommonlib.glide.load.resource.bitmap.RoundedCorners).
package com.alrebex.rcommonlib.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.alrebex.rcommonlib.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public class RoundedCorners extends BitmapTransformation {
    private final int roundingRadius;

    public RoundedCorners(int roundingRadius) {
        this.roundingRadius = roundingRadius;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return round(pool, toTransform, roundingRadius, false, false, false, false);
    }

    /** Rounds the corners of the bitmap, leaving the corners flagged true square. */
    static Bitmap round(BitmapPool pool, Bitmap src, float radius,
                        boolean squareLeftTop, boolean squareRightTop, boolean squareLeftBottom, boolean squareRightBottom) {
        int w = src.getWidth();
        int h = src.getHeight();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        if (squareLeftTop) canvas.drawRect(0, 0, radius, radius, paint);
        if (squareRightTop) canvas.drawRect(w - radius, 0, w, radius, paint);
        if (squareLeftBottom) canvas.drawRect(0, h - radius, radius, h, paint);
        if (squareRightBottom) canvas.drawRect(w - radius, h - radius, w, h, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(("RoundedCorners" + roundingRadius).getBytes(CHARSET));
    }
}
