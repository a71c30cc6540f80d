/*
 * Races downloads across the mirror list by starting one call, then each next one after a delay
 * that grows by a second per step, with all scheduling on the main looper. The runnable advances
 * nextIndex and reschedules itself until the last mirror has been started, and every call reports
 * to one shared callback. The first response sets the inherited succeeded flag, stops further
 * scheduling, records the winner, and cancels and drops the other calls. It then saves history and
 * hands the result to the manager.
 */
package app.mirror;

import android.os.Handler;
import android.os.Looper;

import app.net.Call;
import app.net.Callback;
import app.net.Response;
import app.xor.XorCipher;

/**
 * Starts the calls to the mirrors one after another, each after a growing delay, and keeps
 * the first one that responds while cancelling the others.
 */
public class SequentialStrategy extends Strategy {

    /**
     * Scheduled starts are posted here, so removeCallbacks on this same handler can cancel any
     * start still pending.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Index of the next mirror to start; it is also copied into that mirror's index, which later
     * sets its weight.
     */
    private int nextIndex = 0;

    /**
     * The callback for all calls started on the mirrors.
     */
    Callback callback = new Callback() {
        @Override
        public void onResponse(Call call, Response r) {
            // Only the first response counts, so any later response from a call not yet cancelled
            // returns here.
            if (succeeded) {
                return;
            }

            succeeded = true;
            // Pending starts are dropped, so mirrors not yet started keep a null call and the loop
            // below skips them.
            mHandler.removeCallbacks(mRunnable);

            for (int i = 0; i < mirrors.length; i++) {
                Mirror m = mirrors[i];
                if (m != null && m.call != null) {
                    if (m.call == call) {
                        winner = m;
                        // A winner after the first mirror gets weight 3*index-1, so index 2 gives
                        // 5, while the first mirror's weight is left unchanged.
                        if (winner.index != 0) {
                            winner.entry.setWeight
                                    (3 * winner.index - 1);
                        }
                    } else {
                        m.call.cancel();
                        mirrors[i] = null;
                    }
                }
            }

            manager.saveHistory();

            try {
                if (call instanceof DownloadCall) {
                    DownloadCall w = (DownloadCall) call;
                    w.onSelected();
                }
            } catch (Exception ignored) {
            }

            manager.onMirrorSuccess
                    (SequentialStrategy.this, (DownloadCall) call, r);
        }

        @Override
        public void onError(Call call, int i, String s) {
            checkExhausted();
        }

        @Override
        public void onFailure(Call call, Throwable throwable, Response r) {
            checkExhausted();
        }
    };

    /**
     * Starts the call of the next mirror and schedules the one after it.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            if (nextIndex > mirrors.length - 1) {
                return;
            }

            Mirror m = mirrors[nextIndex];
            m.index = nextIndex;
            m.call = new DownloadCall(m.url, callback);
            // The last mirror has been started.
            if (nextIndex >= mirrors.length - 1) {
                return;
            }
            nextIndex++;
            // After mirror 0 starts, the next one starts 2 s later, then 3 s, then 4 s.
            mHandler.postDelayed(mRunnable, (nextIndex + 1) * 1000L);
        }
    };

    SequentialStrategy(MirrorManager listSelection) {
        super(listSelection);
    }

    @Override
    String getName() {
        return XorCipher.xorToString(new byte[]{}, "");
    }

    @Override
    public void start() {
        super.start();
        // Starts the first mirror at once rather than after a delay.
        mRunnable.run();
    }
}
