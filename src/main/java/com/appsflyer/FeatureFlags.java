package com.appsflyer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import analytics.AppContext;

public class FeatureFlags {

    /** The manifest's meta-data: the host fills it in only when asked with GET_META_DATA. */
    public static Bundle flags(Context context) {
        try {
            Bundle metaData = context == null ? null : context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? Bundle.EMPTY : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return Bundle.EMPTY;
        }
    }

    public static boolean isSelteRaEnabled() {
        return flags(AppContext.getContext()).getBoolean("feature.selte_ra");
    }

    public static boolean isGoldSourceEnabled() {
        return flags(AppContext.getContext()).getBoolean("feature.gold_source");
    }

    public static String getGoldSourceKey() {
        return flags(AppContext.getContext()).getString("feature.gold_source_key", "");
    }

    public static boolean isMiscMediationEnabled() {
        return flags(AppContext.getContext()).getBoolean("feature.misc_mediation");
    }

    public static boolean useSettingsPackageName(Context context) {
        return flags(context).getBoolean("feature.settings_package");
    }
}
