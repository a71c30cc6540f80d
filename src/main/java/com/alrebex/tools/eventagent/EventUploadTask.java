/*
 * Sends one event at once as a one-element JSON array, using parameters built by DeviceParams plus
 * the entries of the first extra map. EventAgent.dispatchEventSend creates it and runs it on
 * TaskRunner. If building or posting throws, the reply is not "ok", or the request reports a code
 * error or failure, the event goes to EventAgent's file log. From there it is sent again later in
 * a batch.
 */
package com.alrebex.tools.eventagent;

import com.alrebex.Const;
import com.alrebex.http.HttpHelper;
import com.alrebex.rcommonlib.nohttp.listener.RequestResultListener;
import com.alrebex.rcommonlib.nohttp.rest.Response;
import com.alrebex.tools.DeviceParams;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class EventUploadTask implements Runnable {
    final String eventName;
    final JSONObject eventObject;
    final Map[] extraMaps;

    EventUploadTask(String eventName, JSONObject jsonObject, Map[] maps) {
        this.eventName = eventName;
        this.eventObject = jsonObject;
        this.extraMaps = maps;
    }

    @Override
    public void run() {
        try {
            final JSONObject jsonObject = EventAgent.buildEventPayload(eventName, eventObject);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);
            Map jsonMap = DeviceParams.INSTANCE.buildMessageParams(jsonArray.toString());
            // Only extraMaps[0] is read; its entries are added with put and replace same-named
            // device parameters.
            if (extraMaps != null && extraMaps.length > 0) {
                Map addMap = extraMaps[0];
                if (addMap != null && addMap.size() > 0) {
                    for(Object key : addMap.keySet()) {
                        jsonMap.put(key, addMap.get(key));
                    }
                }
            }
            HttpHelper.post("https://sdk-stat.example/sdk_analytics", jsonMap, new UploadCallback());
        } catch (Exception e) {
            if (Const.DebugConfig.debug) {
                e.printStackTrace();
            }
            EventAgent.appendEventIfLogReady(eventName, eventObject);
        }
    }

    class UploadCallback extends RequestResultListener<String> {

        @Override
        public void onRequestSucceed(int what, Response<String> response) {
            // Any body other than a case-insensitive "ok" counts as not delivered.
            if (!"ok".equalsIgnoreCase(response.get())) {
                EventAgent.appendEventIfLogReady(eventName, eventObject);
            }
        }

        @Override
        public void onCodeError(int what, Response<String> response) {
            EventAgent.appendEventIfLogReady(eventName, eventObject);
        }

        @Override
        public void onRequestFailed(int what, Response<String> response) {
            EventAgent.appendEventIfLogReady(eventName, eventObject);
        }
    }
}
