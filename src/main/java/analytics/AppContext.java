/*
 * Gives static access to the application context, a main-thread Handler and the most recently
 * created or resumed Activity. init must run first; it keeps the application context, not the one
 * passed in, and registers lifecycle callbacks that keep the activity field current when that
 * context is an Application.
 */
package analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AppContext {

    private static Context context;

    private static Activity activity;

    /**
     * Bound to the main looper, so work posted through getHandler runs on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return context;
    }

    public static Handler getHandler() {
        return AppContext.HANDLER;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void init(Context context) {
        AppContext.context = context.getApplicationContext();
        if (AppContext.context instanceof Application) {
            ((Application) AppContext.context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity a, Bundle b) { activity = a; }
                public void onActivityStarted(Activity a) { }
                public void onActivityResumed(Activity a) { activity = a; }
                public void onActivityPaused(Activity a) { }
                public void onActivityStopped(Activity a) { }
                public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                // Clears only when the destroyed activity is the stored one, so destroying a
                // background activity after another has resumed keeps the newer one.
                public void onActivityDestroyed(Activity a) { if (activity == a) activity = null; }
            });
        }
    }
}
