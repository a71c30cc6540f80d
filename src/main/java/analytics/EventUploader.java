/*
 * Events are kept in an in-memory queue, and a dedicated background HandlerThread takes the whole
 * queue and posts it to a server as one JSON batch; a failed batch goes back to the front of the
 * queue. A flush is requested by sending message 1 to the background handler. This happens after
 * ten added events, when a caller passes the flush flag, from a 60-second repeating task on the
 * app handler, and from lifecycle callbacks. Before the first batch, flushEvents runs a
 * registration request that stores a server time in maxTime. Each event then gets a sequence value
 * (lastTime) above maxTime, and the server's reply can raise maxTime and name events to queue
 * again.
 */
package analytics;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.json.model.JsonSerializable;
import app.tracking.EventLogger;
import app.tracking.HttpRequests;
import app.xor.XorCipher;

import app.seltera.AuthManager;
import app.util.AppUtils;
import app.util.DebugLog;
import app.util.DeviceInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queues events and uploads them in batches from a background thread.
 */
public class EventUploader implements Uploader {


    /**
     * Events not yet sent. loadContent appends at the tail and flushEvents drains the whole list.
     * Failed events are put back at the head, so they go out before newer ones. Every access
     * synchronizes on this list, because callers and the background thread both use it.
     */
    private final List<RequestState> pendingEvents = new LinkedList<RequestState>();

    private final Context mContext;

    /**
     * While false, flushEvents returns without draining, so events keep piling up here until
     * setActive(true).
     */
    private boolean isActive = true;

    private HandlerThread handlerThread;

    /**
     * Bound to handlerThread's looper. initialize, sendBatch and handleResponse all run from
     * flushEvents on this one thread, so network work never overlaps.
     */
    private Handler handler;

    private static String TAG = "";

    private final Map<String, List<RequestState>> eventsByKey = new HashMap<String, List<RequestState>>();

    /**
     * Events added since the last count-triggered flush. It is read and reset only inside the
     * synchronized loadContent.
     */
    private int eventCount = 0;

    /**
     * Held across the whole drain, send and requeue in flushEvents.
     */
    private final Object lock = new Object();

    /**
     * Set only by a successful registration in initialize. Until then, each flush attempt
     * registers instead of sending.
     */
    private boolean initialized = false;

    /**
     * Requests a flush and then reposts itself 60 seconds later. The cycle continues only while
     * this task keeps being posted.
     */
    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            requestFlush();
            scheduleFlush();
        }
    };

    private boolean debuggable = false;

    long timestamp = 0;

    int failureCount = 0;

    /**
     * Batch identifier, starting at the construction time in milliseconds. sendBatch raises it by
     * at least one per batch and never lets it fall behind the clock. For example, id 1000 and now
     * 900 gives 1001, while now 5000 gives 5000.
     */
    private long id = System.currentTimeMillis();

    /**
     * Highest sequence or server time seen so far. New events are numbered just above it, and it
     * only grows, through updateMaxTime.
     */
    private long maxTime = 0;

    static {
        TAG = XorCipher.xorToString(new byte[]{}, "");
    }

    /**
     * The handler is created before scheduleFlush and requestFlush because requestFlush sends to
     * it. With a negative uid or an empty token, no flush is requested here and the periodic task
     * still runs. A uid of 0 passes this check, but flushEvents then refuses at its own uid > 0
     * check.
     */
    EventUploader() {
        mContext = AppContext.getContext();
        debuggable = PackageUtils.isDebuggable(mContext);
        initHandler();
        scheduleFlush();

        // Register right away only when a user is already known
        long uid = AuthManager.getInstance().getUid();
        String token = AuthManager.getInstance().getToken();
        if (uid < 0 || TextUtils.isEmpty(token)) {
        } else {
            requestFlush();
        }
    }

    @Override
    public synchronized void loadContent(String event, JsonSerializable owner, boolean flush) {
        eventCount++;
        synchronized (pendingEvents) {
            pendingEvents.add(new RequestState(event, owner));
        }
        DebugLog.v(TAG, XorCipher.xorToString(new byte[]{}, "") + event);
        if (eventCount >= 10 || flush) {
            eventCount = 0;
            requestFlush();
        }
    }

    /**
     * Removing queued messages with the same code first merges repeated requests into one pending
     * flush. A flush that is already running is unaffected, so one more may follow it.
     */
    public void sendFlushMessage(int message) {
        handler.removeMessages(message);
        handler.sendEmptyMessage(message);
    }

    public void requestFlush() {
        sendFlushMessage(1);
    }

    /**
     * Removing before posting keeps at most one flushTask pending. Any exception from getting or
     * using the app handler is swallowed, so scheduling can fail silently.
     */
    private void scheduleFlush() {
        try {
            AppContext.getHandler().removeCallbacks(flushTask);
        } catch (Exception ignored) {
        }
        try {
            AppContext.getHandler().postDelayed(flushTask, 60000L);
        } catch (Exception ignored) {
        }
    }

    /**
     * Removes the pending flushTask. Because the task continues only by reposting itself, this
     * ends the periodic cycle.
     */
    private void cancelFlush() {
        try {
            AppContext.getHandler().removeCallbacks(flushTask);
        } catch (Exception ignored) {
        }
    }

    /**
     * start() must come before getLooper(), which waits until the thread's looper exists. Only
     * message code 1 does any work.
     */
    private void initHandler() {
        handlerThread = new HandlerThread(XorCipher.xorToString(new byte[]{}, ""));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    flushEvents();
                }
            }
        };
    }

    /**
     * The checks run in order: network, then token, then uid above zero. Right after registration
     * the method returns, because a successful initialize queues a new flush message that does the
     * sending. The queue is copied and cleared under its own monitor, so callers can keep adding
     * while the network call runs under lock only.
     */
    private void flushEvents() {
        if (!DeviceInfo.isNetworkConnected(mContext) || TextUtils.isEmpty(AuthManager.getInstance().getToken()) || AuthManager.getInstance().getUid() <= 0) {
            DebugLog.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }

        if (!initialized) {
            initialize();
            return;
        }

        synchronized (lock) {
            if (!isActive) {
                Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
                return;
            }
            String transationId = id + "";

            List<RequestState> curPendingEvents = null;
            List<RequestState> lastPendingEvents = null;

            synchronized (pendingEvents) {
                if (pendingEvents.size() == 0) {
                    return;
                }
                curPendingEvents = new LinkedList<RequestState>();
                transationId = id + "";
                for(RequestState e : pendingEvents){
                    curPendingEvents.add(e);
                }
                pendingEvents.clear();
            }

            if (!curPendingEvents.isEmpty()) {
                lastPendingEvents = new LinkedList<RequestState>(curPendingEvents);
                // On failure, lastTime and retry count are reset to 0 so the events get fresh
                // sequence numbers next time. They are put ahead of any events added during the
                // send.
                if (!sendBatch(curPendingEvents)) {
                    for(RequestState e : lastPendingEvents){
                        e.setLastTime(0);
                        e.setRetryCount(0);
                    }
                    synchronized (pendingEvents){
                        pendingEvents.addAll(0,lastPendingEvents);
                    }
                    curPendingEvents.clear();
                }
            }
        }
    }

    /**
     * Builds one message holding all events and posts it. Each event's retry count goes up by one.
     * Events with lastTime 0 get consecutive numbers after maxTime. For example, maxTime 500 and
     * three new events give 501, 502 and 503, leaving maxTime at 503, while an event already at
     * 480 keeps 480. Returns true only when the reply parses with error code 0. A reply that fails
     * to parse falls through to the final false.
     */
    private boolean sendBatch(List<RequestState> curPendingEvents) {
        long uid = AuthManager.getInstance().getUid();
        String version = PackageUtils.getVerName(AppContext.getContext());
        int vercode = PackageUtils.getVerCode(AppContext.getContext());
        int reportTime = AppUtils.getCurrentTime();
        JSONArray pendingJSON = new JSONArray();
        JSONObject messageJson = new JSONObject();
        try {
            long lastTime = getMaxTime();
            long batchLastTime = lastTime;
            for (RequestState event : curPendingEvents) {
                RequestState ev = event;
                // After a reset, a value of 1 here marks the event's first send, which
                // handleResponse checks.
                ev.setRetryCount(ev.getRetryCount()+1);
                if (ev.getLastTime() == 0) {
                    // Pre-increment plus updateMaxTime keeps maxTime equal to the last number
                    // given out, so the next batch continues after it.
                    updateMaxTime(++lastTime);
                    ev.setLastTime(lastTime);
                }
                // Ends as the lastTime of the final event in list order, not necessarily the
                // largest value.
                batchLastTime = ev.getLastTime();
                JSONObject eventJson = new JSONObject();
                eventJson.put(XorCipher.xorToString(new byte[]{65, 1, 69}, "2d4d8bfa"), ev.getLastTime());
                eventJson.put(XorCipher.xorToString(new byte[]{69, 71, 82, 64, 76, 50, 15, 11, 83}, "63328fff"), ev.getStartTime());
                eventJson.put(XorCipher.xorToString(new byte[]{86, 85, 89, 82}, "8447e7c8"), ev.getUrl());
                eventJson.put(XorCipher.xorToString(new byte[]{84, 7, 22, 80}, "0fb17b14"), ev.getOwner().toJSONObject());
                pendingJSON.put(eventJson);
            }

            messageJson.put(XorCipher.xorToString(new byte[]{64, 10, 84}, "5c097720"), uid);
            messageJson.put(XorCipher.xorToString(new byte[]{76, 11, 83, 87, 91}, "8d825bca"), AuthManager.getInstance().getToken());
            messageJson.put(XorCipher.xorToString(new byte[]{84, 2, 18, 77, 102, 3, 70}, "8ca95f76"), batchLastTime);
            messageJson.put(XorCipher.xorToString(new byte[]{71, 7, 70, 12, 70, 76, 53, 80, 88, 7}, "5b6c48a9"), reportTime);
            messageJson.put(XorCipher.xorToString(new byte[]{79, 83, 19, 22, 90, 14, 8, 122, 88, 91, 4}, "96ae3af4"), version);
            messageJson.put(XorCipher.xorToString(new byte[]{71, 6, 19, 64, 95, 14, 94, 112, 94, 7, 4}, "1ca36a03"), vercode);
            // The events array is embedded as a serialized string, not as a nested JSON array.
            messageJson.put(XorCipher.xorToString(new byte[]{85, 20, 81, 95, 77, 69}, "0b419685"), pendingJSON.toString());
            id += 1;
            long now = System.currentTimeMillis();
            if (id < now) {
                id = now;
            }
            messageJson.put(XorCipher.xorToString(new byte[]{77, 74, 42, 86}, "92c2188b"), id);
            Log.d(TAG, XorCipher.xorToString(new byte[]{}, "") + batchLastTime + XorCipher.xorToString(new byte[]{}, "") + id);
            String postData = messageJson.toString();
            if (DebugLog.getDebug()) {
                DebugLog.v(TAG, XorCipher.xorToString(new byte[]{}, "") + postData);
            }
            // An empty query leaves only whatever query the configured base URL carries.
            String url = buildEventUrl("");
            String retStr = HttpRequests.postForString(url, postData);
            if (DebugLog.getDebug()) {
                DebugLog.v(TAG, XorCipher.xorToString(new byte[]{}, "") + retStr);
            }
            if (retStr != null) {
                try {
                    JSONObject retObj = new JSONObject(retStr);
                    long errCode = retObj.getLong(XorCipher.xorToString(new byte[]{80, 11, 93, 1}, "3d9d2521"));
                    if (errCode == 0) {
                        JSONObject retData = retObj.getJSONObject(XorCipher.xorToString(new byte[]{83, 3, 18, 80}, "7bf1c3e2"));
                        handleResponse(retData, curPendingEvents);
                        return true;

                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A null reply counts as a failure. The log entry records the URL without the
                // request body.
                try {
                    EventLogger.logMessage(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, "") + url);
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * The reply holds a server time and an array of entries, each with a time value and a status.
     * For status -1, events whose lastTime matches the time are checked. Only those with retry
     * count 1 are reset and requeued at the head, and other matches are not requeued. If a
     * required key is missing, the exception is caught, nothing is requeued and maxTime is left
     * alone, although sendBatch has already treated the batch as sent.
     */
    private void handleResponse(JSONObject respData, List<RequestState> curPendingEvents) {
        try {
            long serverTime = respData.getLong(XorCipher.xorToString(new byte[]{71, 0, 70, 65, 80, 23, 107, 87, 69}, "4e475e82"));
            String msg = respData.getString(XorCipher.xorToString(new byte[]{14, 68, 87}, "c7037b12"));
            JSONArray failedLastTimes = respData.getJSONArray(XorCipher.xorToString(new byte[]{82, 2, 12, 84, 6, 6}, "4ce8cb8c"));
            List<RequestState> failedEvents = new LinkedList<RequestState>();
            if (failedLastTimes != null && failedLastTimes.length() > 0) {
                if (curPendingEvents != null && curPendingEvents.size() > 0) {
                    for (int i = 0; i < failedLastTimes.length(); i++) {
                        JSONObject failedTime = failedLastTimes.getJSONObject(i);
                        long t = failedTime.getLong(XorCipher.xorToString(new byte[]{66, 0, 71}, "1e671f7a"));
                        int status = failedTime.getInt(XorCipher.xorToString(new byte[]{23, 67, 85, 68, 70, 17}, "d7403bbb"));
                        // Events rejected on their first attempt are queued again
                        if (status == -1) {
                            Log.d(TAG, XorCipher.xorToString(new byte[]{}, "") + t);
                            for (RequestState e : curPendingEvents) {
                                if (e.getLastTime() == t) {
                                    Log.d(TAG, XorCipher.xorToString(new byte[]{}, "") + t + XorCipher.xorToString(new byte[]{}, "") + e.getRetryCount());
                                    if (e.getRetryCount() == 1) {
                                        e.setLastTime(0);
                                        e.setRetryCount(0);
                                        failedEvents.add(e);
                                    }
                                }
                            }

                        }
                    }
                }
            }
            // Runs after the matching loop, which compares the lastTime values already assigned,
            // so raising maxTime does not affect it.
            updateMaxTime(serverTime);
            if (!failedEvents.isEmpty()) {
                synchronized (pendingEvents) {
                    pendingEvents.addAll(0, failedEvents);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops events whose nonzero lastTime is at or below serverTime. For example, with serverTime
     * 600, the values 501 and 600 are removed, while 0 and 601 stay.
     */
    private void removeExpired(List<RequestState> events, int serverTime) {
        Iterator<RequestState> iterator = events.iterator();
        while (iterator.hasNext()) {
            RequestState val = iterator.next();
            if (val.getLastTime() != 0 && serverTime >= val.getLastTime()) {
                Log.d(TAG, XorCipher.xorToString(new byte[]{}, "") + val.getLastTime());
                iterator.remove();
            }
        }
    }

    /**
     * Removal goes through the iterator so the map can change while it is walked. Keys whose lists
     * become empty are removed too, and a null map is ignored.
     */
    private void removeExpiredFromMap(Map<Long, List<RequestState>> eventMap, int serverTime) {
        if (eventMap == null)
            return;
        Iterator<Map.Entry<Long, List<RequestState>>> iterator = eventMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, List<RequestState>> entry = iterator.next();
            List<RequestState> events = entry.getValue();
            removeExpired(events, serverTime);
            if (events.isEmpty())
                iterator.remove();
        }
    }



    /**
     * The flush runs on the background thread, which is not stopped here, so queued events can
     * still be sent.
     */
    @Override
    public void onDestroy() {
        failureCount = 0;
        requestFlush();
    }

    @Override
    public void onStop() {
        requestFlush();
    }

    /**
     * Reads the configured base URL, defaulting to an empty string, and splits it with Uri. A
     * non-empty query is joined to the configured query with a separator, or replaces it when the
     * configured query is empty. One trailing slash is removed from the configured path, and path
     * is appended directly after it. Any exception returns an empty string, because url is
     * assigned only on the last step.
     */
    private String buildUrl(String path, String query) {
        String url = "";
        try {
            String host = AppUtils.getByKey(AppContext.getContext(), XorCipher.xorToString(new byte[]{92, 92, 21, 69}, "43f16c99"), "");
            if (DebugLog.getDebug()) {
                Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + host);
            }
            Uri configUri = Uri.parse(host);
            String schema = configUri.getScheme();
            String authority = configUri.getAuthority();
            String configPath = configUri.getPath();
            String configQuery = configUri.getQuery();
            if (!TextUtils.isEmpty(query)) {
                if (!TextUtils.isEmpty(configQuery) && !TextUtils.equals(configQuery, XorCipher.xorToString(new byte[]{}, ""))) {
                    configQuery = configQuery + XorCipher.xorToString(new byte[]{68}, "bd068af5") + query;
                } else {
                    configQuery = query;
                }
            }
            if (DebugLog.getDebug()) {
                Log.v(TAG, XorCipher.xorToString(new byte[]{}, "")+schema+XorCipher.xorToString(new byte[]{}, "")+authority+XorCipher.xorToString(new byte[]{}, "")+configPath+XorCipher.xorToString(new byte[]{}, "")+configQuery);
            }
            // Only a single trailing slash is removed, so a path ending in two slashes keeps one.
            if (!TextUtils.isEmpty(configPath) && configPath.length() > 0 && configPath.charAt(configPath.length() - 1) == '/') {
                configPath = configPath.substring(0, configPath.length() - 1);
            }
            url = schema + XorCipher.xorToString(new byte[]{92, 30, 73}, "f1fae434") + authority + configPath+path + (TextUtils.isEmpty(configQuery) ? "" : XorCipher.xorToString(new byte[]{13}, "20bbd7b4") + configQuery);
            if (DebugLog.getDebug()) {
                Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + path+XorCipher.xorToString(new byte[]{}, "") + url);
            }
        } catch (Exception ignored) {
        }
        return url;
    }

    /**
     * Registration uses a fixed path segment, with uid, token and the current time passed in the
     * query.
     */
    private String buildRegisterUrl(String query) {
        return buildUrl(XorCipher.xorToString(new byte[]{27, 75, 4, 81, 13, 18, 68, 7, 70}, "49a6da0b"), query);
    }

    /**
     * Event batches use their own fixed path segment.
     */
    private String buildEventUrl(String query) {
        return buildUrl(XorCipher.xorToString(new byte[]{76, 80, 19, 82, 91, 23, 64}, "c5e75c37"), query);
    }

    /**
     * Sends uid, token and the current milliseconds in a GET request. On status 0 it stores the
     * returned time through updateMaxTime, marks the uploader registered and queues a flush for
     * the actual send. Any other outcome leaves initialized false, so the next flush tries
     * registration again. It is called only from flushEvents, on the background thread.
     */
    private void initialize() {
        if (initialized)
            return;
        try {
            long uid = AuthManager.getInstance().getUid();
            String token = AuthManager.getInstance().getToken();
            String query = XorCipher.xorToString(new byte[]{67, 92, 0, 13}, "65d088a8") + uid + XorCipher.xorToString(new byte[]{66, 67, 95, 95, 93, 10, 95}, "d7048db1") + token + XorCipher.xorToString(new byte[]{21, 64, 5}, "34884322") + System.currentTimeMillis();
            String url = buildRegisterUrl(query);
            String respStr = HttpRequests.fetchString(url);
            if (respStr != null) {
                JSONObject resp = new JSONObject(respStr);
                long status = resp.getLong(XorCipher.xorToString(new byte[]{91, 87, 5, 80}, "88a5de64"));
                if (status == 0) {
                    JSONObject data = resp.getJSONObject(XorCipher.xorToString(new byte[]{2, 82, 71, 85}, "f334345f"));
                    long now = data.getLong(XorCipher.xorToString(new byte[]{23, 91, 11, 6}, "c2fcce6a"));
                    updateMaxTime(now);
                    initialized = true;
                    requestFlush();
                    Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + now);
                } else {
                    try {
                        EventLogger.logMessage(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, "") + status);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    // The logged URL is rebuilt with an empty query, so uid and token do not
                    // appear in it.
                    EventLogger.logMessage(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, "") + buildRegisterUrl(""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only raises maxTime, and equal or lower values are ignored. For example, with maxTime 503,
     * the value 600 raises it to 600, while 400 leaves 503. Every caller shown runs on the
     * background thread.
     */
    private void updateMaxTime(long serverTime) {
        if (maxTime < serverTime) {
            maxTime = serverTime;
        } else {
            Log.d(TAG, XorCipher.xorToString(new byte[]{}, ""));
        }

    }

    private long getMaxTime() {
        return maxTime;
    }

    /**
     * Setting false keeps queued events, and setting true requests a flush so they go out.
     */
    @Override
    public void setActive(boolean active) {
        isActive = active;
        if (isActive)
            requestFlush();
    }

    /**
     * Restarts the 60-second countdown from now.
     */
    @Override
    public void onStart() {
        scheduleFlush();
    }

    @Override
    public void onResume() {
    }

    /**
     * Sends queued events while the app moves to the background.
     */
    @Override
    public void onPause() {
        requestFlush();
    }



}
