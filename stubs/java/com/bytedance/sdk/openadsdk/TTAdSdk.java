// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.TTAdSdk): the ad manager holding the version.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager adManager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
