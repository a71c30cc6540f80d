// Stand-in for the ironSource SDK (com.ironsource.mediationsdk.utils.IronSourceUtils): only its version getter.
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
    public static String getSDKVersion() {
        return "8.3.0";
    }
}
