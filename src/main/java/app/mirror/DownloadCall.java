package app.mirror;

import java.io.IOException;

import analytics.AppContext;
import app.net.Call;
import app.net.Callback;
import app.net.Response;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class DownloadCall implements Call {
    public enum State {RUNNING, COMPLETED, FAILED}

    private static final OkHttpClient CLIENT = new OkHttpClient();

    final String url;
    private final okhttp3.Call call;
    private volatile State state = State.RUNNING;

    public DownloadCall(String url, final Callback callback) {
        this.url = url;
        call = CLIENT.newCall(new Request.Builder().url(url).build());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(okhttp3.Call c, okhttp3.Response r) {
                try (okhttp3.Response response = r) {
                    final Response result = new Response(response.code(), response.body().bytes());
                    deliver(response.isSuccessful() ? State.COMPLETED : State.FAILED, new Runnable() {
                        public void run() {
                            if (result.code() >= 200 && result.code() < 300) {
                                callback.onResponse(DownloadCall.this, result);
                            } else {
                                callback.onError(DownloadCall.this, result.code(), new String(result.body()));
                            }
                        }
                    });
                } catch (final IOException e) {
                    onFailure(c, e);
                }
            }

            @Override
            public void onFailure(okhttp3.Call c, final IOException e) {
                deliver(State.FAILED, new Runnable() {
                    public void run() {
                        callback.onFailure(DownloadCall.this, e, null);
                    }
                });
            }
        });
    }

    private void deliver(final State newState, final Runnable report) {
        AppContext.getHandler().post(new Runnable() {
            public void run() {
                if (state == State.RUNNING) {
                    state = newState;
                    report.run();
                }
            }
        });
    }

    public State getState() {
        return state;
    }

    public void cancel() {
        if (state == State.RUNNING) {
            state = State.FAILED;
        }
        call.cancel();
    }

    public void complete() {
        state = State.COMPLETED;
    }

    public void onSelected() {
        state = State.COMPLETED;
    }
}
