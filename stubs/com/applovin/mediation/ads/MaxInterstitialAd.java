// Stand-in for AppLovin MAX's MaxInterstitialAd (com.applovin.mediation.ads).
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends MaxFullscreenAd {
    public MaxInterstitialAd(String adUnitId) {
        super(adUnitId, false);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }
}
