/*
 * Reads facts about the running app and platform: the APK's zip comment, OS release,
 * default-locale language, version name and code, package name and the debuggable flag. Version
 * name and code both go through getPackageInfo, which asks the package manager about the context's
 * own package with no extra flags and returns null when the lookup fails. getPackageName can
 * instead return a value from the settings store when its feature flag is on.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.settings.SettingsStore;
import app.xor.XorCipher;

import com.appsflyer.FeatureFlags;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipFile;

public class AppInfo {
    /**
     * The zip comment is read only on KitKat and later. On older releases, or after an
     * IOException, control falls through to the fallback value at the end.
     */
    public static String getApkComment(Context context) {
        File apkFile = new File(context.getPackageCodePath());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try (ZipFile zipfile = new ZipFile(apkFile)) {
                    return zipfile.getComment();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return XorCipher.xorToString(new byte[0], "");
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getVerName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVerCode(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On P and later the long version code is turned into text and parsed back as an int;
            // older releases read the int field directly.
            return Integer.parseInt(String.valueOf(getPackageInfo(context).getLongVersionCode()));
        }
        return getPackageInfo(context).versionCode;
    }

    public static String getPackageName(Context context) {
        // When the flag is on, the reported name can differ from context.getPackageName(), while
        // getPackageInfo still looks up the context's own package.
        if (FeatureFlags.useSettingsPackageName(context)) {
            return SettingsStore.getInstance().getPackageName();
        }
        return context.getPackageName();
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Flag 2 is ApplicationInfo.FLAG_DEBUGGABLE.
    public static boolean isDebuggable(Context ctx) {
        return (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
