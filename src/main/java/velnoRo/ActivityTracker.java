package velnoRo;

import android.app.Activity;

import ads.AppHelper;

public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    public boolean debugEnabled = false;
    private int flags;
    private String dateTime;
    private String adv;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void setJNICFG(int flags, String dateTime, String adv) {
        this.flags = flags;
        this.dateTime = dateTime;
        this.adv = adv;
    }

    public Activity getActivity() {
        return AppHelper.getCurrentActivity();
    }
}
