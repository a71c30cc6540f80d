// Stand-in for com.applovin.mediation.MaxAdRevenueListener (AppLovin MAX impression revenue callback).
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
