/*
 * Holds the reporting constants (host, endpoint paths, a default value and the config version) and
 * a mutable current uid. isHostMatched compares that uid with hostUrl through TextUtils.equals,
 * which also counts two nulls as equal.
 */
package analytics;

import app.xor.XorCipher;

import android.text.TextUtils;

public class ReportConfig {

    public static final int CONFIG_VERSION = 1;

    /**
     * Not final, unlike the paths, so code elsewhere can reassign it.
     */
    public static String hostUrl =
            XorCipher.xorToString(new byte[]{}, "");
    public static final String REPORT_EVENTS_PATH =
            XorCipher.xorToString(new byte[]{}, "");
    //查询msgId
    public static final String MSGID_PATH =
            XorCipher.xorToString(new byte[]{}, "");
    //查询当前用户的最后一个消息id
    public static final String USER_MSGID_PATH =
            XorCipher.xorToString(new byte[]{}, "");
    public static final String USER_REPORT_PATH =
            XorCipher.xorToString(new byte[]{}, "");
    public static final String DEFAULT_VALUE =
            XorCipher.xorToString(new byte[]{}, "");

    /**
     * Starts empty and changes only through setCurrentUid.
     */
    private static String currentUid = "";

    public static boolean isHostMatched() {
        return TextUtils.equals(currentUid, hostUrl);
    }

    public static void setCurrentUid(String currentUid) {
        ReportConfig.currentUid = currentUid;
    }

    public static String getCurrentUid() {
        return currentUid;
    }
}
