package billing3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.AppContext;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    @Test
    public void productsAskedForBeforeTheStoreConnectsAreLookedUpOnceItDoes() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        BillingClient.reset();
        BillingClient.addSkuDetails("{\"productId\":\"gem_pack\",\"type\":\"subs\",\"price\":\"$0.99\",\"title\":\"Gems\"}");
        final int[] ready = {0};
        ActivityTracker.init(Robolectric.buildActivity(Activity.class).setup().get(), new BillingListener() {
            public void syncProducts() {
                ready[0]++;
            }

            public void onBillingResponse(String data) {
            }

            public void onOrderReceived(String paySource, String signature) {
            }

            public void onStatus(int msgId) {
            }
        });

        ActivityTracker.queryProducts(null, new String[]{"gem_pack"});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("$0.99", ActivityTracker.getPrice("gem_pack"));
        assertEquals("Gems", ActivityTracker.getDetail("gem_pack"));
        assertEquals(1, ready[0]);
    }
}
