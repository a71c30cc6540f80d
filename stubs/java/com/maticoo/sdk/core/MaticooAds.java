// Stand-in for the Maticoo SDK (com.maticoo.sdk.core.MaticooAds): the activity lifecycle forwarding it is given.
package com.maticoo.sdk.core;

import android.app.Activity;
import android.util.Log;

public class MaticooAds {
    private static Activity resumedActivity;

    public static void onResume(Activity activity) {
        resumedActivity = activity;
        Log.v("MaticooAds", "onResume " + activity);
    }

    public static void onPause(Activity activity) {
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
        Log.v("MaticooAds", "onPause " + activity);
    }
}
