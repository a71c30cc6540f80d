/*
 * Places a clickable icon over an Activity and passes its show, click, reward and close events to
 * IconAdManager. showIcon lazily builds a transparent full-screen FrameLayout and adds it to the
 * Activity's content, then places an Icon inside it; later calls only move the icon. The activity,
 * container, icon and rewardAd fields are shared state. removeViews clears them, and showIcon
 * calls it first when the Activity changes or is finishing. A click picks an action from
 * adInfo.type; one action opens an IconAdView reward page, whose listener calls back into
 * onRewardEarned and onRewardPageClosed.
 */
package com.appsflyer.ad.newbyear.icon;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import ads.AppHelper;
import app.util.AppUtils;
import app.xor.XorCipher;

//图标广告类，提供对图标广告的操作
public class IconAd {

    private final String TAG = XorCipher.xorToString(new byte[]{}, "");

    private Activity activity;
    FrameLayout container;
    Icon icon;
    IconAdView rewardAd;
    AdInfo adInfo;
    ShowLimiter limiter;   //展示控制

    //在指定位置显示图标
    public void showIcon(Activity activity, int width, int height, int x, int y) {
        // The old views belong to the previous Activity, so they are torn down before being
        // rebuilt on the new one. On the first call activity is null, so nothing is removed.
        if (this.activity != null && (this.activity.isFinishing() || this.activity != activity)) {
            removeViews();
        }
        this.activity = activity;
        if (container == null) {
            container = new FrameLayout(this.activity);
            container.setBackgroundColor(Color.TRANSPARENT);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            this.activity.addContentView(container, layoutParams);
        }
        // The icon keeps the width and height of its first creation. Later calls with other sizes
        // only move it until removeViews clears it.
        if (icon == null){
            icon = new Icon(activity, adInfo, width, height);
        }
        // An icon that is already attached is just repositioned and not counted again. Only a
        // fresh attachment goes through onIconShown, so the limiter is bumped once per attachment,
        // not once per call.
        if (icon.getParent() != null) {
            icon.setX(x);
            icon.setY(y);
        } else {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            icon.setX(x);
            icon.setY(y);
            container.addView(icon, layoutParams);
            onIconShown();
        }

        // The listener is set again on every call, which replaces the earlier one.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIconClick();
            }
        });
    }

    /**
     * The fields are set to null so the next showIcon rebuilds both views. If removeView throws,
     * the null assignment is skipped and the field keeps its old view.
     */
    public void removeViews() {
        if (icon != null) {
            try {
                if (icon.getParent() != null) {
                    ((ViewGroup) icon.getParent()).removeView(icon);
                }
                icon = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (container != null) {
            try {
                if (container.getParent() != null) {
                    ((ViewGroup) container.getParent()).removeView(container);
                }
                container = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        recycleRewardAd();
    }

    public void recycleRewardAd() {
        if (rewardAd != null) {
            rewardAd.recycle();
            rewardAd = null;
        }
    }

    public void showRewardAd() {
        // With no icon shown yet, this falls back to whatever Activity AppHelper reports as
        // current.
        if (activity == null) {
            activity = AppHelper.getCurrentActivity();
        }
        if (rewardAd == null) {
            rewardAd = new IconAdView(activity, adInfo);
            // The listener routes reward, click and close events from the reward page to this
            // object and to the manager.
            rewardAd.setListener(new IconAdView.IconAdListener() {
                @Override
                public void onReward() {
                    onRewardEarned();
                }

                @Override
                public void onAdClicked() {
                    IconAdManager.getInstance().onAdClicked(IconAd.this);
                }

                @Override
                public void onClose() {
                    // After a close, the next showRewardAd builds a new view instead of calling
                    // show on the closed one.
                    rewardAd = null;//关闭后释放引用
                    onRewardPageClosed();
                }
            });
        } else {
            rewardAd.show();
        }
    }
    public void hideRewardAd() {
        // Unlike recycleRewardAd, this keeps the reference, so a later showRewardAd can call show
        // on the same view.
        if (rewardAd != null){
            rewardAd.hide();
        }
    }

    //图标广告展示之后需要更新展示控制类的展示次数
    public void onIconShown() {
        if (limiter != null) {
            limiter.addShowCount();
        }
        IconAdManager.getInstance().onAdShown(this);
    }

    //图标点击之后根据类型打开链接、打开应用页面或展示激励广告
    public void onIconClick() {
        // These early returns also skip the click report to the manager at the end.
        if (adInfo == null) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }
        if (activity == null || activity.isFinishing()) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }
        // The type is compared with three decoded strings. The first match opens adInfo.url, the
        // second opens a store or web page for packageName with url as a second argument, and the
        // third opens the reward page. Any other type does nothing here.
        if (TextUtils.equals(adInfo.type, XorCipher.xorToString(new byte[]{16, 67, 8}, "e1d270e1"))) {
            if (!TextUtils.isEmpty(adInfo.url)) {
                AppUtils.openUrl(activity, adInfo.url);
            }
        } else if (TextUtils.equals(adInfo.type, XorCipher.xorToString(new byte[]{16, 16, 14, 75, 83}, "cda96b0e"))) {
            if (!TextUtils.isEmpty(adInfo.packageName)) {
                AppUtils.openStoreOrWebPage(activity, adInfo.packageName, adInfo.url);
            }
        } else if (TextUtils.equals(adInfo.type, XorCipher.xorToString(new byte[]{84, 91, 27}, "64c96270"))) {
            showRewardAd();
        }
        // Every click that passes the checks is reported, including unmatched types.
        IconAdManager.getInstance().onAdClicked(this);
    }

    public void onRewardEarned() {

        IconAdManager.getInstance().onAdRewarded(this);

    }

    public void onRewardPageClosed() {

        IconAdManager.getInstance().onAdClosed(this);

    }

}
