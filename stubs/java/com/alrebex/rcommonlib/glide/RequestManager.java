// Stand-in for Glide's RequestManager (shaded package com.alrebex.rcommonlib.glide).
package com.alrebex.rcommonlib.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alrebex.rcommonlib.glide.load.resource.gif.GifDrawable;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder<Drawable> load(String url) {
        return new RequestBuilder<Drawable>(context, false).load(url);
    }

    public RequestBuilder<Drawable> load(Integer resourceId) {
        return new RequestBuilder<Drawable>(context, false).load(resourceId);
    }

    public RequestBuilder<GifDrawable> asGif() {
        return new RequestBuilder<>(context, true);
    }
}
