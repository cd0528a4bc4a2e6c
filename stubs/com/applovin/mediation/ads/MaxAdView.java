// Stand-in for AppLovin MAX's MaxAdView (com.applovin.mediation.ads): a plain coloured banner view.
package com.applovin.mediation.ads;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends FrameLayout {
    private final MaxAd ad;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean destroyed;

    public MaxAdView(String adUnitId) {
        super(AppLovinSdk.getContext());
        ad = new MaxAd(adUnitId);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
        Log.d("MaxAdView", "setExtraParameter " + key + "=" + value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        Log.d("MaxAdView", "setLocalExtraParameter " + key + "=" + value);
    }

    /**
     * No ad is fetched here: on the main looper it reports loaded, displayed and zero revenue, or
     * error 204 for an empty ad unit id.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (TextUtils.isEmpty(ad.getAdUnitId())) {
                listener.onAdLoadFailed(ad.getAdUnitId(), new MaxError(204, "No fill"));
                return;
            }
            listener.onAdLoaded(ad);
            listener.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
    }

    public void startAutoRefresh() {
        Log.d("MaxAdView", "startAutoRefresh");
    }

    public void stopAutoRefresh() {
        Log.d("MaxAdView", "stopAutoRefresh");
    }

    public void destroy() {
        Log.d("MaxAdView", "destroy");
        destroyed = true;
    }
}
