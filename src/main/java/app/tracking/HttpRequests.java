/*
 * Blocking and queued HTTP helpers built on OkHttp, where each call creates its own client. The
 * blocking methods, fetchString and postForString, return the response body as a string, or null
 * on any failure. They report failures through EventLogger.logMessage with the application context
 * and also print the stack trace. The queued methods hand the request to OkHttp's dispatcher and
 * leave success and failure to the caller's Callback, which runs on an OkHttp worker thread.
 */
package app.tracking;

import android.content.Context;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Callback;

import java.io.IOException;

import analytics.AppContext;
import app.xor.XorCipher;

public class HttpRequests {
    public static String fetchString(String url) {
        String result = null;
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            // The try-with-resources block closes the response and its body once the body has been
            // read into a string.
            try (Response response = client.newCall(request).execute()) {
                result = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
                Context context = AppContext.getContext();
                String prefix = XorCipher.xorToString(new byte[]{}, "");
                String suffix = XorCipher.xorToString(new byte[]{}, "");
                String message = e.getMessage();
                // The query string is cleared from the URL before logging, so only the scheme,
                // host and path are reported.
                EventLogger.logMessage(context, prefix + request.url().newBuilder().query(null).build() + suffix + message);
            }
        } catch (Exception e) {
            // Reached when building the request fails, for example on an invalid URL; nothing is
            // sent to analytics in that case and null is returned.
            e.printStackTrace();
        }
        return result;
    }

    public static void requestAsync(String url, Callback callback) {
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            // Exceptions thrown while building or enqueuing the request are only printed, so in
            // that case the callback is never called.
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String postForString(String url, String json) {

        try {
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(MediaType.parse(XorCipher.xorToString(new byte[]{89, 21, 72, 14, 80, 87, 7, 66, 81, 10, 86, 77, 83, 71, 9, 88, 3, 69, 91, 10, 88, 70, 21, 83, 76, 88, 77, 22, 95, 25, 94}, "8e8b94f6")), json);
            Request request = new Request.Builder().url(url).post(body).build();

            String responseString = null;
            try (Response response = client.newCall(request).execute()) {
                // A non-2xx status is turned into an IOException so that it takes the same catch
                // path below, is logged with the URL and message, and leaves the result null.
                if (!response.isSuccessful()) {
                    EventLogger.logMessage(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, "") + url);
                    throw new IOException(XorCipher.xorToString(new byte[]{}, "") + response);
                }
                responseString = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
                EventLogger.logMessage(
                        AppContext.getContext(),
                        XorCipher.xorToString(new byte[]{},
                                "") + url + XorCipher.xorToString(new byte[]{}, "") + e.getMessage()
                );
            }
            // Null here means the call failed or the status was not successful.
            return responseString;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    public static void postAsync(String url, Callback callback) {
        try {
            String json = XorCipher.xorToString(new byte[]{}, "");
            OkHttpClient client = new OkHttpClient();
            MediaType mediaType = MediaType.parse(XorCipher.xorToString(new byte[]{}, ""));

            FormBody.Builder formBuilder = new FormBody.Builder();

            // The request carries an empty form body, because no fields are added to the builder.
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBuilder.build())
                    .build();

            try {
                client.newCall(request).enqueue(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
