package com.alrebex.bridge;

public interface RXBridgeNativeIconListener {
    void success(String adInfo);

    void failure(String adInfo, String msg);

    void onAdShowSuccess(String adInfo);

    void onAdShowFailure(String adInfo, String msg);

    void onRewarded(String adInfo);

    void onRefresh(String adInfo, String iconUrl);

    void onClosed(String adInfo);
}
