/*
 * Adapts the MediationMiscSdk interstitial to the InterstitialAd base class. The constructor
 * registers one listener with the SDK, and each callback copies the reporting ad's network onto
 * this adapter before passing the event to this adapter's own interstitial listener, with this
 * adapter as the source. isAdReady and showAd call straight through to the SDK, and showAd stores
 * the payload first.
 */
package app.ads.mediation;

import android.content.Context;

import com.appsflyer.ad.mediation.misc.MediationMiscSdk;

import ads.mediation.InterstitialAd;
import ads.mediation.InterstitialAdListener;
import app.xor.XorCipher;

public class MiscInterstitialAdapter extends InterstitialAd {
	
	public MiscInterstitialAdapter(Context context, String adUnitId) {
		super(context, adUnitId);
		// This starting network name is replaced by whatever network the SDK reports on each
		// callback.
		setNetwork(XorCipher.xorToString(new byte[]{11, 80, 65, 90}, "f9290599"));
		MediationMiscSdk.setMiscInterstitialAdListener(new InterstitialAdListener(){

			@Override
			public void onInterstitialAdShowed(InterstitialAd ad) {
				setNetwork(ad.getNetwork());
				addShowCount();

    			// The listener is looked up when the event fires, so one set after construction
    			// still receives it; if none is set, the event is dropped.
    			if(getInterstitialListener() != null){
    				getInterstitialListener().onInterstitialAdShowed(MiscInterstitialAdapter.this);
    			}
			}

			@Override
			public void onInterstitialAdClick(InterstitialAd ad) {
				setNetwork(ad.getNetwork());
				if(getInterstitialListener() != null){
					getInterstitialListener().onInterstitialAdClick(MiscInterstitialAdapter.this);
				}
			}

			@Override
			public void onInterstitialAdClosed(InterstitialAd ad) {
				setNetwork(ad.getNetwork());
				if (getInterstitialListener() != null) {
					getInterstitialListener().onInterstitialAdClosed(
							MiscInterstitialAdapter.this);
				}
			}

		});
	}


	@Override
	public boolean isAdReady() {
		// Readiness is asked with an empty placement string, not the ad unit id given to the
		// constructor.
		return MediationMiscSdk.hasInterstitialAd("");
	}


	@Override
	public void showAd(String payload) {
		setPayload(payload);
		MediationMiscSdk.showInterstitialAd(payload);
	}

}
