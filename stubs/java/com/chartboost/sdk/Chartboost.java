// Stand-in for the Chartboost SDK (com.chartboost.sdk.Chartboost): only its version getter.
package com.chartboost.sdk;

public class Chartboost {
    public static String getSDKVersion() {
        return "9.7.0";
    }
}
