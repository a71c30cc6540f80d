// Stand-in for VasSonic's SonicConfig (shaded into com.alrebex.rcommonlib.sonic.sdk).
package com.alrebex.rcommonlib.sonic.sdk;

public class SonicConfig {
    private SonicConfig() {}

    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
