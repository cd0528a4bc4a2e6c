// Stand-in for AppLovin MAX's MaxRewardedAd (com.applovin.mediation.ads): one per ad unit id.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, true);
    }

    /**
     * The context is ignored; instances are keyed by ad unit id alone.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Context context) {
        return instances.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }
}
