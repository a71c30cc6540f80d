package ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;

import com.appsflyer.uCt4YJJ_xhgem_2;

public class AppHelper {
    public static Application getContext() {
        return uCt4YJJ_xhgem_2.getContext();
    }

    public static boolean getIsNewDay() {
        return uCt4YJJ_xhgem_2.getIsNewDay();
    }

    public static Handler getHandler() {
        return uCt4YJJ_xhgem_2.getHandler();
    }

    public static Activity getCurrentActivity() {
        return uCt4YJJ_xhgem_2.xKgwkyl_xhgem();
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
