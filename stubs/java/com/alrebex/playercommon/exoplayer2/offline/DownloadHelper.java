// Stand-in for ExoPlayer 2.9's DownloadHelper (shaded into com.alrebex.playercommon): prepares off the calling
// thread and answers on the calling thread's looper (the main looper when it has none).
package com.alrebex.playercommon.exoplayer2.offline;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public abstract class DownloadHelper {
    public interface Callback {
        void onPrepared(DownloadHelper helper);

        void onPrepareError(DownloadHelper helper, IOException e);
    }

    public void prepare(Callback callback) {
        Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        new Thread(() -> {
            try {
                prepareInternal();
                handler.post(() -> callback.onPrepared(this));
            } catch (IOException e) {
                handler.post(() -> callback.onPrepareError(this, e));
            }
        }, "DownloadHelper").start();
    }

    protected abstract void prepareInternal() throws IOException;

    public abstract DownloadAction getDownloadAction(byte[] data, List<TrackKey> trackKeys);
}
