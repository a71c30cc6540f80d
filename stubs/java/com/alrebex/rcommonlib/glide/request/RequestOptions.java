// Stand-in for Glide's RequestOptions (shaded as com.alrebex.rcommonlib.glide.request.RequestOptions).
package com.alrebex.rcommonlib.glide.request;

import com.alrebex.rcommonlib.glide.load.resource.bitmap.BitmapTransformation;
import com.alrebex.rcommonlib.glide.load.resource.bitmap.CircleCrop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequestOptions {
    public final List<BitmapTransformation> transformations = new ArrayList<>();

    public RequestOptions transform(BitmapTransformation... transformations) {
        this.transformations.addAll(Arrays.asList(transformations));
        return this;
    }

    public static RequestOptions bitmapTransform(BitmapTransformation transformation) {
        return new RequestOptions().transform(transformation);
    }

    public static RequestOptions circleCropTransform() {
        return bitmapTransform(new CircleCrop());
    }

    /** This stand-in keeps no memory cache. */
    public static RequestOptions skipMemoryCacheOf(boolean skipMemoryCache) {
        return new RequestOptions();
    }
}
