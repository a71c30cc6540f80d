// Stand-in for NoHttp (shaded as com.alrebex.rcommonlib.nohttp.q): the library's initialize(Context).
package com.alrebex.rcommonlib.nohttp;

import android.content.Context;

public final class q {
    private static Context context;

    private q() {
    }

    /** NoHttp.initialize(context). */
    public static void a(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }
}
