// Stand-in for the AdMob controller module (com.appsflyer.ad.ctrl.admob.OqFtD4W_xhgem_2): a single controller
// initialised once with the application and the ad settings.
package com.appsflyer.ad.ctrl.admob;

import android.app.Application;
import android.util.Log;

import java.util.Map;

public class OqFtD4W_xhgem_2 {
    private static final OqFtD4W_xhgem_2 instance = new OqFtD4W_xhgem_2();

    private Application application;
    private Map<String, String> values;

    public static OqFtD4W_xhgem_2 k8ue6Hp_xhgem() {
        return instance;
    }

    public void OqFtD4W_xhgem(Application application, Map<String, String> values) {
        if (this.application != null) return;
        this.application = application;
        this.values = values;
        Log.i("AdMobCtrl", "initialized with " + values.size() + " settings");
    }
}
