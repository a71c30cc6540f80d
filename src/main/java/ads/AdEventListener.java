/*
 * Ad lifecycle callbacks; each passes a placement string, which the banner manager leaves empty.
 */
package ads;

public interface AdEventListener {
    void onAdLoadFailed(String str);
    void onAdClicked(String str);
    void onAdClosed(String str);
    void onAdLoaded(String str);
    void onAdRewarded(String str);
    void onAdShow(String str);
}
