// Stand-in for the Unity Ads SDK (com.unity3d.ads.UnityAds): only its version getter.
package com.unity3d.ads;

public class UnityAds {
    public static String getVersion() {
        return "4.12.2";
    }
}
