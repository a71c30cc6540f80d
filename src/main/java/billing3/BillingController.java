/*
 * Wraps one BillingManager behind a single shared instance: init builds the manager, onConnected
 * queries the remembered SKU sets again, and each SKU detail response updates the flags that
 * isBillingInitSuccess reads. Purchases reported by the manager take a subscription path or an
 * in-app path and go to SharedState.listener, which also receives status codes. The price and
 * title getters delegate directly, so they need init to have run first. Package names and stored
 * values come from SharedState.activity, which must be set before those calls.
 */
package billing3;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArraySet;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import analytics.GameEvents;
import app.security.LegacyCipher;
import app.util.AppUtils;
import app.xor.XorCipher;

/**
 * Singleton facade over BillingManager: tracks the state of the SKU detail queries
 * and forwards purchase events to the shared listener.
 */
class BillingController implements BillingManager.BillingListener {

    /**
     * The ready flags start true, so isBillingInitSuccess can pass before any query. querySkus
     * clears one flag, and a successful response sets it again.
     */
    private boolean inAppQueryReady = true;
    private boolean subsQueryReady = true;
    /**
     * The found flags are set true only by a successful response, and nothing shown resets them.
     */
    private boolean inAppFound = false;
    private boolean subsFound = false;
    private BillingManager billingManager;
    private static String TAG = "";
    static {
        TAG = XorCipher.xorToString(new byte[]{}, "");
    }


    private static final class InstanceHolder {
        static final BillingController INSTANCE = new BillingController();
    }

    /**
     * These sets grow across setSkus calls, and ArraySet drops duplicates. onConnected queries
     * them again.
     */
    private Set<String> inAppSkus = new ArraySet<>();
    private Set<String> subscriptionSkus = new ArraySet<>();

    private BillingController() {}

    public boolean isBillingInitSuccess() {
        boolean setupResponseCodeOk = billingManager != null && billingManager.isSetupSuccessful();
        // Example: an in-app query is pending (inAppQueryReady false), but both types succeeded
        // earlier (both found flags true). The second clause still gives true. If both flags are
        // false, a pending query makes this false.
        boolean queryResult = (inAppQueryReady && subsQueryReady) || (inAppFound && subsFound);
        final boolean initSuccess = billingManager != null && setupResponseCodeOk && queryResult;
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + initSuccess + XorCipher.xorToString(new byte[]{}, "") + setupResponseCodeOk + XorCipher.xorToString(new byte[]{}, "") + inAppQueryReady +
            XorCipher.xorToString(new byte[]{}, "") + subsQueryReady + XorCipher.xorToString(new byte[]{}, "") + inAppFound +
            XorCipher.xorToString(new byte[]{}, "") + subsFound);
        return initSuccess;
    }

    /**
     * There is no null check, so calling this before init or after destroy throws
     * NullPointerException.
     */
    public String getPrice(String sku) {
        return billingManager.getPrice(sku);
    }

    public String getTitle(String sku) {
        return billingManager.getTitle(sku);
    }

    public long getPriceAmountMicros(String sku) {
        return billingManager.getPriceAmountMicros(sku);
    }
    public String getPriceCurrencyCode(String sku) {
        return billingManager.getPriceCurrencyCode(sku);
    }

    public static BillingController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean purchase(String id_one) {
        boolean purchase = billingManager.purchase(id_one);
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + purchase);
        return purchase;
    }

    public boolean purchase(String id_one, String d, String c) {
        boolean purchase = billingManager.purchase(id_one, d, c);
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + purchase);
        return purchase;
    }

    /**
     * SKUs are added to the sets before the query. That way they are kept for onConnected even
     * when querySkus skips because the manager is absent or not set up.
     */
    public void setSkus(String[] inAppSkuArr, String[] subscriptionSkuArr) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        if (inAppSkuArr != null && inAppSkuArr.length > 0) {
            inAppSkus.addAll(Arrays.asList(inAppSkuArr));
            // This type string decides, in querySkus and its callback, which ready and found flags
            // change.
            querySkus(XorCipher.xorToString(new byte[]{80, 91, 80, 22, 69}, "951f5ec8"), inAppSkuArr);
        }
        if (subscriptionSkuArr != null && subscriptionSkuArr.length > 0) {
            subscriptionSkus.addAll(Arrays.asList(subscriptionSkuArr));
            querySkus(XorCipher.xorToString(new byte[]{66, 23, 0, 75}, "1bb8fadc"), subscriptionSkuArr);
        }
    }

    private void querySkus(final String skuType, String[] skuArr) {
        // The query is skipped when there is no manager or the setup response code is below zero.
        // In that case no flag changes.
        if (billingManager != null && billingManager.getSetupResponseCode() > -1) {
            // This hands the manager a resizable list instead of the fixed-size view that
            // Arrays.asList returns.
            List<String> skuList = new ArrayList<>(Arrays.asList(skuArr));
            // Any type that does not match this string is treated as the subscription type.
            if (TextUtils.equals(XorCipher.xorToString(new byte[]{12, 12, 82, 73, 68}, "eb394838"), skuType)) {
                this.inAppQueryReady = false;
            } else {
                this.subsQueryReady = false;
            }
            billingManager.querySkuDetails(skuType, skuList, new SkuDetailsResponseListener() {

                @Override
                public void onSkuDetailsResponse(BillingResult responseCode,
                                                 List<SkuDetails> skuInfos) {
                    // A null result is handled the same as OK.
                    if (responseCode == null || responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.d(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + skuType);
                        if (skuInfos != null) {
                            Log.d(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + skuInfos.size());
                        }
                        if (TextUtils.equals(skuType, XorCipher.xorToString(new byte[]{94, 87, 5, 20, 22}, "79ddfa61"))) {
                            inAppQueryReady = true;
                            inAppFound = true;
                        } else {
                            subsQueryReady = true;
                            subsFound = true;
                        }
                    } else {
                        // On failure the ready flag stays false. isBillingInitSuccess then fails
                        // unless earlier successes set both found flags.
                        Log.d(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + skuType + XorCipher.xorToString(new byte[]{}, "") + responseCode.getResponseCode() + XorCipher.xorToString(new byte[]{}, "") + responseCode.getDebugMessage());
                    }

                    // A type that was never queried keeps its initial true, so a single successful
                    // query can trigger syncProducts by itself. The call also runs after a failed
                    // response if both flags were already true.
                    if (inAppQueryReady && subsQueryReady) {
                        SharedState.listener.syncProducts();
                    }
                }
            });
        }
    }


    @Override
    public void onConnected() {
        // Every SKU remembered so far is requested again once the manager connects. Adding them
        // back to the sets changes nothing.
        setSkus(inAppSkus.toArray(new String[0]), subscriptionSkus.toArray(new String[0]));
    }

    public void onResume(Activity activity) {

    }

    @Override
    public void onConsumed(String purchaseToken, int responseCode) {
        Log.d(TAG, XorCipher.xorToString(new byte[]{}, "") + purchaseToken + XorCipher.xorToString(new byte[]{}, "") + responseCode);
    }

    @Override
    public void onPurchased(Purchase o) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + o.getSku());
        DebugLog.d(TAG, XorCipher.xorToString(new byte[]{}, "") + o.getOrderId());
        // A purchase without a SKU is logged and dropped.
        if (TextUtils.isEmpty(o.getSku())) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }
        // A subscription whose SKU was not registered falls through to the in-app check. A SKU
        // that is in neither set is ignored.
        if (billingManager.isSubscription(o) && subscriptionSkus.contains(o.getSku())) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            GameEvents.sendIntEvent(XorCipher.xorToString(new byte[]{18, 70, 87, 65, 60, 65, 66, 23, 2, 91, 84, 65, 6, 85}, "a352c17e"), 1, true);
            // If parsing or adding the field fails, the listener receives an empty string.
            String json = "";
            try {
                // Subscription payload is forwarded with the app's package name added
                JSONObject jsonObject = new JSONObject(o.getOriginalJson());
                jsonObject.put(XorCipher.xorToString(new byte[]{18, 81, 87, 14, 2, 87, 7, 126, 3, 93, 81}, "b04ec0b0"), SharedState.activity.getPackageName());
                json = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            SharedState.listener.onBillingResponse(json);
        } else if (inAppSkus.contains(o.getSku())) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            GameEvents.sendIntEvent(XorCipher.xorToString(new byte[]{13, 86, 68, 102, 21, 65, 16, 83, 12, 86, 71, 92, 1}, "d749e4b0"), 1, true);
            // In-app orders are forwarded as the raw JSON and signature, without the added package
            // name.
            SharedState.listener.onOrderReceived(o.getOriginalJson(), o.getSignature());
        }

    }

    @Override
    public void onResponseCode(int resultCode) {
        SharedState.listener.onStatus(resultCode);
    }


    public void queryPurchases() {
        // This needs setup to report OK, which is stricter than the non-negative code that
        // querySkus accepts.
        if (billingManager != null && billingManager.getSetupResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingManager.queryPurchaseHistory(XorCipher.xorToString(new byte[]{15, 93, 0, 22, 21}, "f3afec48"));
            billingManager.queryPurchaseHistory(XorCipher.xorToString(new byte[]{68, 64, 87, 71}, "7554021a"));
        }
    }

    public void init(Activity activity) {
        billingManager = new BillingManager(activity, this);
    }

    /**
     * Setting the field to null makes later getter and purchase calls throw. isBillingInitSuccess,
     * verifyPurchase and isSubscription return false instead.
     */
    public void destroy(Activity activity) {
        if (billingManager != null) {
            billingManager.destroy();
            billingManager = null;
        }
    }

    /**
     * This keeps the reference, so isBillingInitSuccess and verifyPurchase still consult the
     * destroyed manager until destroy runs.
     */
    public void disconnect() {
        if (billingManager != null) {
            billingManager.destroy();
        }
    }

    /**
     * The package name of SharedState.activity is the key in both directions, so decryptValue must
     * run under the same package to get the same key.
     */
    public String encryptValue(String value) {
        return LegacyCipher.encrypt(value, SharedState.activity.getPackageName());
    }

    public String decryptValue(String value) {
        return LegacyCipher.decrypt(value, SharedState.activity.getPackageName());
    }

    public boolean verifyPurchase(String productId) {
        return billingManager != null && billingManager.isPurchased(productId);
    }

    /**
     * Passes 0L, and an empty string for strings, as the default value argument.
     */
    public long getLongValue(String key) {
        return AppUtils.getByKey(SharedState.activity, key, 0L);
    }

    public String getStringValue(String key) {
        return AppUtils.getByKey(SharedState.activity, key, "");
    }

    /**
     * This returns false when there is no manager, instead of throwing like the getters.
     */
    public boolean isSubscription(String skuDetail) {
        return billingManager != null && billingManager.isSubscription(skuDetail);
    }
}
