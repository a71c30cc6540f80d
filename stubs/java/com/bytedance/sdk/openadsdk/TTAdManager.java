// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.TTAdManager): only its version getter.
package com.bytedance.sdk.openadsdk;

public class TTAdManager {
    public String getSDKVersion() {
        return "5.9.0.6";
    }
}
