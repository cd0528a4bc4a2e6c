/*
 * Drives the ad flow end to end through AppHelper, as the scripts would, and checks the events
 * sent to the scripts and the log lines of the ad and analytics libraries. Tests change the static
 * GameConst settings, so the values seen at construction are put back after each test.
 */
package com.cocos.game;

import static adSDK.E_AndroidEvent.*;
import static org.junit.Assert.*;

import adSDK.AppHelper;
import adSDK.GameConst;
import adSDK.ptAdapter.max.MaxInterstitialHelper;
import adSDK.ptAdapter.max.MaxVideoHelper;

import android.util.TypedValue;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class AdsTest extends GameTestBase {
    /**
     * Read when the test instance is built, before any test changes them.
     */
    private final String interstitialId = GameConst.maxInterstitialId;
    private final String videoId = GameConst.maxVideoId;
    private final int adTimeout = GameConst.adTimeout;

    @After
    public void restoreSettings() {
        GameConst.maxInterstitialId = interstitialId;
        GameConst.maxVideoId = videoId;
        GameConst.adTimeout = adTimeout;
    }

    /**
     * Converts dp to pixels at the activity's density, e.g. 62 dp at density 2 gives 124 px.
     */
    private int px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }

    @Test
    public void bannerIsAddedOnceShownAndHidden() {
        start();
        AppHelper.preLoadBannerAD();
        // Preloading twice must still add only one banner view.
        AppHelper.preLoadBannerAD();
        idle();
        View banner = AdsBeforeInitTest.findBanner(activity.getWindow().getDecorView());
        View layout = (View) banner.getParent();
        AppHelper.showBanner(0, 0, 0, 0);
        idle();
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertTrue(logs("adSDK").contains("[banner] onAdLoaded"));
        AppHelper.hideBanner();
        idle();
        // Hiding keeps the banner in the layout and only makes it invisible.
        assertEquals(View.INVISIBLE, layout.getVisibility());
        int banners = 0;
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            banners += AdsBeforeInitTest.findBanner(content.getChildAt(i)) != null ? 1 : 0;
        }
        assertEquals(1, banners);
        // The reported height is the 50 dp banner plus 12 dp, converted to pixels.
        assertEquals(px(50 + 12), AppHelper.getBannerHight());
    }

    @Test
    public void bannerHeightOnTabletsIsAtLeastTheLeaderboard() {
        // A 720 dp wide screen counts as a tablet, so the 90 dp leaderboard height is used.
        RuntimeEnvironment.setQualifiers("sw720dp-w720dp-h1280dp");
        start();
        assertEquals(px(90 + 12), AppHelper.getBannerHight());
    }

    @Test
    public void interstitialShowsClosesReloadsAndIsTracked() {
        start();
        AppHelper.preLoadInterstitialAD();
        idle();
        assertTrue(AppHelper.isInterstitialReady());
        clearLogs();
        AppHelper.showInterstitial();
        idle();
        assertEquals(Arrays.asList(EventID_OnInterstitialDisplayed.name(), EventID_OnInterstitialClosed.name()), events());
        assertTrue(data(EventID_OnInterstitialClosed).contains("\"adUnit\":\"" + GameConst.maxInterstitialId + "\""));
        // Closing starts a new load, so an interstitial is ready again.
        assertTrue(AppHelper.isInterstitialReady());
        String adData = "{\"network\":\"AppLovin\",\"adUnit\":\"" + GameConst.maxInterstitialId + "\",\"revenue\":0}";
        assertTrue(logs("ThinkingAnalytics").contains("track ad_show " + adData));
        assertTrue(logs("ThinkingAnalytics").contains("track ad_revenue " + adData));
        // Firebase's log line shows the bundle as key=value pairs, so only the unit is matched
        // there.
        assertTrue(logs("FirebaseAnalytics").stream().anyMatch(m -> m.startsWith("logEvent ad_show ") && m.contains("adUnit=" + GameConst.maxInterstitialId)));
    }

    @Test
    public void aShowWhileShowingFailsAndAPendingShowRunsOnLoadWithItsPlacement() {
        start();
        AppHelper.preLoadInterstitialAD();
        AppHelper.preLoadVideoAD();
        idle();
        clearLogs();
        AppHelper.showInterstitial();
        // The second call arrives while the first ad is showing, so it fails at once, and its
        // DisplayFailed comes before the first ad's Displayed.
        AppHelper.showInterstitial();
        idle();
        AppHelper.showRewardAd();
        AppHelper.showRewardAd();
        idle();
        assertEquals(Arrays.asList(EventID_OnInterstitialDisplayFailed.name(), EventID_OnInterstitialDisplayed.name(),
                EventID_OnInterstitialClosed.name(), EventID_OnRewardAdDisplayFailed.name(), EventID_OnRewardAdDisplayed.name(),
                EventID_OnRewardAdRewarded.name(), EventID_OnRewardAdClosed.name()), events());

        clearLogs();
        AppHelper.preLoadInterstitialAD();
        // The show is requested while the preload is still running, so it waits and runs with its
        // placement once the ad loads.
        MaxInterstitialHelper.getInstance().reqShowAd("level_end");
        // Idling for the whole timeout also shows that a show answered by the load raises no
        // timeout event.
        idleFor(GameConst.adTimeout);
        AppHelper.preLoadVideoAD();
        MaxVideoHelper.getInstance().reqShowVideo("bonus");
        idleFor(GameConst.adTimeout);
        assertEquals(Arrays.asList(EventID_OnInterstitialLoaded.name(), EventID_OnInterstitialDisplayed.name(),
                EventID_OnInterstitialClosed.name(), EventID_OnRewardAdLoaded.name(), EventID_OnRewardAdDisplayed.name(),
                EventID_OnRewardAdRewarded.name(), EventID_OnRewardAdClosed.name()), events());
        assertTrue(logs("MaxFullscreenAd").containsAll(Arrays.asList("showAd placement level_end", "showAd placement bonus")));
    }

    /** A load that succeeds first, so failures count from zero whatever ran before. */
    @Test
    public void rewardedVideoShowsRewardsClosesAndReloads() {
        start();
        AppHelper.preLoadVideoAD();
        idle();
        assertTrue(AppHelper.isVideoReady());
        clearLogs();
        AppHelper.showRewardAd();
        idle();
        assertEquals(Arrays.asList(EventID_OnRewardAdDisplayed.name(), EventID_OnRewardAdRewarded.name(),
                EventID_OnRewardAdClosed.name()), events());
        assertTrue(AppHelper.isVideoReady());
    }

    /**
     * Loads both ads once, then empties the ad unit ids so every load after the second start
     * fails, and requests both shows, which wait for loads that cannot succeed.
     */
    private void requestShowsThatCannotLoad() {
        start();
        AppHelper.preLoadInterstitialAD();
        AppHelper.preLoadVideoAD();
        idle();
        GameConst.maxInterstitialId = "";
        GameConst.maxVideoId = "";
        start();
        clearLogs();
        AppHelper.preLoadInterstitialAD();
        AppHelper.preLoadVideoAD();
        AppHelper.showInterstitial();
        AppHelper.showRewardAd();
    }

    @Test
    public void aPendingShowFailsOnlyOnTheSecondLoadFailure() {
        requestShowsThatCannotLoad();
        // Nothing has failed before the clock advances.
        idle();
        assertEquals(0, count(EventID_OnInterstitialLoadFailed) + count(EventID_OnRewardAdLoadFailed));
        // Within 2 s one failure per ad type reaches the scripts: as the test name says, the
        // pending show fails on the second load failure, not the first.
        idleFor(2000);
        assertEquals(1, count(EventID_OnInterstitialLoadFailed));
        assertEquals(1, count(EventID_OnRewardAdLoadFailed));
        idleFor(GameConst.adTimeout);
        // The show is already answered, so its timeout later fires without an event.
        assertEquals(0, count(EventID_OnInterstitialTimeout) + count(EventID_OnRewardAdTimeout));
    }

    /** The first requests fail on load at 2 s; their timeouts at 3 s must not end the next ones. */
    @Test
    public void anEarlierRequestsTimeoutStaysSilentForTheNextRequest() {
        // The new requests made at 2 s would time out only at 5 s, so any timeout seen by 3.5 s
        // would have to come from the first requests.
        GameConst.adTimeout = 3000;
        requestShowsThatCannotLoad();
        idleFor(2000);
        AppHelper.showInterstitial();
        AppHelper.showRewardAd();
        idleFor(1500);
        assertEquals(0, count(EventID_OnInterstitialTimeout) + count(EventID_OnRewardAdTimeout));
    }

    @Test
    public void aLoadedAdThatFailsToDisplayIsReportedAndReloaded() {
        start();
        AppHelper.preLoadInterstitialAD();
        AppHelper.preLoadVideoAD();
        idle();
        // A finishing activity cannot show an ad, so both shows fail with the reason as data, and
        // the loaded ads stay ready.
        activity.finish();
        clearLogs();
        AppHelper.showInterstitial();
        AppHelper.showRewardAd();
        idle();
        assertEquals(Arrays.asList(EventID_OnInterstitialDisplayFailed.name(), EventID_OnRewardAdDisplayFailed.name()), events());
        assertEquals("Activity is finishing", data(EventID_OnRewardAdDisplayFailed));
        assertTrue(AppHelper.isInterstitialReady() && AppHelper.isVideoReady());
    }

    @Test
    public void aPendingShowTimesOutFirstWhenTheTimeoutIsShorter() {
        // With 1 s against the 2 s load failure, the timeout answers each show first, and the
        // later load failure stays silent.
        GameConst.adTimeout = 1000;
        requestShowsThatCannotLoad();
        idleFor(1000);
        assertEquals(1, count(EventID_OnInterstitialTimeout));
        assertEquals(1, count(EventID_OnRewardAdTimeout));
        idleFor(2000);
        assertEquals(0, count(EventID_OnInterstitialLoadFailed) + count(EventID_OnRewardAdLoadFailed));
    }

    @Test
    public void mediationDebuggerReachesTheAdSdk() {
        start();
        AppHelper.showMediationDebugger();
        // The call is checked by the AppLovin SDK's own log line.
        assertTrue(logs("AppLovinSdk").contains("showMediationDebugger"));
    }
}
