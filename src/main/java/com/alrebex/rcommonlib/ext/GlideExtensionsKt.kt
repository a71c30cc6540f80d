/*
 * Wraps Glide request building, both for loading images into an ImageView and for preloading by
 * URL. Each ImageView extension starts a request from the view or its context and may apply
 * RequestOptions, such as a blur after center crop, skipping the memory cache or rounded corners
 * given in dp. It then loads into the view itself. preloadImage loads without any view and reports
 * success or failure through its callback. It picks a GIF request when the URL ends in .gif.
 */
package com.alrebex.rcommonlib.ext

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.alrebex.rcommonlib.glide.Glide
import com.alrebex.rcommonlib.glide.load.DataSource
import com.alrebex.rcommonlib.glide.load.engine.DiskCacheStrategy
import com.alrebex.rcommonlib.glide.load.engine.GlideException
import com.alrebex.rcommonlib.glide.load.resource.bitmap.RoundedCorners
import com.alrebex.rcommonlib.glide.load.resource.bitmap.CenterCrop
import com.alrebex.rcommonlib.glide.load.resource.gif.GifDrawable
import com.alrebex.rcommonlib.glide.request.RequestListener
import com.alrebex.rcommonlib.glide.request.RequestOptions
import com.alrebex.rcommonlib.glide.request.target.Target
import com.alrebex.rcommonlib.glide.transformation.BlurTransformation

fun ImageView.loadImage(url: String?){
    Glide.with(context)
        .load(url)
        .into(this)
}

fun ImageView.loadImageWithTransformation(url: String?){
    Glide.with(context)
        .load(url)
        .apply(RequestOptions()
            .transform(CenterCrop(), BlurTransformation(context)))
        .into(this)
}

fun ImageView.loadImageNoMemoryCache(url: String?){
    Glide.with(context)
        .load(url)
        .apply(RequestOptions.skipMemoryCacheOf(true))
        .into(this)
}

@SuppressLint("CheckResult")
fun ImageView.loadImageWithOptions(url: String, requestOptions: (() -> RequestOptions)? = null) {
    val request = Glide.with(this)
    if (url.endsWith("gif")) {
        request.asGif()
    }
    val builder = request.load(url)
    (requestOptions?.let { builder.apply(it()) } ?: builder).diskCacheStrategy(DiskCacheStrategy.DATA).into(this)
}

fun ImageView.loadRoundedImage(url: String?, radius: Float){
    Glide.with(context)
        .load(url)
        .apply(RequestOptions
            .bitmapTransform(RoundedCorners(dpToPx(context, radius))))
        .into(this)
}

fun String?.preloadImage(context: Context, callback: (Boolean) -> Unit) {
    // A null URL reports failure at once and starts no request.
    if (this == null) {
        callback(false)
        return
    }
    // GIF detection looks only at the suffix, so a URL with a query string after .gif takes the
    // ordinary Drawable path.
    if (this.endsWith(".gif")) {
        // preload only fills the cache and has no view, so the listener is the only place the
        // outcome is seen.
        Glide.with(context)
            .asGif()
            .load(this)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .listener(object : RequestListener<GifDrawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<GifDrawable?>?,
                    isFirstResource: Boolean
                ): Boolean {
                    callback(false)
                    // Returning true marks the event as handled, so Glide does not forward it to
                    // the target.
                    return true
                }

                override fun onResourceReady(
                    resource: GifDrawable?,
                    model: Any?,
                    target: Target<GifDrawable?>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    callback(true)
                    return true
                }
            }).preload()
    } else {
        // Non-GIF URLs load as plain Drawables, with the same DATA disk caching and the same
        // callback handling.
        Glide.with(context)
            .load(this)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .listener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    isFirstResource: Boolean
                ): Boolean {
                    callback(false)
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    callback(true)
                    return true
                }
            }).preload()
    }
}
