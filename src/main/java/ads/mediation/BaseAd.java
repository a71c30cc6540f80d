/*
 * Base for mediated ad units that counts how often an ad has shown and decides whether a cap now
 * blocks it. Subclasses call addShowCount after a show. That bumps an in-memory loop counter and a
 * daily counter; the daily one is saved under the key from buildStorageKey and read back in the
 * constructor. isLimited and isNearLimit compare both counters with optional caps, and onNewDay
 * and resetLoopCount clear them.
 */
package ads.mediation;

import android.content.Context;
import android.util.Log;

import app.util.AppUtils;
import app.xor.XorCipher;

public abstract class BaseAd {
    private final String TAG = XorCipher.xorToString(new byte[]{}, "");
    private Context context;
    /**
     * A cap counts only when it is above zero, so the default -1 (or 0) means that check never
     * limits.
     */
    private int dailyLimit = -1;
    private int loopLimit = -1;
    /**
     * loopCount lives only in memory and restarts at 0 for each new instance, while dayCount
     * survives restarts through storage.
     */
    private int loopCount = 0;
    private int dayCount = 0;
    protected String adUnitId = "";
    private String network = "";
    private String payload = "";
    private String adType = "";

    public BaseAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
        // adUnitId must be assigned first because the subclass key is built from it; a missing key
        // loads as 0.
        dayCount = AppUtils.getByKey(context, buildStorageKey(), 0);
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getNetwork() {
        return network;
    }

    protected void setAdType(String type) {
        this.adType = type;
    }

    // Key under which the daily show count is persisted.
    abstract String buildStorageKey();

    private void saveDayCount() {
        AppUtils.putAndCommitKey(context, buildStorageKey(), dayCount);
    }

    public boolean isLimited() {
        // A unit is limited as soon as either counter reaches its cap, e.g. loopLimit 3 and
        // loopCount 3 gives true.
        final boolean limitedByLoop = (loopLimit > 0 && loopCount >= loopLimit);
        final boolean limitedByDaily = (dailyLimit > 0 && dayCount >= dailyLimit);
        final boolean isLimited = (limitedByLoop || limitedByDaily);

        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + adType +
                XorCipher.xorToString(new byte[]{}, "") + adUnitId +
                XorCipher.xorToString(new byte[]{}, "") + isLimited +
                XorCipher.xorToString(new byte[]{}, "") + loopCount +
                XorCipher.xorToString(new byte[]{}, "") + loopLimit +
                XorCipher.xorToString(new byte[]{}, "") + dayCount +
                XorCipher.xorToString(new byte[]{}, "") + dailyLimit);
        return isLimited;
    }

    public boolean isNearLimit() {
        // This trips one show earlier than isLimited, e.g. dailyLimit 5 and dayCount 4 gives true
        // here but false there.
        final boolean limitedByLoop = (loopLimit > 0 && loopCount >= loopLimit - 1);
        final boolean limitedByDaily = (dailyLimit > 0 && dayCount >= dailyLimit - 1);
        final boolean isNearLimit = (limitedByLoop || limitedByDaily);

        Log.v(TAG, adUnitId +
                XorCipher.xorToString(new byte[]{}, "") + isNearLimit);
        return isNearLimit;
    }

    /**
     * The caller decides when a day has passed; the zero is also written to storage so the next
     * load starts clean.
     */
    public void onNewDay() {
        loopCount = 0;
        dayCount = 0;
        saveDayCount();
    }

    public void resetLoopCount() {
        loopCount = 0;
    }

    public void setDailyLimit(int limit) {
        dailyLimit = limit;
    }

    /**
     * Despite the name, this sets the loop cap loopLimit, not the counter.
     */
    public void setLoopCount(int limit) {
        loopLimit = limit;
    }

    /**
     * Each show writes the daily count to storage right away.
     */
    protected void addShowCount() {
        loopCount++;
        dayCount++;
        saveDayCount();
    }
}
