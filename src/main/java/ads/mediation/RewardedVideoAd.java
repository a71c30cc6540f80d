/*
 * Rewarded video ad unit on top of BaseAd, with the same structure as the interstitial type.
 * Subclasses provide isVideoReady and showVideoAd. This class builds the per-unit storage key from
 * a static prefix plus adUnitId and holds one RewardedAdListener.
 */
package ads.mediation;

import android.content.Context;

import app.xor.XorCipher;

public abstract class RewardedVideoAd extends BaseAd {
    private static String keyPrefix = "";
    private RewardedAdListener rewardedListener;
    static {
        // The prefix is set at class load, before BaseAd's constructor reads the saved count
        // through buildStorageKey.
        keyPrefix = XorCipher.xorToString(new byte[]{23, 6, 71, 87, 16, 86, 6, 7, 58, 7, 81, 79, 61, 81, 12, 22, 11, 23, 111}, "ec06b2cc");
    }

    @Override
    String buildStorageKey() {
        return keyPrefix + adUnitId;
    }

    public RewardedVideoAd(Context context, String adUnitId) {
        super(context, adUnitId);
        setAdType(XorCipher.xorToString(new byte[]{}, ""));
    }

    public void setRewardedListener(RewardedAdListener listener) {
        rewardedListener = listener;
    }

    public RewardedAdListener getRewardedListener() {
        return rewardedListener;
    }

    /**
     * Returns the same listener as getRewardedListener.
     */
    public RewardedAdListener getListener() { return rewardedListener; }

    public abstract boolean isVideoReady();
    public abstract void showVideoAd(String placementId);

    /**
     * False if the video is not ready or any BaseAd cap is reached.
     */
    public boolean canShowAd() {
        return (isVideoReady() && !isLimited());
    }
}
