// Stand-in for IronSource GoldSource debug settings (com.ironsource.conf.DebugSettings) and its builder.
package com.ironsource.conf;

public class DebugSettings {
    private final boolean assetsDex;

    private DebugSettings(boolean assetsDex) {
        this.assetsDex = assetsDex;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean assetsDex;

        public Builder setAssetsDex(boolean assetsDex) {
            this.assetsDex = assetsDex;
            return this;
        }

        public DebugSettings build() {
            return new DebugSettings(assetsDex);
        }
    }
}
