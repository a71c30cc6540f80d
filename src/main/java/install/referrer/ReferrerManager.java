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

import analytics.EventReporter2;

import app.util.AppUtils;
import app.util.EventLogger;
import app.xor.XorCipher;

public class ReferrerManager {

    public static String TAG = XorCipher.xorToString(new byte[]{}, "");

    private InstallReferrerClient referrerClient;
    private InstallReferrerListener listener;
    private static boolean referrerSaved = false;
    private static int retryCount = 0;
    private final static Handler handler = new Handler(Looper.getMainLooper());
    private Runnable runnable = null;

    public static ReferrerManager getInstance() {
        return InstanceHolder.instance;
    }

    private ReferrerManager() {
    }

    public void init(final Context context) {
        if (context.isRestricted()) {
            return;
        }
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
                            if (response.getInstallBeginTimestampSeconds() > 0 || response.getReferrerClickTimestampSeconds() > 0) {
                                String referrerUrl = response.getInstallReferrer();
                                Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + referrerUrl);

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
                if (!referrerSaved && retryCount < 100) {
                    retryCount++;
                    ReferrerManager.this.init(context.getApplicationContext());
                } else {
                    retryCount++;
                    if (retryCount >= 120) {
                        if (runnable != null) {
                            handler.removeCallbacks(runnable);
                            runnable = null;
                        }
                    } else {
                        if (runnable == null) {
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    ReferrerManager.this.init(context.getApplicationContext());
                                }
                            };
                        }
                        handler.postDelayed(runnable, 3 * 60 * 1000);
                    }
                }
            }
        });
    }

    public void setListener(InstallReferrerListener listener) {
        this.listener = listener;
    }

    public String getInstallReferrer() {
        return AppUtils.getByKey(AppHelper.getContext(), XorCipher.xorToString(new byte[]{}, ""), "");
    }

    public void processStoredReferrer() {
        String referrer = getInstallReferrer();
        if (!TextUtils.isEmpty(referrer)) {
            reportReferrer(referrer);
        }
    }

    private void reportReferrer(String referrerUrl) {
        try {
            EventReporter2.reportPair(XorCipher.xorToString(new byte[]{}, ""), referrerUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleReferrer(Context context, String referrerUrl) {
        try {
            sendReferrerParams(context, referrerUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        reportReferrer(referrerUrl);

        AppUtils.putAndCommitKey(context, XorCipher.xorToString(new byte[]{}, ""), referrerUrl);

        InstallReferrerListener currentListener = this.listener;
        if (currentListener != null) {
            currentListener.onReferrerReceived(referrerUrl);
        }
    }

    private void sendReferrerParams(Context context, String referrerUrl) {
        Uri uri = Uri.parse(XorCipher.xorToString(new byte[]{}, "") + context.getPackageName() + XorCipher.xorToString(new byte[]{}, "") + referrerUrl);
        List<String> params = Arrays.asList(
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, ""));
        Map<String, String> params_map = new LinkedHashMap<String, String>();
        for (String parameter : params) {
            readParameter(uri, parameter, params_map);
        }

        for (Map.Entry<String, String> entry : params_map.entrySet()) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + entry.getKey() + XorCipher.xorToString(new byte[]{}, "") + entry.getValue());
        }
        EventLogger.logEvent(context, XorCipher.xorToString(new byte[]{}, ""), params_map);
    }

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
