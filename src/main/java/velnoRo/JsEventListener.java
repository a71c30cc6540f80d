package velnoRo;

import app.ads3.IconAdListener;
import layaair.game.browser.ExportJavaFunction;

/**
 * Sends each event to the game's JS side as a call of its bridge class; the ad and icon ad events arrive here too.
 */
public class JsEventListener extends BaseLogListener implements ads.AdEventListener, IconAdListener {

    @Override
    protected boolean logKeyValue(String key, String value) {
        ExportJavaFunction.CallBackToJS(NativeBridge.class, key, value);
        return true;
    }

    @Override
    public void onAdLoadFailed(String placement) {
        onAdError(placement);
    }

    @Override
    public void onAdClicked(String placement) {
        onInterstitialAdClicked(placement);
    }

    @Override
    public void onAdClosed(String placement) {
        onRewardedVideoAdClosed(placement);
    }

    @Override
    public void onAdShow(String placement) {
        onAdShown(placement);
    }

    @Override
    public void onIconShown(String pos) {
        onAdShown(pos);
    }

    @Override
    public void onIconClicked(String pos) {
        onInterstitialAdClicked(pos);
    }

    @Override
    public void onIconClosed(String pos) {
        onRewardedVideoAdClosed(pos);
    }

    @Override
    public void onIconFailed(String pos) {
        onAdError(pos);
    }

    @Override
    public void onIconRewarded(String pos) {
        onAdRewarded(pos);
    }
}
