package app.settings;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import analytics.AppContext;
import app.config.SessionManager;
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

        Descriptor.Unit2 session = new Descriptor.Unit2();
        session.parent = "42";
        session.revision = "token-1";
        session.attributes = Collections.<String, Object>singletonMap("vip", 2);
        SessionManager.getInstance().setSession(session);
        assertEquals("42", SessionManager.getInstance().getUid());
        assertEquals("token-1", SessionManager.getInstance().getToken());
        assertEquals("{\"vip\":2}", SessionManager.getInstance().getSessionJson());
    }
}
