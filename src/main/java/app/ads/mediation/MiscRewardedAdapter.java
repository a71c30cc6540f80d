/*
 * Adapts the MediationMiscSdk rewarded video to the RewardedVideoAd base class, in the same way as
 * the interstitial adapter. The constructor registers one listener through a static SDK setter.
 * Each of its four callbacks (showed, completed, click, closed) first copies the reporting ad's
 * network onto this adapter, then forwards the event to this adapter's rewarded listener.
 * isVideoReady and showVideoAd call straight through to the SDK.
 */
package app.ads.mediation;

import android.content.Context;

import com.appsflyer.ad.mediation.misc.MediationMiscSdk;

import ads.mediation.RewardedAdListener;
import ads.mediation.RewardedVideoAd;
import app.xor.XorCipher;

public class MiscRewardedAdapter extends RewardedVideoAd {

    public MiscRewardedAdapter(Context context, String adUnitId) {
        super(context, adUnitId);
        // The constructor sets a starting network name, which any later callback overwrites with
        // the SDK's value.
        setNetwork(XorCipher.xorToString(new byte[]{90, 94, 71, 82}, "77413039"));
        MediationMiscSdk.setMiscVideoAdListener(new RewardedAdListener() {

            @Override
            public void onRewardedAdShowed(RewardedVideoAd ad) {
                setNetwork(ad.getNetwork());
                // The show count is raised only on the showed event, not on completed, click or
                // closed.
                addShowCount();
                // A null rewarded listener silently drops the event; the adapter's network and
                // count are still updated.
                if (getRewardedListener() != null) {
                    getRewardedListener().onRewardedAdShowed(
                            MiscRewardedAdapter.this);
                }
            }

            @Override
            public void onRewardedAdCompleted(RewardedVideoAd ad) {
                setNetwork(ad.getNetwork());
                if (getRewardedListener() != null) {
                    getRewardedListener().onRewardedAdCompleted(
                            MiscRewardedAdapter.this);
                }
            }

            @Override
            public void onRewardedAdClick(RewardedVideoAd ad) {
                setNetwork(ad.getNetwork());
                if (getRewardedListener() != null) {
                    getRewardedListener().onRewardedAdClick(
                            MiscRewardedAdapter.this);
                }
            }

            @Override
            public void onRewardedAdClosed(RewardedVideoAd ad) {
                setNetwork(ad.getNetwork());
                if (getRewardedListener() != null) {
                    getRewardedListener().onRewardedAdClosed(
                            MiscRewardedAdapter.this);
                }
            }

        });
    }

    @Override
    public boolean isVideoReady() {
        // The empty string is passed as the placement, so the ad unit id plays no part in
        // readiness.
        return MediationMiscSdk.hasRewardedVideoAd("");
    }

    @Override
    public void showVideoAd(String payload) {
        // The payload is stored on the adapter before the SDK is asked to show the ad.
        setPayload(payload);
        MediationMiscSdk.showRewardedVideoAd(payload);
    }

}
