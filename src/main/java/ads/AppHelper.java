/*
 * Static helpers over AppContext that give the application, handler and current activity, plus a
 * once-per-process new-day check and a test of the debuggable flag.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;

import analytics.AppContext;
import app.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppHelper {
    private static Boolean isNewDay;

    public static Application getContext() {
        return (Application) AppContext.getContext();
    }

    /**
     * Computed once per process and cached in the static field. The first call compares today's
     * yyyyMMdd string with the stored app_last_day value and then overwrites it with today, so a
     * second launch on the same day reads false.
     */
    public static boolean getIsNewDay() {
        if (isNewDay == null) {
            String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            isNewDay = !today.equals(AppUtils.getByKey(getContext(), "app_last_day", ""));
            AppUtils.putAndCommitKey(getContext(), "app_last_day", today);
        }
        return isNewDay;
    }

    public static Handler getHandler() {
        return AppContext.getHandler();
    }

    public static Activity getCurrentActivity() {
        return AppContext.getActivity();
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
