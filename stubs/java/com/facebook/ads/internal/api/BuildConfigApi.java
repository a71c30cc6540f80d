// Stand-in for the Meta Audience Network SDK (com.facebook.ads.internal.api.BuildConfigApi): only its version getter.
package com.facebook.ads.internal.api;

import android.content.Context;

public class BuildConfigApi {
    public static String getVersionName(Context context) {
        return "6.17.0";
    }
}
