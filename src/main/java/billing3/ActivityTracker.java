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
        DebugLog.setDebug(AppInfo.isDebuggable(context));

        SharedState.activity = context;
        SharedState.listener = listener;

        BillingManager2.getInstance().init(context);

        GameEvents.recordMapEvent(XorCipher.xorToString(new byte[]{84, 12, 15, 95, 91, 91, 80, 61, 95, 11, 10, 71}, "6ec3257b"), new ArrayMap<String, Object>() {
            {
                put(XorCipher.xorToString(new byte[]{16, 21, 11, 71, 84}, "cad51e77"), XorCipher.xorToString(new byte[]{86, 87, 91, 3, 85, 85, 105, 70, 93, 89, 77}, "184d9066"));
                put(XorCipher.xorToString(new byte[]{84, 11, 4, 68, 86, 66, 75}, "8bf6702a"), XorCipher.xorToString(new byte[]{80, 93, 89, 10, 12, 86, 5, 6}, "245fe8b5"));
            }
        });
    }

    public static void onResume(Activity activity) {
        BillingManager2.getInstance().onResume(activity);
    }

    public static void release(Activity activity) {
        BillingManager2.getInstance().destroy(activity);
    }

    public static void setAccountId(String accountId) {
        SharedState.accountId = accountId;
    }

    public static boolean isBillingInitSuccess() {
        return BillingManager2.getInstance().isBillingInitSuccess();
    }

    public static void queryProducts(String[] consumableProducts, String[] nonConsumableProducts) {
        BillingManager2.getInstance().setSkus(consumableProducts, nonConsumableProducts);
    }

    public static void disconnect() {
        BillingManager2.getInstance().disconnect();
    }

    public static boolean isFeatured(String productId) {
        return BillingManager2.getInstance().isSubscription(productId);
    }

    public static String getPrice(String productId) {
        return BillingManager2.getInstance().getPrice(productId);
    }

    public static String getDetail(String productId) {
        return BillingManager2.getInstance().getTitle(productId);
    }

    public static void refresh() {
        BillingManager2.getInstance().queryPurchases();
    }

    public static void launchBillingFlow(String productId) {
        purchase(productId, "", "");
    }

    public static void purchase(final String productId, final String productType, final String promotionId) {
        SharedState.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillingManager2.getInstance().purchase(productId, productType, promotionId);
            }
        });
    }

    public static String encryptValue(String value) {
        return BillingManager2.getInstance().encryptValue(value);
    }

    public static String decryptValue(String value) {
        return BillingManager2.getInstance().decryptValue(value);
    }

    public static boolean verifyPurchase(String productId) {
        boolean result = BillingManager2.getInstance().verifyPurchase(productId);

        Log.v(TAG, productId + XorCipher.xorToString(new byte[]{}, "") + result);
        return result;
    }

    public static long getLongValue(String key) {
        return BillingManager2.getInstance().getLongValue(key);
    }

    public static String getStringValue(String key) {
        return BillingManager2.getInstance().getStringValue(key);
    }
}
