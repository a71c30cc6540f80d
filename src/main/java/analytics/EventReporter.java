/*
 * Queues analytics events and posts them in batches from a background HandlerThread. enqueueEvent
 * adds to a synchronized list and schedules message 1, and the worker handler then calls
 * flushPendingEvents, which snapshots the queue and passes it to sendEvents. Each event gets a
 * sequential message id from a counter stored in preferences, and the base id is fetched from the
 * server when the stored value is 0. init must run before enqueueEvent or scheduleMessage, because
 * both use handler.
 */
package analytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.seltera.AuthManager;
import app.util.AppUtils;
import app.util.DebugLog;
import app.util.DeviceInfo;
import app.xor.XorCipher;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EventReporter {

    private static String TAG = XorCipher.xorToString(new byte[]{}, "");

    /**
     * Shared by callers of enqueueEvent and the worker thread, so each access synchronizes on this
     * list.
     */
    private final List<RequestState> pendingEvents = new LinkedList();

    private HandlerThread workerThread;
    private Handler handler;

    /**
     * Read once at construction, so AppContext.init must have run before an EventReporter is
     * created, or this stays null.
     */
    private Context mContext = AppContext.getContext();

    public void init() {
        workerThread = new HandlerThread(
                XorCipher.xorToString(new byte[]{}, ""));
        workerThread.start();
        handler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    flushPendingEvents();
                }
            }
        };
    }

    /**
     * Removes queued messages and then quits the looper; events still in pendingEvents are not
     * sent.
     */
    void close() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (workerThread != null) {
            workerThread.quit();
        }
    }

    void enqueueEvent(String url, EventModels.Event event) {
        synchronized (pendingEvents) {
            pendingEvents.add(new RequestState(url, event));
        }
        DebugLog.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        scheduleMessage(1);
    }


    /**
     * Removing before sending merges bursts: ten quick enqueueEvent calls leave at most one flush
     * message pending, and that flush drains the whole list.
     */
    void scheduleMessage(int action) {
        handler.removeMessages(action);
        handler.sendEmptyMessage(action);
    }

    private void flushPendingEvents() {
        // When offline or with no uid above 0, events stay queued until a later message, in
        // practice the next enqueueEvent.
        if (!DeviceInfo.isNetworkConnected(mContext) ||
                AuthManager.getInstance().getUid() <= 0) {
            DebugLog.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }
        List<RequestState> pendingEventsToSend;
        synchronized (pendingEvents) {
            if (pendingEvents.size() == 0) {
                return;
            }
            // Copying and clearing under the lock keeps events enqueued during the network calls
            // out of this batch, so none is sent twice.
            pendingEventsToSend = new LinkedList(pendingEvents);
            pendingEvents.clear();
        }
        sendEvents(pendingEventsToSend);
    }

    private void sendEvents(List<RequestState> pendingEventsToSend) {
        int currentTime;
        List<RequestState> resendEvents = new LinkedList<>();
        for (RequestState requestState : pendingEventsToSend) {
            // Events without an id before this batch are recorded here, because buildRequestBody
            // numbers them next, and only these are re-queued if the server asks for a reset.
            if (requestState.getLastTime() == 0) {
                resendEvents.add(requestState);
            }
        }
        JSONObject requestBodyJson = buildRequestBody(pendingEventsToSend);
        if (requestBodyJson == null) {
            DebugLog.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            synchronized (pendingEvents) {
                // Failed batches go back to the front, ahead of events enqueued meanwhile, so
                // order is kept and any ids already given are reused on retry.
                pendingEvents.addAll(0, pendingEventsToSend);
            }
            return;
        }
        String requestBody = requestBodyJson.toString();
        DebugLog.v(TAG, XorCipher.xorToString(new byte[]{}, "") + requestBody);
        String responseBody = AppUtils.postHttp(buildUrl(XorCipher.xorToString(new byte[]{}, "")), requestBody);

        if (responseBody == null) {
            DebugLog.v(TAG, XorCipher.xorToString(new byte[]{}, "") + requestBody);
            synchronized (pendingEvents) {
                pendingEvents.addAll(0, pendingEventsToSend);
            }
        } else {
            try {
                JSONObject json = new JSONObject(responseBody);
                // getInt throws if the field is missing or not numeric, and the batch is re-queued
                // as if the post had failed.
                currentTime = json.getInt(XorCipher.xorToString(new byte[]{}, ""));
                DebugLog.v(TAG, XorCipher.xorToString(new byte[]{}, "") + responseBody);
            } catch (JSONException e) {
                e.printStackTrace();
                synchronized (pendingEvents) {
                    pendingEvents.addAll(0, pendingEventsToSend);
                }
                return;
            }
            if (currentTime != 0) {
                Log.e(TAG, XorCipher.xorToString(new byte[]{}, "") + responseBody);
            }
            // A result of -1 resets the stored counter to 0, so the next buildRequestBody fetches
            // a new base id; events first numbered in this batch lose their ids and are re-queued,
            // while events that already had ids are not re-queued.
            if (currentTime == -1) {
                saveLastMsgId(0);
                for (RequestState requestState : resendEvents) {
                    requestState.setLastTime(0);
                }
                synchronized (pendingEvents) {
                    pendingEvents.addAll(0, resendEvents);
                }
            }
        }
    }

    /**
     * Numbers the events and builds the request body. For example, with a stored id of 5 and three
     * events of which two have no id, the body gets 6, those two get 6 and 7, and 7 is saved. Ids
     * are saved before the post is sent, so they are used up even if it fails.
     */
    private JSONObject buildRequestBody(List<RequestState> pendingEvents) {
        String responseBody;
        long userId = AuthManager.getInstance().getUid();
        int currentTime = AppUtils.getCurrentTime();
        JSONArray eventsJson = new JSONArray();
        JSONObject body = new JSONObject();

        try {
            long lastMessage = getLastMsgId();
            // A stored 0 means no base id yet, so one is fetched by posting the user id; a missing
            // response or a non-zero error code returns null and sendEvents re-queues the batch.
            if (lastMessage == 0) {
                JSONObject requestBody = new JSONObject();
                requestBody.put(XorCipher.xorToString(new byte[]{}, ""), userId);
                DebugLog.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
                responseBody = AppUtils.postHttp(buildUrl(XorCipher.xorToString(new byte[]{}, "")), requestBody.toString());
                if (responseBody == null) {
                    DebugLog.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
                    return null;
                }
                JSONObject msgIdInfo = new JSONObject(responseBody);
                int errCode = msgIdInfo.optInt(XorCipher.xorToString(new byte[]{}, ""));
                if (errCode != 0) {
                    DebugLog.e(TAG, XorCipher.xorToString(new byte[]{}, "") + errCode);
                    return null;
                }
                // optLong yields 0 if the field is missing, so numbering then starts at 1.
                lastMessage = msgIdInfo.optLong(XorCipher.xorToString(new byte[]{}, ""));
            }
            body.put(XorCipher.xorToString(new byte[]{}, ""), lastMessage + 1);

            DebugLog.v(TAG, XorCipher.xorToString(new byte[]{}, "") + (lastMessage + 1) + XorCipher.xorToString(new byte[]{}, "") + pendingEvents.size());

            for (RequestState info : pendingEvents) {
                // Events that already carry an id from an earlier failed send keep it, so a retry
                // sends the same id again.
                if (info.getLastTime() == 0) {
                    //更新消息Id
                    lastMessage += 1;
                    info.setLastTime(lastMessage);
                }
                JSONObject eventDataJson = new JSONObject();
                eventDataJson.put(XorCipher.xorToString(new byte[]{}, ""), info.getLastTime());
                eventDataJson.put(XorCipher.xorToString(new byte[]{}, ""), info.getStartTime());
                eventDataJson.put(XorCipher.xorToString(new byte[]{}, ""), info.getUrl());
                eventDataJson.put(XorCipher.xorToString(new byte[]{}, ""), info.getOwner().toJSONObject());
                eventsJson.put(eventDataJson);
            }
            saveLastMsgId(lastMessage);
            body.put(XorCipher.xorToString(new byte[]{}, ""), currentTime);
            body.put(XorCipher.xorToString(new byte[]{}, ""), userId);
            body.put(XorCipher.xorToString(new byte[]{}, ""), eventsJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return body;
    }

    private long getLastMsgId() {
        return AppUtils.getByKey(mContext, XorCipher.xorToString(new byte[]{}, ""), 0L);
    }

    private void saveLastMsgId(long lastMessageId) {
        AppUtils.putAndCommitKey(mContext, XorCipher.xorToString(new byte[]{}, ""),
                lastMessageId);
    }

    /**
     * The host prefix is read from preferences, with an empty default, and the path is appended to
     * it.
     */
    private String buildUrl(String path) {
        return AppUtils.getByKey(mContext, XorCipher.xorToString(new byte[]{95, 10, 66, 17}, "7e1e7967"),
                "") + path;
    }
}
