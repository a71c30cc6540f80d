/*
 * Static helpers for package and device details: the APK zip comment, OS release, default locale
 * language, version name and code, package info and the debuggable flag. Several build on
 * getPackageInfo, which returns null when the lookup of the app's own package fails.
 */
package analytics;

import app.xor.XorCipher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipFile;

class PackageUtils {

    /**
     * Opens the installed APK as a zip and returns its comment field; below KitKat, or on
     * IOException, it falls back to the constant string.
     */
    public static String getApkComment(Context context) {
        File file = new File(context.getPackageCodePath());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try (ZipFile zipFile = new ZipFile(file)) {
                    return zipFile.getComment();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return XorCipher.xorToString(new byte[]{}, "");
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    public static String getVerName(Context context) {
        PackageInfo pi = getPackageInfo(context);
        // Throws NullPointerException if getPackageInfo returned null.
        return pi.versionName;
    }

    public static int getVerCode(Context context) {
        int code = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The long version code goes through a String; a value above Integer.MAX_VALUE
                // makes parseInt throw, and the catch then leaves 0, as it does for a null package
                // info.
                code = Integer.parseInt(
                        String.valueOf(getPackageInfo(context).getLongVersionCode()));
            } else {
                code = Integer.parseInt(
                        String.valueOf(getPackageInfo(context).versionCode));
            }
        } catch (Exception e) {
        }
        return code;
    }

    public static String getPackageName(final Context context) {
        return context.getPackageName();
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    public static boolean isDebuggable(final Context context) {
        // Non-zero only when the debuggable bit is set in the application flags.
        return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }
}
