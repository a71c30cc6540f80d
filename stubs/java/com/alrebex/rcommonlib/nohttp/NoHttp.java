// Stand-in for NoHttp (shaded as com.alrebex.rcommonlib.nohttp.NoHttp): the library's initialize(Context).
package com.alrebex.rcommonlib.nohttp;

import android.content.Context;

public final class NoHttp {
    private static Context context;

    private NoHttp() {
    }

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }
}
