/*
 * Gathers device, network and app-identity details: the Android ID, manufacturer and model with
 * non-ASCII characters removed, connection state and type, screen size, root checks, stored
 * identifiers and a hash of the signing certificate. Most lookups catch their own exceptions and
 * return a fallback value instead of throwing. The hashing helpers chain digest and toHexString to
 * produce lower-case hex, and getOrCreateHashSuffix builds on them. Several methods take their
 * Context from AppHelper rather than a parameter, so that helper must be ready before they run.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.xor.XorCipher;

import com.adjust.sdk.Adjust;
import ads.AppHelper;
import com.ut.device.UTDevice;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {
    /**
     * This lower-case alphabet is indexed by nibble value. toHexString uses it for output and
     * isHexSuffix uses it as the allowed character set, so upper-case digits are rejected there.
     */
    protected static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * An empty or null value and any exception all give the same fallback, so callers cannot tell
     * a missing ID from a failed lookup.
     */
    public static String getAndroidId(Context appContext) {
        try {
            String androidID = Settings.Secure.getString(appContext.getContentResolver(), XorCipher.xorToString(new byte[]{89, 95, 82, 70, 9, 92, 84, 103, 81, 85}, "8164f508"));
            return TextUtils.isEmpty(androidID) ? XorCipher.xorToString(new byte[0], "") : androidID;
        } catch (Exception e) {
            return XorCipher.xorToString(new byte[0], "");
        }
    }

    public static String getManufacturer() {
        return AppUtils.removeNotAnsii(Build.MANUFACTURER);
    }

    public static String getModel() {
        return AppUtils.removeNotAnsii(Build.MODEL);
    }

    public static String getNetworkString(Context context) {
        return AppUtils.getNetString(context);
    }

    /**
     * Returns -1 when the service or the active network is missing; otherwise it returns the
     * platform type constant of the active network.
     */
    public static int getActiveNetworkType(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(XorCipher.xorToString(new byte[]{1, 95, 93, 86, 1, 1, 18, 10, 20, 89, 71, 65}, "b038dbfc"));
        if (conn == null) {
            return -1;
        }
        NetworkInfo activeNetwork = conn.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return -1;
        }
        return activeNetwork.getType();
    }

    /**
     * Three checks run in order and the first hit returns true: the build tags, then each listed
     * path's existence, then whether the command prints any output. A command that cannot start
     * gives null, which counts as not rooted.
     */
    public static boolean isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains(XorCipher.xorToString(new byte[0], ""))) {
            return true;
        }
        // An exception while probing files ends the path loop but still falls through to the
        // command check.
        String[] paths = {XorCipher.xorToString(new byte[0], ""), XorCipher.xorToString(new byte[0], ""), XorCipher.xorToString(new byte[0], ""), XorCipher.xorToString(new byte[0], ""), XorCipher.xorToString(new byte[0], ""), XorCipher.xorToString(new byte[0], ""), XorCipher.xorToString(new byte[0], ""), XorCipher.xorToString(new byte[0], ""), XorCipher.xorToString(new byte[0], ""), XorCipher.xorToString(new byte[0], "")};
        try {
            for (String path : paths) {
                File f = new File(path);
                if (f.exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] command = {XorCipher.xorToString(new byte[0], ""), XorCipher.xorToString(new byte[0], "")};
        ArrayList<String> execResult = runCommand(command);
        return (execResult == null || execResult.size() <= 0) ? false : true;
    }

    /**
     * Starts the process, collects each stdout line until end of stream, and destroys the process
     * in finally on every exit path. It returns null only when exec itself fails; a read error
     * returns the lines gathered so far.
     */
    private static ArrayList<String> runCommand(String[] paths) {
        Process proces;
        ArrayList<String> result = new ArrayList<>();
        try {
            proces = Runtime.getRuntime().exec(paths);
        } catch (Exception e) {
            return null;
        }
        BufferedWriter os = new BufferedWriter(new OutputStreamWriter(proces.getOutputStream()));
        BufferedReader br = new BufferedReader(new InputStreamReader(proces.getInputStream()));
        try {
            while (true) {
                String line = br.readLine();
                if (line != null) {
                    result.add(line);
                } else {
                    return result;
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return result;
        } finally {
            proces.destroy();
        }
    }

    /**
     * The active network must exist and be available before any network is examined. From Lollipop
     * on, all networks are scanned and the first one that is CONNECTED with a type other than 17
     * wins; older releases accept any entry that reports isConnected. Any exception gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(XorCipher.xorToString(new byte[]{81, 12, 95, 15, 87, 91, 23, 92, 68, 10, 69, 24}, "2c1a28c5"));
            if (connectivity == null) {
                return false;
            }
            NetworkInfo defactInfo = connectivity.getActiveNetworkInfo();
            if (defactInfo == null) {
                return false;
            }
            if (defactInfo.isAvailable()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Network[] mNetworks = connectivity.getAllNetworks();
                    for (Network nt : mNetworks) {
                        NetworkInfo np = connectivity.getNetworkInfo(nt);
                        if (np != null && np.getType() != 17 && np.getState().equals(NetworkInfo.State.CONNECTED)) {
                            return true;
                        }
                    }
                } else {
                    NetworkInfo[] mNetworkInfo = connectivity.getAllNetworkInfo();
                    if (mNetworkInfo == null) {
                        return false;
                    }
                    for (NetworkInfo networkInfo : mNetworkInfo) {
                        if (networkInfo.isConnected()) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * getRealMetrics gives the full display size including system decorations. Width 1080 and
     * height 2340 become 1080, then the separator, then 2340.
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(XorCipher.xorToString(new byte[]{70, 91, 93, 6, 95, 17}, "123b0f44"));
        Display defaultDisplay = wm.getDefaultDisplay();
        defaultDisplay.getRealMetrics(metrics);
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        String resolution = w + XorCipher.xorToString(new byte[]{25}, "ae53b2b6") + h;
        return resolution;
    }

    /**
     * Performs the same lookup as getAndroidId, but with the context from AppHelper. A null
     * context lands in the catch and returns the fallback.
     */
    public static String getAndroidIdFromApp() {
        try {
            Context appContext = AppHelper.getContext();
            String androidID = Settings.Secure.getString(appContext.getContentResolver(), XorCipher.xorToString(new byte[]{0, 91, 7, 23, 87, 94, 5, 105, 8, 81}, "a5ce87a6"));
            if (TextUtils.isEmpty(androidID)) {
                return XorCipher.xorToString(new byte[0], "");
            }
            return androidID;
        } catch (Exception ex) {
            return XorCipher.xorToString(new byte[0], "");
        }
    }

    public static String getCachedId() {
        String id = AppUtils.getByKey(AppHelper.getContext(), XorCipher.xorToString(new byte[]{0, 84, 70, 90, 81, 87, 124, 2}, "d103225f"), "");
        return id;
    }

    /**
     * Pairs the Adjust ad ID with the Android ID under two fixed keys. If building the map throws,
     * it returns null rather than an empty map.
     */
    public static Map<String, String> getAdIdentifiers() {
        try {
            String adid = Adjust.getAdid();
            String uuid = getAndroidIdFromApp();
            Map<String, String> map = new HashMap<>();
            map.put(XorCipher.xorToString(new byte[0], ""), adid);
            map.put(XorCipher.xorToString(new byte[0], ""), uuid);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getUtdid() {
        return UTDevice.getUtdid(AppHelper.getContext());
    }

    /**
     * Debuggable builds return an empty string at once. Otherwise the first signature is parsed as
     * an X.509 certificate, and its encoded form is digested and Base64-encoded. A checked
     * exception at any step is printed and leaves tmp null, so the result can be null as well as
     * empty; unchecked failures reach the outer catch and return an empty string.
     */
    public static String getSignatureHash() {
        if (AppInfo.isDebuggable(AppHelper.getContext())) {
            return "";
        }
        try {
            Context context = AppHelper.getContext();
            if (context == null) {
                return "";
            }
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            String tmp = null;
            PackageInfo packageInfo = null;
            try {
                // 64 is PackageManager.GET_SIGNATURES
                packageInfo = pm.getPackageInfo(packageName, 64);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Signature[] signatures = packageInfo.signatures;
            byte[] cert = signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert);
            CertificateFactory cf = null;
            try {
                cf = CertificateFactory.getInstance(XorCipher.xorToString(new byte[]{62, 29, 83, 81, 13}, "f3fa4bf2"));
            } catch (CertificateException e2) {
                e2.printStackTrace();
            }
            X509Certificate c = null;
            try {
                c = (X509Certificate) cf.generateCertificate(input);
            } catch (CertificateException e3) {
                e3.printStackTrace();
            }
            try {
                MessageDigest md = MessageDigest.getInstance(XorCipher.xorToString(new byte[]{103, 125, 115, 78, 86, 86, 14}, "452cdc88"));
                byte[] publicKey = md.digest(c.getEncoded());
                tmp = Base64.encodeToString(publicKey, 2);
            } catch (NoSuchAlgorithmException e4) {
                e4.printStackTrace();
            } catch (CertificateEncodingException e5) {
                e5.printStackTrace();
            }
            return tmp;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Hashes the string's bytes in the platform default charset; a null argument throws
     * NullPointerException.
     */
    public static String hashString(String deviceId) {
        return hashBytes(deviceId.getBytes());
    }

    public static String hashBytes(byte[] bytes) {
        return toHexString(digest(bytes));
    }

    private static byte[] digestString(String string) {
        return digest(string.getBytes());
    }

    /**
     * If the algorithm is unavailable, the input itself is returned, so hashBytes then yields the
     * hex of the raw bytes instead of a digest.
     */
    private static byte[] digest(byte[] bytes) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(XorCipher.xorToString(new byte[]{126, 38, 5}, "3b0bfdf9"));
            messageDigest.update(bytes);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return bytes;
        }
    }

    /**
     * Each byte becomes two characters, high nibble first, with c advancing by two per byte. The
     * unsigned shift and mask keep negative bytes in range, so 0xAF (-81) gives 'a' then 'f'.
     */
    private static String toHexString(byte[] bytes) {
        char[] hexDigits = HEX_DIGITS;
        char[] buf = new char[bytes.length * 2];
        int c = 0;
        for (byte b : bytes) {
            int i = c + 1;
            buf[c] = hexDigits[(b >>> 4) & 15];
            c = i + 1;
            buf[i] = hexDigits[b & 15];
        }
        return new String(buf);
    }

    /**
     * Reads a stored suffix. When it is empty, the method hashes the Android ID, keeps the last
     * hex character and commits it under the key built below. An empty hash returns an empty
     * string without storing anything.
     */
    public static String getOrCreateHashSuffix() {
        String suffix = AppUtils.getByKey(AppHelper.getContext(), XorCipher.xorToString(new byte[]{88, 82, 68, 14, 96, 66, 84, 85, 89, 75}, "037f3723"), "");
        if (TextUtils.isEmpty(suffix)) {
            String hashed = hashString(getAndroidIdFromApp());
            if (TextUtils.isEmpty(hashed)) {
                return "";
            }
            // Digest hex is already lower case, so a hash ending in ...3c gives "c".
            suffix = hashed.substring(hashed.length() - 1).toLowerCase();
            AppUtils.putAndCommitKey(AppHelper.getContext(), XorCipher.xorToString(new byte[]{12, 87, 17, 81, 106, 65, 94, 4, 13, 78}, "d6b9948b"), suffix);
        }
        return suffix;
    }

    /**
     * Empty or null passes. Otherwise one or two characters, each from HEX_DIGITS, are required,
     * so "a3" passes while "A3" and "abc" fail.
     */
    public static boolean isHexSuffix(String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            return true;
        }
        if (suffix.length() > 2) {
            return false;
        }
        String hex = String.valueOf(HEX_DIGITS);
        for (int i = 0; i < suffix.length(); i++) {
            if (!hex.contains(String.valueOf(suffix.charAt(i)))) {
                return false;
            }
        }
        return true;
    }
}
