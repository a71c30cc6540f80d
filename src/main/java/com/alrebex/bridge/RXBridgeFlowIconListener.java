package com.alrebex.bridge;

public interface RXBridgeFlowIconListener {
    void success(String adInfo);

    void failure(String adInfo, String msg);

    void onCreated(String adInfo);

    void onCreateError(String adInfo, String msg);

    void onShow(String adInfo);

    void onShowFailure(String adInfo, String msg);

    void onClick(String adInfo);

    void onHide(String adInfo);

    void onDismiss(String adInfo);
}
