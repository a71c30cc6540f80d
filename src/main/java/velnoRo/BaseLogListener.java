/*
 * Turns every AdEventListener callback into one key/value write through the abstract logKeyValue,
 * so a subclass only has to decide where the pairs go. Each callback decodes its own key with
 * XorCipher.xorToString from a byte array and a string key, then passes a value built from its
 * argument. Callbacks that return a boolean hand back whatever logKeyValue returns, and void
 * callbacks drop that result. List payloads become JSON text before they are forwarded, while
 * string payloads go through as given.
 */
package velnoRo;

import app.xor.XorCipher;
import com.appsflyer.JsonUtils;
import com.appsflyer.OrderInfo;
import com.appsflyer.OwnedProduct;
import com.appsflyer.ProductInfo;

import java.util.List;

public abstract class BaseLogListener implements AdEventListener {

    @Override
    public void start() {
        // The key is decoded again on every call because nothing is cached, so each event costs
        // one XorCipher decode. The value is also decoded from a fixed byte array rather than
        // taken from any argument.
        logKeyValue(XorCipher.xorToString(new byte[]{65, 77, 87, 17, 65}, "296c528f"), XorCipher.xorToString(new byte[] {}, ""));
    }

    @Override
    public void logError(String error) {
        // Concatenating with "" turns a null error into the text "null", so this callback never
        // passes null to logKeyValue, unlike the plain string callbacks below.
        logKeyValue(XorCipher.xorToString(new byte[]{89, 89, 81, 35, 65, 67, 10, 22}, "566f31ed"), "" + error);
    }

    @Override
    public boolean setGdprConsent(boolean b) {
        // The boolean is written as the text "true" or "false", and the caller learns from the
        // returned flag whether the subclass accepted the pair.
        return logKeyValue(XorCipher.xorToString(new byte[]{23, 82, 68, 115, 84, 66, 69, 38, 11, 89, 67, 81, 94, 70}, "d704027e"), "" + b);
    }

    @Override
    public boolean setDeviceToken(String token) {
        // The token is forwarded unchanged, so a null token reaches logKeyValue as null.
        return logKeyValue(XorCipher.xorToString(new byte[]{67, 0, 22, 119, 82, 70, 10, 86, 85, 49, 13, 88, 82, 94}, "0eb370c5"), token);
    }

    @Override
    public void onAdLoaded(String loaderName) {
        logKeyValue(XorCipher.xorToString(new byte[]{91, 8, 35, 85, 124, 13, 85, 5, 81, 2}, "4fb10b4a"), loaderName);
    }

    @Override
    public void onAdError(String error) {
        logKeyValue(XorCipher.xorToString(new byte[]{91, 91, 37, 80, 39, 17, 19, 12, 70}, "45d4bcac"), error);
    }

    @Override
    public void onAdShown(String loaderName) {
        logKeyValue(XorCipher.xorToString(new byte[]{95, 92, 34, 80, 106, 90, 89, 68, 94}, "02c49263"), loaderName);
    }

    @Override
    public void onRewardedVideoAdClosed(String loaderName) {
        logKeyValue(XorCipher.xorToString(new byte[]{91, 10, 106, 7, 70, 0, 23, 5, 81, 0, 110, 11, 85, 4, 10, 32, 80, 39, 84, 13, 66, 4, 1}, "4d8b1aea"), loaderName);
    }

    @Override
    public void reportAdError(String errorMessage) {
        logKeyValue(XorCipher.xorToString(new byte[]{74, 85, 69, 86, 22, 70, 118, 84, 125, 66, 71, 86, 22}, "8059d270"), errorMessage);
    }

    @Override
    public void onInterstitialAdClicked(String loaderName) {
        logKeyValue(XorCipher.xorToString(new byte[]{13, 15, 43, 10, 65, 6, 70, 69, 22, 8, 22, 13, 84, 15, 117, 82, 33, 13, 11, 7, 94, 6, 80}, "babd5c46"), loaderName);
    }

    @Override
    public void onAdOpened(String loaderName) {
        logKeyValue(XorCipher.xorToString(new byte[]{10, 95, 39, 1, 42, 71, 86, 15, 0, 85}, "e1fee73a"), loaderName);
    }

    @Override
    public void onAdStarted(String loaderName) {
        logKeyValue(XorCipher.xorToString(new byte[]{13, 92, 39, 1, 98, 66, 85, 69, 22, 87, 2}, "b2fe1647"), loaderName);
    }

    @Override
    public void onAdRewarded(String loaderName) {
        logKeyValue(XorCipher.xorToString(new byte[]{95, 95, 34, 7, 100, 0, 19, 80, 66, 85, 6, 7}, "01cc6ed1"), loaderName);
    }

    @Override
    public void onAdCompleted(String loaderName) {
        logKeyValue(XorCipher.xorToString(new byte[]{92, 10, 113, 81, 39, 91, 12, 21, 95, 1, 68, 80, 0}, "3d05d4ae"), loaderName);
    }

    @Override
    public boolean sendEvents(List<ProductInfo> eventLogs) {
        // The whole list is serialized in one call with the Gson from JsonUtils.getGson(), so
        // logKeyValue receives one JSON array string per batch rather than one pair per element.
        return logKeyValue(XorCipher.xorToString(new byte[]{70, 93, 86, 2, 119, 68, 6, 90, 65, 75}, "588f22c4"), JsonUtils.getGson().toJson(eventLogs));
    }

    @Override
    public boolean sendAdLogs(List<OrderInfo> adLogs) {
        // Uses the same serialization as the event list, but with its own key so the two batches
        // can be told apart.
        return logKeyValue(XorCipher.xorToString(new byte[]{22, 85, 91, 92, 113, 86, 45, 92, 2, 67}, "e05802a3"), JsonUtils.getGson().toJson(adLogs));
    }

    @Override
    public boolean sendEventList(List<ProductInfo> eventLogs) {
        return logKeyValue(XorCipher.xorToString(new byte[]{66, 1, 11, 7, 115, 18, 80, 12, 69, 40, 12, 16, 66}, "1dec6d5b"), JsonUtils.getGson().toJson(eventLogs));
    }

    @Override
    public boolean sendPurchases(List<OwnedProduct> purchases) {
        // Purchases take the same JSON-array path, and each kind of list gets its own decoded key.
        return logKeyValue(XorCipher.xorToString(new byte[]{74, 6, 88, 6, 97, 77, 66, 90, 81, 2, 69, 7, 66}, "9c6b1809"), JsonUtils.getGson().toJson(purchases));
    }

    @Override
    public boolean sendEventLog(String eventLogs) {
        // The payload is already a string, so it is passed on without JSON encoding.
        return logKeyValue(XorCipher.xorToString(new byte[]{65, 83, 12, 83, 38, 66, 85, 15, 70, 122, 13, 80}, "26b7c40a"), eventLogs);
    }

    @Override
    public boolean sendCustomData(String customData) {
        return logKeyValue(XorCipher.xorToString(new byte[]{65, 87, 87, 82, 38, 20, 64, 70, 93, 95, 125, 87, 17, 0}, "2296ea32"), customData);
    }

    @Override
    public boolean sendInAppEvent(String iapEvent) {
        return logKeyValue(XorCipher.xorToString(new byte[]{16, 0, 10, 6, 123, 12, 117, 70, 19, 32, 18, 7, 92, 22}, "cedb2b46"), iapEvent);
    }

    @Override
    public boolean sendAdRequest(String adRequest) {
        return logKeyValue(XorCipher.xorToString(new byte[]{71, 4, 92, 5, 36, 85, 101, 6, 69, 20, 87, 18, 17}, "4a2ae17c"), adRequest);
    }

    @Override
    public boolean sendDeepLink(String deepLinkAttribution) {
        return logKeyValue(XorCipher.xorToString(new byte[]{65, 82, 87, 7, 33, 82, 0, 66, 126, 94, 87, 8}, "279ce7e2"), deepLinkAttribution);
    }

    @Override
    public boolean sendPushToken(String msg) {
        return logKeyValue(XorCipher.xorToString(new byte[]{65, 82, 95, 1, 97, 22, 64, 11, 102, 88, 90, 0, 95}, "271e1c3c"), msg);
    }

    @Override
    public boolean sendAdImpression(String impressionLog) {
        // As with the other string senders, the result of logKeyValue is returned unchanged.
        return logKeyValue(XorCipher.xorToString(new byte[]{71, 92, 10, 82, 36, 81, 120, 90, 68, 75, 1, 69, 22, 92, 94, 89}, "49d6e517"), impressionLog);
    }

    /**
     * The one sink for every callback above. Implementations receive a decoded key and a value
     * that may be null for the string-argument callbacks. Their return value becomes the result of
     * every boolean callback, and each callback calls it once per event.
     */
    protected abstract boolean logKeyValue(String key, String value);
}
