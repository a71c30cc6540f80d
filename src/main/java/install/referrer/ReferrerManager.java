/*
 * Fetches the app's install referrer from the Play Install Referrer service, then logs, reports,
 * persists and broadcasts it. init opens a connection whose callback reads the referrer once,
 * hands a non-empty one to handleReferrer, and always ends the connection. Disconnects drive a
 * retry scheme kept in static state: immediate re-inits at first, then delayed re-inits on the
 * main looper, then cancellation. handleReferrer runs sendReferrerParams, reportReferrer,
 * persistence and the listener in that order. processStoredReferrer lets callers re-report a
 * previously stored value without reconnecting.
 */
package install.referrer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import ads.AppHelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import analytics.GameEvents;

import app.util.AppUtils;
import app.util.EventLogger;
import app.xor.XorCipher;

public class ReferrerManager {

    public static String TAG = XorCipher.xorToString(new byte[]{}, "");

    private InstallReferrerClient referrerClient;
    private InstallReferrerListener listener;
    /**
     * Static, so these survive across every init call and across retries; retryCount is never
     * reset.
     */
    private static boolean referrerSaved = false;
    private static int retryCount = 0;
    /**
     * Bound to the main looper, so delayed re-inits always run on the UI thread.
     */
    private final static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as a field so the same instance can later be removed from the handler.
     */
    private Runnable runnable = null;

    /**
     * Lazy-holder singleton: the instance is built on first call, and JVM class initialisation
     * makes that single creation thread-safe.
     */
    public static ReferrerManager getInstance() {
        return InstanceHolder.instance;
    }

    private ReferrerManager() {
    }

    public void init(final Context context) {
        // A restricted context returns with no connection and no retry scheduled.
        if (context.isRestricted()) {
            return;
        }
        // Each call builds a fresh client and overwrites the field, so callbacks act on the latest
        // client.
        referrerClient = InstallReferrerClient.newBuilder(context.getApplicationContext()).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                        ReferrerDetails response;
                        try {
                            response = referrerClient.getInstallReferrer();
                            // A referrer is trusted only if the service reports a positive
                            // install-begin or click timestamp.
                            if (response.getInstallBeginTimestampSeconds() > 0 || response.getReferrerClickTimestampSeconds() > 0) {
                                String referrerUrl = response.getInstallReferrer();
                                Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + referrerUrl);

                                // An empty referrer leaves referrerSaved false, so later
                                // disconnects still retry.
                                if (!TextUtils.isEmpty(referrerUrl)) {
                                    handleReferrer(context.getApplicationContext(), referrerUrl);
                                    referrerSaved = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // The required version of the Google Play Store is not available.
                        Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                        break;
                }
                // Runs for every response code, including ones not matched above, so each
                // connection is closed after one attempt.
                if (referrerClient != null) {
                    referrerClient.endConnection();
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                if (referrerClient != null) {
                    referrerClient.endConnection();
                }
                // Trace: disconnects while retryCount is 0 to 99 re-init at once. At 100, the
                // count becomes 101 and a 180000 ms re-init is posted. This repeats until the
                // count reaches 120, when any pending post is cancelled and retrying stops.
                if (!referrerSaved && retryCount < 100) {
                    retryCount++;
                    ReferrerManager.this.init(context.getApplicationContext());
                } else if (!referrerSaved) {
                    retryCount++;
                    if (retryCount >= 120) {
                        if (runnable != null) {
                            handler.removeCallbacks(runnable);
                            runnable = null;
                        }
                    } else {
                        // The runnable is created once and reused, so removeCallbacks can find it.
                        if (runnable == null) {
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    ReferrerManager.this.init(context.getApplicationContext());
                                }
                            };
                        }
                        // The delay is 3 minutes: 3 * 60 * 1000 = 180000 ms.
                        handler.postDelayed(runnable, 3 * 60 * 1000);
                    }
                }
            }
        });
    }

    /**
     * Replaces any previous listener; only one is held at a time.
     */
    public void setListener(InstallReferrerListener listener) {
        this.listener = listener;
    }

    /**
     * Reads a stored referrer via AppUtils, using AppHelper's context rather than a
     * caller-supplied one.
     */
    public String getInstallReferrer() {
        return AppUtils.getByKey(AppHelper.getContext(), XorCipher.xorToString(new byte[]{8, 89, 74, 21, 86, 85, 84, 103, 4, 81, 92, 19, 69, 92, 74}, "a79a7985"), "");
    }

    public void processStoredReferrer() {
        String referrer = getInstallReferrer();
        // Nothing is reported when no referrer is stored.
        if (!TextUtils.isEmpty(referrer)) {
            reportReferrer(referrer);
        }
    }

    private void reportReferrer(String referrerUrl) {
        // Reporting errors are caught so callers such as handleReferrer continue.
        try {
            GameEvents.reportPair(XorCipher.xorToString(new byte[]{81, 93, 22, 21, 86, 8, 15, 108, 74, 86, 3, 4, 69, 22, 6, 65}, "83ea7dc3"), referrerUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleReferrer(Context context, String referrerUrl) {
        try {
            // Caught separately, so a parsing or logging failure here still lets reporting,
            // persistence and the listener run.
            sendReferrerParams(context, referrerUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        reportReferrer(referrerUrl);

        // The referrer is persisted only after it has been reported.
        AppUtils.putAndCommitKey(context, XorCipher.xorToString(new byte[]{89, 90, 68, 23, 83, 91, 14, 106, 85, 82, 82, 17, 64, 82, 16}, "047c27b8"), referrerUrl);

        // A local copy guards against setListener(null) running between the null check and the
        // call.
        InstallReferrerListener currentListener = this.listener;
        if (currentListener != null) {
            currentListener.onReferrerReceived(referrerUrl);
        }
    }

    private void sendReferrerParams(Context context, String referrerUrl) {
        // Concatenates a fixed prefix, the package name, a separator and the raw referrer, then
        // parses the result, so getQueryParameter can look up names inside the referrer text.
        Uri uri = Uri.parse(XorCipher.xorToString(new byte[]{88, 77, 70, 67, 75, 3, 25, 24, 64, 85, 83, 74, 22, 94, 89, 88, 87, 85, 87, 29, 91, 86, 91, 24, 67, 77, 93, 65, 93, 22, 87, 71, 64, 74, 29, 87, 93, 77, 87, 94, 92, 74, 13, 90, 92, 4}, "09238967") + context.getPackageName() + XorCipher.xorToString(new byte[]{20}, "2fe2a06e") + referrerUrl);
        List<String> params = Arrays.asList(
                XorCipher.xorToString(new byte[]{77, 23, 8, 105, 68, 11, 71, 69, 91, 6}, "8ce67d27"),
                XorCipher.xorToString(new byte[]{71, 17, 84, 102, 9, 83, 6, 12, 71, 8}, "2e99d6be"),
                XorCipher.xorToString(new byte[]{66, 70, 88, 62, 71, 93, 16, 12}, "725a38ba"),
                XorCipher.xorToString(new byte[]{66, 68, 8, 111, 1, 90, 87, 77, 82, 94, 17}, "70e0b599"),
                XorCipher.xorToString(new byte[]{22, 69, 94, 58, 0, 86, 95, 22, 2, 88, 84, 11}, "c13ec72f"));
        // LinkedHashMap keeps the order of the list above in both the logs and the event.
        Map<String, String> params_map = new LinkedHashMap<String, String>();
        for (String parameter : params) {
            readParameter(uri, parameter, params_map);
        }

        for (Map.Entry<String, String> entry : params_map.entrySet()) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + entry.getKey() + XorCipher.xorToString(new byte[]{}, "") + entry.getValue());
        }
        // The event is logged even when no parameter matched, with an empty map.
        EventLogger.logEvent(context, XorCipher.xorToString(new byte[]{95, 89, 17, 23, 5, 85, 91, 107, 68, 82, 4, 6, 22, 75, 82, 70}, "67bcd974"), params_map);
    }

    /**
     * Empty or absent parameters are skipped; for repeated names, Uri.getQueryParameter returns
     * the first decoded value.
     */
    private void readParameter(Uri uri, String parameter, Map<String, String> params_map) {
        String value = uri.getQueryParameter(parameter);
        if (!TextUtils.isEmpty(value)) {
            params_map.put(parameter, value);
        }
    }

    private static class InstanceHolder {
        private static final ReferrerManager instance = new ReferrerManager();
    }
}
