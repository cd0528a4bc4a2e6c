// Stand-in for AppLovin MAX's MaxAd (com.applovin.mediation): an ad from AppLovin that pays nothing.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public double getRevenue() {
        return 0.0;
    }
}
