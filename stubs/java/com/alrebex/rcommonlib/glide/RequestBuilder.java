// Stand-in for Glide's RequestBuilder (shaded package com.alrebex.rcommonlib.glide): decodes the model
// (http(s) url downloaded to <cacheDir>/rx_glide, file path, or drawable resource id) off the main thread,
// applies the bitmap transformations and delivers on the main thread to the listeners and the ImageView.
package com.alrebex.rcommonlib.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.alrebex.rcommonlib.glide.load.DataSource;
import com.alrebex.rcommonlib.glide.load.HttpException;
import com.alrebex.rcommonlib.glide.load.engine.DiskCacheStrategy;
import com.alrebex.rcommonlib.glide.load.engine.GlideException;
import com.alrebex.rcommonlib.glide.load.engine.bitmap_recycle.BitmapPool;
import com.alrebex.rcommonlib.glide.load.resource.bitmap.BitmapTransformation;
import com.alrebex.rcommonlib.glide.load.resource.gif.GifDrawable;
import com.alrebex.rcommonlib.glide.request.RequestListener;
import com.alrebex.rcommonlib.glide.request.RequestOptions;
import com.alrebex.rcommonlib.glide.request.target.Target;
import com.alrebex.rcommonlib.nohttp.tools.HostRedirect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder<T> {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final boolean gif;
    private final List<RequestListener<T>> listeners = new ArrayList<>();
    private final List<BitmapTransformation> transformations = new ArrayList<>();
    private Object model;
    private int timeoutMs = 2500;

    RequestBuilder(Context context, boolean gif) {
        this.context = context;
        this.gif = gif;
    }

    public RequestBuilder<T> load(String url) {
        model = url;
        return this;
    }

    RequestBuilder<T> load(Integer resourceId) {
        model = resourceId;
        return this;
    }

    public RequestBuilder<T> apply(RequestOptions options) {
        transformations.addAll(options.transformations);
        return this;
    }

    /** Sources are always kept in the cache folder. */
    public RequestBuilder<T> diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    /** Replaces the listeners. */
    public RequestBuilder<T> listener(RequestListener<T> listener) {
        listeners.clear();
        return addListener(listener);
    }

    public RequestBuilder<T> addListener(RequestListener<T> listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    public RequestBuilder<T> timeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public void into(ImageView view) {
        start(view);
    }

    public void preload() {
        start(null);
    }

    private void start(final ImageView view) {
        final int width = view != null ? view.getWidth() : 0;
        final int height = view != null ? view.getHeight() : 0;
        final Target<T> target = new Target<T>() {
        };
        EXECUTOR.execute(() -> {
            DataSource[] source = {DataSource.LOCAL};
            try {
                Drawable drawable = decode(source, width, height);
                MAIN.post(() -> deliver(view, drawable, target, source[0]));
            } catch (Exception e) {
                GlideException error = new GlideException("Failed to load resource " + model, e);
                MAIN.post(() -> {
                    for (RequestListener<T> l : listeners) {
                        l.onLoadFailed(error, model, target, true);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void deliver(ImageView view, Drawable drawable, Target<T> target, DataSource source) {
        boolean handled = false;
        for (RequestListener<T> l : listeners) {
            handled |= l.onResourceReady((T) drawable, model, target, source, true);
        }
        if (!handled && view != null) {
            view.setImageDrawable(drawable);
        }
    }

    private Drawable decode(DataSource[] source, int width, int height) throws Exception {
        if (model instanceof Integer) {
            Drawable drawable = context.getResources().getDrawable((Integer) model, context.getTheme());
            if (!(drawable instanceof BitmapDrawable) || transformations.isEmpty()) {
                return drawable;
            }
            return toDrawable(transform(((BitmapDrawable) drawable).getBitmap(), width, height));
        }
        if (model == null || ((String) model).isEmpty()) {
            throw new IllegalArgumentException("Received null model");
        }
        String url = (String) model;
        File file;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            file = new File(new File(context.getCacheDir(), "rx_glide"), md5(url));
            source[0] = file.exists() ? DataSource.DATA_DISK_CACHE : DataSource.REMOTE;
            if (!file.exists()) {
                download(url, file);
            }
        } else {
            file = new File(url.startsWith("file://") ? url.substring(7) : url);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            throw new IllegalStateException("Cannot decode " + url);
        }
        return toDrawable(transform(bitmap, width, height));
    }

    private Bitmap transform(Bitmap bitmap, int width, int height) {
        BitmapPool pool = new BitmapPool();
        for (BitmapTransformation t : transformations) {
            bitmap = t.transform(pool, bitmap, width > 0 ? width : bitmap.getWidth(), height > 0 ? height : bitmap.getHeight());
        }
        return bitmap;
    }

    private Drawable toDrawable(Bitmap bitmap) {
        return gif ? new GifDrawable(context.getResources(), bitmap) : new BitmapDrawable(context.getResources(), bitmap);
    }

    private void download(String url, File file) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(HostRedirect.redirect(url)).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new HttpException(code);
            }
            file.getParentFile().mkdirs();
            File part = new File(file.getPath() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            if (!part.renameTo(file)) {
                throw new IllegalStateException("Cannot store " + file);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
