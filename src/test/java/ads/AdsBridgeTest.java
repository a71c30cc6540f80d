package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsBridgeTest {
    private Activity activity;
    private FrameLayout container;
    private View content;

    @Before
    public void setUp() {
        analytics.AppContext.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        content = activity.findViewById(android.R.id.content);
    }

    private static void setMiscMediation(boolean enabled) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("feature.misc_mediation", enabled);
    }

    @Test
    public void miscIconAdsReachTheMiscSdkOnlyWithTheFeatureFlag() {
        setMiscMediation(false);
        AdsBridge.getInstance().initBanner(activity, container);
        AdsBridge.getInstance().okSpinLoadIconAd("off");
        AdsBridge.getInstance().flatAdsShowIconAd("flat", 10, 20, 64, 64);
        assertFalse(AdsBridge.getInstance().okSpinIsIconReady("off"));
        assertNull(content.findViewWithTag("flat"));

        setMiscMediation(true);
        AdsBridge.getInstance().initBanner(activity, container);
        AdsBridge.getInstance().flatAdsShowIconAd("flat", 10, 20, 64, 64);
        View icon = content.findViewWithTag("flat");
        assertEquals(20, ((FrameLayout.LayoutParams) icon.getLayoutParams()).topMargin);
        AdsBridge.getInstance().flatAdsHideIconAd("flat");
        assertNull(content.findViewWithTag("flat"));
    }

    @Test
    public void okSpinIconShowsAndHidesWithTheGameManifestsOwnFlag() {
        AdsBridge.getInstance().initBanner(activity, container);
        AdsBridge.getInstance().okSpinLoadIconAd("spin");
        assertTrue(AdsBridge.getInstance().okSpinIsIconReady("spin"));
        AdsBridge.getInstance().okSpinShowIconAd("spin", 10, 20, 64, 64);
        assertEquals(10, ((FrameLayout.LayoutParams) content.findViewWithTag("spin").getLayoutParams()).leftMargin);
        AdsBridge.getInstance().okSpinHideIconAd("spin");
        assertNull(content.findViewWithTag("spin"));
    }
}
