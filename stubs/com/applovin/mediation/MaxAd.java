// Stand-in for AppLovin MAX's MaxAd: a served ad whose revenue, network, precision and reward a
// test sets; the ad unit is the one it was loaded for.
package com.applovin.mediation;

public class MaxAd {
    public double revenue;
    public String networkName;
    public String revenuePrecision;
    public MaxReward reward;
    public String adUnitId;

    public double getRevenue() {
        return revenue;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getRevenuePrecision() {
        return revenuePrecision;
    }
}
