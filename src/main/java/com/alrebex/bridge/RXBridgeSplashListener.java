package com.alrebex.bridge;

public interface RXBridgeSplashListener {
    void success(String adInfo);

    void failure(String adInfo, String msg);

    void timeout(String adInfo);
}
