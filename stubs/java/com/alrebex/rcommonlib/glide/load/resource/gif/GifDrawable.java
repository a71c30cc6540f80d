// Stand-in for Glide's GifDrawable (shaded as com.alrebex.rcommonlib.glide.load.resource.gif.GifDrawable):
// shows the first frame (BitmapFactory decodes a GIF's first frame); no animation.
package com.alrebex.rcommonlib.glide.load.resource.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class GifDrawable extends BitmapDrawable {
    public GifDrawable(Resources res, Bitmap firstFrame) {
        super(res, firstFrame);
    }
}
