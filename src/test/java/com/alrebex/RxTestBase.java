package com.alrebex;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.widget.FrameLayout;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import rxserver.Creatives;
import rxserver.RxServer;

/** The RX tests' fixture: a fresh SDK state per test, the stand-in ad server with the tests' settings and offers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class RxTestBase {
    protected static final String AD = "http://ad.adsdk.example";
    protected static final String SETTINGS = "{\"banner1\":{\"template_id\":10018,\"ad_cache_time\":600,\"close_button_delay_time\":1},"
            + "\"splash1\":{\"template_id\":10023,\"close_button_delay_time\":3},\"splash2\":{\"template_id\":10023},\"native1\":{\"template_id\":10022},"
            + "\"icon1\":{\"template_id\":10014},\"icon2\":{\"template_id\":10014},\"flow1\":{\"template_id\":10014,\"reshow_time\":1},"
            + "\"inter1\":{\"template_id\":10016,\"close_button_delay_time\":0},\"inter2\":{\"template_id\":10021,\"close_button_delay_time\":0},\"reward1\":{\"template_id\":10021,\"close_button_delay_time\":0},"
            + "\"def_rv\":{\"close_button_delay_time\":0},\"def_iv\":{\"close_button_delay_time\":0}}";

    protected Application app;
    protected RxServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (String[] f : new String[][]{{"com.alrebex.SdkHolder", "instance"},
                {"com.alrebex.cache.database.AppDatabase", "instance"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        app.deleteDatabase("rx_sdk.db");
        RXSDK.INSTANCE.setInitState$game(0);
        RXSDK.INSTANCE.getInitSucceeded$game().set(false);
        byte[] png = Creatives.png();
        server = new RxServer().install().settings(SETTINGS)
                .file("ad.adsdk.example/img/icon.png", png).file("ad.adsdk.example/img/main.png", png)
                .file("ad.adsdk.example/video/v.mp4", Creatives.mp4(10));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected String offer(String id, String extra) {
        return "[{\"id\":\"" + id + "\",\"title\":\"Title\",\"body\":\"Body\",\"cta\":\"Install\",\"rating\":4,"
                + "\"icon\":\"" + AD + "/img/icon.png\",\"image\":\"" + AD + "/img/main.png\","
                + "\"image_list\":[{\"url\":\"" + AD + "/img/main.png\"}],\"package_name\":\"com.example.app\","
                + "\"click_url\":\"" + server.url() + "/click/" + id + "\",\"open_type\":1,"
                + "\"impression_url\":[\"" + AD + "/imp/" + id + "\"],\"notice_url\":[\"" + AD + "/notice/" + id + "\"]"
                + extra + "}]";
    }

    protected void initSdk() {
        AtomicReference<String> result = new AtomicReference<>();
        RXSDK.INSTANCE.init("app1", new RXSDK.RXSDKInitListener() {
            public void onSDKInitSuccess() { result.set("ok"); }
            public void onSDKInitFailure(RXError error) { result.set(error.getCode()); }
        });
        await(result);
        if (!"ok".equals(result.get())) throw new AssertionError("init: " + result.get());
    }

    /** A resumed Activity whose window the window manager has made visible. */
    protected static Activity activity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        idle(16);
        return activity;
    }

    protected boolean hit(String path) {
        return server.requests().stream().anyMatch(r -> r.startsWith("GET /ad.adsdk.example" + path));
    }

    protected static <T> T await(AtomicReference<T> ref) {
        waitUntil(() -> ref.get() != null);
        return ref.get();
    }

    protected static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle(16);
        }
    }

    /** Lets the main looper run and its clock move on by ms; runs the services the SDK started, as the system would. */
    @SuppressWarnings("unchecked")
    protected static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            try {
                Robolectric.buildService((Class<Service>) Class.forName(i.getComponent().getClassName()), i).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException ignored) {
        }
    }

    /** Starts the Activity the SDK asked for last. */
    @SuppressWarnings("unchecked")
    protected ActivityController<Activity> startedActivity() throws Exception {
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        idle(16);
        return controller;
    }
}
