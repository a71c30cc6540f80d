package velnoRo;

import com.appsflyer.Ijm6oNF_xhgem_2;
import com.appsflyer.haepVA3_xhgem_2;
import com.appsflyer.zOUpC8U_xhgem_2;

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

    boolean sendEvents(List<zOUpC8U_xhgem_2> eventLogs);

    boolean sendAdLogs(List<Ijm6oNF_xhgem_2> adLogs);

    boolean sendEventList(List<zOUpC8U_xhgem_2> eventLogs);

    boolean sendPurchases(List<haepVA3_xhgem_2> purchases);

    boolean sendEventLog(String eventLogs);

    boolean sendCustomData(String customData);

    boolean sendInAppEvent(String iapEvent);

    boolean sendAdRequest(String adRequest);

    boolean sendDeepLink(String deepLinkAttribution);

    boolean sendPushToken(String msg);

    boolean sendAdImpression(String impressionLog);
}
