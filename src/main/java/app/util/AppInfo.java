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
    public static String getApkComment(Context context) {
        File apkFile = new File(context.getPackageCodePath());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try (ZipFile zipfile = new ZipFile(apkFile)) {
                    String comment = zipfile.getComment();
                    return comment;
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
        String verName = getPackageInfo(context).versionName;
        return verName;
    }

    public static int getVerCode(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int verCode = Integer.parseInt(String.valueOf(getPackageInfo(context).getLongVersionCode()));
            return verCode;
        }
        int verCode2 = Integer.parseInt(String.valueOf(getPackageInfo(context).versionCode));
        return verCode2;
    }

    public static String getPackageName(Context context) {
        if (FeatureFlags.useSettingsPackageName(context)) {
            String pkgName = SettingsStore.getInstance().getPackageName();
            return pkgName;
        }
        String pkgName2 = context.getPackageName();
        return pkgName2;
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi2 = pm.getPackageInfo(context.getPackageName(), 0);
            return pi2;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return pi;
        }
    }

    // Flag 2 is ApplicationInfo.FLAG_DEBUGGABLE.
    public static boolean isDebuggable(Context ctx) {
        boolean debuggable = (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debuggable;
    }
}
