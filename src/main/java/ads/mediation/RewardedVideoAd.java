package ads.mediation;

import android.content.Context;

import xor.Strings;

public abstract class RewardedVideoAd extends BaseAd {
    private static String keyPrefix = "";
    private RewardedAdListener rewardedListener;
    static {
        keyPrefix = Strings.decode(new byte[]{}, "");
    }

    @Override
    String buildStorageKey() {
        return keyPrefix + adUnitId;
    }

    public RewardedVideoAd(Context context, String adUnitId) {
        super(context, adUnitId);
        setAdType(Strings.decode(new byte[]{}, ""));
    }

    public void setRewardedListener(RewardedAdListener listener) {
        rewardedListener = listener;
    }

    public RewardedAdListener getRewardedListener() {
        return rewardedListener;
    }

    public RewardedAdListener getListener() { return rewardedListener; }

    public abstract boolean isVideoReady();
    public abstract void showVideoAd(String placementId);

    public boolean canShowAd() {
        return (isVideoReady() && !isLimited());
    }
}
