package velnoRo;

import app.xor.XorCipher;
import com.appsflyer.JsonUtils;
import com.appsflyer.Ijm6oNF_xhgem_2;
import com.appsflyer.haepVA3_xhgem_2;
import com.appsflyer.zOUpC8U_xhgem_2;

import java.util.List;

public abstract class BaseLogListener implements AdEventListener {

    @Override
    public void start() {
        logKeyValue(XorCipher.xorToString(new byte[] {}, ""), XorCipher.xorToString(new byte[] {}, ""));
    }

    @Override
    public void logError(String error) {
        logKeyValue(XorCipher.xorToString(new byte[] {}, ""), "" + error);
    }

    @Override
    public boolean setGdprConsent(boolean b) {
        return logKeyValue(XorCipher.xorToString(new byte[] {}, ""), "" + b);
    }

    @Override
    public boolean setDeviceToken(String token) {
        return logKeyValue(XorCipher.xorToString(new byte[] {}, ""), token);
    }

    @Override
    public void onAdLoaded(String loaderName) {
        logKeyValue(XorCipher.xorToString(new byte[] {}, ""), loaderName);
    }

    @Override
    public void onAdError(String error) {
        logKeyValue(XorCipher.xorToString(new byte[] {}, ""), error);
    }

    @Override
    public void onAdShown(String loaderName) {
        logKeyValue(XorCipher.xorToString(new byte[] {}, ""), loaderName);
    }

    @Override
    public void onRewardedVideoAdClosed(String loaderName) {
        logKeyValue(XorCipher.xorToString(new byte[] {}, ""), loaderName);
    }

    @Override
    public void reportAdError(String errorMessage) {
        logKeyValue(XorCipher.xorToString(new byte[] {}, ""), errorMessage);
    }

    @Override
    public void onInterstitialAdClicked(String loaderName) {
        logKeyValue(XorCipher.xorToString(new byte[] {}, ""), loaderName);
    }

    @Override
    public void onAdOpened(String loaderName) {
        logKeyValue(XorCipher.xorToString(new byte[] {}, ""), loaderName);
    }

    @Override
    public void onAdStarted(String loaderName) {
        logKeyValue(XorCipher.xorToString(new byte[] {}, ""), loaderName);
    }

    @Override
    public void onAdRewarded(String loaderName) {
        logKeyValue(XorCipher.xorToString(new byte[] {}, ""), loaderName);
    }

    @Override
    public void onAdCompleted(String loaderName) {
        logKeyValue(XorCipher.xorToString(new byte[] {}, ""), loaderName);
    }

    @Override
    public boolean sendEvents(List<zOUpC8U_xhgem_2> eventLogs) {
        return logKeyValue(XorCipher.xorToString(new byte[] {}, ""), JsonUtils.getGson().toJson(eventLogs));
    }

    @Override
    public boolean sendAdLogs(List<Ijm6oNF_xhgem_2> adLogs) {
        return logKeyValue(XorCipher.xorToString(new byte[] {}, ""), JsonUtils.getGson().toJson(adLogs));
    }

    @Override
    public boolean sendEventList(List<zOUpC8U_xhgem_2> eventLogs) {
        return logKeyValue(XorCipher.xorToString(new byte[] {}, ""), JsonUtils.getGson().toJson(eventLogs));
    }

    @Override
    public boolean sendPurchases(List<haepVA3_xhgem_2> purchases) {
        return logKeyValue(XorCipher.xorToString(new byte[] {}, ""), JsonUtils.getGson().toJson(purchases));
    }

    @Override
    public boolean sendEventLog(String eventLogs) {
        return logKeyValue(XorCipher.xorToString(new byte[] {}, ""), eventLogs);
    }

    @Override
    public boolean sendCustomData(String customData) {
        return logKeyValue(XorCipher.xorToString(new byte[] {}, ""), customData);
    }

    @Override
    public boolean sendInAppEvent(String iapEvent) {
        return logKeyValue(XorCipher.xorToString(new byte[] {}, ""), iapEvent);
    }

    @Override
    public boolean sendAdRequest(String adRequest) {
        return logKeyValue(XorCipher.xorToString(new byte[] {}, ""), adRequest);
    }

    @Override
    public boolean sendDeepLink(String deepLinkAttribution) {
        return logKeyValue(XorCipher.xorToString(new byte[] {}, ""), deepLinkAttribution);
    }

    @Override
    public boolean sendPushToken(String msg) {
        return logKeyValue(XorCipher.xorToString(new byte[] {}, ""), msg);
    }

    @Override
    public boolean sendAdImpression(String impressionLog) {
        return logKeyValue(XorCipher.xorToString(new byte[] {}, ""), impressionLog);
    }

    protected abstract boolean logKeyValue(String key, String value);
}
