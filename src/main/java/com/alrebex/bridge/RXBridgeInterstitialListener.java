package com.alrebex.bridge;

public interface RXBridgeInterstitialListener {
    void success(String adInfo);

    void failure(String adInfo, String msg);

    void onAdShow(String adInfo);

    void onAdClick(String adInfo);

    void onAdClose(String adInfo);

    void onAdShowFail(String adInfo, String msg);
}
