// Stand-in for the Tapjoy SDK (com.tapjoy.Tapjoy): only its version getter.
package com.tapjoy;

public class Tapjoy {
    public static String getVersion() {
        return "13.4.1";
    }
}
