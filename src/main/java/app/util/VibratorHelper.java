/*
 * Static vibration helpers that share one cached Vibrator service. Each entry point reduces to a
 * single one-shot or waveform request. On Android 8.0 (O) and above it uses VibrationEffect; on
 * older devices it uses the older vibrate overloads. Most entry points catch every exception, so a
 * missing vibrator or bad input fails silently.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.xor.XorCipher;

public class VibratorHelper {

    /**
     * Filled on first use from the application context of whichever Context arrives first, then
     * reused for all later calls.
     */
    private static Vibrator vibrator;
    
    private static Vibrator getVibrator(Context context) {
        if (vibrator == null) {
            // Looks the service up by a name decoded at runtime. The result can be null, and
            // callers check for that.
            vibrator = (Vibrator) context.getApplicationContext().getSystemService(XorCipher.xorToString(new byte[]{20, 89, 7, 22, 2, 21, 10, 66}, "b0edcae0"));
        }
        return vibrator;
    }

    public static void vibrate(Context context, long milliseconds) {
        // An amplitude of -1 selects the default strength in vibrateOneShot.
        vibrateOneShot(context, milliseconds, -1);
    }

    public static void vibrateOneShot(Context context, long duration, int amplitude) {
        try {
            Vibrator v = getVibrator(context);
            if (v != null && v.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  
                    // Below O there is no amplitude setting, so the amplitude argument only
                    // matters on newer devices.
                    v.vibrate(VibrationEffect.createOneShot(duration, amplitude == -1 ? VibrationEffect.DEFAULT_AMPLITUDE : amplitude));
                } else {
                    v.vibrate(duration);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static void vibratePattern(Context context, long[] pattern) {
        // A repeat of -1 plays the pattern once. Any other value is the index in the pattern where
        // playback loops back.
        vibrateWaveform(context, pattern, -1);
    }

    public static void vibrateFromJson(Context context, String vibStr, int repeat) {
        try {
            JSONObject jsonObject = new JSONObject(vibStr);
            // Reads an array from the JSON object under a key decoded at runtime. For example, [0,
            // 200, 100, 300] means wait 0 ms, vibrate 200, pause 100, vibrate 300. A JSONException
            // is printed and nothing vibrates.
            JSONArray array = jsonObject.getJSONArray(XorCipher.xorToString(new byte[]{ 18, 0, 68, 65, 85, 71, 12 }, "ba0505b"));
            long[] params = new long[array.length()];
            for (int i = 0; i < array.length(); i++) {
                // Elements go through toString first, so both numbers and numeric strings are
                // accepted.
                params[i] = Long.parseLong(array.get(i).toString());
            }
            vibrateWaveform(context, params, repeat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty pattern is ignored. Otherwise each int is widened to long so the call can
     * reuse vibrateWaveform.
     */
    public static void vibrateIntPattern(Context context, int[] pattern, int repeat) {
        if (pattern != null && pattern.length > 0) {
            long[] longPattern = new long[pattern.length];
            for (int i = 0; i < pattern.length; i++) {
                longPattern[i] = pattern[i];
            }
            vibrateWaveform(context, longPattern, repeat);
        }
    }

    public static void vibrateWaveform(Context context, long[] pattern, int repeat) {
        try {
            Vibrator v = getVibrator(context);
            if (v != null && v.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Alternates off and on durations, starting with a delay. The repeat index
                    // follows the same rule as vibratePattern.
                    v.vibrate(VibrationEffect.createWaveform(pattern, repeat));
                } else {
                    v.vibrate(pattern, repeat);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static void vibrateWaveformAmplitudes(Context context, long[] timings, int[] amplitudes, int repeat) {
        try {
            Vibrator v = getVibrator(context);
            if (v != null && v.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On O and above, timings and amplitudes must be the same length; otherwise
                    // createWaveform throws, and the catch below swallows it.
                    v.vibrate(VibrationEffect.createWaveform(timings, amplitudes, repeat == -1 ? -1 : repeat));
                } else {
                    // Older devices drop the amplitudes and play the timings as a plain on/off
                    // pattern.
                    v.vibrate(timings, repeat);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * If the service lookup gave null, the call throws and the exception is swallowed, so
     * cancelling is always quiet.
     */
    public static void cancelVibration(Context context) {
        try {
            getVibrator(context).cancel();
        } catch (Exception ignored) {
        }
    }

}
