/*
 * Implements the ad adapter contract on top of AppLovin MAX mediation. initialize sets the privacy
 * flags, declares the three ad unit ids, registers the Amazon ads library and then starts the
 * AppLovin SDK. Its completion callback hands the activity to the banner, interstitial and video
 * singleton helpers, starts Adjust when a token is configured, and only then notifies the caller.
 * Every other method is a thin delegate to one of those helpers or to the SDK, so calls made
 * before that callback reach helpers that have not yet received the activity.
 */
package adSDK.ptAdapter.max;

import adSDK.AppHelper;
import adSDK.GameConst;
import adSDK.common.CustomLog;
import adSDK.ptAdapter.base.IAdapter;
import adSDK.ptAdapter.base.IAdapterInitializationListener;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MaxAdapter implements IAdapter {

    /**
     * Set at the start of initialize; it is the context for the SDK instance, the mediation
     * debugger and the Adjust config, and is null before initialize.
     */
    private Activity _gameView;

    @Override
    public int getBannerHight() {
        return MaxBannerHelper.getInstance().getBannerHight();
    }

    @Override
    public void hideBanner() {
        CustomLog.d("hideBanner");
        MaxBannerHelper.getInstance().hideBanner();
    }

    @Override
    public void initialize(Activity activity, IAdapterInitializationListener listener) {

        _gameView = activity;

        // Consent and do-not-sell flags are set before the SDK's initialize call below, so they
        // are already in place when it starts.
        AppLovinPrivacySettings.setHasUserConsent(true,activity);
        AppLovinPrivacySettings.setDoNotSell(false,_gameView);
        AppLovinSdkInitializationConfiguration.Builder initConfigBuilder = AppLovinSdkInitializationConfiguration.builder(GameConst.sdkKey,activity);
        initConfigBuilder.setMediationProvider("max");

        // The banner, interstitial and rewarded unit ids from GameConst are declared up front in
        // the init configuration.
        List<String> list = new ArrayList<>();
        list.add(GameConst.maxBannerId);
        list.add(GameConst.maxInterstitialId);
        list.add(GameConst.maxVideoId);
        initConfigBuilder.setAdUnitIds(list);

        CustomLog.d("Initialize the SDK with the configuration");
        // Amazon registration and its MRAID settings happen before AppLovin initialization, ahead
        // of any banner load that sends an Amazon bid request.
        AdRegistration.getInstance(GameConst.APS_APP_ID, activity);
        AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);

        AppLovinSdk.getInstance(_gameView).initialize(initConfigBuilder.build(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                CustomLog.d("onSdkInitialized");


                // Helpers receive the activity only once the SDK reports ready, so any helper call
                // that depends on that activity waits until then.
                MaxBannerHelper.getInstance().initialize(activity);
                MaxInterstitialHelper.getInstance().initialize(activity);
                MaxVideoHelper.getInstance().initialize(activity);

                // Adjust is skipped for a null or empty token, in which case no attribution
                // callback is ever delivered to AppHelper.
                if(GameConst.adjustToken != null && !GameConst.adjustToken.isEmpty()) {
                    Adjust.initSdk(getAdjustConfig(_gameView));
                }


                // The listener is called last, after all three helpers are initialized, so the
                // caller can preload immediately. It is only called from this success callback.
                listener.onInitialized();
            }
        });
    }

    @Override
    public boolean isInterstitialReady() {
        boolean ready = MaxInterstitialHelper.getInstance().isAdReady();
        CustomLog.d(String.format("isInterstitialReady:%s",ready));
        return ready;
    }

    @Override
    public boolean isVideoReady() {
        return MaxVideoHelper.getInstance().isAdReady();
    }


    @Override
    public void preLoadBannerAD() {
        MaxBannerHelper.getInstance().startLoadBanner();
    }

    @Override
    public void preLoadInterstitialAD() {
        MaxInterstitialHelper.getInstance().preload();
    }

    @Override
    public void preLoadVideoAD() {
        MaxVideoHelper.getInstance().preload();
    }


    @Override
    public void showBanner() {
        CustomLog.d("showBanner");
        // Always shows at position 0; the bottom placement itself is set when MaxBannerHelper
        // builds the layout.
        MaxBannerHelper.getInstance().showBanner(0);
    }

    @Override
    public void showInterstitial(String iPlacementName) {
        CustomLog.d("showInterstitial");
        MaxInterstitialHelper.getInstance().reqShowAd(iPlacementName);
    }

    @Override
    public void showMediationDebugger() {
        CustomLog.d("showMediationDebugger");
        AppLovinSdk.getInstance(_gameView).showMediationDebugger();
    }

    @Override
    public void showRewardAd(String iPlacementName) {
        CustomLog.d("showRewardAd");
        MaxVideoHelper.getInstance().reqShowVideo(iPlacementName);
    }

    /**
     * Builds the Adjust config from GameConst. Debug builds use the sandbox environment with DEBUG
     * logging, and release builds use production with ERROR logging. A Facebook app id is attached
     * only when it is non-empty, and attribution changes are forwarded to
     * AppHelper.onAttributionChanged.
     */
    @NonNull
    private static AdjustConfig getAdjustConfig(Activity activity) {


        String environment;
        LogLevel logLevel = LogLevel.ERROR;
        if (GameConst.isDebug) {
            environment = "sandbox"; // 测试环境
            logLevel = LogLevel.DEBUG;
        } else {
            environment = "production"; // 发布环境
        }

        AdjustConfig config = new AdjustConfig(activity, GameConst.adjustToken, environment);

        if(GameConst.fbAppId!= null && !GameConst.fbAppId.isEmpty()) {
            config.setFbAppId(GameConst.fbAppId);
        }
        // Asks Adjust to include cost data in the attribution objects passed to the listener
        // below.
        config.enableCostDataInAttribution();
        config.setLogLevel(logLevel);

        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                AppHelper.onAttributionChanged(attribution);
            }
        });

        // config 已包含归因回调
        return config;
    }

}
