/*
 * Writes every AdEventListener callback straight to the Android log at error priority under one
 * tag, without the key/value sink of the base listener. Each message is decoded with
 * XorCipher.xorToString at the moment of the call, and some callbacks append their argument to it.
 * Every boolean callback reports success unconditionally, so callers cannot tell from the result
 * whether anything was recorded.
 */
package velnoRo;

import app.xor.XorCipher;
import android.util.Log;

import com.appsflyer.OrderInfo;
import com.appsflyer.OwnedProduct;
import com.appsflyer.ProductInfo;

import java.util.List;

public class LogOnlyListener implements AdEventListener {
    /**
     * The tag is decoded once when the class is initialized and then reused by every Log.e call.
     * It is static but not final, so code in the class could reassign it.
     */
    private static String TAG = XorCipher.xorToString(new byte[] {}, "");

    @Override
    public void start() {
        // Even the start notice goes through Log.e, so all output from this class lands at error
        // priority.
        Log.e(TAG, XorCipher.xorToString(new byte[] {}, ""));
    }

    @Override
    public void logError(String error) {
        Log.e(TAG, XorCipher.xorToString(new byte[] {}, ""));
    }

    @Override
    public boolean setGdprConsent(boolean consent) {
        // String concatenation writes the flag as "true" or "false" after the decoded prefix.
        Log.e(TAG, XorCipher.xorToString(new byte[] {}, "") + consent);
        // The result is fixed and does not depend on the logging call.
        return true;
    }

    @Override
    public boolean setDeviceToken(String token) {
        // A null token is appended as the text "null" instead of raising an exception.
        Log.e(TAG, XorCipher.xorToString(new byte[] {}, "") + token);
        return true;
    }

    @Override
    public void onAdLoaded(String loaderName) {
        Log.e(TAG, XorCipher.xorToString(new byte[] {}, "") + loaderName);
    }

    @Override
    public void onRewardedVideoAdClosed(String loaderName) {
        Log.e(TAG, XorCipher.xorToString(new byte[] {}, "") + loaderName);
    }

    @Override
    public void onAdError(String error) {
        Log.e(TAG, XorCipher.xorToString(new byte[] {}, "") + error);
    }

    @Override
    public void onAdShown(String loaderName) {
        Log.e(TAG, XorCipher.xorToString(new byte[] {}, "") + loaderName);
    }

    @Override
    public void onInterstitialAdClicked(String loaderName) {
        Log.e(TAG, XorCipher.xorToString(new byte[] {}, "") + loaderName);
    }

    @Override
    public void reportAdError(String errorMessage) {
        Log.e(TAG, XorCipher.xorToString(new byte[] {}, "") + errorMessage);
    }

    @Override
    public void onAdOpened(String loaderName) {
        Log.e(TAG, XorCipher.xorToString(new byte[] {}, "") + loaderName);
    }

    @Override
    public void onAdRewarded(String loaderName) {
        // Unlike onAdLoaded or onAdShown, this callback does not append the loader name, so its
        // log lines cannot be told apart by loader.
        Log.e(TAG, XorCipher.xorToString(new byte[] {}, ""));
    }

    @Override
    public void onAdStarted(String loaderName) {
        Log.e(TAG, XorCipher.xorToString(new byte[] {}, ""));
    }

    @Override
    public void onAdCompleted(String loaderName) {
        Log.e(TAG, XorCipher.xorToString(new byte[] {}, ""));
    }

    @Override
    public boolean sendEvents(List<ProductInfo> eventLogs) {
        // Only the fixed decoded message is written, and the list is never JSON-encoded here,
        // unlike in the base listener's sendEvents.
        Log.e(TAG, XorCipher.xorToString(new byte[] {}, ""));
        return true;
    }

    @Override
    public boolean sendAdLogs(List<OrderInfo> adLogs) {
        Log.e(TAG, XorCipher.xorToString(new byte[] {}, ""));
        return true;
    }


    @Override
    public boolean sendEventList(List<ProductInfo> eventLogs) {
        Log.e(TAG, XorCipher.xorToString(new byte[] {}, ""));
        return true;
    }

    @Override
    public boolean sendPurchases(List<OwnedProduct> purchases) {
        Log.e(TAG, XorCipher.xorToString(new byte[] {}, ""));
        return true;
    }

    @Override
    public boolean sendEventLog(String eventLogs) {
        Log.e(TAG, XorCipher.xorToString(new byte[] {}, ""));
        return true;
    }

    @Override
    public boolean sendAdRequest(String adRequest) {
        Log.e(TAG, XorCipher.xorToString(new byte[] {}, ""));
        return true;
    }

    @Override
    public boolean sendCustomData(String customData) {
        Log.e(TAG, XorCipher.xorToString(new byte[] {}, ""));
        return true;
    }

    @Override
    public boolean sendInAppEvent(String iapEvent) {
        Log.e(TAG, XorCipher.xorToString(new byte[] {}, ""));
        return true;
    }

    @Override
    public boolean sendDeepLink(String deepLinkAttribution) {
        Log.e(TAG, XorCipher.xorToString(new byte[] {}, ""));
        return true;
    }

    @Override
    public boolean sendPushToken(String msg) {
        Log.e(TAG, XorCipher.xorToString(new byte[] {}, ""));
        return true;
    }

    @Override
    public boolean sendAdImpression(String impressionLog) {
        Log.e(TAG, XorCipher.xorToString(new byte[] {}, ""));
        // As with every sender here, true is returned whatever the payload, including null.
        return true;
    }

}
