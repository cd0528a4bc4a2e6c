// Stand-in for what AppLovin MAX's MaxInterstitialAd and MaxRewardedAd share (com.applovin.mediation.ads):
// a show runs displayed, revenue, reward (rewarded only) and hidden, as if the user closed the ad,
// unless the activity is finishing, where it fails to display.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

abstract class MaxFullscreenAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MaxAd ad;
    private final boolean rewarded;
    private boolean ready;
    private MaxAdRevenueListener revenueListener;
    MaxAdListener listener;

    MaxFullscreenAd(String adUnitId, boolean rewarded) {
        ad = new MaxAd(adUnitId);
        this.rewarded = rewarded;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        Log.d("MaxFullscreenAd", "setLocalExtraParameter " + key + "=" + value);
    }

    /**
     * Loads succeed at once without any network here, unless the ad unit id is empty.
     */
    public void loadAd() {
        if (TextUtils.isEmpty(ad.getAdUnitId())) {
            handler.post(() -> listener.onAdLoadFailed(ad.getAdUnitId(), new MaxError(204, "No fill")));
            return;
        }
        ready = true;
        handler.post(() -> listener.onAdLoaded(ad));
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(Activity activity) {
        showAd(null, activity);
    }

    public void showAd(String placement, Activity activity) {
        if (placement != null) {
            Log.d("MaxFullscreenAd", "showAd placement " + placement);
        }
        if (!ready) {
            handler.post(() -> listener.onAdDisplayFailed(ad, new MaxError(-1, "Ad not ready")));
            return;
        }
        if (activity.isFinishing()) {
            handler.post(() -> listener.onAdDisplayFailed(ad, new MaxError(-23, "Activity is finishing")));
            return;
        }
        ready = false;
        handler.post(() -> {
            listener.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            if (rewarded) {
                ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward());
            }
            listener.onAdHidden(ad);
        });
    }
}
