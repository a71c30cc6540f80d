package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.feed.Config;
import app.seltera.AuthManager;
import app.util.AppUtils;
import backend.GameBackend;
import velnoRo.NativeBridge;

@RunWith(RobolectricTestRunner.class)
public class EventUploadTest {
    private GameBackend backend;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        backend = new GameBackend();
        AppUtils.putAndCommitKey(AppContext.getContext(), "host", backend.url());
        Config.Page user = new Config.Page();
        user.updatedAt = 77;
        user.slug = "tok-77";
        AuthManager.getInstance().saveInfo(user);
    }

    @After
    public void tearDown() {
        backend.close();
    }

    @Test
    public void bridgeEventsReachTheBackendWithTheirNamesAndParams() throws Exception {
        NativeBridge.onLoginSuccess("guest", "u-77");
        NativeBridge.logEvent("bar_level_start");
        NativeBridge.logEventStatus("bar_quest", "done");
        NativeBridge.logEventNormal("bar_shop", "{\"item\":\"sword\",\"gold\":30}");
        NativeBridge.logEventNormal("bar_empty", "");
        NativeBridge.logEventJson("bar_boss", new JSONObject().put("hp", 0), true);
        waitFor(() -> stored("bar_boss") != null);
        assertEquals("u-77", stored("login").getJSONObject("data").getString("id"));
        assertEquals(1, stored("bar_level_start").getJSONObject("data").getInt("value"));
        assertEquals("done", stored("bar_quest").getJSONObject("data").getString("value"));
        assertEquals(30, stored("bar_shop").getJSONObject("data").getInt("gold"));
        assertNull(stored("bar_empty"));
    }

    @Test
    public void eventRefusedByTheServerGoesOutInALaterBatch() throws Exception {
        EventUploader uploader = new EventUploader();
        backend.refuseOnce("bar_retry");
        uploader.loadContent("bar_retry", new EventModels.Event(new JSONObject()), true);
        waitFor(() -> backend.uploads.size() >= 1);
        assertEquals("77", backend.registrations.get(0).get("uid"));
        uploader.requestFlush();
        waitFor(() -> stored("bar_retry") != null);
        assertEquals(2, backend.uploads.size());
    }

    @Test
    public void batchKeptThroughAnHttpErrorGoesOutWhenTheServerAnswers() throws Exception {
        EventUploader uploader = new EventUploader();
        backend.failUploads(500);
        uploader.loadContent("bar_kept", new EventModels.Event(new JSONObject()), true);
        waitFor(() -> ShadowLog.getLogsForTag("AppsFlyerSession").stream()
                .anyMatch(log -> log.msg.contains(backend.url() + "/events")));
        backend.failUploads(0);
        uploader.requestFlush();
        waitFor(() -> stored("bar_kept") != null);
    }

    @Test
    public void failedRegistrationIsLoggedWithoutTheUsersToken() throws Exception {
        GameBackend down = new GameBackend();
        down.close();
        AppUtils.putAndCommitKey(AppContext.getContext(), "host", down.url());
        new EventUploader().loadContent("bar_offline", new EventModels.Event(new JSONObject()), true);
        waitFor(() -> ShadowLog.getLogsForTag("AppsFlyerSession").stream().anyMatch(log -> log.msg.contains("/register")));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> String.valueOf(log.msg).contains("tok-77")));
    }

    @Test
    public void reporterKeepsItsEventsWhenTheMessageIdReplyIsMalformed() throws Exception {
        List<String> bodies = Collections.synchronizedList(new ArrayList<>());
        String[] answer = {"not json"}; // read before the body is recorded
        backend.route("/reporter", exchange -> {
            byte[] out = answer[0].getBytes(StandardCharsets.UTF_8);
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        AppUtils.putAndCommitKey(AppContext.getContext(), "host", backend.url() + "/reporter");
        EventReporter reporter = new EventReporter();
        reporter.init();
        reporter.enqueueEvent("first", new EventModels.Event(new JSONObject().put("n", 1)));
        waitFor(() -> bodies.size() >= 1);
        answer[0] = "{}";
        reporter.enqueueEvent("second", new EventModels.Event(new JSONObject().put("n", 2)));
        waitFor(() -> bodies.stream().anyMatch(body -> body.contains("\"n\":1") && body.contains("\"n\":2")));
        reporter.close();
    }

    private JSONObject stored(String name) {
        synchronized (backend.events) {
            for (JSONObject event : backend.events) {
                if (name.equals(event.optString("name"))) {
                    return event;
                }
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }
}
