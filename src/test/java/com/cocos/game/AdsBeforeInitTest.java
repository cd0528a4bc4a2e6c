/*
 * Checks that ad requests made after the activity is created but before it starts are answered
 * once the SDK finishes initialising, and that a banner shown early appears then.
 */
package com.cocos.game;

import static adSDK.E_AndroidEvent.*;
import static org.junit.Assert.*;

import adSDK.AppHelper;

import android.view.View;

import com.applovin.mediation.ads.MaxAdView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Requests the scripts make before the ad SDK has finished initialising. Runs in a process of its
 * own, since the ad helpers stay initialised once they are.
 */
public class AdsBeforeInitTest extends GameTestBase {

    @Test
    public void requestsBeforeInitialisationAreAnsweredOrKeptForLater() {
        // Only created, not started, so the SDK has not finished initialising yet.
        controller = Robolectric.buildActivity(AppActivity.class).create();
        AppHelper.showInterstitial();
        AppHelper.showRewardAd();
        AppHelper.showBanner(0, 0, 0, 0);
        AppHelper.preLoadBannerAD();
        AppHelper.preLoadInterstitialAD();
        // The banner height is 0 while nothing is initialised.
        assertEquals(0, AppHelper.getBannerHight());
        controller.start().resume();
        idle();
        // Each early show is answered with one load failure, yet the early interstitial preload
        // still loads afterwards; no video preload was asked for, so no video is ready.
        assertEquals(1, count(EventID_OnInterstitialLoadFailed));
        assertEquals(1, count(EventID_OnRewardAdLoadFailed));
        assertTrue(AppHelper.isInterstitialReady());
        assertFalse(AppHelper.isVideoReady());
        View banner = findBanner(controller.get().getWindow().getDecorView());
        assertNotNull(banner);
        assertEquals(View.VISIBLE, ((View) banner.getParent()).getVisibility());
    }

    /**
     * Depth-first search returning the first MaxAdView under view, or null when there is none.
     */
    static MaxAdView findBanner(View view) {
        if (view instanceof MaxAdView) {
            return (MaxAdView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MaxAdView found = findBanner(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
