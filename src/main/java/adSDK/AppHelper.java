/*
 * Static bridge from the game to native services. Each method wraps one call into the ad adapter,
 * the analytics helpers, Adjust, billing, vibration, sharing, store, review or clipboard APIs.
 * onActivityCreate must run first because it stores the activity that every intent and context
 * call uses. Ad calls depend on AdSDK.adapter instead and return a default (false, 0 or nothing)
 * while it is null. Results go back to the game through JSHelper.dispatchMsg, for example the
 * SDK-ready and attribution events.
 */
package adSDK;

import adSDK.billing.BillingHelper;
import adSDK.billing.E_BillingHelperState;
import adSDK.common.CustomLog;
import adSDK.common.ImageSaver;
import adSDK.common.ImageSharer;
import adSDK.common.SystemInfo;
import adSDK.wrapper.QueryProductsInfoArgWrapper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnAttributionReadListener;
import com.cocos.game.AppActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;
import com.safedk.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AppHelper {

    /**
     * Becomes true in onSDKInited, which AdSDK calls from the adapter's initialization listener;
     * nothing here sets it back to false.
     */
    public static boolean isSDkInited = false;
    /**
     * Stored by onActivityCreate. Methods that check it return false or do nothing while it is
     * null; the others, such as openURL, sendEmil and openSubscriptionManagment, need it set.
     */
    @SuppressLint("StaticFieldLeak")
    private static Activity _gameView;
    /**
     * Created on the first activity create only and kept for later activities.
     */
    public static VibratorManager vibratorManager;

    /**
     * The vibrator helper is created only if absent. Firebase is initialized before trackGA logs
     * app_open through it.
     */
    public static void onActivityCreate(Activity gameViewController) {
        _gameView = gameViewController;
        if (vibratorManager == null) {
            vibratorManager = VibratorManager.getInstance(gameViewController);
        }
        FirebaseHelper.getInstance().init(gameViewController);
        trackTD("app_open");
        trackGA("app_open");
    }

    /**
     * Any failure, including a null activity, is caught and reported as version 0.
     */
    public static int getBundleVersion() {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = _gameView.getPackageManager();
            packageInfo = packageManager.getPackageInfo(_gameView.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            CustomLog.e("Exception:"+e.getMessage());
            return 0;
        }
    }

    /**
     * True only while the billing helper reports Connected; any other state, such as before
     * startBillingConnection, gives false.
     */
    public static boolean isPurchaseReady() {
        return BillingHelper.getInstance().getState() == E_BillingHelperState.Connected;
    }

    public static String getTDDistinctId() {
        return TDHelper.getInstance().getDistinctId();
    }

    public static String getTDDeviceId() {
        return TDHelper.getInstance().getDeviceId();
    }


    public static Activity get_gameView() {
        return _gameView;
    }

    /**
     * Masks screenLayout down to its size bits and treats LARGE and above as a tablet. The size
     * constants rise (small 1, normal 2, large 3, xlarge 4), so a normal phone (2) gives false and
     * a large screen (3) gives true. Returns false while no activity is stored.
     */
    public static boolean isTablet() {
        if (_gameView == null) {
            return false;
        }
        Configuration configuration = _gameView.getResources().getConfiguration();
        // 获取屏幕尺寸类别
        int screenLayout = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        // 根据屏幕大小判断是否为平板
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    /**
     * This and the ad wrappers below do nothing, or return false or 0, while AdSDK.adapter is
     * null, which is the case until AdSDK.onActiveCreate has created it.
     */
    public static void showMediationDebugger(){
        CustomLog.d("showMediationDebugger");
        if(AdSDK.adapter == null)
        {
            return;
        }
        AdSDK.adapter.showMediationDebugger();
    }

    public static boolean isInterstitialReady() {
        if(AdSDK.adapter == null)
        {
            return false;
        }
        boolean ret = AdSDK.adapter.isInterstitialReady();
        CustomLog.d(String.format("isInterstitialReady:%s",ret));
        return ret;
    }

    /**
     * Reports the flag set by onSDKInited: whether the adapter finished initializing, not whether
     * any ad is loaded.
     */
    public static boolean isSDKReady() {
        CustomLog.d(String.format("isSDKReady:%s",isSDkInited));
        return isSDkInited;
    }

    public static boolean isVideoReady() {
        if(AdSDK.adapter == null)
        {
            return false;
        }
        boolean ret = AdSDK.adapter.isVideoReady();
        CustomLog.d(String.format("isVideoReady:%s",ret));
        return ret;
    }

    /**
     * Goes through the local startActivity wrapper, like every other intent launch in this class.
     */
    public static void openURL(String url) {
        // 构造Intent以打开网址
        CustomLog.d("openURL:"+url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // 启动
        startActivity(_gameView,intent);
    }

    /**
     * The attribution argument is not forwarded; only the event id is sent, and getAttribution
     * reads the details.
     */
    public static void onAttributionChanged(AdjustAttribution attribution)
    {
        JSHelper.dispatchMsg(E_AndroidEvent.EventID_AdjustOnAttributionChanged);
    }

    public static void onSDKInited() {
        isSDkInited = true;
        CustomLog.d("onSDKInited");
        JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnMaxSDKReady);
    }

    public static void showInterstitial() {
        if(AdSDK.adapter == null)
        {
            return;
        }
        AdSDK.adapter.showInterstitial(null);
    }

    public static void hideBanner() {
        if(AdSDK.adapter == null)
        {
            return;
        }
        AdSDK.adapter.hideBanner();
    }

    public static int getBannerHight(){
        if(AdSDK.adapter == null)
        {
            return 0;
        }
        return AdSDK.adapter.getBannerHight();
    }

    /**
     * The position, id and size arguments are accepted but not passed on; only the adapter's
     * parameterless showBanner is called.
     */
    public static void showBanner(int position,int adId,int width,int height) {
        if(AdSDK.adapter == null)
        {
            return;
        }
        AdSDK.adapter.showBanner();
    }

    public static void preLoadInterstitialAD() {
        if(AdSDK.adapter == null)
        {
            return;
        }
        AdSDK.adapter.preLoadInterstitialAD();
    }

    public static void preLoadBannerAD() {
        if(AdSDK.adapter == null)
        {
            return;
        }
        AdSDK.adapter.preLoadBannerAD();
    }

    public static void preLoadVideoAD() {
        if(AdSDK.adapter == null)
        {
            return;
        }
        AdSDK.adapter.preLoadVideoAD();
    }

    public static void showRewardAd() {
        if(AdSDK.adapter == null)
        {
            return;
        }
        AdSDK.adapter.showRewardAd(null);
    }
    public static void trackTD(String event){
        TDHelper.getInstance().track(event);
        CustomLog.d("track:"+event);
    }
    public static void trackTD(String event,String data){
        TDHelper.getInstance().track(event,data);
        CustomLog.d("track:"+event+"|"+data);
    }
    public static void trackGA(String event){
        FirebaseHelper.getInstance().logEvent(event);
        CustomLog.d("trackGA:"+event);
    }
    public static void trackGA(String event,String data){
        FirebaseHelper.getInstance().logEvent(event,data);
        CustomLog.d("trackGA:"+event+"|"+data);
    }
    public static void trackAdjust(String event){
        AdjustEvent adjustEvent = new AdjustEvent(event);
        Adjust.trackEvent(adjustEvent);
        CustomLog.d("trackAdjust:"+event);
    }
    /**
     * User properties go to both the TD helper and Firebase, while userSetOnce below updates only
     * the TD helper.
     */
    public static void userSet(String data){
        CustomLog.d("userSet:"+data);
        TDHelper.getInstance().userSet(data);
        FirebaseHelper.getInstance().setUserProperty(data);
    }

    public static void userSetOnce(String data){
        CustomLog.d("userSetOnce:"+data);
        TDHelper.getInstance().userSetOnce(data);
    }

    /**
     * Shares only on Android 13 (TIRAMISU) and later; on older versions it returns false and does
     * nothing. The intent is limited to one target package. A true result means only that the
     * chooser was started, not that anything was shared.
     */
    public static boolean shareTx() {
        CustomLog.d("----------shareTx");
        boolean ret = false;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            ret = true;

            // 创建分享意图
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain"); // 设置文本类型

            // 准备要分享的文本
            String textToShare = "Check out this awesome game that's perfect for exercising your brain and unwinding after a long day. Let's play together and have some fun! \uD83D\uDCA1\uD83C\uDFAE #BrainExercise #CasualGaming #JoinTheFun";

            // 将文本添加到意图中
            shareIntent.putExtra(Intent.EXTRA_TEXT, textToShare);

            // 如果只希望分享到Facebook，可以设置包名
            shareIntent.setPackage("com.facebook.katana");

            // 创建选择器并启动
            startActivity(_gameView,Intent.createChooser(shareIntent, "Share"));
        }

        return ret;
    }

    /**
     * Both image helpers return false while no activity is stored; otherwise the result comes from
     * the helper class.
     */
    public static boolean shareImage(String FilePath) {
        if(_gameView == null)
        {
            return false;
        }
        return ImageSharer.shareImage(_gameView,FilePath);
    }
    public static boolean saveImageToGallery(String FilePath,String name){
        if(_gameView == null)
        {
            return false;
        }
        return ImageSaver.saveImageToGallery(_gameView,FilePath,name);
    }

    public static void setSuperProperties(String data){
        CustomLog.d("setSuperProperties:"+data);
        TDHelper.getInstance().setSuperProperties(data);

    }
    public static void timeEvent(String event){
        TDHelper.getInstance().timeEvent(event);
        CustomLog.d("timeEvent:"+event);
    }
    /**
     * Returns the same distinct id as getTDDistinctId, with a log line added.
     */
    public static String reqInstanceID(){
        String id = TDHelper.getInstance().getDistinctId();
        CustomLog.d("reqInstanceID:"+id);
        return id;
    }
    public static void tdLogin(String data){
        TDHelper.getInstance().login(data);
    }

    /**
     * Uses the Play in-app review flow. If the request for review info fails, it falls back to the
     * store page. A successful launch gives no sign of whether the dialog was shown.
     */
    public static void requestAppReview(){
        if(_gameView == null)
        {
            return;
        }
        CustomLog.d("requestAppReview");
        ReviewManager reviewManager = ReviewManagerFactory.create(_gameView);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                reviewManager.launchReviewFlow(_gameView, reviewInfo);
            } else {
                openStore();
            }
        });
    }

    /**
     * Opens this package's store page as its own task without history. If no activity can handle
     * that intent, it tries again with a plain view intent that has none of those flags.
     */
    public static void openStore(){
        if(_gameView == null)
        {
            return;
        }
        final String appPackageName = _gameView.getPackageName();
        try {
            Uri url = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(_gameView,intent);
        }catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            startActivity(_gameView,intent);
        }
    }

    /**
     * Builds the system info from the stored activity and returns it as a JSON string.
     */
    public static String systemInfo() {
        SystemInfo systemInfo = new SystemInfo(_gameView);
        return systemInfo.toJsonString();
    }
    /**
     * Narrows the remote long to int, so values outside the int range wrap; for example 4294967297
     * (2^32 + 1) becomes 1.
     */
    public static int getRemoteLong(String key)
    {
        long ret = FirebaseHelper.getInstance().getRemoteLong(key);
        return (int)ret;
    }
    public static String getRemoteString(String key)
    {
        return FirebaseHelper.getInstance().getRemoteString(key);
    }

    public static boolean getRemoteBool(String key)
    {
        return FirebaseHelper.getInstance().getRemoteBool(key);
    }

    public static double getRemoteDouble(String key)
    {
        return FirebaseHelper.getInstance().getRemoteDouble(key);
    }

    public static boolean isRemoteConfigFetchEnd()
    {
        return FirebaseHelper.getInstance().isRemoteConfigFetchEnd();
    }
    public static boolean isRemoteConfigFetchSuccess()
    {
        return FirebaseHelper.getInstance().isRemoteConfigFetchSuccess();
    }
    /**
     * Opens the store's subscription page filtered by this package; the activity must already be
     * stored.
     */
    public static void openSubscriptionManagment() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://play.google.com/store/account/subscriptions?package=" + _gameView.getPackageName()));
        startActivity(_gameView,intent);
    }
    /**
     * Does nothing when no Adjust token is configured. Otherwise it reads the attribution
     * asynchronously and dispatches it as a JSON string with EventID_AdjustGetAttribution.
     * org.json's put removes the key for a null value, so null attribution fields are simply
     * absent from the JSON.
     */
    public static void getAttribution(){
        CustomLog.d("start getAttribution");
        if(GameConst.adjustToken != null && !GameConst.adjustToken.isEmpty()) {
            Adjust.getAttribution(new OnAttributionReadListener() {
                @Override
                public void onAttributionRead(AdjustAttribution attribution) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("trackerToken", attribution.trackerToken);
                        jsonObject.put("trackerName", attribution.trackerName);
                        jsonObject.put("network", attribution.network);
                        jsonObject.put("campaign", attribution.campaign);
                        jsonObject.put("adgroup", attribution.adgroup);
                        jsonObject.put("creative", attribution.creative);
                        jsonObject.put("clickLabel", attribution.clickLabel);
                        jsonObject.put("costType", attribution.costType);
                        Double value = attribution.costAmount;
                        // A missing amount (no cost data) is sent as 0. So are NaN and infinite
                        // numbers, which JSONObject rejects with a JSONException that would drop
                        // the whole message.
                        if (value == null || value.isNaN()||value.isInfinite()) {
                            value = Double.valueOf(0);
                        }
                        jsonObject.put("costAmount",value);
                        jsonObject.put("costCurrency", attribution.costCurrency);
                        jsonObject.put("fbInstallReferrer", attribution.fbInstallReferrer);

                        String jsForm = jsonObject.toString();
                        JSHelper.dispatchMsg(E_AndroidEvent.EventID_AdjustGetAttribution, jsForm);
                        CustomLog.d("onAttributionRead:" + jsForm);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    public static void toGooglePay(String productId,String orderId,String tag){
        BillingHelper.getInstance().toGooglePay(productId,orderId,tag);
    }

    /**
     * isPurchaseReady reports whether the connection started here has reached Connected.
     */
    public static void startBillingConnection()
    {
        BillingHelper.getInstance().connect();
    }
    public static void queryPurchasesAsync()
    {
        BillingHelper.getInstance().queryPurchasesAsync();
    }
    /**
     * Parses the JSON argument into the wrapper with Gson and hands its list field to the billing
     * helper. Malformed JSON throws from fromJson.
     */
    public static void queryProductsInfo(String jsonParam)
    {
        Gson gson = new Gson();
        QueryProductsInfoArgWrapper wrapper =  gson.fromJson(jsonParam, QueryProductsInfoArgWrapper.class);
        BillingHelper.getInstance().queryProductsInfo(wrapper.list);
    }

    /**
     * Fills in a mail intent with the given recipient, a fixed subject and the app's version name;
     * the message/rfc822 type narrows the chooser toward mail apps.
     */
    public static void sendEmil(String address){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Jigsaw Puzzles - Fantasy Puzzles Feedback For Android");
        intent.putExtra(Intent.EXTRA_TEXT   , "Game version:"+ getShortVersionString());
        Intent choose = Intent.createChooser(intent, "Select email application.");
        startActivity(_gameView,choose);
    }

    /**
     * Does nothing for a null activity or null text, or when there is no clipboard service. Any
     * exception while setting the clip is printed and not thrown on.
     */
    public static void copyToClipboard(String str){
        if(_gameView == null || str == null)
        {
            return;
        }
        try {
            // 获取ClipboardManager
            ClipboardManager clipboard = (ClipboardManager) _gameView.getSystemService(Context.CLIPBOARD_SERVICE);
            if(clipboard == null)
            {
                return;
            }

            // 创建一个ClipData，其中包含要复制的数据
            ClipData clip = ClipData.newPlainText("text", str);

            // 将ClipData设置到剪贴板
            clipboard.setPrimaryClip(clip);

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the version name, or an empty string when it is null or empty or the lookup fails,
     * including when no activity is stored.
     */
    public static String getShortVersionString() {
        PackageInfo packageInfo = null;
        String versionName = "";
        try {
            PackageManager packageManager = _gameView.getPackageManager();
            packageInfo = packageManager.getPackageInfo(_gameView.getPackageName(), 0);
            versionName = packageInfo.versionName;
            if(versionName == null || versionName.isEmpty())
            {
                return  "";
            }
            return versionName;
        } catch (Exception e) {
            CustomLog.e("Exception:"+e.getMessage());

        }
        return versionName;
    }
    public static void subscribeToTopic(String topicName){
        CustomLog.d("subscribeToTopic:"+topicName);
    }
    public static void uploadRank(int score ,String userId,String cache){

    }
    public static void reqRankData(int type,String param,int isDaily){

    }
    public static int getRankCacheCount(String cache){
        return 0;
    }
    public static void getSingleRankDataFromCache(int rankid,String param,String cache){
        
    }
    public static void getRankListFromCacheByPage(int pageId,String cache,int length,int myRank){

    }
    public static void gm1(){

    }

    public static void onGameShow() {

    }

    public static void removeSplashImageView(){
        AppActivity.hideSplash();
    }

    /**
     * Hands off to the vibrator helper when it exists; the log line after the branch runs either
     * way.
     */
    public static void vibrate(int isStrong ,int delayMilliseconds){
        if(vibratorManager != null) {
            vibratorManager.vibrate(isStrong, delayMilliseconds);
        }
        else
        {
            CustomLog.d("vibratorManager is nil");
        }
        CustomLog.d("vibrate:"+isStrong+"|"+delayMilliseconds);

    }

    /**
     * This and hasAmplitudeControl report false until onActivityCreate has created the helper.
     */
    public static boolean hasVibrator() {
        if(vibratorManager == null) {
            return false;
        }
        return vibratorManager.hasVibrator();
    }

    public static boolean hasAmplitudeControl(){
        if(vibratorManager == null) {
            return false;
        }
        return vibratorManager.hasAmplitudeControl();
    }

    /**
     * Shared launcher for every intent in this class. A null intent is ignored, but the activity
     * must be non-null. The Logger line writes a fixed marker string before each launch.
     */
    public static void startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;
        activity.startActivity(intent);
    }

}
