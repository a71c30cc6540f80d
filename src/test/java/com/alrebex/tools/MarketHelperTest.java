package com.alrebex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ActivityNotFoundException;
import android.content.ContextWrapper;
import android.content.Intent;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarketHelperTest {

    /** A context whose first {@code failures} activity starts fail. */
    private static ContextWrapper failing(int failures) {
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            int starts;

            @Override
            public void startActivity(Intent intent) {
                if (starts++ < failures) throw new ActivityNotFoundException("no activity");
                super.startActivity(intent);
            }
        };
    }

    @Test
    public void openUrlReportsTheFallbackStartOnce() {
        List<String> calls = new ArrayList<>();
        MarketHelper.OpenCallback callback = new MarketHelper.OpenCallback() {
            public void onStart() { }
            public void onSucceed() { calls.add("succeed"); }
            public void onFailed(String msg) { calls.add("failed"); }
        };
        assertTrue(MarketHelper.openUrl(failing(1), "https://example.com/page", callback));
        assertEquals(List.of("succeed"), calls);
        calls.clear();
        assertFalse(MarketHelper.openUrl(failing(2), "https://example.com/page", callback));
        assertEquals(List.of("failed"), calls);
    }
}
