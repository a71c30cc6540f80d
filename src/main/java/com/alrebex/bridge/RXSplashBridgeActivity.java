package com.alrebex.bridge;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.alrebex.RXError;
import com.alrebex.out.RXAdInfo;
import com.alrebex.out.splash.RXSplashAd;
import com.alrebex.out.splash.RXSplashEventListener;

public class RXSplashBridgeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String unitId = getIntent().getStringExtra("unit_id");
        RXSplashAd ad = RXSDKBridge.getSplashAd(unitId);
        RXBridgeSplashListener listener = RXSDKBridge.getSplashListener(unitId);
        View view = ad == null ? null : ad.getSplashView(this);
        if (view == null) {
            if (listener != null) {
                listener.failure(new RXAdInfo(String.valueOf(unitId)).getAdInfoString(), "splash is not ready");
            }
            finish();
            return;
        }
        ad.setEventListener(new RXSplashEventListener() {
            @Override
            public void onDismiss(@NonNull RXAdInfo adInfo) {
                finish();
            }

            @Override
            public void onShowSuccess(@NonNull RXAdInfo adInfo) {
            }

            @Override
            public void onShowFailure(@NonNull RXAdInfo adInfo, @NonNull RXError error) {
                if (listener != null) {
                    listener.failure(adInfo.getAdInfoString(), error.getMsg());
                }
                finish();
            }

            @Override
            public void onClick(@NonNull RXAdInfo adInfo) {
            }
        });
        setContentView(view);
    }
}
