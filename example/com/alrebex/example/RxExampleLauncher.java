package com.alrebex.example;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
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

/**
 * Starts the RX example under Robolectric (the Android system) against the stand-in ad server, with the settings and
 * offers below, runs it for 15 s of app time (starting the activities and services it asks for), then closes it.
 * mvn -B test -Dtest=RxExampleLauncher -Drobolectric.logging=stdout -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxExampleLauncher {
    private static final String AD = "http://ad.adsdk.example";

    private static String offer(String id, String extra) {
        return "[{\"id\":\"" + id + "\",\"title\":\"Example " + id + "\",\"body\":\"An example offer\",\"cta\":\"Install\","
                + "\"rating\":4.5,\"icon\":\"" + AD + "/img/icon.png\",\"image_list\":[{\"url\":\"" + AD + "/img/main.png\"}],"
                + "\"package_name\":\"com.example.app\",\"click_url\":\"" + AD + "/click/" + id + "\",\"open_type\":1,"
                + "\"impression_url\":[\"" + AD + "/imp/" + id + "\"],\"notice_url\":[\"" + AD + "/notice/" + id + "\"]" + extra + "}]";
    }

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        String image = ",\"image\":\"" + AD + "/img/main.png\"", video = ",\"video_url\":\"" + AD + "/video/ad.mp4\"";
        RxServer server = new RxServer().install()
                .settings("{\"example_banner\":{\"template_id\":10018},\"example_native\":{\"template_id\":10022},"
                        + "\"example_splash\":{\"template_id\":10023},\"example_flow\":{\"template_id\":10014},"
                        + "\"example_interstitial\":{\"template_id\":10016,\"close_button_delay_time\":1},"
                        + "\"example_reward\":{\"template_id\":10021,\"close_button_delay_time\":3}}")
                .offers(2, RxExampleActivity.BANNER, offer("b1", image)).offers(42, RxExampleActivity.NATIVE, offer("n1", image))
                .offers(3, RxExampleActivity.SPLASH, offer("s1", image)).offers(4, RxExampleActivity.ICON, offer("i1", ""))
                .offers(5, RxExampleActivity.FLOW, offer("f1", "")).offers(287, RxExampleActivity.INTERSTITIAL, offer("v1", image))
                .offers(94, RxExampleActivity.REWARD, offer("r1", video))
                .file("ad.adsdk.example/img/icon.png", Creatives.png()).file("ad.adsdk.example/img/main.png", Creatives.png())
                .file("ad.adsdk.example/video/ad.mp4", Creatives.mp4(10));
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityController<Activity>> started = new ArrayList<>();
        ActivityController<RxExampleActivity> example = Robolectric.buildActivity(RxExampleActivity.class).setup();
        ReflectionHelpers.callInstanceMethod(example.get().getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        for (int ms = 0; ms < 15000; ms += 20) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
            for (Intent i; (i = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
                Robolectric.buildService((Class<Service>) Class.forName(i.getComponent().getClassName()), i).create().startCommand(0, 1);
            }
            for (Intent i; (i = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup());
            }
        }
        for (ActivityController<Activity> c : started) {
            c.get().onBackPressed();
            ShadowLooper.idleMainLooper();
        }
        Map<String, Integer> seen = new TreeMap<>();
        server.requests().forEach(r -> seen.merge(r.split(" ")[0] + " " + r.split(" ")[1], 1, Integer::sum));
        System.out.println("RX stand-in server requests: " + seen);
        example.pause().stop().destroy();
        server.stop();
    }
}
