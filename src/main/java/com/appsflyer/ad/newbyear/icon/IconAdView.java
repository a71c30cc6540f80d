/*
 * Wraps one H5PageView that fills the activity's content and relays its reward, click and close
 * events to a single IconAdListener. The constructor creates and attaches the page. show and hide
 * switch its visibility and reset or cancel its countdown, while a close from the page, or
 * recycle, detaches it. After that pageView is null, so show and hide do nothing and a new
 * IconAdView is needed.
 */
package com.appsflyer.ad.newbyear.icon;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class IconAdView {

    private IconAdListener listener;

    private H5PageView pageView;

    public IconAdView(Activity activity, AdInfo adInfo) {
        if (pageView == null) {
            pageView = new H5PageView(activity, adInfo);
            // The page's onRewardClick is reported upward as a click, and its onClose tears this
            // wrapper down.
            pageView.setH5Listener(new H5PageView.H5Listener() {
                @Override
                public void onReward() {
                    IconAdView.this.onReward();
                }

                @Override
                public void onRewardClick() {
                    IconAdView.this.notifyAdClicked();
                }

                @Override
                public void onClose() {
                    IconAdView.this.remove();
                }
            });

            // MATCH_PARENT on both axes makes the page cover the activity's whole content area.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            activity.addContentView(pageView, layoutParams);
        }
    }

    public void setListener(IconAdListener listener) {
        this.listener = listener;
    }

    public void recycle() {
        remove();
    }

    public void show() {
        if (pageView != null) {
            pageView.setVisibility(View.VISIBLE);
            pageView.resetCountdown();
        }
    }

    public void hide() {
        if (pageView != null) {
            pageView.setVisibility(View.INVISIBLE);
            pageView.cancelCountdown();
        }
    }

    /**
     * Detaches the page from its parent, stops the countdown and clears the page's listener so
     * late page events no longer reach this wrapper, then drops the reference. An exception there
     * is printed and the IconAdListener is still notified. That listener gets onClose once and is
     * then cleared, so a second call fires nothing.
     */
    private void remove() {
        if (pageView != null) {
            try {
                if (pageView.getParent() != null) {
                    ((ViewGroup) pageView.getParent()).removeView(pageView);
                }
                pageView.cancelCountdown();
                pageView.listener = null;
                pageView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onClose();
            listener = null;
        }
    }

    private void onReward() {
        if (listener != null) {
            listener.onReward();
        }
    }

    private void notifyAdClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    public interface IconAdListener {
        void onAdClicked();

        void onReward();

        void onClose();
    }
}
