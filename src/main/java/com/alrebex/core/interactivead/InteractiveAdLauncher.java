/*
 * Opens RXBrowserActivity in a new task for a unit's URL. Before that, it registers the caller's
 * listener in listenerMap under a generated unique ID that the activity reads back, and it records
 * a session ID per unit. The method is synchronized, so two launches never interleave their map
 * updates.
 */
package com.alrebex.core.interactivead;

import android.content.Context;
import android.content.Intent;

import com.alrebex.Const;
import com.alrebex.core.interactivead.activity.RXBrowserActivity;
import com.alrebex.core.interactivead.listener.InteractiveAdListener;
import com.alrebex.tools.DeviceParams;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveAdLauncher {

    public static Map<String, InteractiveAdListener> listenerMap = new ConcurrentHashMap<>();
    public static WeakReference<Context> contextRef = null;
    /**
     * One entry per unit: a later launch of the same unit replaces the earlier session ID.
     */
    public static volatile Map<String, String> sessionIds = new ConcurrentHashMap<>();

    public static synchronized void launch(Context context, String unitId,
                                           String url, InteractiveAdListener adListener) {

        Intent intent = new Intent(context, RXBrowserActivity.class);

        if (context != null) {
            contextRef = new WeakReference<>(context);
        }

        // Unit "u" launched at millisecond 5 gets "u_5"; two launches in the same millisecond
        // share an ID, and the second listener replaces the first.
        String uniqueId = unitId + "_" + System.currentTimeMillis();
        intent.putExtra(RXBrowserActivity.EXTRA_PARAM_URL, url);
        intent.putExtra(RXBrowserActivity.EXTRA_UNIT_ID, unitId);
        intent.putExtra(RXBrowserActivity.EXTRA_UNIQUE_ID, uniqueId);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        listenerMap.put(uniqueId, adListener);
        Map<String, Object> baseParams = DeviceParams.INSTANCE.buildBaseParams();
        // If the base params lack "adid", get returns null and concatenation appends "null",
        // giving "u_5_null".
        sessionIds.put(unitId, uniqueId+"_"+baseParams.get("adid"));
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("unitid", unitId);

        } catch (JSONException e) {
            if (Const.DebugConfig.debug) {
                e.printStackTrace();
            }
        }
        context.startActivity(intent);
    }


}
