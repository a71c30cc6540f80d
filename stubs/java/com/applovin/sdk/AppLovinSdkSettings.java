// Stand-in for com.applovin.sdk.AppLovinSdkSettings (AppLovin MAX SDK settings).
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private boolean verboseLogging;

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }
}
