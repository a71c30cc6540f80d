/*
 * Recognises app-store links, rewrites them, and opens them or plain web links through Android
 * view intents. toMarketUri turns a store web URL into a market-scheme URI. launchMarket starts it
 * only when queryMarketActivities finds at least one handler for the fixed template intent, and
 * pins the intent to GOOGLE_PLAY_PACKAGE when that package is among the handlers. openUrl starts
 * any URL and reports the result through OpenCallback. All members are static and no state is
 * kept.
 */
package com.alrebex.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.alrebex.Const;

import java.util.List;

public class MarketHelper {
    public static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";
    public static final String GOOGLE_DOMAIN = "google.com";
    public static final String MARKET_SCHEME = "market";
    public static final String PLAY_STORE_HOST = "play.google.com";
    public static final String MARKET_HOST = "market.android.com";

    public static final String ITUNES_HOST = "itunes.apple.com";

    public static final String MARKET_URI_PREFIX = "market://";
    public static final String DETAILS_ID_PARAM = "details?id=";
    public static final String DETAILS_PARAM_PREFIX = "details?";
    /**
     * 示例：market://details?id=com.facebook.katana
     */
    public static final String MARKET_DETAILS_TEMPLATE = "market://details?id=com.package.name";
    public static final String MARKET_DETAILS_PREFIX = "market://details?id=";

    public static final String PLAY_STORE_DETAILS_URL = "https://play.google.com/store/apps/details?id=";

    public static String toMarketUri(String url) {
        if (MarketHelper.isMarketUri(url)) {
            return url;
        }
        // A store URL without "details?" makes indexOf return -1, so substring throws and the
        // catch turns the result into null.
        try {
            if (MarketHelper.isPlayStoreUrl(url)) {
                return MarketHelper.MARKET_URI_PREFIX + url.substring(url
                        .indexOf(MarketHelper.DETAILS_PARAM_PREFIX));
            }
        } catch (Throwable tr) {
            if (Const.DebugConfig.debug) {
                tr.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The context is not used. The data is always the template URI, so the intent works as the
     * probe in queryMarketActivities and as the base that launchMarket overwrites with setData.
     */
    public static Intent buildMarketIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_DETAILS_TEMPLATE));
        return intent;
    }

    public static boolean isApkUrl(String url) {
        return !TextUtils.isEmpty(url)
                && url.toLowerCase().endsWith(".apk");
    }

    /**
     * Only the host is compared, exactly and case-sensitively, against PLAY_STORE_HOST and
     * MARKET_HOST. The scheme and path are ignored, and a parse failure gives false.
     */
    public static boolean isPlayStoreUrl(String url) {
        boolean isGooglePlay = false;
        try {
            if (TextUtils.isEmpty(url))
                return false;
            Uri uri = Uri.parse(url);
            if (uri != null && uri.getHost() != null
                    && (uri.getHost().equals(PLAY_STORE_HOST)
                    || uri.getHost().equals(MarketHelper.MARKET_HOST))) {
                isGooglePlay = true;
            }
        } catch (Throwable tr) {
        }
        return isGooglePlay;
    }

    /**
     * Unlike isPlayStoreUrl, the host is compared ignoring case; a null host gives false.
     */
    public static boolean isItunesUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            return ITUNES_HOST.equalsIgnoreCase(uri.getHost());
        } catch (Throwable tr) {
            tr.printStackTrace();
            return false;
        }
    }

    public static boolean isMarketUri(String url) {
        try {
            if (TextUtils.isEmpty(url))
                return false;
            Uri uri = Uri.parse(url);
            return uri != null && MarketHelper.MARKET_SCHEME.equals(uri.getScheme());
        } catch (Throwable tr) {
        }
        return false;
    }

    public static boolean isMarketOrPlayUrl(String packageUrl) {
        return MarketHelper.isMarketUri(packageUrl) || MarketHelper.isPlayStoreUrl(packageUrl);
    }

    /**
     * Returns null when the package manager call throws, so callers must treat null like an empty
     * list.
     */
    public static List<ResolveInfo> queryMarketActivities(Context ctx) {
        try {
            List<ResolveInfo> activities = ctx.getPackageManager().queryIntentActivities(
                    buildMarketIntent(ctx), 0);
            return activities;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true only once startActivity has been called. It returns false when no handler
     * exists, when packageUrl cannot be converted, or when anything throws.
     */
    public static boolean launchMarket(Context ctx, String packageUrl) {
        Intent marketIntent = null;
        try {
            List<ResolveInfo> activities = MarketHelper.queryMarketActivities(ctx);
            if (activities != null && activities.size() > 0) {
                // 格式如market://details?id=
                String marketUrl = MarketHelper.toMarketUri(packageUrl);
                if (TextUtils.isEmpty(marketUrl)) {
                    return false;
                }
                // The template data is replaced by the converted URL, and NEW_TASK is added
                // because ctx need not be an activity.
                marketIntent = MarketHelper.buildMarketIntent(ctx);
                marketIntent.setData(Uri.parse(marketUrl));
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // When GOOGLE_PLAY_PACKAGE is among the handlers, setPackage limits delivery to
                // that package; otherwise the system picks among the handlers found.
                boolean googlePlay = false;
                for (ResolveInfo r : activities) {
                    if (r.activityInfo.packageName.equals(GOOGLE_PLAY_PACKAGE)) {
                        googlePlay = true;
                        break;
                    }
                }
                if (googlePlay) {
                    marketIntent.setPackage(GOOGLE_PLAY_PACKAGE);
                }
                ctx.startActivity(marketIntent);
                return true;
            }
        } catch (Throwable tem) {
        }
        return false;
    }

    /**
     * onStart is not called here; onSucceed or onFailed reports the result.
     */
    public static boolean openUrl(Context applicationContext, String webUrl, OpenCallback callback) {
        if (webUrl == null || applicationContext == null) {
            if (callback != null) {
                callback.onFailed("param is null!!");
            }
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When a default handler resolves, the intent is made explicit to that activity.
            // Otherwise the implicit intent is started as it is.
            ResolveInfo resolveInfo = applicationContext.getPackageManager().
                    resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null) {
                ActivityInfo activity = resolveInfo.activityInfo;
                intent.setClassName(activity.packageName, activity.name);
            }
            applicationContext.startActivity(intent);
            if (callback != null) {
                callback.onSucceed();
            }
            return true;
        } catch (Exception e) {
            if (Const.DebugConfig.debug) {
                e.printStackTrace();
            }
            // Fallback: a fresh implicit intent with NEW_TASK and CLEAR_TASK and no component. If
            // this also throws, control falls through to onFailed.
            try {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW, Uri.parse(webUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                applicationContext.startActivity(intent);
                if (callback != null) {
                    callback.onSucceed();
                }
                return true;
            } catch (Exception e1) {
                if (Const.DebugConfig.debug) {
                    e1.printStackTrace();
                }
            }
        }
        if (callback != null) {
            callback.onFailed("open Failed");
        }
        return false;
    }


    public interface OpenCallback {
        /**
         * 准备执行操作
         */
        void onStart();

        /**
         * 执行成功
         */
        void onSucceed();

        /**
         * 执行失败
         */
        void onFailed(String msg);
    }
}
