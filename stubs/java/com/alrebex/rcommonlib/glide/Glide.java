// Stand-in for Glide (shaded as com.alrebex.rcommonlib.glide.Glide; the game's com.appsflyer.glide.Glide is the same
// library): loads images with BitmapFactory, remote ones downloaded to the cache folder first.
package com.alrebex.rcommonlib.glide;

import android.content.Context;
import android.view.View;

public final class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static RequestManager with(View view) {
        return with(view.getContext());
    }
}
