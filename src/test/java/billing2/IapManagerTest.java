package billing2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import analytics.AppContext;
import billing3.ActivityTracker;
import analytics.data.EventData;
import analytics.events.AnalyticsHolder;
import analytics.events.EventType;
import app.util.AppUtils;
import backend.BillingRoutes;
import backend.GameBackend;
import layaair.game.browser.ExportJavaFunction;
import session.ConfigManager;
import velnoRo.AdEventDispatcher;

@RunWith(RobolectricTestRunner.class)
public class IapManagerTest {
    private static final String GEMS = q("{'productId':'gem_pack','type':'subs','price':'$0.99','price_amount_micros':990000,"
            + "'price_currency_code':'USD','title':'Gems'}");
    private static final String COINS = q("{'productId':'coin_pack','type':'inapp','price':'$1.99','price_amount_micros':1990000,"
            + "'price_currency_code':'USD','title':'Coins'}");
    private static final String COIN_PURCHASE = q("{'orderId':'GPA.7','productId':'coin_pack','purchaseToken':'tok7'}");

    private GameBackend backend;
    private BillingRoutes routes;
    private final IapManager iap = IapManager.getInstance();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        backend = new GameBackend();
        routes = new BillingRoutes(backend);
        AppUtils.putAndCommitKey(app, "host", backend.url());
        BillingClient.reset();
        BillingClient.addSkuDetails(GEMS);
        BillingClient.addSkuDetails(COINS);
        routes.addProduct(7, "gem_pack", true);
        routes.addProduct(8, "coin_pack", false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        iap.init();
        iap.registerListeners(activity);
        AdEventDispatcher.getInstance().flushPending();
        ExportJavaFunction.calls.clear();
    }

    @After
    public void tearDown() {
        backend.close();
        BillingClient.reset();
        ExportJavaFunction.calls.clear();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void startSession() throws InterruptedException {
        AnalyticsHolder.getInstance().post(EventType.SESSION_CHANGE, ConfigManager.SessionState.SESSION_START);
        await(() -> iap.isBillingInitSuccess() && !ActivityTracker.getPrice("coin_pack").isEmpty());
    }

    private static String sentToGame() {
        StringBuilder all = new StringBuilder();
        synchronized (ExportJavaFunction.calls) {
            for (Object[] call : ExportJavaFunction.calls) {
                all.append(call[2]).append('\n');
            }
        }
        return all.toString();
    }

    private static String q(String json) {
        return json.replace('\'', '"');
    }

    private static void push(String type, JSONObject body) {
        AnalyticsHolder.getInstance().post(EventType.EVENT_DATA, new EventData(type, body.toString()));
    }

    @Test
    public void inAppPurchaseIsUnpaidUntilTheStoreTakesPaymentThenVerifiedAndConsumed() throws Exception {
        startSession();

        iap.launchBillingFlow("coin_pack");
        await(() -> routes.orders.size() == 1);
        await(() -> "Purchase canceled".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(routes.verifiedInApp.isEmpty());

        BillingClient.setTestPurchase(q("{'orderId':'GPA.1','productId':'coin_pack','purchaseToken':'tok1'}"), "sig1");
        iap.launchBillingFlow("coin_pack");
        await(() -> routes.verifiedInApp.size() == 1);
        assertTrue(routes.verifiedInApp.get(0).contains("GPA.1"));
        assertTrue(routes.verifiedSubscriptions.isEmpty());
        assertEquals(2, routes.orders.size());

        long orderId = new ArrayList<>(routes.orders.keySet()).get(1);
        iap.consumeBillingIapPurchase(String.valueOf(orderId));
        await(() -> routes.consumed.contains(orderId));
    }

    @Test
    public void sessionStartSyncsPricesToTheGameAndPushesReachIt() throws Exception {
        startSession();
        await(() -> sentToGame().contains("$0.99") && sentToGame().contains("$1.99"));

        push("productList", new JSONObject(q("{'products':[{'productId':'gem_pack','expireTime':4102444800000}]}")));
        assertTrue(sentToGame().contains("4102444800000"));
        push("purchaseStatus", new JSONObject(q("{'status':1,'id':1042,'detail':{'productId':'coin_pack'}}")));
        assertTrue(sentToGame().contains("1042"));
    }

    @Test
    public void purchaseOfAProductStillActiveIsCachedAndVerifiedOnceItsTimeHasPassed() throws Exception {
        startSession();
        push("productList", new JSONObject(q("{'products':[{'productId':'coin_pack','expireTime':4102444800000}]}")));
        iap.onBillingResponse(COIN_PURCHASE);
        settle();
        assertTrue(routes.verifiedSubscriptions.isEmpty());

        push("productList", new JSONObject(q("{'products':[{'productId':'coin_pack','expireTime':1}]}")));
        iap.onBillingResponse(COIN_PURCHASE);
        await(() -> routes.verifiedSubscriptions.size() == 1);
    }

    @Test
    public void refusedVerificationIsRetriedAtTheNextProductList() throws Exception {
        BillingClient.addOwnedPurchase(COIN_PURCHASE, "sig7");
        routes.verifyUnavailable = true;
        startSession();
        await(() -> !routes.refused.isEmpty());
        settle();

        BillingClient.reset();
        BillingClient.addSkuDetails(COINS);
        routes.verifyUnavailable = false;
        startSession();
        await(() -> routes.verifiedInApp.size() == 1);
        assertTrue(routes.verifiedInApp.get(0).contains("GPA.7"));
    }

    @Test
    public void statusThreePushDropsThePendingPurchase() throws Exception {
        BillingClient.addOwnedPurchase(COIN_PURCHASE, "sig7");
        routes.verifyUnavailable = true;
        startSession();
        await(() -> !routes.refused.isEmpty());
        settle();

        JSONObject entry = new JSONObject().put("json", COIN_PURCHASE);
        push("purchaseStatus", new JSONObject().put("status", 3).put("id", 7).put("detail", new JSONObject().put("productId", "coin_pack").put("entry", entry)));
        BillingClient.reset();
        BillingClient.addSkuDetails(COINS);
        routes.verifyUnavailable = false;
        int before = routes.refused.size();
        startSession();
        settle();
        assertTrue(routes.verifiedInApp.isEmpty());
        assertEquals(before, routes.refused.size());
    }
}
