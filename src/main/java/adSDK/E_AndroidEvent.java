/*
 * Lists the events the Java side reports to the scripts: ad loading, display and timeouts,
 * purchases and products, and attribution. The scripts see only the constant's name, so renaming a
 * constant changes the string they must match.
 */
package adSDK;

/**
 * Messages sent to the game scripts through JSHelper; the scripts receive the name.
 */
public enum E_AndroidEvent {
    EventID_AdjustGetAttribution,
    EventID_AdjustOnAttributionChanged,
    EventID_BillingConnectRsp,
    EventID_HandlePurchase,
    EventID_MaxSDK_AdClick,
    EventID_MaxSDK_I_AdClick,
    EventID_OnGotProductsList,
    EventID_OnInterstitialClosed,
    EventID_OnInterstitialDisplayFailed,
    EventID_OnInterstitialDisplayed,
    EventID_OnInterstitialLoadFailed,
    EventID_OnInterstitialLoaded,
    EventID_OnInterstitialTimeout,
    EventID_OnMaxSDKReady,
    EventID_OnMaxSDKStartInit,
    EventID_OnRewardAdClosed,
    EventID_OnRewardAdDisplayFailed,
    EventID_OnRewardAdDisplayed,
    EventID_OnRewardAdLoadFailed,
    EventID_OnRewardAdLoaded,
    EventID_OnRewardAdRewarded,
    EventID_OnRewardAdTimeout,
    EventID_SubscriptionProducts
}
