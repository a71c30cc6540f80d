package app.seltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import analytics.AppContext;
import app.feed.Config;
import com.appsflyer.JsonUtils;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void appliedConfigAnswersTheGetters() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Config response = JsonUtils.getGson().fromJson("{\"code\":0,\"data\":{\"parent\":{\"version\":\"7\","
                + "\"properties\":{\"music\":true,\"speed\":\"1.5\",\"title\":\"Spring\",\"shop\":\"1\",\"vip\":1,\"sound\":false}}}}", Config.class);
        ConfigManager config = ConfigManager.getInstance();
        config.applyConfig(response);

        assertTrue(config.getEnableFunc("music"));
        assertTrue(config.getEnableFunc("shop"));
        assertTrue(config.getEnableFunc("vip"));
        assertFalse(config.getBooleanValue("sound", true));
        assertFalse(config.getEnableFunc("absent"));
        assertEquals(1.5f, config.getNumberValue("speed", 0f), 0f);
        assertEquals(2f, config.getNumberValue("title", 2f), 0f);
        assertEquals("Spring", config.getStringValue("title", ""));
        assertEquals("none", config.getStringValue("absent", "none"));
    }

    @Test
    public void savedConfigIsLoadedBackFromItsFile() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ConfigManager config = ConfigManager.getInstance();
        config.saveResponseJson("{\"code\":0,\"data\":{\"parent\":{\"version\":\"8\",\"properties\":{\"speed\":\"2.5\"}}}}");
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "config").isFile());

        ReflectionHelpers.setField(config, "config", null); // as after a restart
        assertEquals(2.5f, config.getNumberValue("speed", 0f), 0f);
    }

    @Test
    public void authInfoIsKeptAndItsIdCached() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Config.Page page = JsonUtils.getGson().fromJson("{\"updatedAt\":1001,\"slug\":\"tok\",\"setting\":{\"id\":\"c9\"},"
                + "\"extras\":{\"vip\":true}}", Config.Page.class);
        AuthManager.getInstance().saveInfo(page);
        assertEquals(1001L, AuthManager.getInstance().getUid());
        assertEquals("tok", AuthManager.getInstance().getToken());
        assertEquals("c9", AuthManager.getInstance().getCachedId());
        assertEquals("{\"vip\":true}", AuthManager.getInstance().getInfoJson());
    }
}
