// Stand-in for Glide's HttpException (shaded as com.alrebex.rcommonlib.glide.load.HttpException).
package com.alrebex.rcommonlib.glide.load;

import java.io.IOException;

public final class HttpException extends IOException {
    private final int statusCode;

    public HttpException(int statusCode) {
        super("Http request failed with status code: " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
