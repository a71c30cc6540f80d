package analytics;

import android.text.TextUtils;

public class ReportConfig {

    public static final int CONFIG_VERSION = 1;

    public static String hostUrl =
            StringsHolder.StringDecoder.xorToString(new byte[]{}, "");
    public static final String REPORT_EVENTS_PATH =
            StringsHolder.StringDecoder.xorToString(new byte[]{}, "");
    //查询msgId
    public static final String MSGID_PATH =
            StringsHolder.StringDecoder.xorToString(new byte[]{}, "");
    //查询当前用户的最后一个消息id
    public static final String USER_MSGID_PATH =
            StringsHolder.StringDecoder.xorToString(new byte[]{}, "");
    public static final String USER_REPORT_PATH =
            StringsHolder.StringDecoder.xorToString(new byte[]{}, "");
    public static final String DEFAULT_VALUE =
            StringsHolder.StringDecoder.xorToString(new byte[]{}, "");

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
