package com.alrebex.bridge;

public interface RXBridgeBannerListener {
    void success(String adInfo);

    void failure(String adInfo, String msg);

    void onAdClick(String adInfo);

    void onAdShow(String adInfo);

    void onAdClose(String adInfo);

    void onRenderSuccess();

    void onRenderFail(String adInfo, String msg);
}
