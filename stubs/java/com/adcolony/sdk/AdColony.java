// Stand-in for the AdColony SDK (com.adcolony.sdk.AdColony): only its version getter.
package com.adcolony.sdk;

public class AdColony {
    public static String getSDKVersion() {
        return "4.8.0";
    }
}
