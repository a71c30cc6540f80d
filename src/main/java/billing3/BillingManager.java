/*
 * Wraps the Play Billing client for one Activity. It connects when constructed, caches product
 * details, launches purchase flows, and settles each purchased item by acknowledging or consuming
 * it before telling a BillingListener and reporting the sale through AdjustBridge and
 * AppsFlyerSession. Any work that needs the service goes through runWhenConnected, which relies on
 * the connected flag that startConnection's callbacks maintain. Details fetched by querySkuDetails
 * land in skuDetailsMap, which purchase, the price getters, isSubscription and reportPurchase all
 * read, so a sku's details must be queried before it can be bought or reported. Purchases arrive
 * from the client's onPurchasesUpdated callback, or from queryPurchases and queryPurchaseHistory,
 * which feed their results through that same callback via handlePurchasesResult.
 */
package billing3;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AdjustBridge;
import com.appsflyer.AppsFlyerSession;

import app.seltera.model.JsonPair;
import app.xor.XorCipher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers itself as the PurchasesUpdatedListener of its own BillingClient, so purchase-flow
 * results come back through onPurchasesUpdated on this instance.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static String TAG = "";

    private static final String DEFAULT_VALUE;

    static {
        TAG = XorCipher
                .xorToString(
                        new byte[]{},
                        "");
        DEFAULT_VALUE = XorCipher
                .xorToString(
                        new byte[]{},
                        "");
    }

    /**
     * Sentinel held in setupResponseCode until the first setup callback arrives, so callers can
     * tell "not finished yet" apart from a real billing response code.
     */
    public final static int RESPONSE_UNSET = -1;

    private final BillingListener listener;
    /**
     * Cache of product details keyed by sku, filled only by successful querySkuDetails responses;
     * the map object itself is the lock for every read and write of it.
     */
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Purchases that finished acknowledge or consume; handlePurchasesResult clears it before a
     * query replay and the settle callbacks refill it.
     */
    private final Set<Purchase> ownedPurchases = new HashSet<>();
    private final Activity mActivity;
    private int setupResponseCode = RESPONSE_UNSET;
    /**
     * Skus requested through querySkuDetails, split by the type argument; the two sets only grow
     * and act as a fallback for isSubscription when no cached details exist.
     */
    private Set<String> inAppSkus = new ArraySet<>();
    private Set<String> subscriptionSkus = new ArraySet<>();
    private BillingClient billingClient;
    /**
     * Purchase tokens already passed to consume, created lazily on the first call; a token is
     * never re-submitted while it stays in this set.
     */
    private Set<String> consumingTokens;
    /**
     * True between a successful setup callback and a disconnect callback; runWhenConnected reads
     * it to choose between running now and reconnecting first.
     */
    private boolean connected;

    boolean isSetupSuccessful() {
        return setupResponseCode == BillingResponseCode.OK;
    }

    /**
     * Returns the formatted price from cached details, or an empty string when the sku has not
     * been queried or its entry is null.
     */
    public String getPrice(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails skuDetails = skuDetailsMap.get(sku);
                if (skuDetails != null) {
                    return skuDetails.getPrice();
                }
            }
        }

        return "";
    }

    public String getTitle(String sku) {
        synchronized (skuDetailsMap) {
            SkuDetails skuDetails = skuDetailsMap.get(sku);
            return skuDetails != null ? skuDetails.getTitle() : "";
        }
    }

    /**
     * Linear scan of ownedPurchases, so it only reports purchases settled in this process since
     * the last query replay cleared the set.
     */
    public boolean isPurchased(String sku) {
        for (Purchase purchase : ownedPurchases) {
            if (TextUtils.equals(purchase.getSku(), sku)) {
                return true;
            }
        }
        return false;
    }

    public String getOriginalPrice(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails skuDetails = skuDetailsMap.get(sku);
                if (skuDetails != null) {
                    return skuDetails.getOriginalPrice();
                }
            }
        }

        return "";
    }

    /**
     * Returns null for a sku whose details have not been fetched; reportPurchase relies on this to
     * skip reporting.
     */
    public SkuDetails getSkuDetails(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                return skuDetailsMap.get(sku);
            }
        }

        return null;
    }

    /**
     * Price in micros as supplied by the billing library, for example 4990000 for 4.99; returns 0
     * when the sku is unknown.
     */
    public long getPriceAmountMicros(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails skuDetails = skuDetailsMap.get(sku);
                if (skuDetails != null) {
                    return skuDetails.getPriceAmountMicros();
                }
            }
        }

        return 0;
    }

    public String getPriceCurrencyCode(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                SkuDetails skuDetails = skuDetailsMap.get(sku);
                if (skuDetails != null) {
                    return skuDetails.getPriceCurrencyCode();
                }
            }
        }

        return "";
    }

    /**
     * Builds the client and starts connecting at once, so the manager is usable only after
     * listener.onConnected fires.
     */
    public BillingManager(final Activity activity, BillingListener listener) {
        DebugLog.d(
                XorCipher
                        .xorToString(
                                new byte[]{},
                                ""),
                XorCipher
                        .xorToString(
                                new byte[]{},
                                ""));

        // Create a new BillingManager.
        mActivity = activity;
        this.listener = listener;
        // enablePendingPurchases lets the library deliver purchases whose state is not yet
        // PURCHASED; handlePurchase ignores those until they complete.
        billingClient = BillingClient.newBuilder(mActivity)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        DebugLog.d(XorCipher
                .xorToString(
                        new byte[]{},
                        ""),
                XorCipher
                        .xorToString(
                                new byte[]{},
                                ""));

        // This Runnable runs only when setup returns OK; on a failed setup onConnected is not
        // called and setupResponseCode keeps the failure code.
        startConnection(new Runnable() {
            @Override
            public void run() {
                if (BillingManager.this.listener != null) {
                    BillingManager.this.listener.onConnected();
                }

                Log.d(XorCipher
                        .xorToString(
                                new byte[]{},
                                ""), XorCipher
                        .xorToString(
                                new byte[]{},
                                ""));
            }
        });
    }

    /**
     * Every result is forwarded to listener.onResponseCode first, including the synthetic OK
     * results that handlePurchasesResult builds from query replays.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();

        listener.onResponseCode(responseCode);

        // An OK code with a null list does nothing beyond the response-code callback; each
        // purchase in a non-null list is settled separately.
        if (responseCode == BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (responseCode == BillingResponseCode.USER_CANCELED) {
            DebugLog.d(
                    TAG,
                    XorCipher
                            .xorToString(
                                    new byte[]{},
                                    ""));
            // A cancelled flow shows a short toast on mActivity; other non-OK codes are only
            // logged with the debug message.
            Toast.makeText(mActivity, XorCipher
                    .xorToString(new byte[]{104, 69, 16, 90, 89, 2, 75, 83, 24, 83, 3, 87, 82, 6, 84, 83, 92}, "80b91c86"), Toast.LENGTH_SHORT).show();
        } else {
            DebugLog.d(TAG, XorCipher
                    .xorToString(
                            new byte[]{},
                            "") + responseCode + billingResult.getDebugMessage());
        }
    }

    public boolean purchase(String sku) {
        return purchase(sku, "", "");
    }

    /**
     * @param sku      sku
     * @param account  obfuscated account id.
     * @param profile  obfuscated profile id.
     * @return true if the purchase flow was launched.
     */
    public boolean purchase(String sku, String account, String profile) {
        // The lock is held through the launch call so the details cannot be replaced between the
        // lookup and their use; an unqueried sku returns false without touching the client.
        synchronized (skuDetailsMap) {
            if (!skuDetailsMap.containsKey(sku)) {
                return false;
            }

            return launchPurchase(skuDetailsMap.get(sku), account, profile);
        }
    }

    public boolean launchPurchase(SkuDetails skuDetails) {
        return launchPurchase(skuDetails, "", "");
    }

    /**
     *
     * @param skuDetails sku detail
     * @param account obfuscated account id.
     * @param profile obfuscated profile id.
     * @return true if an async purchase flow successfully launched.
     */
    public boolean launchPurchase(SkuDetails skuDetails, String account, String profile) {
        // Before setup has returned OK (including while still RESPONSE_UNSET) no flow is launched
        // and false is returned.
        if (!isSetupSuccessful()) {
            return false;
        }

        Log.v(TAG, XorCipher
                .xorToString(
                        new byte[]{},
                        "") + account + XorCipher
                .xorToString(
                        new byte[]{},
                        "") + profile);

        BillingFlowParams billingFlowParams;

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(profile)) {
            billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .setObfuscatedAccountId(account)
                    .setObfuscatedProfileId(profile)
                    .build();
        } else {
            billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
        }

        // True means only that the flow UI started; the actual outcome arrives later through
        // onPurchasesUpdated.
        int responseCode = billingClient.launchBillingFlow(mActivity, billingFlowParams)
                .getResponseCode();
        return responseCode == BillingClient.BillingResponseCode.OK;
    }

    public Context getContext() {
        return mActivity;
    }

    /**
     * The connection is ended and the client reference cleared only when the client reports ready.
     */
    public void destroy() {
        DebugLog.d(TAG, XorCipher
                .xorToString(
                        new byte[]{},
                        ""));
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Callers must pass the sku list for one product type per call, because the same type is sent
     * to the query and decides which local set the skus join.
     */
    public void querySkuDetails(@BillingClient.SkuType final String type,
                                final List<String> skus, final SkuDetailsResponseListener skuListener) {
        // The type is compared with a constant produced by XorCipher; matching skus go to
        // inAppSkus and every other type goes to subscriptionSkus.
        if (TextUtils.equals(XorCipher
                .xorToString(new byte[]{95, 94, 7, 70, 17}, "60f6a1c7"), type)) {
            // The skus are recorded before any connection exists, so isSubscription can fall back
            // on them even if the details query fails.
            inAppSkus.addAll(skus);
        } else {
            subscriptionSkus.addAll(skus);
        }

        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();

                builder.setSkusList(skus)
                        .setType(type);

                // The response arrives asynchronously; successful details are cached under the map
                // lock before the caller's listener runs, so the caller can use the getters
                // straight away.
                billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                                skuDetailsList != null) {
                            synchronized (skuDetailsMap) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    DebugLog.d(XorCipher
                                            .xorToString(
                                                    new byte[]{},
                                                    ""), XorCipher
                                            .xorToString(
                                                    new byte[]{},
                                                    "") + skuDetails);

                                    skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                                }
                            }
                        }

                        // The caller's listener is invoked for every response, including failures,
                        // and the list may be null when the code is not OK.
                        skuListener.onSkuDetailsResponse(billingResult, skuDetailsList);
                    }
                });
            }
        });
    }

    /**
     * Consumes a token at most once per manager: the first call creates the set, and later calls
     * with a token already in it return early without reaching the client.
     */
    public void consume(String purchaseToken, String orderId) {
        if (consumingTokens == null) {
            consumingTokens = new HashSet<>();
        } else if (consumingTokens.contains(purchaseToken)) {
            DebugLog.v(TAG, XorCipher
                    .xorToString(
                            new byte[]{},
                            ""));
            return;
        }

        // The token is marked before the asynchronous consume starts, so a second call made while
        // the first is in flight is also dropped.
        consumingTokens.add(purchaseToken);

        final ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // The listener receives the token and the raw response code whatever the result;
                // failed consumes are reported here, not retried.
                listener.onConsumed(purchaseToken, billingResult.getResponseCode());
            }
        };

        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                ConsumeParams.Builder builder = ConsumeParams.newBuilder();

                builder.setPurchaseToken(purchaseToken);

                billingClient.consumeAsync(builder.build(), consumeListener);
            }
        });
    }

    public int getSetupResponseCode() {
        return setupResponseCode;
    }

    /**
     * Settles one purchase: only PURCHASED state proceeds, then subscriptions are acknowledged and
     * all other products consumed, and each callback records, notifies and reports it.
     */
    private void handlePurchase(final Purchase purchase) {
        JsonPair pair = new JsonPair();
        pair.label = SharedState.purchaseLabel;
        pair.content = purchase.getSku();

        DebugLog.d(TAG, String.format(XorCipher
                .xorToString(
                        new byte[]{},
                        ""), purchase.isAcknowledged(), purchase.getPurchaseState(), purchase.getOriginalJson()));

        // Pending or unspecified purchases return here; when they later complete they come back
        // through onPurchasesUpdated and are handled again.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        // Classification reads cached details first, then the subscription set and sku prefix, so
        // an unqueried sku can still be treated as a subscription.
        if (isSubscription(purchase)) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    // This acknowledge callback adds the purchase and notifies the listener
                    // without inspecting billingResult.
                    ownedPurchases.add(purchase);

                    listener.onPurchased(purchase);

                    DebugLog.v(
                            XorCipher
                                    .xorToString(
                                            new byte[]{},
                                            ""),
                            XorCipher
                                    .xorToString(
                                            new byte[]{},
                                            "")
                                    + purchase.getOriginalJson());

                    // Reporting needs a non-empty order id; the from tag passed here differs from
                    // the consume path, and reportPurchase uses it to choose the event name.
                    if (purchase != null &&
                            !TextUtils.isEmpty(purchase.getOrderId())) {
                        reportPurchase(purchase, XorCipher
                                .xorToString(new byte[]{17, 16, 81, 64}, "be332867"));
                    }
                }
            });
        } else {
            ConsumeParams params = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            billingClient.consumeAsync(params, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    // Consumable purchases count as owned, and are reported to the listener, only
                    // once the consume call returns OK.
                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                        ownedPurchases.add(purchase);

                        listener.onPurchased(purchase);

                        DebugLog
                                .v(XorCipher
                                        .xorToString(
                                                new byte[]{},
                                                ""), XorCipher
                                        .xorToString(
                                                new byte[]{},
                                                "") + purchase.getOriginalJson());
                        reportPurchase(purchase, XorCipher
                                .xorToString(new byte[]{88, 87, 83, 71, 69}, "19275e2e"));
                    }
                }
            });
        }

        // Logged right after the asynchronous call is queued, before its callback has run.
        DebugLog.d(TAG, XorCipher
                .xorToString(
                        new byte[]{},
                        "") + purchase + XorCipher
                .xorToString(
                        new byte[]{},
                        "") + purchase.getSignature() + purchase.isAutoRenewing());
    }

    /**
     * When details are cached, the decision rests only on their type matching a constant;
     * otherwise the sku counts as a subscription if it was queried under a non-matching type or
     * starts with a fixed prefix.
     */
    public boolean isSubscription(Purchase purchase) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(purchase.getSku())) {
                return TextUtils.equals(skuDetailsMap.get(purchase.getSku()).getType(),
                        XorCipher
                                .xorToString(new byte[]{69, 77, 3, 66}, "68a17aa2"));
            }

            return subscriptionSkus.contains(purchase.getSku()) ||
                    purchase.getSku().startsWith(XorCipher
                            .xorToString(new byte[]{68, 66, 3, 74, 102}, "77a994c7"));
        }
    }

    /**
     * Same rule as the Purchase overload, keyed directly by sku string.
     */
    public boolean isSubscription(String sku) {
        synchronized (skuDetailsMap) {
            if (skuDetailsMap.containsKey(sku)) {
                return TextUtils.equals(skuDetailsMap.get(sku).getType(),
                        XorCipher
                                .xorToString(new byte[]{18, 65, 80, 21}, "a42f1b7e"));
            }

            return subscriptionSkus.contains(sku) ||
                    sku.startsWith(XorCipher
                            .xorToString(new byte[]{66, 69, 85, 21, 108}, "107f3573"));
        }
    }

    /**
     * Turns a query result into a replay of onPurchasesUpdated; non-OK results, or a destroyed
     * client, leave ownedPurchases untouched.
     */
    private void handlePurchasesResult(Purchase.PurchasesResult result) {
        if (billingClient != null &&
                result.getResponseCode() == BillingResponseCode.OK) {
            DebugLog.d(TAG, XorCipher
                    .xorToString(
                            new byte[]{},
                            ""));

            // Clearing first drops purchases from earlier results; handlePurchase re-adds each one
            // as its acknowledge or consume callback completes.
            ownedPurchases.clear();

            // A synthetic OK result sends queried purchases through the same settle path as live
            // updates, which also fires listener.onResponseCode with OK.
            onPurchasesUpdated(BillingResult.newBuilder()
                    .setResponseCode(BillingResponseCode.OK).build(),
                    result.getPurchasesList());
        } else {
            DebugLog.d(TAG, XorCipher
                    .xorToString(
                            new byte[]{},
                            "") + result
                    .getResponseCode() + XorCipher
                    .xorToString(
                            new byte[]{},
                            ""));
        }
    }

    /**
     * Checks whether the billing feature is supported.
     *
     * @return If the feature is supported.
     */
    public boolean isSubscriptionSupported() {
        // Asks the connected client whether a feature named by an XorCipher constant is supported;
        // queryPurchases and queryPurchaseHistory use the answer to decide whether to query the
        // second product type.
        BillingResult billingResult = billingClient.isFeatureSupported(XorCipher
                .xorToString(new byte[]{23, 65, 82, 75, 0, 16, 12, 18, 16, 93, 95, 86, 16}, "d408cbeb"));
        int responseCode = billingResult.getResponseCode();

        if (responseCode != BillingResponseCode.OK) {
            DebugLog.d(
                    TAG,
                    XorCipher.xorToString(
                            new byte[]{},
                            "") + responseCode);
        }

        return responseCode == BillingResponseCode.OK;
    }

    // Handle a result from querying of a user's purchased items.
    public void queryPurchases() {
        // Runs synchronously on whichever thread triggers it, either right away or from the setup
        // callback after a reconnect.
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                // Single start time; both elapsed-time logs measure from here, so the second
                // figure includes the first query.
                long t = System.currentTimeMillis();

                Purchase.PurchasesResult inAppPurchaseResult = billingClient.queryPurchases(
                        XorCipher
                                .xorToString(new byte[]{10, 15, 88, 18, 64}, "ca9b09be"));

                DebugLog.v(XorCipher
                        .xorToString(
                                new byte[]{},
                                ""), XorCipher
                        .xorToString(
                                new byte[]{},
                                "") + (
                        System.currentTimeMillis() - t) + XorCipher
                        .xorToString(
                                new byte[]{},
                                ""));

                Purchase.PurchasesResult subscriptionPurchaseResult = null;

                // If the feature check fails, only the first query's result is handled.
                if (isSubscriptionSupported()) {
                    subscriptionPurchaseResult = billingClient.queryPurchases(
                            XorCipher
                                    .xorToString(new byte[]{74, 20, 85, 23}, "9a7d2419"));

                    DebugLog.v(XorCipher
                            .xorToString(
                                    new byte[]{},
                                    ""), XorCipher
                            .xorToString(
                                    new byte[]{},
                                    "") + (
                            System.currentTimeMillis() - t) + XorCipher
                            .xorToString(
                                    new byte[]{},
                                    ""));

                    DebugLog.v(XorCipher
                            .xorToString(
                                    new byte[]{},
                                    ""), XorCipher
                            .xorToString(
                                    new byte[]{},
                                    "") + subscriptionPurchaseResult
                            .getResponseCode() + XorCipher
                            .xorToString(
                                    new byte[]{},
                                    "") + subscriptionPurchaseResult
                            .getPurchasesList().size());

                    if (subscriptionPurchaseResult.getResponseCode() == BillingResponseCode.OK) {
                        // Subscription purchases are appended to the first result's list so that
                        // one handlePurchasesResult call handles both types together and
                        // ownedPurchases is cleared once rather than between types.
                        inAppPurchaseResult.getPurchasesList().addAll(subscriptionPurchaseResult
                                .getPurchasesList());
                    } else {
                        // Handle any other error codes.
                        DebugLog.e(XorCipher
                                .xorToString(
                                        new byte[]{},
                                        ""), XorCipher
                                .xorToString(
                                        new byte[]{},
                                        ""));
                    }
                } else {
                    if (inAppPurchaseResult.getResponseCode() == BillingResponseCode.OK) {
                        DebugLog.v(XorCipher
                                .xorToString(
                                        new byte[]{},
                                        ""), XorCipher
                                .xorToString(
                                        new byte[]{},
                                        ""));
                    } else {
                        // Handle any other error codes.
                        DebugLog.d(XorCipher
                                .xorToString(
                                        new byte[]{},
                                        ""), XorCipher
                                .xorToString(
                                        new byte[]{},
                                        "") + inAppPurchaseResult
                                .getResponseCode());
                    }
                }

                // The combined result is handled even when the first query's code is not OK;
                // handlePurchasesResult then only logs it.
                handlePurchasesResult(inAppPurchaseResult);
            }
        });
    }

    /**
     * @param skuType Defines the type of Google Play product.
     */
    public void queryPurchaseHistory(final String skuType) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                // For the type equal to this XorCipher constant, no history is requested when the
                // feature check fails.
                if (skuType.equals(XorCipher
                        .xorToString(new byte[]{23, 20, 84, 74}, "da6991f6"))) {
                    if (!isSubscriptionSupported()) {
                        return;
                    }
                }

                billingClient.queryPurchaseHistoryAsync(skuType, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult,
                                                          List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                        Purchase.PurchasesResult purchasesResult;
                        // Purchase construction parses each record's original JSON and can throw;
                        // the catch below stops one bad record from escaping the callback, though
                        // it also drops the whole batch.
                        try {
                            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                List<Purchase> purchaseList = new ArrayList<>();

                                for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList) {
                                    // History records are rebuilt as Purchase objects from their
                                    // JSON and signature so they can reuse the same handling path
                                    // as live purchases.
                                    purchaseList.add(new Purchase(purchaseHistoryRecord.getOriginalJson(),
                                            purchaseHistoryRecord.getSignature()));
                                }

                                purchasesResult = new Purchase.PurchasesResult(billingResult, purchaseList);

                                DebugLog.d(XorCipher
                                        .xorToString(
                                                new byte[]{},
                                                ""), XorCipher
                                        .xorToString(
                                                new byte[]{},
                                                "") + billingResult + XorCipher
                                        .xorToString(
                                                new byte[]{},
                                                "") + purchasesResult.getPurchasesList());

                                handlePurchasesResult(purchasesResult);
                            }else {
                                Log.d(XorCipher
                                        .xorToString(
                                                new byte[]{},
                                                ""), String.format(XorCipher
                                        .xorToString(
                                                new byte[]{},
                                                ""),
                                        billingResult.getResponseCode(),
                                        billingResult.getDebugMessage()));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * setupResponseCode is updated on every setup result, but connected and onReady change only on
     * OK.
     */
    public void startConnection(final Runnable onReady) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();

                Log.d(XorCipher
                        .xorToString(
                                new byte[]{},
                                ""), XorCipher
                        .xorToString(
                                new byte[]{},
                                "") + responseCode);

                // Stored before the OK check so isSetupSuccessful and getSetupResponseCode reflect
                // failed setups too.
                setupResponseCode = responseCode;
                if (responseCode == BillingResponseCode.OK) {
                    connected = true;

                    if (onReady != null) {
                        onReady.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag makes the next runWhenConnected call start a new connection
                // instead of using the dropped one.
                connected = false;
            }
        });
    }

    /**
     * When disconnected the runnable becomes the onReady of a new connection attempt, so it runs
     * only if that setup returns OK and is otherwise not run.
     */
    private void runWhenConnected(Runnable runnable) {
        if (connected) {
            runnable.run();
        } else {
            startConnection(runnable);
        }
    }

    /**
     * Sends one sale to both trackers, using the cached details for price and currency and the
     * order id as the transaction id; with no cached details nothing is sent.
     */
    private void reportPurchase(Purchase purchase, String from) {
        if (purchase == null) {
            return;
        }

        SkuDetails skuDetails = getSkuDetails(purchase.getSku());
        if (skuDetails == null) {
            return;
        }

        String eventName = XorCipher
                .xorToString(new byte[]{66, 67, 68, 7, 10, 7, 67, 0}, "266dbf0e");

        // The event name starts as one XorCipher constant and is replaced by another when from
        // matches a third; handlePurchase passes one of two from values.
        if (TextUtils.equals(from, XorCipher
                .xorToString(new byte[]{22, 17, 0, 22}, "edbe7725"))) {
            eventName = XorCipher
                    .xorToString(new byte[]{68, 64, 86, 75, 90, 75, 80, 67, 67, 92, 91, 86}, "75489993");
        }

        // Micros are divided by one million, so 4990000 becomes 4.99 in the currency given by
        // getPriceCurrencyCode.
        double amount =
                ((double) skuDetails.getPriceAmountMicros()) / 1000000;
        String currency = skuDetails.getPriceCurrencyCode();
        String transactionId = purchase.getOrderId();

        // Each tracker call has its own try block, so a failure in the first still lets the second
        // run.
        try {
            AdjustBridge.trackEvent(eventName, amount, currency, transactionId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Uses the application context of SharedState.activity, not mActivity; the event value
            // joins the formatted price, the currency code and the micros with two
            // single-character separators.
            AppsFlyerSession.logEvent(SharedState.activity.getApplicationContext(),
                    eventName,
                    skuDetails.getPrice() + XorCipher
                            .xorToString(new byte[]{76}, "069f1817") + currency + XorCipher
                            .xorToString(new byte[]{29}, "a6d3c65b") + skuDetails.getPriceAmountMicros());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ResponseCodeListener {
        void onResponseCodeReceived(int responseCode);
    }

    /**
     * Callbacks from this manager: response codes of every purchase update, settled purchases,
     * consume results keyed by token, and a successful first connection.
     */
    public interface BillingListener {
        void onResponseCode(int responseCode);
        void onPurchased(Purchase purchase);
        void onConsumed(String token, int ackCode);
        void onConnected();
    }

}
