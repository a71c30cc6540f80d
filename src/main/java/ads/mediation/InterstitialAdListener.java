/*
 * Callbacks an interstitial unit reports on show, click and close, each passing the unit.
 */
package ads.mediation;

public interface InterstitialAdListener {
    void onInterstitialAdShowed(InterstitialAd interstitialAd);
    void onInterstitialAdClick(InterstitialAd interstitialAd);
    void onInterstitialAdClosed(InterstitialAd interstitialAd);
}
