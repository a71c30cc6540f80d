package velnoRo;

import com.appsflyer.OrderInfo;
import com.appsflyer.OwnedProduct;
import com.appsflyer.ProductInfo;

import java.util.List;

public interface AdEventListener {
    void start();

    void logError(String error);

    boolean setGdprConsent(boolean consent);

    boolean setDeviceToken(String token);

    void onAdLoaded(String loaderName);

    void onAdError(String error);

    void onAdShown(String loaderName);

    void onRewardedVideoAdClosed(String loaderName);

    void reportAdError(String errorMessage);

    void onInterstitialAdClicked(String loaderName);

    void onAdOpened(String loaderName);

    void onAdStarted(String loaderName);

    void onAdRewarded(String loaderName);

    void onAdCompleted(String loaderName);

    boolean sendEvents(List<ProductInfo> eventLogs);

    boolean sendAdLogs(List<OrderInfo> adLogs);

    boolean sendEventList(List<ProductInfo> eventLogs);

    boolean sendPurchases(List<OwnedProduct> purchases);

    boolean sendEventLog(String eventLogs);

    boolean sendCustomData(String customData);

    boolean sendInAppEvent(String iapEvent);

    boolean sendAdRequest(String adRequest);

    boolean sendDeepLink(String deepLinkAttribution);

    boolean sendPushToken(String msg);

    boolean sendAdImpression(String impressionLog);
}
