// Stand-in for NoHttp's result listener (shaded as com.alrebex.rcommonlib.nohttp.listener.RequestResultListener).
package com.alrebex.rcommonlib.nohttp.listener;

import com.alrebex.rcommonlib.nohttp.rest.Response;

public abstract class RequestResultListener<T> {
    public abstract void onRequestSucceed(int what, Response<T> response);

    public abstract void onCodeError(int what, Response<T> response);

    public abstract void onRequestFailed(int what, Response<T> response);
}
