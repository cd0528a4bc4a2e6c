/*
 * The contract an ad-network adapter fulfils: initialize once with an activity and a completion
 * callback, then preload, check readiness and show banner, interstitial and rewarded ads by
 * placement name.
 */
package adSDK.ptAdapter.base;

import android.app.Activity;

public interface IAdapter 
{
    void        initialize(Activity activity, IAdapterInitializationListener listener);

    void        preLoadBannerAD();
    void        showBanner();
    int         getBannerHight();
    void        hideBanner();

    void        preLoadInterstitialAD();
    boolean     isInterstitialReady();
    void        showInterstitial(String iPlacementName);

    void        preLoadVideoAD();
    boolean     isVideoReady();
    void        showRewardAd(String iPlacementName);

    void        showMediationDebugger();
}
