package analytics.bridge;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import analytics.AppContext;
import analytics.callback.ResultCallback;
import analytics.data.EventData;
import app.util.AppUtils;
import app.xor.XorCipher;

/**
 * Sends requests to the game backend; each reply ({code, message, data}) comes back on the main thread.
 */
public class EventManager {
    private static final EventManager instance = new EventManager();
    private static final String PATH = "/bridge/";

    private final Gson gson = new Gson();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    });

    public static EventManager getInstance() {
        return instance;
    }

    public boolean sendEvent(final String key, Object request, final ResultCallback callback) {
        String host = AppUtils.getByKey(AppContext.getContext(), XorCipher.xorToString(new byte[]{9, 91, 22, 16}, "a4ed5158"), "");
        if (TextUtils.isEmpty(host))
            return false;

        final String url = host + PATH + key;
        final String body = gson.toJson(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String reply = AppUtils.postHttp(url, body);
                AppContext.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.onResult(new EventData(key, reply));
                    }
                });
            }
        });
        return true;
    }
}
