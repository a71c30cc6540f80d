package com.alrebex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;

public class SdkHolder {
    private static volatile SdkHolder instance;
    private static final LifecycleCallbacks lifecycleCallbacks = new LifecycleCallbacks();

    private final Application application;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private SdkHolder(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity.get() == activity) {
                    currentActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public static SdkHolder getInstance() {
        if (instance == null) {
            synchronized (SdkHolder.class) {
                if (instance == null) {
                    instance = new SdkHolder(currentApplication());
                }
            }
        }
        return instance;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("No application", e);
        }
    }

    public static LifecycleCallbacks getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    public Context getContext() {
        return application;
    }

    public Activity getActivity() {
        return currentActivity.get();
    }

    public static class LifecycleCallbacks {
        public void register(Application.ActivityLifecycleCallbacks callbacks) {
            getInstance().application.registerActivityLifecycleCallbacks(callbacks);
        }

        public void unregister(Application.ActivityLifecycleCallbacks callbacks) {
            getInstance().application.unregisterActivityLifecycleCallbacks(callbacks);
        }
    }
}
