/*
 * Decides whether one placement's icon ad may be shown, using a daily cap and a minimum gap
 * between showings. The show count is stored under a fixed prefix plus the placement id. It is
 * loaded in the constructor and written by addShowCount and onNewDay. lastShowTime lives only in
 * memory, so after a restart the interval check passes until the next showing. Both limits stay
 * off (-1) until they are configured.
 */
package com.appsflyer.ad.newbyear.icon;

import android.content.Context;
import android.util.Log;
import app.util.AppUtils;
import app.xor.XorCipher;

//每个图标广告都有一个展示限制，根据该类控制该图标是否可展示
public class ShowLimiter {

    private final String TAG = XorCipher.xorToString(new byte[]{}, "");
    private static String keyPrefix = XorCipher.xorToString(new byte[]{95, 6, 17, 85, 79, 92, 0, 71, 98, 11, 9, 64, 117, 86, 20, 91, 69, 60}, "1cf769a5");

    private Context context;
    private int dailyMax = -1;          //每日最大展示次数
    private long intervalSeconds = -1;  //广告展示间隔，单位s
    private int showCount = 0;          //展示次数
    private long lastShowTime = 0;      //上一次展示时间
    private String placementId = "";

    public ShowLimiter(Context context, String id) {
        this.context = context;
        placementId = id;
        // The count defaults to 0 when nothing is saved, so the daily cap carries over a process
        // restart.
        showCount = AppUtils.getByKey(this.context, getStorageKey(), 0);
    }

    private String getStorageKey() {
        return keyPrefix + placementId;
    }

    private void saveShowCount() {
        AppUtils.putAndCommitKey(context, getStorageKey(), showCount);
    }

    //检查是否超过展示限制
    private boolean isLimited() {
        boolean result = false;
        long currentTime = System.currentTimeMillis();
        boolean timeLimited = false;
        boolean showCountLimited = false;
        // Seconds are scaled to milliseconds. For example, with an interval of 30 s and the last
        // show 20,000 ms ago, 20000 <= 30000, so the ad is limited. With lastShowTime still 0, the
        // gap is the whole epoch time, so it is not limited.
        if (intervalSeconds > 0 && (currentTime - lastShowTime) <= (intervalSeconds * 1000))
            timeLimited = true;
        // For example, with dailyMax 3, a showCount of 3 blocks further showings. A value of zero
        // or less turns the cap off.
        if (dailyMax > 0 && showCount >= dailyMax)
            showCountLimited = true;
        result = timeLimited || showCountLimited;
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + placementId + XorCipher.xorToString(new byte[]{}, "") + result + XorCipher.xorToString(new byte[]{}, "") + (currentTime-lastShowTime) + XorCipher.xorToString(new byte[]{}, "") + intervalSeconds + XorCipher.xorToString(new byte[]{}, "") + showCount + XorCipher.xorToString(new byte[]{}, "") + dailyMax);
        return result;
    }

    //重置展示次数
    public void onNewDay() {
        // No date is tracked in this class, so the count resets only when a caller invokes this.
        showCount = 0;
        saveShowCount();
    }

    //配置每天最大展示次数
    public void setConfigDailyMax(int dailyMax) {
        this.dailyMax = dailyMax;
    }

    //配置广告展示间隔
    public void setConfigTimeInterval(int timeInS) {
        this.intervalSeconds = timeInS;
    }

    //展示之后需要调用此方法，保证数据正确
    public void addShowCount() {
        showCount++;
        // Stores the time so the next interval check measures from this showing.
        lastShowTime = System.currentTimeMillis();
        saveShowCount();
    }

    //可以通过该函数判断广告是否可以展示
    public boolean canShowAd() {
        return !isLimited();
    }

}
