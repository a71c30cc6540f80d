package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import analytics.AppContext;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void deviceValuesComeFromTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game";
        shadowOf(app.getPackageManager()).installPackage(other);

        assertTrue(AppUtils.checkAppInstalled(app, "com.other.game"));
        assertFalse(AppUtils.checkAppInstalled(app, "com.not.there"));
        assertEquals("mobile", DeviceInfo.getNetworkString(app));
        assertTrue(DeviceInfo.isNetworkConnected(app));
        assertTrue(DeviceInfo.getScreenResolution(app).matches("\\d+x\\d+"));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceInfo.getAndroidIdFromApp());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DeviceInfo.hashString("abc"));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("none", DeviceInfo.getNetworkString(app));
        assertFalse(DeviceInfo.isNetworkConnected(app));
    }

    @Test
    public void manufacturerAndModelKeepOnlyPrintableAscii() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Sämsung\u00a0Co");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "Pixel\t9 Pro");
        assertEquals("SmsungCo", DeviceInfo.getManufacturer());
        assertEquals("Pixel9 Pro", DeviceInfo.getModel());
    }
}
