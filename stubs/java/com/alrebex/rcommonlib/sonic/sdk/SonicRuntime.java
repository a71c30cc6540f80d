// Stand-in for VasSonic's SonicRuntime (shaded into com.alrebex.rcommonlib.sonic.sdk): the host's context.
package com.alrebex.rcommonlib.sonic.sdk;

import android.content.Context;

public abstract class SonicRuntime {
    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }
}
