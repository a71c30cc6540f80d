package com.alrebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrebex.cache.database.entity.Setting;
import com.alrebex.cache.database.repository.SettingRepository;
import com.alrebex.cache.database.repository.TemplateRepository;
import com.alrebex.trace.TraceManager;
import com.alrebex.tools.eventagent.EventAgent;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;

public class RXSDKTest extends RxTestBase {

    @Test
    public void initFetchesParsesAndCachesTheSettings() {
        initSdk();
        assertTrue(RXSDK.INSTANCE.isInitialized());
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /settings.adsdk.example/ad/v1 ") && r.contains("sdkversion=2104")));
        assertEquals(10018, TemplateRepository.INSTANCE.getTemplate("banner1").getTemplateId());
        assertEquals(600, SettingRepository.INSTANCE.getSettingByUnitId("banner1").getAdCacheTime());
    }

    @Test
    public void savedSettingReplacesTheCachedOne() {
        for (long cacheTime : new long[]{100, 200}) {
            Setting setting = new Setting();
            setting.setUnitId("unit_saved");
            setting.setAdCacheTime(cacheTime);
            SettingRepository.INSTANCE.saveSetting(setting);
            assertEquals(cacheTime, SettingRepository.INSTANCE.getSettingByUnitId("unit_saved").getAdCacheTime());
        }
    }

    @Test
    public void emptyAppIdOrBadSettingsFailInit() {
        AtomicReference<RXError> error = new AtomicReference<>();
        RXSDK.RXSDKInitListener listener = new RXSDK.RXSDKInitListener() {
            public void onSDKInitSuccess() { }
            public void onSDKInitFailure(RXError e) { error.set(e); }
        };
        RXSDK.INSTANCE.init("", listener);
        assertEquals(RXError.ERROR_CODE_EMPTY_APP_ID, await(error).getCode());
        error.set(null);
        server.settings(null);
        RXSDK.INSTANCE.init("app1", listener);
        assertEquals(RXError.ERROR_CODE_BAD_INIT_RESPONSE, await(error).getCode());
    }

    @Test
    public void analyticsAndCrashReportsArePosted() {
        initSdk();
        EventAgent.logAdEventWithReason("rx_test_event", "u", "1", "o", "r", "why");
        TraceManager.INSTANCE.getReporter().reportThrowable(new IllegalStateException("boom"));
        waitUntil(() -> server.requests().stream().anyMatch(r -> r.contains("boom")));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /sdk-stat.example/sdk_analytics") && r.contains("boom")));
        waitUntil(() -> server.requests().stream().anyMatch(r -> r.contains("rx_test_event")));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /sdk-stat.example/sdk_analytics") && r.contains("rx_test_event")));
    }
}
