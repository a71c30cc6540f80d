/*
 * Wraps the MaxInterstitialManager singleton as an InterstitialAd. The constructor builds one
 * AdEventListener, keeps it in a field and registers it. showAd registers it again before showing,
 * so the events of that show reach this adapter even if the singleton's listener was changed
 * since. Show, close and click are forwarded to the interstitial listener. Unlike the Misc
 * adapters, callbacks never change the network name.
 */
package app.ads.mediation;

import android.content.Context;

import ads.AdEventListener;
import ads.MaxInterstitialManager;
import ads.mediation.InterstitialAd;
import app.xor.XorCipher;

public class SdkInterstitialAdapter extends InterstitialAd {
	/**
	 * This field holds the listener so that showAd can register the same instance again.
	 */
	private AdEventListener eventListener;

	public SdkInterstitialAdapter(Context context, String adUnitId) {
		super(context, adUnitId);
		// The network name is fixed here, because no callback resets it.
		setNetwork(XorCipher.xorToString(new byte[]{15, 87, 26}, "b6b03d53"));
		MaxInterstitialManager.getInstance().setListener(eventListener = new AdEventListener() {

			@Override
			public void onAdShow(String payload) {
				addShowCount();
				if (getInterstitialListener() != null) {
					getInterstitialListener().onInterstitialAdShowed(
							SdkInterstitialAdapter.this);
				}
			}

			// Reward and load events have no interstitial counterpart and are ignored.
			@Override
			public void onAdRewarded(String payload) {
			}

			@Override
			public void onAdLoadFailed(String payload) {
			}

			@Override
			public void onAdLoaded(String payload) {
			}

			@Override
			public void onAdClosed(String payload) {
				if (getInterstitialListener() != null) {
					getInterstitialListener().onInterstitialAdClosed(
							SdkInterstitialAdapter.this);
				}
			}

			@Override
			public void onAdClicked(String payload) {
				if (getInterstitialListener() != null) {
					getInterstitialListener().onInterstitialAdClick(
							SdkInterstitialAdapter.this);
				}
			}
		});
	}

	@Override
	public boolean isAdReady() {
		return MaxInterstitialManager.getInstance().hasInterstitialAd("");
	}

	@Override
	public void showAd(String payload) {
		setPayload(payload);
		// Re-registering must come before the show call, or events from this show could go to
		// another listener.
		MaxInterstitialManager.getInstance().setListener(eventListener);
		MaxInterstitialManager.getInstance().showInterstitialAd(payload);
	}

}
