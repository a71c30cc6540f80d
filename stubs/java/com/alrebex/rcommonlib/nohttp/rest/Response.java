// Stand-in for NoHttp's Response (shaded as com.alrebex.rcommonlib.nohttp.rest.Response).
package com.alrebex.rcommonlib.nohttp.rest;

public class Response<T> {
    private final int code;
    private final T result;
    private final Exception exception;

    Response(int code, T result, Exception exception) {
        this.code = code;
        this.result = result;
        this.exception = exception;
    }

    public T get() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public int responseCode() {
        return code;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", exception=" + exception + "}";
    }
}
