// Stands in for Google Play Billing's BillingClient (v3 API): no Play Store, so the user never pays; a flow ends
// USER_CANCELED and nothing is owned unless a test (or the host start) hands the client a purchase with
// setTestPurchase / addOwnedPurchase.
// Products exist only when handed to addSkuDetails. Callbacks arrive on the main looper, as with the real client.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final Map<String, SkuDetails> catalogue = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Map<String, Purchase> approved = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, Purchase> history = Collections.synchronizedMap(new LinkedHashMap<>());

    /** Puts a product (SkuDetails JSON) into the store's catalogue. */
    public static void addSkuDetails(String json) throws JSONException {
        SkuDetails details = new SkuDetails(json);
        catalogue.put(details.getSku(), details);
    }

    /** The next purchase flow for this purchase's product is paid with it; it is owned until consumed. */
    public static void setTestPurchase(String purchaseJson, String signature) throws JSONException {
        Purchase purchase = new Purchase(purchaseJson, signature);
        approved.put(purchase.getSku(), purchase);
    }

    /** The user owns this purchase already (bought earlier): it is listed until consumed. */
    public static void addOwnedPurchase(String purchaseJson, String signature) throws JSONException {
        Purchase purchase = new Purchase(purchaseJson, signature);
        owned.add(purchase);
        history.put(purchase.getSku(), purchase);
    }

    public static void reset() {
        catalogue.clear();
        approved.clear();
        owned.clear();
        history.clear();
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        return result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            SkuDetails details = catalogue.get(sku);
            if (details != null && details.getType().equals(params.getSkuType())) {
                found.add(details);
            }
        }
        final int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        main.post(() -> l.onSkuDetailsResponse(result(code), code == BillingResponseCode.OK ? found : null));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        SkuDetails details = params.getSkuDetails();
        if (details == null || !catalogue.containsKey(details.getSku())) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE);
        }
        final Purchase purchase = approved.remove(details.getSku());
        if (purchase == null) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        } else {
            owned.add(purchase);
            history.put(purchase.getSku(), purchase);
            final List<Purchase> list = new ArrayList<>();
            list.add(purchase);
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), list));
        }
        return result(BillingResponseCode.OK);
    }

    private static Purchase ownedByToken(String token) {
        synchronized (owned) {
            for (Purchase p : owned) {
                if (p.getPurchaseToken().equals(token)) {
                    return p;
                }
            }
        }
        return null;
    }

    private static String typeOf(Purchase purchase) {
        SkuDetails details = catalogue.get(purchase.getSku());
        return details == null ? SkuType.INAPP : details.getType();
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
        Purchase purchase = ownedByToken(params.getPurchaseToken());
        final int code = purchase != null && owned.remove(purchase) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main.post(() -> l.onConsumeResponse(result(code), params.getPurchaseToken()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener l) {
        final int code = ownedByToken(params.getPurchaseToken()) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main.post(() -> l.onAcknowledgePurchaseResponse(result(code)));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        synchronized (owned) {
            for (Purchase p : owned) {
                if (typeOf(p).equals(skuType)) {
                    list.add(p);
                }
            }
        }
        return new Purchase.PurchasesResult(result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED), list);
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener l) {
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        synchronized (history) {
            for (Purchase p : history.values()) {
                if (typeOf(p).equals(skuType)) {
                    records.add(new PurchaseHistoryRecord(p.getOriginalJson(), p.getSignature()));
                }
            }
        }
        main.post(() -> l.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records));
    }
}
