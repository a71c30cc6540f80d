/*
 * Keeps one banner ad for the app. init stores the host activity and container, starts a load, and
 * sizes the banner to screen width at a 6.4:1 ratio. Load callbacks are forwarded to an optional
 * AdEventListener with an empty placement, and a failed load sets a flag. showBannerAd attaches
 * the loaded view at the bottom of the container or of the activity content and starts auto
 * refresh; after a failure it recycles and reloads instead. The ad unit id must be set before
 * init, because without it loadAd only logs an error.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.ads2.BannerAdWrapper;
import app.xor.XorCipher;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import analytics.AppContext;

public class BannerAdManager {
    private static String TAG = XorCipher.xorToString(new byte[]{}, "");
    private static final BannerAdManager instance = new BannerAdManager();
    /**
     * Static and replaced on each successful loadAd call, so showBannerAd and recycleAndReload act
     * on whichever wrapper was created last.
     */
    private static BannerAdWrapper adView;
    private Activity activity = null;
    private ViewGroup container = null;
    private AdEventListener listener = null;
    private int width;
    private int height;
    private String adUnitId = "";
    /**
     * Set by the load-failure callback and cleared at the start of each load; showBannerAd checks
     * it to reload instead of attaching.
     */
    private boolean loadFailed = false;

    private BannerAdManager() {
    }

    public static BannerAdManager getInstance() {
        return instance;
    }

    public void init(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        loadAd();
        width = activity.getResources().getDisplayMetrics().widthPixels;
        // With a 1080 px wide screen this gives 1080 / 6.4 = 168.75, which is truncated to 168 px
        // tall.
        height = (int) (width / 6.4F);
    }

    private void loadAd() {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
        } else if (TextUtils.equals(adUnitId, XorCipher.xorToString(new byte[]{}, ""))) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
        } else if (activity != null && !activity.isFinishing()) {
            // Cleared before the new request so a failure from the previous wrapper doesn't
            // trigger another reload.
            loadFailed = false;
            adView = new BannerAdWrapper(adUnitId, activity);
            adView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    if (listener != null) {
                        listener.onAdLoaded("");
                    }
                }

                @Override
                public void onAdLoadFailed(String str, MaxError maxError) {
                    loadFailed = true;
                    Log.e(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + maxError.getAdLoadFailureInfo());
                    if (listener != null) {
                        listener.onAdLoadFailed("");
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    if (listener != null) {
                        listener.onAdShow("");
                    }
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    if (listener != null) {
                        listener.onAdClosed("");
                    }
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    if (listener != null) {
                        listener.onAdClicked("");
                    }
                }

                @Override
                public void onAdCollapsed(MaxAd maxAd) {
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                }

                @Override
                public void onAdExpanded(MaxAd maxAd) {
                }
            });
            adView.loadAd();
        } else {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
        }
    }

    private boolean isAvailable() {
        return activity != null;
    }

    public void showBannerAd(int i) {
        // After a failed load nothing is shown on this call; the caller must call again once the
        // reload finishes.
        if (loadFailed) {
            recycleAndReload();
            return;
        }
        if (adView != null && isAvailable()) {
            // A view that is already attached is left alone, so repeated calls don't add the same
            // view twice; Android throws if a view that has a parent is added again.
            if (adView.getView().getParent() != null) {
                return;
            }
            // FrameLayout and RelativeLayout containers get bottom-aligned params of their own
            // type. Any other container type, or no container, falls back to adding the view over
            // the activity content at bottom centre.
            if (container != null) {
                if (container instanceof FrameLayout) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM);
                    container.addView(adView.getView(), layoutParams);
                } else if (container instanceof RelativeLayout) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    container.addView(adView.getView(), layoutParams);
                } else {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                    layoutParams.bottomMargin = 0;
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    activity.addContentView(adView.getView(), layoutParams);
                }
            } else {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                layoutParams.bottomMargin = 0;
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                activity.addContentView(adView.getView(), layoutParams);
            }
            adView.startAutoRefresh();
        }
    }

    /**
     * Tears down the current wrapper and starts a fresh load; the new view isn't attached until
     * showBannerAd runs again.
     */
    public void recycleAndReload() {
        if (adView != null) {
            adView.recycle();
        }
        if (isAvailable()) {
            loadAd();
        }
    }

    public BannerAdManager setListener(AdEventListener adEventListener) {
        listener = adEventListener;
        return this;
    }

    /**
     * Only stores the id; it takes effect on the next loadAd, which runs from init or
     * recycleAndReload.
     */
    public BannerAdManager setAdUnitId(String str) {
        adUnitId = str;
        return this;
    }

    /**
     * Ignores an empty id or the id already in use. Otherwise it stores the new id and posts
     * recycleAndReload to the AppContext handler, so the swap runs later on that handler's thread
     * instead of inside the caller.
     */
    public BannerAdManager setAdUnitIdAndReload(String str) {
        if (TextUtils.isEmpty(str)) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        } else if (TextUtils.equals(str, adUnitId)) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        } else {
            adUnitId = str;
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    recycleAndReload();
                }
            });
        }
        return this;
    }
}
