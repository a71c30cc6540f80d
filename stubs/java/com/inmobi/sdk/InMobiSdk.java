// Stand-in for the InMobi SDK (com.inmobi.sdk.InMobiSdk): only its version getter.
package com.inmobi.sdk;

public class InMobiSdk {
    public static String getVersion() {
        return "10.7.5";
    }
}
