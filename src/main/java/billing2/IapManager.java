/*
 * Coordinates in-app purchases between the store billing layer in ActivityTracker and a backend
 * reached through EventManager.sendEvent. On session start it fetches a product configuration,
 * keeps it in config, and passes the pinned and featured product ids to ActivityTracker for
 * querying. syncProducts later forwards the known prices to AdEventDispatcher. Store purchases
 * arrive through onBillingResponse or onOrderReceived and are sent to the backend; orders awaiting
 * verification are held in pendingPurchases, written to a file on pause and read back on resume.
 * Server pushes delivered as EVENT_DATA update purchase status and owned products, and unexpired
 * products are kept in activeItems and pruned on each activity start.
 */
package billing2;

import app.feed.BillingFlowResponse;
import app.feed.ConsumeResponse;
import app.feed.FeedResponse;
import app.feed.PurchaseResponse;
import app.feed.VerifyResponse;
import app.model.BillingFlowRequest;
import app.feed.Category;
import app.model.NetInfo;
import app.model.ProductListRequest;
import app.model.PurchaseRequest;
import app.seltera.AuthManager;
import app.util.AppUtils;
import app.util.DebugLog;
import app.xor.XorCipher;

import ads.AppHelper;
import analytics.GameEvents;
import velnoRo.AdEventDispatcher;
import analytics.bridge.EventManager;
import analytics.callback.ResultCallback;
import analytics.data.EventData;
import analytics.events.AnalyticsHolder;
import analytics.events.EventSink;
import analytics.events.EventType;

import billing3.ActivityTracker;
import billing3.BillingListener;

import billingdata.ProductList;
import billingdata.PurchaseStatus;

import com.appsflyer.AppsFlyerSession;
import com.appsflyer.OrderInfo;
import com.appsflyer.OwnedProduct;
import com.appsflyer.JsonUtils;
import com.appsflyer.ProductInfo;

import com.google.gson.reflect.TypeToken;

import session.ConfigManager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Serves both as an EventSink for AnalyticsHolder events and as the BillingListener given to
 * ActivityTracker.init, so store callbacks and server pushes are handled by one object.
 */
public class IapManager implements EventSink, BillingListener {
    /**
     * Created lazily by getInstance. The public constructor does not set it, so an object built
     * with new is separate from the shared one.
     */
    private static IapManager instance;
    private static String TAG = XorCipher.xorToString(new byte[]{}, "");

    /**
     * Owned products from product-list pushes, keyed by productId. Entries are added or replaced
     * here but never removed.
     */
    private final Map<String, ProductList.Product> itemsById;
    private final boolean sandbox;
    /**
     * Purchases sent for verification and not yet confirmed, keyed by the order id read from the
     * purchase JSON. An entry leaves on a code-0 verify reply, on a status-3 push naming it, when
     * retried, or when the map is saved on pause.
     */
    private final Map<String, Category.Entry> pendingPurchases;
    /**
     * Last accepted product configuration. While it is null, findProductId returns -1 and
     * syncProducts does nothing.
     */
    private FeedResponse.Content config;
    /**
     * Unexpired owned products. cacheItem adds to it under the list's own lock, and
     * purgeExpiredItems drops expired entries through the iterator.
     */
    private final List<ProductList.Product> activeItems;

    public IapManager() {


        sandbox = false;

        pendingPurchases = new HashMap<>();

        activeItems = new LinkedList<>();
        itemsById = new HashMap<>();
    }

    /**
     * onEvent receives nothing from AnalyticsHolder until this subscribes it to the three event
     * types it switches on.
     */
    public void init() {
        AnalyticsHolder.getInstance().register(this, EventType.ACTIVITY_START);
        AnalyticsHolder.getInstance().register(this, EventType.EVENT_DATA);
        AnalyticsHolder.getInstance().register(this, EventType.SESSION_CHANGE);
    }

    public static IapManager getInstance() {
        if (instance == null)
            instance = new IapManager();

        return instance;
    }

    /**
     * Passes this object to ActivityTracker as the BillingListener for the store callbacks below.
     */
    public void registerListeners(Activity activity) {
        ActivityTracker.init(activity, this);
    }

    public boolean isBillingInitSuccess() {
        return ActivityTracker.isBillingInitSuccess();
    }

    /**
     * The loaded entries are merged with putAll, so a loaded entry replaces an in-memory one with
     * the same order id.
     */
    public void onResume(Activity activity) {
        loadPendingPurchases();
    }

    /**
     * The save also clears the map in memory, so it stays empty between pause and resume unless
     * new purchases arrive.
     */
    public void onPause(Activity activity) {
        savePendingPurchases();
    }

    /**
     * Asks the backend before opening the store purchase screen. The request key depends on
     * whether ActivityTracker marks the product as featured. The store flow starts only when the
     * reply body parses with code 0 and non-null data; an empty body, a non-zero code or null data
     * ends the flow.
     */
    public void launchBillingFlow(String productId) {
        boolean isFeatured = ActivityTracker.isFeatured(productId);

        String key = XorCipher.xorToString(new byte[]{86, 74, 82, 2, 23, 84, 121, 68, 81, 93, 69}, "587cc166");
        if (isFeatured) {
            key = XorCipher.xorToString(new byte[]{80, 22, 84, 4, 65, 84, 53, 67, 81, 23, 82, 23, 92, 65, 18, 95, 92, 10, 126, 23, 81, 84, 20}, "3d1e51f6");
        }

        // Converts the store product id into the backend's numeric link id from the matching
        // config list. A negative result means there is no config or no matching link, and no
        // request is sent.
        long itemId = findProductId(productId, isFeatured);
        if (itemId < 0) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }

        BillingFlowRequest params = new BillingFlowRequest();
        params.itemId = itemId;
        EventManager.getInstance().sendEvent(key, params, new ResultCallback() {
            @Override
            public void onResult(EventData eventData) {
                if (!TextUtils.isEmpty(eventData.body)) {
                    BillingFlowResponse res = JsonUtils.getGson()
                            .fromJson(eventData.body, BillingFlowResponse.class);
                    if (res.code != 0) {
                        Log.e(XorCipher.xorToString(new byte[]{}, ""), res.message);
                        return;
                    }

                    if (res.data == null)
                        return;

                    ActivityTracker.launchBillingFlow(productId);
                }
            }
        });

    }

    /**
     * Always checks the consumed-id file first, so an order already recorded there is not sent
     * again.
     */
    public void consumeBillingIapPurchase(String orderId) {
        consumePurchase(orderId, true);
    }

    @Override
    public void onEvent(EventType event, final Object data) {
        switch (event) {
            case ACTIVITY_START:
                purgeExpiredItems();
                break;

            case EVENT_DATA:
                EventData eventData = (EventData) data;
                try {
                    String eventName = eventData.eventName;
                    if (eventName.equals(XorCipher.xorToString(new byte[]{65, 65, 74, 0, 10, 5, 69, 85, 98, 64, 89, 23, 23, 23}, "148cbd60"))) {
                        handlePurchaseStatus(eventData.body);
                    } else if (eventName.equals(XorCipher.xorToString(new byte[]{73, 74, 86, 92, 69, 6, 69, 116, 80, 75, 77}, "98980e18"))) {
                        handleProductList(eventData.body);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppsFlyerSession.reportError(XorCipher.xorToString(new byte[]{}, "") + e.getMessage());
                }
                break;

            case SESSION_CHANGE:
                // handleSessionEvent acts only on SESSION_START; other states are ignored.
                handleSessionEvent((ConfigManager.SessionState) data);
                break;

            default:
                break;
        }
    }

    @Override
    public void syncProducts() {
        if (config == null)
            return;

        if (config.pinned != null) {
            List<ProductInfo> itemList = new LinkedList<>();
            for (FeedResponse.Link link : config.pinned) {
                String price = null;
                if (link.label != null)
                    price = ActivityTracker.getPrice(link.label.productId);

                if (TextUtils.isEmpty(price))
                    continue;

                ProductInfo eventItem = new ProductInfo();
                eventItem.id = link.label.productId;
                // rt3jx0t_xhgem holds the price string, and FY8anhv_xhgem holds
                // ActivityTracker.getDetail for the same product id.
                eventItem.rt3jx0t_xhgem = price;
                eventItem.FY8anhv_xhgem = ActivityTracker.getDetail(link.label.productId);
                eventItem.type = XorCipher.xorToString(new byte[]{93, 12, 83, 66, 21}, "4b22e2aa");
                itemList.add(eventItem);
            }

            AdEventDispatcher.getInstance().sendEvents(itemList);
        }

        if (config.featured != null) {
            List<ProductInfo> list = new LinkedList<>();
            for (FeedResponse.Link link : config.featured) {
                String price = null;
                if (link.label != null)
                    price = ActivityTracker.getPrice(link.label.productId);

                if (TextUtils.isEmpty(price))
                    continue;

                ProductInfo eventItem = new ProductInfo();
                eventItem.id = link.label.productId;
                eventItem.rt3jx0t_xhgem = price;
                eventItem.FY8anhv_xhgem = ActivityTracker.getDetail(link.label.productId);
                eventItem.type = XorCipher.xorToString(new byte[]{66, 71, 0, 65}, "12b259e3");
                list.add(eventItem);
            }

            AdEventDispatcher.getInstance().sendEventList(list);
        }
    }

    @Override
    public void onStatus(int msgId) {
    }

    @Override
    public void onBillingResponse(String data) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        try {
            handleRawPurchase(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOrderReceived(String paySource, String signature) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        submitPurchase(paySource, signature);
    }

    /**
     * Scans config.pinned, or config.featured when isFeatured is true, and returns the id of the
     * first link whose label.productId equals productId. For example, featured links (id 7, "a")
     * and (id 9, "b") return 9 for "b". The same call with isFeatured false searches pinned
     * instead and may return -1.
     */
    private long findProductId(String productId, boolean isFeatured) {
        if (config == null)
            return -1;

        List<FeedResponse.Link> items = config.pinned;
        if (isFeatured)
            items = config.featured;

        if (items == null || items.size() <= 0)
            return -1;

        for (int i = 0; i < items.size(); i++) {
            FeedResponse.Link item = items.get(i);
            if (item.label != null && TextUtils.equals(item.label.productId, productId))
                return item.id;
        }

        return -1;
    }

    /**
     * orderId must parse as a non-negative long. "abc" leaves id at -1 and the method returns
     * after logging, while "42" is sent as NetInfo.id 42. When checkConsumed is false the file
     * check is skipped, but the id is still recorded.
     */
    private void consumePurchase(String orderId, boolean checkConsumed) {
        HashSet<String> consumedOrders = readConsumedIds();

        // already consumed, just ignore
        if (checkConsumed && consumedOrders.contains(orderId))
            return;

        long id = -1;
        try {
            id = Long.parseLong(orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (id < 0) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }

        // The id is recorded before the request goes out, whatever its result. A later
        // consumeBillingIapPurchase("42") then returns at the first check, and
        // handlePurchaseStatus ignores status-1 pushes for 42.
        consumedOrders.add(orderId);
        saveConsumedIds(consumedOrders);

        NetInfo params = new NetInfo();
        params.id = id;
        EventManager.getInstance().sendEvent(XorCipher.xorToString(new byte[]{80, 86, 94, 70, 67, 89, 93, 45, 65, 93, 85, 71}, "3905648b"), params, new ResultCallback() {
            @Override
            public void onResult(EventData eventData) {
                if (!TextUtils.isEmpty(eventData.body)) {
                    ConsumeResponse res = JsonUtils.getGson()
                            .fromJson(eventData.body, ConsumeResponse.class);
                    if (res.code != 0) {
                        Log.e(XorCipher.xorToString(new byte[]{}, ""), res.message);
                    }
                }
            }
        });

    }

    /**
     * Reads the consumed-id set from file with AppUtils.loadFile and Gson. A missing file,
     * unparsable text or a null result each give a new empty set, so callers never receive null.
     */
    private HashSet<String> readConsumedIds() {
        try {
            String json = AppUtils.loadFile(AppHelper.getContext(), XorCipher.xorToString(new byte[]{81, 86, 90, 70, 17, 8, 81, 6, 109, 86, 70, 81, 1, 23, 71}, "2945de4b"), true);
            HashSet<String> ids = JsonUtils.getGson()
                    .fromJson(json, new TypeToken<Set<String>>() {
                    }.getType());

            return ids == null ? new HashSet<String>() : ids;
        } catch (Exception e) {
            return new HashSet<>();
        }
    }

    /**
     * Overwrites the file with the whole set serialized as JSON. Failures are ignored and not
     * reported to the caller.
     */
    private void saveConsumedIds(HashSet<String> ids) {
        try {
            String data = JsonUtils.getGson().toJson(ids);
            AppUtils.saveFile(AppHelper.getContext(), XorCipher.xorToString(new byte[]{80, 88, 88, 67, 71, 11, 92, 2, 108, 88, 68, 84, 87, 20, 74}, "37602f9f"), data, true);
        } catch (Exception e) {
        }
    }

    private void handleSessionEvent(ConfigManager.SessionState state) {
        if (state == ConfigManager.SessionState.SESSION_START)
            queryProductList();
    }

    /**
     * Requests the product configuration for two product type strings. A non-empty reply body goes
     * to parseProductList; an empty one is dropped.
     */
    private void queryProductList() {
        ProductListRequest params = new ProductListRequest();

        List<String> types = new LinkedList<>();
        types.add(XorCipher.xorToString(new byte[]{88, 88, 89, 22, 17}, "168fa24c"));
        types.add(XorCipher.xorToString(new byte[]{69, 71, 3, 75}, "62a8ba26"));
        params.types = types;

        EventManager.getInstance().sendEvent(XorCipher.xorToString(new byte[]{20, 65, 87, 17, 72, 104, 19, 95, 1, 65, 81, 23, 66}, "e42c18a0"), params, new ResultCallback() {
            @Override
            public void onResult(EventData eventData) {
                if (!TextUtils.isEmpty(eventData.body))
                    parseProductList(eventData.body);
            }
        });
    }

    /**
     * Accepts the reply only when code is 0 and data is non-null; otherwise config keeps its
     * previous value.
     */
    private void parseProductList(String data) {
        FeedResponse info = JsonUtils.getGson()
                .fromJson(data, FeedResponse.class);
        if (info.code != 0) {
            Log.e(TAG, info.message);
            return;
        }

        if (info.data == null)
            return;

        config = info.data;

        List<FeedResponse.Link> pinnedList = info.data.pinned;
        List<FeedResponse.Link> featuredList = info.data.featured;
        // Each id array has the same length as its list, and a link without a label leaves null at
        // its index. For example, pinned links with labels "x", none and "z" give {"x", null,
        // "z"}.
        String[] pinnedIds = null;
        if (pinnedList != null && pinnedList.size() > 0) {
            pinnedIds = new String[pinnedList.size()];
            for (int i = 0; i < pinnedList.size(); i++) {
                if (pinnedList.get(i).label != null)
                    pinnedIds[i] = pinnedList.get(i).label.productId;
            }
        }

        String[] featuredIds = null;
        if (featuredList != null && featuredList.size() > 0) {
            featuredIds = new String[featuredList.size()];
            for (int i = 0; i < featuredList.size(); i++) {
                if (featuredList.get(i).label != null)
                    featuredIds[i] = featuredList.get(i).label.productId;
            }
        }

        // The store query runs only if at least one list was non-empty. The account id is the
        // AuthManager uid as text, set just before each query.
        if (pinnedIds != null || featuredIds != null) {
            ActivityTracker.setAccountId(AuthManager.getInstance().getUid() + "");
            ActivityTracker.queryProducts(pinnedIds, featuredIds);
        }
        // The refresh and the retry of pending purchases run for every accepted config, even when
        // both lists are empty.
        ActivityTracker.refresh();

        retryPendingPurchases();
    }


    /**
     * Looks up itemsById with the value read from the purchase JSON. If a product is found and has
     * not expired, it is cached locally and nothing is sent. Otherwise the raw JSON is forwarded
     * in a PurchaseRequest, and this includes the case where the JSON or the field is missing and
     * getString throws. GameEvents counters mark the attempt, an accepted send and a code-0 reply.
     */
    private void handleRawPurchase(String data) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        DebugLog.v(TAG, XorCipher.xorToString(new byte[]{}, "") + data);

        try {
            JSONObject object = new JSONObject(data);
            String orderId = object.getString(XorCipher.xorToString(new byte[]{70, 67, 11, 5, 19, 82, 76, 126, 82}, "61daf187"));
            if (itemsById != null && !itemsById.isEmpty()) {
                ProductList.Product localItem = itemsById.get(orderId);
                // An expireTime equal to the current time still counts as unexpired, the same rule
                // cacheItem uses.
                if (localItem != null && localItem.expireTime >= EnvironmentCheck.getInstance().currentTime()) {
                    Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
                    cacheItem(localItem);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        GameEvents.sendIntEvent(XorCipher.xorToString(new byte[]{74, 68, 81, 23, 59, 65, 1, 74, 80, 87, 74, 59, 23, 67, 5, 74, 77}, "913dd7d8"), 1, true);
        PurchaseRequest params = new PurchaseRequest();
        params.payload = new PurchaseRequest.Payload();
        params.payload.json = data;
        // The boolean from sendEvent only drives the counter below; the reply is handled
        // separately in the callback.
        if (EventManager.getInstance().sendEvent(XorCipher.xorToString(new byte[]{69, 85, 22, 80, 94, 78, 101, 19, 81, 67, 7, 75, 81, 71, 66, 15, 92, 94}, "30d9876f"), params, new ResultCallback() {
            @Override
            public void onResult(EventData eventData) {
                if (!TextUtils.isEmpty(eventData.body)) {
                    PurchaseResponse res = JsonUtils.getGson()
                            .fromJson(eventData.body, PurchaseResponse.class);
                    if (res.code != 0) {
                        Log.e(XorCipher.xorToString(new byte[]{}, ""), res.message);
                        return;
                    }

                    GameEvents.sendIntEvent(XorCipher.xorToString(new byte[]{22, 66, 80, 18, 59, 20, 83, 74, 12, 81, 75, 62, 23, 23, 85, 91, 0, 68, 65}, "e72adb68"), 1, true);
                }
            }
        })) {
            GameEvents.sendIntEvent(XorCipher.xorToString(new byte[]{71, 64, 3, 75, 59, 64, 84, 20, 93, 83, 24, 103, 23, 83, 95, 18}, "45a8d61f"), 1, true);
        }
    }

    /**
     * Wraps the purchase JSON, signature and app package name in a Category.Entry and sends it for
     * verification. If the JSON gives a non-empty order id, the entry goes into pendingPurchases
     * before sending and is removed only on a code-0 reply. A paySource that is not JSON is still
     * sent but is never tracked as pending.
     */
    private void submitPurchase(final String paySource, String signature) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));

        GameEvents.sendIntEvent(XorCipher.xorToString(new byte[]{94, 7, 68, 111, 71, 81, 22, 81, 81, 31, 107, 67, 69, 85, 22, 76}, "7f4014d8"), 1, true);

        try {
            Category.Entry entry = new Category.Entry();
            entry.json = paySource;
            entry.signature = signature;
            entry.packageName = AppHelper.getContext().getPackageName();

            String orderId = null;
            try {
                JSONObject object = new JSONObject(paySource);
                orderId = object.optString(XorCipher.xorToString(new byte[]{89, 66, 86, 84, 75, 47, 81}, "60219f5d"), "");
                object.optString(XorCipher.xorToString(new byte[]{}, ""), "");

                if (!TextUtils.isEmpty(orderId))
                    pendingPurchases.put(orderId, entry);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A final copy captured by the callback, which uses it to remove the pending entry on
            // success.
            final String finalOrderId = orderId;

            Category params = new Category();
            params.entry = entry;

            boolean isSent = EventManager.getInstance().sendEvent(XorCipher.xorToString(new byte[]{69, 4, 19, 8, 87, 77, 49, 22, 65, 2, 9, 0, 66, 81}, "3aaa14ac"), params, new ResultCallback() {
                @Override
                public void onResult(EventData eventData) {
                    if (!TextUtils.isEmpty(eventData.body)) {
                        VerifyResponse res = JsonUtils.getGson()
                                .fromJson(eventData.body, VerifyResponse.class);
                        if (res.code != 0) {
                            Log.e(XorCipher.xorToString(new byte[]{}, ""), res.message);
                            return;
                        }

                        GameEvents.sendIntEvent(XorCipher.xorToString(new byte[]{10, 86, 64, 102, 66, 3, 74, 81, 5, 78, 111, 74, 65, 5, 91, 93, 16, 68}, "c7094f88"), 1, true);
                        if (!TextUtils.isEmpty(finalOrderId))
                            pendingPurchases.remove(finalOrderId);
                    }
                }
            });

            if (isSent) {
                GameEvents.sendIntEvent(XorCipher.xorToString(new byte[]{12, 5, 18, 107, 70, 3, 69, 12, 3, 29, 61, 71, 85, 8, 67}, "edb40f7e"), 1, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 1 sends an OrderInfo with the product id and order id to AdEventDispatcher, unless
     * that order id is in the consumed file, in which case it only reports the id. Status 3 drops
     * the pending entry whose order id is read from the entry JSON. Any other status is only
     * logged.
     */
    private void handlePurchaseStatus(String data) {
        PurchaseStatus status = JsonUtils.getGson()
                .fromJson(data, PurchaseStatus.class);
        if (status.status == 1) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            List<OrderInfo> logs = new LinkedList<>();
            HashSet<String> consumedOrders = readConsumedIds();
            // The numeric id is compared as text, so id 42 matches the stored string "42" written
            // by consumePurchase.
            if (consumedOrders.contains(status.id+"")) {
                Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + status.id);
                AppsFlyerSession.reportError(XorCipher.xorToString(new byte[]{}, "") + status.id);
                return;
            }
            OrderInfo log = new OrderInfo();
            log.id = status.detail.productId;
            log.orderId = status.id +"";

            logs.add(log);
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            AdEventDispatcher.getInstance().sendAdLogs(logs);
        } else if (status.status == 3) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            try {
                // A null detail or entry, or a malformed entry JSON, throws here and is printed,
                // and pendingPurchases stays unchanged.
                JSONObject object = new JSONObject(status.detail.entry.json);
                String orderId = object.optString(XorCipher.xorToString(new byte[]{91, 68, 5, 81, 22, 126, 84}, "46a4d703"));
                if (pendingPurchases != null)
                    pendingPurchases.remove(orderId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + status.status);
        }
    }

    /**
     * For each pushed product, records it in itemsById, tries to cache it in activeItems, and
     * collects an OwnedProduct with its id and expiry. The whole list is then sent once to
     * AdEventDispatcher, expired products included. A null list or null products sends nothing.
     */
    private void handleProductList(String data) {
        ProductList productList = JsonUtils.getGson()
                .fromJson(data, ProductList.class);
        if (productList != null && productList.products != null) {
            List<OwnedProduct> orders = new LinkedList<>();
            for (ProductList.Product product : productList.products) {
                OwnedProduct order = new OwnedProduct();
                order.id = product.productId;
                order.expireTime = product.expireTime;
                orders.add(order);
                itemsById.put(product.productId, product);
                cacheItem(product);
            }

            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            AdEventDispatcher.getInstance().sendPurchases(orders);
        }
    }

    /**
     * Adds the product only when its expireTime is at or after EnvironmentCheck's current time;
     * expired products are only logged. The check and the add both run under the list's lock.
     */
    private void cacheItem(ProductList.Product product) {
        if (product == null)
            return;

        synchronized (activeItems) {
            if (product.expireTime >= EnvironmentCheck.getInstance().currentTime()) {
                activeItems.add(product);
                DebugLog.d(TAG, XorCipher.xorToString(new byte[]{}, "") + product.productId);
            } else
                DebugLog.d(TAG, XorCipher.xorToString(new byte[]{}, "") + product.productId);
        }
    }

    /**
     * Reads the current time again for each item and removes those whose expiry is earlier. For
     * example, items expiring at 100 and 300 with the time at 200 leave only the second, and
     * ActivityTracker.refresh runs once. No refresh happens if nothing was removed.
     */
    private void purgeExpiredItems() {
        try {
            if (activeItems.size() <= 0)
                return;

            boolean changed = false;
            Iterator<ProductList.Product> iterator = activeItems.iterator();
            while (iterator.hasNext()) {
                ProductList.Product item = iterator.next();
                if (item.expireTime < EnvironmentCheck.getInstance().currentTime()) {
                    changed = true;
                    iterator.remove();
                }
            }

            if (changed)
                ActivityTracker.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Iterates over a copy, so removing from pendingPurchases, and submitPurchase putting entries
     * back, cannot disturb the loop. Each entry is removed and then resubmitted, and
     * submitPurchase re-adds it if its JSON still gives an order id. iterator.remove only affects
     * the copy.
     */
    private void retryPendingPurchases() {
        if (pendingPurchases == null || pendingPurchases.isEmpty())
            return;

        Iterator<Map.Entry<String, Category.Entry>> iterator = new HashMap<>(pendingPurchases).entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Category.Entry> entry = iterator.next();
            pendingPurchases.remove(entry.getKey());
            Category.Entry item = entry.getValue();

            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            submitPurchase(item.json, item.signature);
            iterator.remove();
        }
    }

    /**
     * Empty text, a null map or an empty map return without change, and any failure is ignored.
     */
    private void loadPendingPurchases() {
        try {
            String data = AppUtils.loadFile(AppHelper.getContext(), XorCipher.xorToString(new byte[]{64, 87, 93, 5, 95, 94, 5, 61, 64, 71, 65, 2, 94, 81, 17, 7, 67}, "023a60bb"), true);
            if (TextUtils.isEmpty(data))
                return;

            HashMap<String, Category.Entry> entries = JsonUtils.getGson()
                    .fromJson(data, new TypeToken<HashMap<String, Category.Entry>>() {
                    }.getType());
            if (entries == null || entries.isEmpty())
                return;

            pendingPurchases.putAll(entries);
        } catch (Exception e) {
        }
    }

    /**
     * Gson writes an empty map as "{}", which is not empty text, so the file is rewritten and the
     * map cleared even when nothing is pending.
     */
    private void savePendingPurchases() {
        try {
            if (pendingPurchases != null) {
                String data = JsonUtils.getGson().toJson(pendingPurchases);
                if (!TextUtils.isEmpty(data)) {
                    AppUtils.saveFile(AppHelper.getContext(), XorCipher.xorToString(new byte[]{66, 93, 95, 86, 8, 8, 87, 109, 66, 77, 67, 81, 9, 7, 67, 87, 65}, "2812af02"), data, true);
                    pendingPurchases.clear();
                }
            }
        } catch (Exception e) {
        }
    }
}
