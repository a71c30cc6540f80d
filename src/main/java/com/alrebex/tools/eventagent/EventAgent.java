/*
 * Records analytics events: each event is first posted on its own, and one that fails is appended
 * as a JSON line to a local log file that is later renamed and sent in batches. Calls run
 * logEventWithUserFlag → logEventMap → dispatchEventSend → EventUploadTask. Failures return
 * through appendEventIfLogReady → appendEventToFile, which runs flushIfThresholdReached after each
 * write. rotateLogFile renames the live file to an _unsend_ name and queues uploadLogFile, which
 * deletes a file only after an "ok" reply. All state is static and shared across threads through
 * one read-write lock, and init must run first.
 */
package com.alrebex.tools.eventagent;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.Const;
import com.alrebex.http.HttpHelper;
import com.alrebex.rcommonlib.nohttp.listener.RequestResultListener;
import com.alrebex.rcommonlib.nohttp.rest.Response;
import com.alrebex.rcommonlib.tools.TaskRunner;
import com.alrebex.rcommonlib.utils.SharedPrefUtils;
import com.alrebex.tools.DeviceParams;
import com.alrebex.tools.PreferenceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventAgent {
    private static final String NEW_USER_PREFS_NAME = "rx_user";
    private static final String NEW_USER_FLAG_KEY = "newuser-1";
    // 10分钟最少发送
    private static final long MAX_SEND_INTERVAL_MS = 10 * 1000 * 60L;
    // 5分钟最少发送
    private static final long MIN_SDK_INIT_INTERVAL_MS = 5 * 1000 * 60L;
    // 累积的event数达到时发出
    private static final long MAX_PENDING_EVENTS = 20;
    private static String TEMP_LOG_FILE_NAME = "temp_log_file";
    private static String CURR_LOG_FILE_NAME = "curr_log_file";

    private static boolean isNewUser;
    private static String logDirPath = "";
    /**
     * A single lock: appends and renames take the write lock and batch reading takes the read
     * lock, so no append or rename runs while any upload is reading.
     */
    private static ReentrantReadWriteLock fileLock = new ReentrantReadWriteLock();
    private static Lock readLock = fileLock.readLock();
    private static Lock writeLock = fileLock.writeLock();
    static Context appContext = null;
    static String appId = "";
    static String tempLogPath = "";
    static String currLogPath = "";
    static File logFile = null;
    static String LAST_SEND_TIME_KEY = "SPU_MAX_SEND_INTERNAL_LASTTIME";
    static String LAST_SDK_INIT_SEND_KEY = "SPU_MIN_SDKINIT_SEND_INTERVAL_LASTTIME"; //最后SDK初始化发送
    static String PREFS_NAME = "REvent_SPU_NAME";
    /**
     * Counts lines appended since the last rotation. It lives only in memory, so it restarts at 0
     * in each process.
     */
    private static AtomicInteger pendingEventCount = new AtomicInteger();

    /**
     * Runs at most once per 300000 ms across restarts, using a time stored in preferences. It
     * rotates the live file, then in the background uploads every other _unsend_ file left by
     * earlier failed uploads. Example: last run at 1000, now 250000 gives 249000 < 300000, so
     * nothing happens.
     */
    private static void flushOnSdkInit() {
        Long now = System.currentTimeMillis();
        Long lastSdkInitSendTime = PreferenceUtils.getLongPref(appContext,
                EventAgent.PREFS_NAME, EventAgent.LAST_SDK_INIT_SEND_KEY, 0L);
        if (now - lastSdkInitSendTime >= MIN_SDK_INIT_INTERVAL_MS) {
            //sdk初始化上报事件时机
            final File rotated = rotateLogFile();
            PreferenceUtils.putLongPref(appContext, EventAgent.PREFS_NAME,
                    EventAgent.LAST_SDK_INIT_SEND_KEY, now);
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    File dir = new File(logDirPath);
                    File[] files = dir.listFiles();
                    for (File f : files) {
                        // Rotated names look like curr_log_file_unsend_<millis>, so the index is
                        // above 0; temp_log_file never matches. The file just rotated is skipped
                        // because rotateLogFile already queued it.
                        if (f.getName().indexOf("_unsend_") > 0 && !f.equals(rotated)) {
                            uploadLogFile(f);
                        }
                    }
                }
            });
        }
    }

    /**
     * The rename, the reassignment of logFile, the counter reset and the upload queueing all
     * happen under the write lock, so no append lands between them. The returned file lets
     * flushOnSdkInit avoid sending it twice.
     */
    private static File rotateLogFile() {
        String unsent = currLogPath + "_unsend_" + System.currentTimeMillis();
        writeLock.lock();
        try {
            File currFile = new File(unsent);
            logFile.renameTo(currFile);
            // Nothing exists at this path after the rename; the next FileWriter append recreates
            // it.
            logFile = new File(tempLogPath); //重新赋值发送中文件
            if (pendingEventCount != null) {
                pendingEventCount.getAndSet(0);
            }
            uploadLogFile(currFile);
            return currFile;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Runs after each append. It rotates when at least 20 lines are pending, or when 600000 ms
     * have passed since LAST_SEND_TIME_KEY, and then stores now. Example: while the key is still
     * 0, now minus 0 is far above 600000, so the first appended event already rotates.
     */
    private static void flushIfThresholdReached() {
        Long now = System.currentTimeMillis();
        if (pendingEventCount != null && pendingEventCount.get() >= MAX_PENDING_EVENTS) {
            //达到最大限制
            rotateLogFile();
            PreferenceUtils.putLongPref(appContext, EventAgent.PREFS_NAME,
                    EventAgent.LAST_SEND_TIME_KEY, now);
            return;
        } else {
            //每10分钟尝试发送一次
            Long lastSendTime = PreferenceUtils.getLongPref(appContext,
                    EventAgent.PREFS_NAME, EventAgent.LAST_SEND_TIME_KEY, 0L);
            if (lastSendTime == 0) {
                if (pendingEventCount != null && pendingEventCount.get() >= MAX_PENDING_EVENTS) {
                    //达到最大限制
                    rotateLogFile();
                    PreferenceUtils.putLongPref(appContext, EventAgent.PREFS_NAME,
                            EventAgent.LAST_SEND_TIME_KEY, now);
                    return;
                }
            }
            if (now - lastSendTime >= MAX_SEND_INTERVAL_MS) {
                rotateLogFile();
                PreferenceUtils.putLongPref(appContext, EventAgent.PREFS_NAME, EventAgent.LAST_SEND_TIME_KEY, now);
            }
        }
    }


    /**
     * Stores the context and builds paths under the app's files directory. On the first call only,
     * it creates the log directory and an empty temp file, because logFile stays set afterwards.
     * It then runs the startup flush and the new-user check.
     */
    public static void init(Context context, String appId) {
        EventAgent.appId = appId;
        EventAgent.appContext = context;
        String fileAbsPath = context.getApplicationContext().getFilesDir()
                .getAbsolutePath();
        logDirPath = fileAbsPath + File.separator + "log" + File.separator;
        tempLogPath = logDirPath + TEMP_LOG_FILE_NAME;
        currLogPath = logDirPath + CURR_LOG_FILE_NAME;
        if (pendingEventCount == null) {
            pendingEventCount = new AtomicInteger(0);
        }
        if (EventAgent.logFile == null) {
            EventAgent.logFile = new File(tempLogPath);
            if (!EventAgent.logFile.getParentFile().exists()) {
                EventAgent.logFile.getParentFile().mkdirs();
            }
            if (!EventAgent.logFile.exists()) {
                try {
                    EventAgent.logFile.createNewFile();
                } catch (IOException e) {
                    if (Const.DebugConfig.debug) {
                        e.printStackTrace();
                    }
                }
            }
        }
        flushOnSdkInit();

        // 0, the default passed here, marks the first init. The flag is then saved as 1, so
        // isNewUser is true only in the process that wrote it.
        int newUserflag = SharedPrefUtils.getInt(context, NEW_USER_PREFS_NAME, NEW_USER_FLAG_KEY, 0);
        if (newUserflag == 0) {
            EventAgent.isNewUser = true;
        } else {
            EventAgent.isNewUser = false;
        }
        if (EventAgent.isNewUser) {
            SharedPrefUtils.putInt(context, NEW_USER_PREFS_NAME,
                    NEW_USER_FLAG_KEY, 1);
        }
    }

    /**
     * Copies each entry into a JSONObject. The finally dispatches whatever was copied, even if a
     * put throws.
     */
    public static void logEventMap(String key, Map<String, Object> obj, Map<String, Object>... info) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (obj != null && obj.size() > 0) {
                for (String k : obj.keySet()) {
                    jsonObject.put(k, obj.get(k));
                }
            }
        } catch (JSONException e) {
            if (Const.DebugConfig.debug) {
                e.printStackTrace();
            }
        } finally {
            EventAgent.dispatchEventSend(key, jsonObject, info);
        }
    }


    /**
     * Adds a timestamp in whole seconds to value itself, then stores a copy as a JSON string under
     * "value" rather than as a nested object. Example: {"a":1} at 12345678 ms gives
     * "value":"{\"a\":1,\"timestamp\":\"12345\"}". A null value yields only "key". Building again
     * for the file log overwrites the timestamp.
     */
    static JSONObject buildEventPayload(String key, JSONObject value) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", key);
            if (value != null) {
                value.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                JSONObject jObject = new JSONObject(value.toString());
                jsonObject.put("value", jObject.toString());
            }
        } catch (JSONException e) {
            if (Const.DebugConfig.debug) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Before init, logFile is null, so events that fail to send are dropped here.
     */
    static void appendEventIfLogReady(final String key, final JSONObject value) {
        if (EventAgent.logFile != null) {
            EventAgent.appendEventToFile(key, value);
        }
    }


    /**
     * The payload is built on the caller's thread. The write runs on TaskRunner under the write
     * lock and appends one JSON object per line, the format uploadLogFile reads back. The counter
     * grows only after a successful flush, and the threshold check runs after unlocking.
     */
    private static void appendEventToFile(final String key, final JSONObject value) {
        final JSONObject jsonObject = buildEventPayload(key, value);
        // If no file object exists yet, one is created at tempLogPath; if that fails, the event is
        // sent over the network again instead.
        if (EventAgent.logFile == null) {
            try {
                EventAgent.logFile = new File(tempLogPath);
                EventAgent.logFile.createNewFile();
            } catch (IOException e) {
                if (Const.DebugConfig.debug) {
                    e.printStackTrace();
                }
                EventAgent.dispatchEventSend(key, value);
                return;
            }
        }
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                    writeLock.lock();
                    try (FileWriter fileWriter = new FileWriter(EventAgent.logFile, true)) {
                        fileWriter.append(jsonObject.toString());
                        fileWriter.append("\n");
                        fileWriter.flush();
                        pendingEventCount.incrementAndGet(); //累加
                    } catch (Exception e) {
                        if (Const.DebugConfig.debug) {
                            e.printStackTrace();
                        }
                    } catch (OutOfMemoryError | StackOverflowError e) {
                        System.gc();
                    } catch (Error e) {
                        if (Const.DebugConfig.debug) {
                            e.printStackTrace();
                        }
                    } finally {
                        writeLock.unlock();
                    }
                    flushIfThresholdReached();
            }
        });
    }

    /**
     * Null paths and directories are ignored. Each line becomes one array element, the whole array
     * is posted as one request, and an empty file posts an empty array. On any reply other than
     * "ok" the file stays on disk for a later flushOnSdkInit pass.
     */
    private static void uploadLogFile(final File file) {
        if (file == null) {
            return;
        }
        if (file.isDirectory()) return;
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                readLock.lock();
                BufferedReader bufferedReader = null;
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(file);
                    bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
                    JSONArray jsonArray = new JSONArray();
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        try {
                            jsonArray.put(new JSONObject(line));
                        } catch (JSONException e) {
                            // a line cut short by a killed write is skipped; the others are still sent
                            if (Const.DebugConfig.debug) {
                                e.printStackTrace();
                            }
                        }
                    }
                    HttpHelper.post("https://sdk-stat.example/sdk_analytics", DeviceParams.INSTANCE.buildMessageParams(jsonArray.toString()), new RequestResultListener<String>(){

                        @Override
                        public void onRequestSucceed(int what, Response<String> response) {
                            if ("ok".equalsIgnoreCase(response.get())) {
                                file.delete();
                            }
                        }

                        @Override
                        public void onCodeError(int what, Response<String> response) {

                        }

                        @Override
                        public void onRequestFailed(int what, Response<String> response) {

                        }
                    });
                } catch (IOException e) {
                    if (Const.DebugConfig.debug) {
                        e.printStackTrace();
                    }
                } finally {
                    try {
                        if (fileInputStream != null) {
                            fileInputStream.close();
                        }
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                    } catch (IOException e) {
                        if (Const.DebugConfig.debug) {
                            e.printStackTrace();
                        }
                    }
                    readLock.unlock();
                }

            }
        });
    }

    /**
     * params is changed in place: new_user is set to 1 or 0, overwriting any entry already there.
     */
    public static void logEventWithUserFlag(String key, Map<String, Object> params, Map<String, Object>... extras) {
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        // 用户新老标识
        params.put("new_user", EventAgent.isNewUser ? 1 : 0);
        EventAgent.logEventMap(key, params, extras);
    }

    /**
     * 异步发送Event事件
     *
     * @param eventKey key
     * @param value    jsonObject
     * @param info     扩展属性
     */
    public static void dispatchEventSend(String eventKey, JSONObject value, Map<String, Object>... info) {
        // Returns at once; EventUploadTask reads only the first info map.
        TaskRunner.execute(new EventUploadTask(eventKey, value, info));
    }

    /**
     * unit_id is always put, even when null. The other fields are added only when non-empty, and
     * no extra map is passed.
     */
    public static void logAdEventWithReason(String eventKey, String unitId, String templateId, String offerId, String requestId, String reason) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("unit_id", unitId);
        if (!TextUtils.isEmpty(offerId)) {
            params.put("offer_id", offerId);
        }
        if (!TextUtils.isEmpty(requestId)) {
            params.put("request_id", requestId);
        }
        if (!TextUtils.isEmpty(reason)) {
            params.put("reason", reason);
        }
        if (!TextUtils.isEmpty(templateId)) {
            params.put("tem_id", templateId);
        }
        EventAgent.logEventWithUserFlag(eventKey, params);
    }

    /**
     * extras is copied, so the caller's map is unchanged, and the named ids overwrite same-named
     * extras. A map holding only unit_id goes as the first extra, which EventUploadTask merges
     * into the top-level request parameters.
     */
    public static void logAdEventWithExtras(String eventKey, String unitId, String templateId, String offerId, String requestId, Map<String, ?> extras) {
        Map<String, Object> params = extras == null ? new HashMap<String, Object>() : new HashMap<String, Object>(extras);
        params.put("unit_id", unitId);
        if (!TextUtils.isEmpty(offerId)) {
            params.put("offer_id", offerId);
        }
        if (!TextUtils.isEmpty(requestId)) {
            params.put("request_id", requestId);
        }
        if (!TextUtils.isEmpty(templateId)) {
            params.put("tem_id", templateId);
        }
        Map<String, Object> infoMap = new HashMap<String, Object>();
        infoMap.put("unit_id", unitId);
        EventAgent.logEventWithUserFlag(eventKey, params, infoMap);
    }
}
