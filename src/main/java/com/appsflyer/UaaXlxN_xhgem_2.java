package com.appsflyer;

import android.content.Context;
import android.os.Bundle;

import analytics.AppContext;

public class UaaXlxN_xhgem_2 {

    private static Bundle flags(Context context) {
        Bundle metaData = context == null ? null : context.getApplicationInfo().metaData;
        return metaData == null ? Bundle.EMPTY : metaData;
    }

    public static boolean Ijm6oNF_xhgem() {
        return flags(AppContext.getContext()).getBoolean("feature.selte_ra");
    }

    public static boolean UaaXlxN_xhgem() {
        return flags(AppContext.getContext()).getBoolean("feature.gold_source");
    }

    public static String haepVA3_xhgem() {
        return flags(AppContext.getContext()).getString("feature.gold_source_key", "");
    }

    public static boolean ztjt8EJ_xhgem() {
        return flags(AppContext.getContext()).getBoolean("feature.misc_mediation");
    }

    public static boolean OqFtD4W_xhgem(Context context) {
        return flags(context).getBoolean("feature.settings_package");
    }
}
