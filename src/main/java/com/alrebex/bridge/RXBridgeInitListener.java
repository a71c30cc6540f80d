package com.alrebex.bridge;

public interface RXBridgeInitListener {
    void onSDKInitSuccess();

    void onSDKInitFailure(String msg);
}
