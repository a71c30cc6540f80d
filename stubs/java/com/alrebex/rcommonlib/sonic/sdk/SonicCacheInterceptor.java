// Stand-in for VasSonic's SonicCacheInterceptor (shaded into com.alrebex.rcommonlib.sonic.sdk): gives a session its
// cached page, or "" when there is none. This stand-in keeps no cache of its own.
package com.alrebex.rcommonlib.sonic.sdk;

public abstract class SonicCacheInterceptor {
    public SonicCacheInterceptor(SonicCacheInterceptor next) {
    }

    public abstract String getCacheData(SonicSession session);
}
