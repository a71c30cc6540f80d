package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsBridgeTest {

    private static void setMiscMediation(boolean enabled) {
        Bundle metaData = new Bundle();
        metaData.putBoolean("feature.misc_mediation", enabled);
        RuntimeEnvironment.getApplication().getApplicationInfo().metaData = metaData;
    }

    @Test
    public void miscIconAdsReachTheMiscSdkOnlyWithTheFeatureFlag() {
        analytics.AppContext.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        View content = activity.findViewById(android.R.id.content);

        setMiscMediation(false);
        AdsBridge.getInstance().initBanner(activity, container);
        AdsBridge.getInstance().okSpinLoadIconAd("spin");
        AdsBridge.getInstance().flatAdsShowIconAd("flat", 10, 20, 64, 64);
        assertFalse(AdsBridge.getInstance().okSpinIsIconReady("spin"));
        assertNull(content.findViewWithTag("flat"));

        setMiscMediation(true);
        AdsBridge.getInstance().initBanner(activity, container);
        AdsBridge.getInstance().okSpinLoadIconAd("spin");
        AdsBridge.getInstance().flatAdsShowIconAd("flat", 10, 20, 64, 64);
        assertTrue(AdsBridge.getInstance().okSpinIsIconReady("spin"));
        View icon = content.findViewWithTag("flat");
        assertEquals(20, ((FrameLayout.LayoutParams) icon.getLayoutParams()).topMargin);
        AdsBridge.getInstance().flatAdsHideIconAd("flat");
        assertNull(content.findViewWithTag("flat"));
    }
}
