package install.referrer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import analytics.AppContext;

@RunWith(RobolectricTestRunner.class)
public class ReferrerManagerTest {

    private static void supplyPlayStore(Application app, final String referrer) {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.setLongVersionCode(80837300);
        shadowOf(app.getPackageManager()).installPackage(store);
        ComponentName cn = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = cn.getPackageName();
        info.serviceInfo.name = cn.getClassName();
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(cn);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindService(cn, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle reply = new Bundle();
                reply.putString("install_referrer", referrer);
                reply.putLong("install_begin_timestamp_seconds", 1700000000L);
                return reply;
            }
        });
    }

    private static List<String> initAndListen(Application app) {
        final List<String> received = new ArrayList<>();
        ReferrerManager.getInstance().setListener(new InstallReferrerListener() {
            @Override
            public void onReferrerReceived(String referrer) {
                received.add(referrer);
            }
        });
        ReferrerManager.getInstance().init(app);
        ShadowLooper.idleMainLooper();
        return received;
    }

    @Test
    public void referrerFromPlayStoreIsStoredAndPassedOn() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        supplyPlayStore(app, "utm_source=ads&utm_campaign=spring");
        List<String> received = initAndListen(app);

        assertEquals("[utm_source=ads&utm_campaign=spring]", received.toString());
        assertEquals("utm_source=ads&utm_campaign=spring", ReferrerManager.getInstance().getInstallReferrer());
    }

    @Test
    public void withoutPlayStoreNothingIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        List<String> received = initAndListen(app);

        assertEquals("[]", received.toString());
        assertEquals("", ReferrerManager.getInstance().getInstallReferrer());
    }
}
