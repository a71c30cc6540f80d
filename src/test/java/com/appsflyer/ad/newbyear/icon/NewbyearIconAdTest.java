package com.appsflyer.ad.newbyear.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import analytics.AppContext;
import app.ads3.IconAdListener;
import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class NewbyearIconAdTest {

    static class Recorder implements IconAdListener {
        final List<String> events = new ArrayList<>();
        final List<String> payloads = new ArrayList<>();

        private void add(String name, String pos) { events.add(name); payloads.add(pos); }

        public void onIconShown(String pos) { add("shown", pos); }

        public void onIconClicked(String pos) { add("clicked", pos); }

        public void onIconClosed(String pos) { add("closed", pos); }

        public void onIconFailed(String pos) { add("failed", pos); }

        public void onIconRewarded(String pos) { add("rewarded", pos); }
    }

    private static String config(String item) {
        return "{\"iconAd\":{\"allAds\":[" + item + "]}}";
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && TextUtils.equals(((TextView) view).getText(), text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void configuredIconWithTitleIsShownWhereAskedAndOpensItsUrl() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        IconAdManager.getInstance().setListener(recorder);
        IconAdManager.getInstance().loadConfig(config("{\"id\":\"icon-1\",\"title\":\"Lucky spin\",\"type\":\"url\","
                + "\"actionUrl\":\"https://example.org/spin\",\"dailyMax\":3}"));

        IconAdManager.getInstance().showIconAd(activity, "icon-1", 10, 20, 120, 80);
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        Icon icon = (Icon) container.getChildAt(0);
        assertEquals(10f, icon.getX(), 0f);
        assertEquals(20f, icon.getY(), 0f);
        assertEquals(120, ((FrameLayout.LayoutParams) icon.getLayoutParams()).width);
        assertEquals(TextUtils.TruncateAt.END, findText(icon, "Lucky spin").getEllipsize());

        icon.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/spin", opened.getDataString());
        assertEquals(List.of("shown", "clicked"), recorder.events);
        JSONObject shown = new JSONObject(recorder.payloads.get(0));
        assertEquals("icon-1", shown.getString("id"));
        assertEquals("newbyear", shown.getString("network"));
        assertEquals("url", shown.getString("type"));
        assertEquals("icon", shown.getString("adMediaType"));

        // shown again from a second screen while the first one stays open
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        IconAdManager.getInstance().showIconAd(second, "icon-1", 10, 20, 120, 80);
        ViewGroup secondContent = second.findViewById(android.R.id.content);
        icon = (Icon) ((ViewGroup) secondContent.getChildAt(secondContent.getChildCount() - 1)).getChildAt(0);
        assertNull(container.getParent());

        IconAdManager.getInstance().hideIconAd("icon-1");
        assertNull(icon.getParent());
        assertNull(container.getParent());
        IconAdManager.getInstance().setListener(null);
    }

    @Test
    public void openInteractiveOpensTheH5PageCountsDownAndRewards() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        IconAdManager.getInstance().setListener(recorder);
        IconAdManager.getInstance().loadConfig(config("{\"id\":\"box-1\",\"type\":\"box\",\"startDelay\":3}"));

        IconAdManager.getInstance().openInteractive("box-1");
        ViewGroup content = activity.findViewById(android.R.id.content);
        View page = content.getChildAt(content.getChildCount() - 1);
        assertTrue(page instanceof H5PageView);
        TextView timer = findText(page, "Reward in 3s");
        assertTrue(findText(page, "AppLuck") != null && timer != null);
        WebView web = ReflectionHelpers.getField(page, "webView");
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        keys.onKey(web, KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNotNull(page.getParent());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(recorder.events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Reward earned", timer.getText().toString());
        assertEquals(List.of("rewarded"), recorder.events);
        assertEquals("interactive", new JSONObject(recorder.payloads.get(0)).getString("adMediaType"));

        ((ViewGroup) ((ViewGroup) page).getChildAt(0)).getChildAt(0).performClick();
        assertNull(page.getParent());
        assertEquals(List.of("rewarded", "closed"), recorder.events);
        IconAdManager.getInstance().setListener(null);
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
        assertEquals(2, AppUtils.getByKey(app, "newbyearShowCount_icon-2", 0));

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
