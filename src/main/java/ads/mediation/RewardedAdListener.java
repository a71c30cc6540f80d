/*
 * Callbacks a rewarded video unit reports on show, completion, close and click, each passing the
 * unit.
 */
package ads.mediation;

public interface RewardedAdListener {
    void onRewardedAdShowed(RewardedVideoAd ad);
    void onRewardedAdCompleted(RewardedVideoAd ad);
    void onRewardedAdClosed(RewardedVideoAd ad);
    void onRewardedAdClick(RewardedVideoAd ad);
}
