// Stand-in for AppLovin MAX's MaxReward: the reward a watched rewarded ad gives.
package com.applovin.mediation;

public class MaxReward {
}
