package com.android.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.appsflyer.AppLovinInitializer;
import com.appsflyer.AdjustBridge;

import ads.AdsBridge;
import analytics.events.AnalyticsHolder;
import analytics.events.EventType;
import app.util.MaskOverlay;
import billing2.IapManager;
import velnoRo.NativeBridge;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        setContentView(content);
        MaskOverlay.getInstance().attachTo(this, content);
        AdsBridge.getInstance().initBanner(this, content);
        IapManager.getInstance().registerListeners(this);
        NativeBridge.init(getPackageName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHolder.getInstance().post(EventType.ACTIVITY_START, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLovinInitializer.onResume(this);
        AdjustBridge.onResume();
        IapManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        AppLovinInitializer.onPause(this);
        AdjustBridge.onPause();
        IapManager.getInstance().onPause(this);
        super.onPause();
    }
}
