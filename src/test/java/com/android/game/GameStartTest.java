package com.android.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.zOUpC8U_xhgem_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import analytics.AppContext;
import layaair.game.browser.ExportJavaFunction;
import velnoRo.AdEventDispatcher;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class GameStartTest {

    @Test
    public void startShowsTheMaskThenFadesItAndFlushesWhatWaited() {
        assertSame(RuntimeEnvironment.getApplication(), AppContext.getContext());
        zOUpC8U_xhgem_2 product = new zOUpC8U_xhgem_2();
        product.id = "gems_100";
        AdEventDispatcher.getInstance().sendEvents(Collections.singletonList(product));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().get();
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        int withMask = content.getChildCount();
        assertTrue(ExportJavaFunction.calls.isEmpty());

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(withMask - 1, content.getChildCount());
        assertTrue(ExportJavaFunction.calls.stream().anyMatch(call -> "sendEvents".equals(call[1])
                && String.valueOf(call[2]).contains("gems_100")));
        assertTrue(ExportJavaFunction.calls.stream().anyMatch(call -> "onAdLoaded".equals(call[1])));
        assertTrue(ExportJavaFunction.calls.stream().noneMatch(call -> "".equals(call[1])));
        assertTrue(AppLovinSdk.isSdkInitialized());
        assertFalse(activity.isFinishing());
    }
}
