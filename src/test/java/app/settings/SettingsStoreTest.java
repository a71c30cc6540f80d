package app.settings;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import org.robolectric.util.ReflectionHelpers;

import analytics.AppContext;
import app.config.SessionManager;
import app.feed.Config;
import app.seltera.AuthManager;
import app.util.AppUtils;
import com.appsflyer.JsonUtils;
import response.Descriptor;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    @Test
    public void savedSettingsAndSessionAreReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        SettingsStore store = SettingsStore.getInstance();
        store.saveNonEmptyValue("{\"package_name\":\"com.other.game\",\"level\":\"3\"}");
        store.saveNonEmptyValue("");
        store.init();
        assertEquals("com.other.game", store.getPackageName());
        assertEquals("game-reward", store.getValues().get("MAX_UNIT_ID_REWARD"));

        Descriptor.Session session = new Descriptor.Session();
        session.parent = "42";
        session.revision = "token-1";
        session.attributes = Collections.<String, Object>singletonMap("vip", 2);
        SessionManager.getInstance().setSession(session);
        assertEquals("42", SessionManager.getInstance().getUid());
        assertEquals("token-1", SessionManager.getInstance().getToken());
        assertEquals("{\"vip\":2}", SessionManager.getInstance().getSessionJson());
    }

    @Test
    public void eachValueKeepsItsOwnKeyAcrossARestart() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AppUtils.putAndCommitKey(app, "host", "http://127.0.0.1:8080");
        SettingsStore.getInstance().saveNonEmptyValue("{\"campaign\":\"spring\",\"media_source\":\"ads\","
                + "\"adgroup\":\"g1\",\"identity\":\"u7\",\"level\":\"3\"}");
        AuthManager.getInstance().saveInfo(JsonUtils.getGson().fromJson("{\"setting\":{\"id\":\"c9\"}}", Config.Page.class));
        Descriptor.Session session = new Descriptor.Session();
        session.revision = "token-1";
        SessionManager.getInstance().setSession(session);

        // a restart: the holders keep nothing in memory and read the stored values back
        ReflectionHelpers.setField(AuthManager.getInstance(), "info", null);
        ReflectionHelpers.setField(SessionManager.getInstance(), "session", null);
        SettingsStore store = SettingsStore.getInstance();
        store.init();
        assertEquals("spring ads g1 3", store.getCampaign() + " " + store.getMediaSource() + " " + store.getAdgroup()
                + " " + store.getValues().get("level"));
        assertEquals("c9", AuthManager.getInstance().getCachedId());
        assertEquals("token-1", SessionManager.getInstance().getToken());
        assertEquals("http://127.0.0.1:8080", AppUtils.getByKey(app, "host", ""));
    }
}
