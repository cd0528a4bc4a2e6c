package adSDK;

/**
 * Settings read across the SDK. The ids and keys are placeholders for this development build;
 * the release build puts the game's own values here. screenWidth and screenHeight are written by
 * SystemInfo.
 */
public class GameConst {
    public static String sdkKey = "max-sdk-key";
    public static String maxBannerId = "max-banner-unit";
    public static String maxInterstitialId = "max-interstitial-unit";
    public static String maxVideoId = "max-rewarded-unit";

    public static String APS_APP_ID = "aps-app-id";
    public static String APS_Banner320x50_ID = "aps-banner-320x50";
    public static String APS_Banner728x90_ID = "aps-banner-728x90";
    public static String APS_Video_Interstitial = "aps-video-interstitial";
    public static String APS_Video_Rewarded = "aps-video-rewarded";

    public static String adjustToken = "adjust-app-token";
    public static String adjustEvent_iap_checkout = "adjust-iap-checkout";
    public static String fbAppId = "fb-app-id";

    public static String ttKey = "td-app-key";
    public static String ttUrl = "http://localhost:8991";

    public static boolean isDebug = true;
    public static boolean isTdDebug = true;
    /** Milliseconds a show request waits for its ad before the game is told it timed out. */
    public static int adTimeout = 10000;

    public static int screenWidth;
    public static int screenHeight;
}
