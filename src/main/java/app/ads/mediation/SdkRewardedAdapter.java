/*
 * Wraps the RewardedAdManager singleton as a RewardedVideoAd. The single AdEventListener built in
 * the constructor is stored and re-registered in showVideoAd just before the show call, so the
 * show's events come back to this adapter. The manager's show, reward, close and click events map
 * to the rewarded listener's showed, completed, closed and click. Load success and failure are
 * dropped.
 */
package app.ads.mediation;

import android.content.Context;

import ads.AdEventListener;
import ads.RewardedAdManager;
import ads.mediation.RewardedVideoAd;
import app.xor.XorCipher;

public class SdkRewardedAdapter extends RewardedVideoAd {
	/**
	 * This field is kept so that showVideoAd can register the same listener object again.
	 */
	private AdEventListener eventListener;

	public SdkRewardedAdapter(Context context, String adUnitId) {
		super(context, adUnitId);
		setNetwork(XorCipher.xorToString(new byte[]{85, 84, 74}, "85261e93"));
		RewardedAdManager.getInstance().setListener(eventListener = new AdEventListener() {

			@Override
			public void onAdShow(String payload) {
				addShowCount();
				if (getRewardedListener() != null) {
					getRewardedListener().onRewardedAdShowed(
							SdkRewardedAdapter.this);
				}
			}

			@Override
			public void onAdRewarded(String payload) {
				if (getRewardedListener() != null) {
					getRewardedListener().onRewardedAdCompleted(
							SdkRewardedAdapter.this);
				}
			}

			// Load results never reach the rewarded listener; readiness is only known by polling
			// isVideoReady.
			@Override
			public void onAdLoadFailed(String payload) {
			}

			@Override
			public void onAdLoaded(String payload) {
			}

			@Override
			public void onAdClosed(String payload) {
				if (getRewardedListener() != null) {
					getRewardedListener().onRewardedAdClosed(
							SdkRewardedAdapter.this);
				}
			}

			@Override
			public void onAdClicked(String payload) {
				if (getRewardedListener() != null) {
					getRewardedListener().onRewardedAdClick(
							SdkRewardedAdapter.this);
				}
			}
		});
	}

	@Override
	public boolean isVideoReady() {
		return RewardedAdManager.getInstance().hasRewardedVideo("");
	}

	@Override
	public void showVideoAd(String payload) {
		setPayload(payload);
		// This must run before showRewardedVideo so that the callbacks of this show reach this
		// adapter.
		RewardedAdManager.getInstance().setListener(eventListener);
		RewardedAdManager.getInstance().showRewardedVideo(payload);
	}
}
