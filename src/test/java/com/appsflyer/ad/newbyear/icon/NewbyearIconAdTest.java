package com.appsflyer.ad.newbyear.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.AppContext;
import app.ads3.IconAdListener;

@RunWith(RobolectricTestRunner.class)
public class NewbyearIconAdTest {

    static class Recorder implements IconAdListener {
        final List<String> events = new ArrayList<>();

        public void onIconShown(String pos) { events.add("shown"); }

        public void onIconClicked(String pos) { events.add("clicked"); }

        public void onIconClosed(String pos) { events.add("closed"); }

        public void onIconFailed(String pos) { events.add("failed"); }

        public void onIconRewarded(String pos) { events.add("rewarded"); }
    }

    @Test
    public void iconIsShownWhereAskedAndReportsShowAndClick() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        IconAdManager.getInstance().setListener(recorder);
        IconAdManager2 entry = new IconAdManager2();
        entry.adInfo = new AdInfo();
        entry.adInfo.id = "icon-1";
        entry.adInfo.type = "link";
        entry.limiter = new ShowLimiter(RuntimeEnvironment.getApplication(), "icon-1");

        entry.showIcon(activity, 120, 80, 10, 20);
        Icon icon = entry.icon;
        assertSame(entry.container, icon.getParent());
        assertEquals(10f, icon.getX(), 0f);
        assertEquals(20f, icon.getY(), 0f);
        assertEquals(120, ((FrameLayout.LayoutParams) icon.getLayoutParams()).width);

        icon.performClick();
        assertEquals(List.of("shown", "clicked"), recorder.events);

        IconAdManager.getInstance().setListener(null);
        entry.removeViews();
        assertNull(icon.getParent());
        assertNull(entry.container);
    }

    @Test
    public void showLimiterKeepsDailyMaxAndInterval() {
        Application app = RuntimeEnvironment.getApplication();
        ShowLimiter limiter = new ShowLimiter(app, "icon-2");
        limiter.setConfigDailyMax(2);
        assertTrue(limiter.canShowAd());
        limiter.addShowCount();
        limiter.addShowCount();
        assertFalse(limiter.canShowAd());

        ShowLimiter reloaded = new ShowLimiter(app, "icon-2");
        reloaded.setConfigDailyMax(2);
        assertFalse(reloaded.canShowAd());
        reloaded.onNewDay();
        assertTrue(reloaded.canShowAd());

        reloaded.setConfigTimeInterval(60);
        reloaded.addShowCount();
        assertFalse(reloaded.canShowAd());
    }
}
