/*
 * A static front for the billing controller singleton, called by game code. init must run first:
 * it turns on debug logging when the app is debuggable, saves the activity and listener in
 * SharedState, initializes the controller and records an analytics event. Later calls forward to
 * the controller. purchase runs on the UI thread of the activity saved by init.
 */
package billing3;

import android.app.Activity;
import android.util.Log;

import androidx.collection.ArrayMap;

import analytics.GameEvents;
import app.util.AppInfo;
import app.xor.XorCipher;

public class ActivityTracker {
    private static String TAG = XorCipher.xorToString(new byte[]{}, "");

    public static void init(Activity context, BillingListener listener) {
        // Debug logging follows the app's debuggable flag, so release builds keep it off.
        DebugLog.setDebug(AppInfo.isDebuggable(context));

        // Activity and listener are stored before the controller's init runs, so they are already
        // set when it starts.
        SharedState.activity = context;
        SharedState.listener = listener;

        BillingController.getInstance().init(context);

        // Double-brace initialization builds an anonymous ArrayMap subclass holding two fixed
        // key/value pairs for the event.
        GameEvents.recordMapEvent(XorCipher.xorToString(new byte[]{84, 12, 15, 95, 91, 91, 80, 61, 95, 11, 10, 71}, "6ec3257b"), new ArrayMap<String, Object>() {
            {
                put(XorCipher.xorToString(new byte[]{16, 21, 11, 71, 84}, "cad51e77"), XorCipher.xorToString(new byte[]{86, 87, 91, 3, 85, 85, 105, 70, 93, 89, 77}, "184d9066"));
                put(XorCipher.xorToString(new byte[]{84, 11, 4, 68, 86, 66, 75}, "8bf6702a"), XorCipher.xorToString(new byte[]{80, 93, 89, 10, 12, 86, 5, 6}, "245fe8b5"));
            }
        });
    }

    public static void onResume(Activity activity) {
        BillingController.getInstance().onResume(activity);
    }

    public static void release(Activity activity) {
        BillingController.getInstance().destroy(activity);
    }

    /**
     * Only stores the id in shared state; nothing here sends it anywhere.
     */
    public static void setAccountId(String accountId) {
        SharedState.accountId = accountId;
    }

    public static boolean isBillingInitSuccess() {
        return BillingController.getInstance().isBillingInitSuccess();
    }

    public static void queryProducts(String[] consumableProducts, String[] nonConsumableProducts) {
        // Only hands both product id lists to the controller; the lookup, if any, happens there.
        BillingController.getInstance().setSkus(consumableProducts, nonConsumableProducts);
    }

    public static void disconnect() {
        BillingController.getInstance().disconnect();
    }

    public static boolean isFeatured(String productId) {
        // Reports whether the controller treats the product as a subscription.
        return BillingController.getInstance().isSubscription(productId);
    }

    public static String getPrice(String productId) {
        return BillingController.getInstance().getPrice(productId);
    }

    public static String getDetail(String productId) {
        // Returns the product's title.
        return BillingController.getInstance().getTitle(productId);
    }

    public static void refresh() {
        BillingController.getInstance().queryPurchases();
    }

    public static void launchBillingFlow(String productId) {
        // Same as purchase with empty product type and promotion id.
        purchase(productId, "", "");
    }

    public static void purchase(final String productId, final String productType, final String promotionId) {
        // Posting to the stored activity means the call returns before the purchase starts, and
        // init must have set that activity.
        SharedState.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillingController.getInstance().purchase(productId, productType, promotionId);
            }
        });
    }

    public static String encryptValue(String value) {
        return BillingController.getInstance().encryptValue(value);
    }

    public static String decryptValue(String value) {
        return BillingController.getInstance().decryptValue(value);
    }

    public static boolean verifyPurchase(String productId) {
        boolean result = BillingController.getInstance().verifyPurchase(productId);

        // Logs the product id and result at verbose level.
        Log.v(TAG, productId + XorCipher.xorToString(new byte[]{}, "") + result);
        return result;
    }

    public static long getLongValue(String key) {
        return BillingController.getInstance().getLongValue(key);
    }

    public static String getStringValue(String key) {
        return BillingController.getInstance().getStringValue(key);
    }
}
