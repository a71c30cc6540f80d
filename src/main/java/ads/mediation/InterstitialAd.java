/*
 * Interstitial ad unit on top of BaseAd. Subclasses supply readiness and showing, and this class
 * supplies the storage key and a listener slot. canShowAd allows a show only when the ad is ready
 * and no BaseAd cap is reached.
 */
package ads.mediation;

import android.content.Context;

import app.xor.XorCipher;

public abstract class InterstitialAd extends BaseAd {
    private static String keyPrefix = "";
    private InterstitialAdListener interstitialListener;
    static {
        // The static block runs before any instance exists, so buildStorageKey already sees the
        // prefix when BaseAd's constructor calls it.
        keyPrefix = XorCipher.xorToString(new byte[]{11, 90, 69, 83, 70, 68, 69, 95, 22, 93, 80, 90, 107, 83, 80, 79, 61, 87, 94, 67, 90, 67, 110}, "b4164716");
    }

    public InterstitialAd(Context context, String adUnitId) {
        super(context, adUnitId);
        setAdType(XorCipher.xorToString(new byte[]{}, ""));
    }

    @Override
    String buildStorageKey() {
        // Appending adUnitId gives each interstitial unit its own saved daily count.
        return keyPrefix + adUnitId;
    }

    abstract public boolean isAdReady();

    abstract public void showAd(String placementId);

    public InterstitialAdListener getInterstitialListener() {return interstitialListener;}

    public void setInterstitialListener(InterstitialAdListener listener) {
        this.interstitialListener = listener;
    }

    public boolean canShowAd() {
        return (isAdReady() && !isLimited());
    }
}
