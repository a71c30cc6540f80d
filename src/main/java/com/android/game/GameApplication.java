package com.android.game;

import android.app.Application;
import android.os.Bundle;

import com.appsflyer.AppLovinInitializer;
import com.appsflyer.JsonUtils;
import com.appsflyer.AdjustBridge;
import com.appsflyer.FeatureFlags;

import ads.AdUnitIds;
import ads.AdsBridge;
import analytics.AppContext;
import analytics.GameEvents;
import analytics.bridge.EventManager;
import app.feed.Config;
import app.seltera.AuthManager;
import app.seltera.ConfigManager;
import app.settings.SettingsStore;
import app.usage.SessionTracker;
import app.usage.UsageReporter;
import app.util.AppUtils;
import app.xor.XorCipher;
import billing2.IapManager;
import install.referrer.ReferrerManager;
import velnoRo.JsEventListener;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        String backend = System.getProperty("game.backend");
        if (backend != null) {
            AppUtils.putAndCommitKey(this, XorCipher.xorToString(new byte[]{10, 94, 23, 17}, "b1de0df0"), backend);
        }
        SettingsStore.getInstance().init();
        GameEvents.init(this);

        Bundle meta = FeatureFlags.flags(this);
        AdjustBridge.init(this, meta.getString("ADJUST_APP_TOKEN"));
        AppLovinInitializer.startSdk(this, meta.getString(AdUnitIds.REWARD_AD_UNIT_ID),
                meta.getString(AdUnitIds.INTERSTITIAL_AD_UNIT_ID), meta.getString(AdUnitIds.BANNER_AD_UNIT_ID), null, null);
        AdsBridge.getInstance().init(this);
        JsEventListener listener = new JsEventListener();
        AdsBridge.getInstance().addListener(listener);
        AdsBridge.getInstance().addRewardListener(listener);
        AdsBridge.getInstance().addNewbyearListener(listener);

        IapManager.getInstance().init();
        new SessionTracker().init(this, new UsageReporter());
        ReferrerManager.getInstance().init(this);
        EventManager.getInstance().sendEvent(XorCipher.xorToString(new byte[]{7, 94, 12, 7, 91, 4}, "d1ba2c88"), null,
                reply -> applyConfig(reply.body));
    }

    /** The backend's config reply gives the user (uid and token of the event upload) and the remote config. */
    private void applyConfig(String body) {
        try {
            Config config = JsonUtils.getGson().fromJson(body, Config.class);
            if (config == null || config.code != 0 || config.data == null) {
                return;
            }
            AuthManager.getInstance().saveInfo(config.data);
            ConfigManager.getInstance().saveResponseJson(body);
            ConfigManager.getInstance().applyConfig(config);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
