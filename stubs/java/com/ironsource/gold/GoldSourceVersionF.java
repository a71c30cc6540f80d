// Stand-in for IronSource GoldSource (com.ironsource.gold.GoldSourceVersionF): takes debug settings and is
// initialised once with an app key and a user id.
package com.ironsource.gold;

import android.util.Log;

import com.ironsource.conf.DebugSettings;

public class GoldSourceVersionF {
    private static final GoldSourceVersionF instance = new GoldSourceVersionF();
    private DebugSettings debugSettings;
    private boolean initialized;

    public static GoldSourceVersionF getInstance() {
        return instance;
    }

    public GoldSourceVersionF setDebugSettings(DebugSettings debugSettings) {
        this.debugSettings = debugSettings;
        return this;
    }

    public void initialize(String appKey, String userId) {
        if (initialized) return;
        initialized = true;
        Log.i("GoldSource", "initialized " + appKey + " " + userId);
    }
}
