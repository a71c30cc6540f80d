/*
 * Wraps a MAX banner view so the app can set its own view and revenue listeners while the wrapper
 * adds behavior around them. The constructor installs inner listeners once. Each inner listener
 * forwards to whatever app listener is set at callback time, and for display, click and revenue it
 * then reports the ad to AdEventTracker. On each load, auto-refresh is turned on or off depending
 * on whether the view is attached to a parent. addToLayout attaches the view, and recycle stops
 * refresh and detaches it.
 */
package app.ads2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import app.xor.XorCipher;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

public class BannerAdWrapper {
    private MaxAdView adView = null;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;

    /**
     * Records only the last start or stop made through this wrapper, not the SDK's own refresh
     * state, and starts as true.
     */
    private boolean autoRefreshEnabled = true;

    /**
     * The listener fields may still be null here. The inner callbacks null-check them on every
     * event, so setListener can be called before or after loading.
     */
    public BannerAdWrapper(String adUnitId, Activity activity) {
        adView = new MaxAdView(adUnitId, activity);
        adView.setListener(new MaxAdViewAdListener() {

            @Override
            public void onAdExpanded(MaxAd ad) {
                if (listener != null) {
                    listener.onAdExpanded(ad);
                }
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                if (listener != null) {
                    listener.onAdCollapsed(ad);
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                // A load while detached stops refresh. A load while attached with the flag off
                // restarts refresh. So a banner that is detached and later re-added resumes
                // refreshing on its next load, while an attached banner with the flag already on
                // is left alone.
                if (!isVisible()) {
                    stopAutoRefresh();
                }
                else if (!autoRefreshEnabled){
                    startAutoRefresh();
                }

                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, error);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // The app listener runs before tracking, so if it throws, this event is not
                // reported to AdEventTracker.
                if (listener != null) {
                    listener.onAdDisplayed(ad);
                }

                AdEventTracker.trackMaxAdEvent(XorCipher.xorToString(new byte[]{91, 7, 94, 13, 0, 68}, "9f0ce60b"),
                        XorCipher.xorToString(new byte[]{94, 92, 69, 65, 83, 22, 17, 90, 88, 95}, "71536eb3"), ad);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (listener != null) {
                    listener.onAdHidden(ad);
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked(ad);
                }

                AdEventTracker.trackMaxAdEvent(XorCipher.xorToString(new byte[]{80, 5, 94, 89, 1, 66}, "2d07d0f1"),
                        XorCipher.xorToString(new byte[]{0, 88, 95, 5, 92}, "c46f7721"), ad);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (listener != null) {
                    listener.onAdDisplayFailed(ad, error);
                }
            }

        });

        // Revenue is forwarded to the app first and then reported, in the same way as display and
        // click events.
        adView.setRevenueListener(new MaxAdRevenueListener() {

            @Override
            public void onAdRevenuePaid(final MaxAd ad) {
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }

                AdEventTracker.trackMaxAdEvent(XorCipher.xorToString(new byte[]{84, 89, 93, 8, 84, 20}, "683f1fed"),
                        XorCipher.xorToString(new byte[]{68, 3, 65, 81, 13, 77, 4}, "6f74c8a0"), ad);
            }

        });
    }

    public void setListener(MaxAdViewAdListener l) {
        listener = l;
    }

    public void setRevenueListener(MaxAdRevenueListener l) {
        revenueListener = l;
    }

    /**
     * width and height are passed straight to FrameLayout.LayoutParams, so constants such as
     * MATCH_PARENT work. Adding a view that already has a parent is rejected by Android, so call
     * recycle before moving the banner.
     */
    public void addToLayout(FrameLayout container, int width, int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        container.addView(adView, params);
    }

    /**
     * Counts as visible only when the view has a parent. It does not check on-screen visibility,
     * and any exception yields false.
     */
    private boolean isVisible() {
        if (adView != null ) {
            try {
                return adView.getParent() != null;
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    public void loadAd() {
        if (adView != null) {
            adView.loadAd();
        }
    }

    /**
     * The flag changes only after the SDK call returns, so a throw leaves it as it was.
     */
    public void stopAutoRefresh() {
        if (adView != null) {
            adView.stopAutoRefresh();
            autoRefreshEnabled = false;
        }
    }

    public void startAutoRefresh() {
        if (adView != null) {
            adView.startAutoRefresh();
            autoRefreshEnabled = true;
        }
    }

    public ViewParent getParent() {
        return adView.getParent();
    }

    public View getView() {
        return adView;
    }

    /**
     * Stops refresh first, so the detached banner stops fetching ads, then removes the view from
     * its ViewGroup parent. A failed removal is ignored, so recycling an already detached banner
     * does nothing further.
     */
    public void recycle() {
        stopAutoRefresh();

        if (adView != null) {
            try {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
            } catch (Exception e) {
            }
        }
    }

    public void clean() {

    }
}
