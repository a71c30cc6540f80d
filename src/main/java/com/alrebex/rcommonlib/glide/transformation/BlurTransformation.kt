/*
 * Blurs a bitmap for the image-loading pipeline by drawing it downscaled into a pooled ARGB_8888
 * bitmap, then blurring that smaller copy with RenderScript, or with a software blur if
 * RenderScript throws. The disk cache key, equals and hashCode use only radius and sampling, so
 * two instances with the same settings count as the same transformation.
 */
package com.alrebex.rcommonlib.glide.transformation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.renderscript.RSRuntimeException
import com.alrebex.rcommonlib.glide.load.Key
import com.alrebex.rcommonlib.glide.load.engine.bitmap_recycle.BitmapPool
import com.alrebex.rcommonlib.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class BlurTransformation @JvmOverloads constructor(
    private val context: Context,
    val radius: Int = 30,
    val sampling: Int = 2
) : BitmapTransformation() {
    private val keyPrefix = "com.alrebex.rcommonlib.glide.transformation.BlurTransformation"

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val sampleSize = sampling
        val width = toTransform.width
        val height = toTransform.height
        // Integer division sets the target size, so with sampling 2 a 101x75 source gives a 50x37
        // bitmap; sampling must not be zero.
        val start = pool[width / sampleSize, height / sampleSize, Bitmap.Config.ARGB_8888]
        start.density = toTransform.density
        val canvas = Canvas(start)
        // Scaling the canvas by 1/sampling (0.5 for sampling 2) makes the full-size source fill
        // the smaller target, and FILTER_BITMAP_FLAG smooths the downscale.
        val scale = 1 / sampleSize.toFloat()
        canvas.scale(scale, scale)
        val paint = Paint()
        paint.flags = Paint.FILTER_BITMAP_FLAG
        canvas.drawBitmap(toTransform, 0f, 0f, paint)
        // RenderScript blur first, software blur when RenderScript is unavailable
        return try {
            // Whatever the blur call returns is the result; it is not scaled back up to the source
            // size here.
            RSBlur.blur(context, start, radius)
        } catch (e: RSRuntimeException) {
            FastBlur.blur(start, radius, true)
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The parts are joined with no separator, so radius 30 and sampling 2 append "302" to the
        // prefix.
        val key = keyPrefix + radius + sampling
        messageDigest.update(key.toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean {
        if (other is BlurTransformation) {
            return other.radius == radius && other.sampling == sampling
        }
        return false
    }

    override fun hashCode(): Int {
        // For radius 30 and sampling 2 this adds 30020 to the prefix hash, which keeps it
        // consistent with equals.
        return keyPrefix.hashCode() + (radius * 1000) + sampling * 10
    }

    override fun toString(): String {
        return "BlurTransformation(radius=$radius, sampling=$sampling)"
    }
}
