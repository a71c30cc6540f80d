// Stand-in for com.applovin.mediation.MaxReward (the reward of an AppLovin MAX rewarded ad).
package com.applovin.mediation;

public class MaxReward {
}
