/*
 * Starts the game's consent, ad, analytics, billing and messaging services from the host activity
 * and passes the activity's lifecycle calls on to them. onActiveCreate must run first: it stores
 * the activity in a static field that the consent, notification-channel and permission code all
 * read. It then starts a consent request and creates the ad adapter, but initializes the adapter
 * only inside the consent-gathering callback. When the adapter reports it is ready, the listener
 * marks the SDK ready in AppHelper, may ask for notification permission and fetches the messaging
 * token.
 */
package adSDK;

import adSDK.billing.BillingHelper;
import adSDK.common.CustomLog;
import adSDK.common.Utils;
import adSDK.ptAdapter.base.IAdapter;
import adSDK.ptAdapter.base.IAdapterInitializationListener;
import adSDK.ptAdapter.max.MaxAdapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDConfig;

import com.adjust.sdk.Adjust;
import com.cocos.game.R;
import com.facebook.ads.AdSettings;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdSDK {
    /**
     * Set to true once consent allows ad requests. It can be set from the consent-form callback or
     * straight after the update request, so it may be set twice; getAndSet gives the same result
     * either way.
     */
    private static final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    /**
     * Held statically so the asynchronous consent-form callback checks canRequestAds on the same
     * instance fetched in getUserADsPermission.
     */
    private static ConsentInformation consentInformation;

    /**
     * Request code sent with the notification permission request and compared in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_NOTIFICATIONS = 1;

    /**
     * Created in onActiveCreate and null until then, which is why every ad wrapper in AppHelper
     * checks it first.
     */
    public static IAdapter adapter ;

    /**
     * Set by onActiveCreate; every private helper here dereferences it, so none of them may run
     * before that call.
     */
    @SuppressLint("StaticFieldLeak")
    private static Activity activity = null;

    /**
     * Channels exist only from Android O (API 26), so on older versions this does nothing.
     * Creating a channel whose id already exists does not add a second channel.
     */
    private static void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(activity.getString(R.string.CHANNEL_ID), "Notification", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Notification");
            NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
    /**
     * Asks the User Messaging Platform for the current consent state and shows the consent form
     * when one is required. Once ads may be requested, it marks the ad SDK as initialized. Errors
     * from either step are only logged.
     */
    public static void getUserADsPermission(){
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        activity,
                        loadAndShowError -> {
                            // A form error is logged but does not skip the canRequestAds check,
                            // because consent given in an earlier session can still allow ads.
                            if (loadAndShowError != null) {
                                Log.w("ContentValues", String.format("%s: %s",
                                        loadAndShowError.getErrorCode(),
                                        loadAndShowError.getMessage()));
                            }

                            if (consentInformation.canRequestAds()) {
                                initializeMobileAdsSdk();
                            }
                        }
                ),
                requestConsentError -> Log.w("ContentValues", String.format("%s: %s",
                        requestConsentError.getErrorCode(),
                        requestConsentError.getMessage())));

        // Checked again right away because consent stored from an earlier session may already
        // allow ads before the update request returns.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }

    }

    private static void initializeMobileAdsSdk() {
        isMobileAdsInitializeCalled.getAndSet(true);


    }



    /**
     * Called with the game activity. The activity is stored first because getUserADsPermission and
     * the notification code read the static field.
     */
    public static void onActiveCreate(Activity gameActivity) {
        activity = gameActivity;
        AppHelper.onActivityCreate(gameActivity);

        getUserADsPermission();

        AdSettings.setDataProcessingOptions(new String[]{});

        JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnMaxSDKStartInit);

        // Runs once the adapter finishes initializing. It first flags the SDK as ready for the
        // game, then runs the notification and token steps, which rely on the activity stored
        // above.
        IAdapterInitializationListener initListener = new IAdapterInitializationListener() {
            @Override
            public void onInitialized() {
                CustomLog.d("onSdkInitialized");
                AppHelper.onSDKInited();
                requestNotificationPermission();
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // On failure the exception is logged and the callback returns without
                        // reading a token.
                        if (!task.isSuccessful()) {
                            Log.w("FirebaseMessaging", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        Log.d("FirebaseMessaging","Fetching FCM registration token success:"+token);

                    }
                });
            }
        };
        // Assigned before gatherConsent so the consent callback, which may run later, finds a
        // non-null adapter.
        adapter = new MaxAdapter();

        GoogleMobileAdsConsentManager googleMobileAdsConsentManager =
                GoogleMobileAdsConsentManager.getInstance(gameActivity);
        googleMobileAdsConsentManager.gatherConsent(
                gameActivity,
                new GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener() {

                    // The adapter is initialized whether or not consent gathering succeeded; the
                    // error only decides which message is logged.
                    @Override
                    public void consentGatheringComplete(FormError error) {

                        // Consent has been gathered.

                        adapter.initialize(gameActivity,initListener);
                        if (error == null) {
                            CustomLog.d("Consent gathering completed successfully.");

                        } else {
                            CustomLog.d("Consent gathering failed with error: " + error.getMessage());
                        }
                    }
                });

        // Analytics starts only when a key is configured; a null or empty key skips both init and
        // auto-tracking.
        if(GameConst.ttKey != null && !GameConst.ttKey.isEmpty()) {
            TDConfig config = TDConfig.getInstance(gameActivity, GameConst.ttKey, GameConst.ttUrl);
            if (GameConst.isTdDebug) {
                config.setMode(TDConfig.TDMode.DEBUG);
            }
            TDAnalytics.init(config);
            TDAnalytics.enableAutoTrack(63);
        }
        // Billing starts here whatever the consent or ad state is.
        BillingHelper.getInstance().init(gameActivity);
        if(GameConst.isDebug){
            Utils.printGAID(gameActivity);
        }
        CustomLog.d(String.format("getTDDistinctId:%s",AppHelper.getTDDistinctId()));
        CustomLog.d(String.format("getTDDeviceId:%s",AppHelper.getTDDeviceId()));

    }




    public static void onActivityResult(int requestCode, int resultCode, Intent data){

    }

    /**
     * The stored counter starts at 1 when absent and grows by one on each call, and it persists
     * across launches. So permission is asked only when the stored value is 2. For example, the
     * first call reads 1 and writes 2; the second call reads 2, asks and writes 3; later calls
     * never ask again.
     */
    private static void requestNotificationPermission() {
        SharedPreferences preferences = activity.getSharedPreferences("NotificationPrefs", Context.MODE_PRIVATE);
        int checkCount = preferences.getInt("NotificationCheckCount", 1); // 初始值设为1

        // 每次调用时读取次数并递增
        preferences.edit().putInt("NotificationCheckCount", checkCount + 1).apply();

        // 当检查次数为2时申请权限
        if (checkCount == 2) {
            requestPermissions();
        }
    }
    /**
     * Creates the channel first, then returns early if notifications are already enabled. The
     * runtime POST_NOTIFICATIONS permission exists only from Android 13 (TIRAMISU), so users on
     * older versions are never prompted.
     */
    private static void requestPermissions(){
        createNotificationChannel();
        NotificationManagerCompat manager = NotificationManagerCompat.from(activity);
        boolean isEnable = manager.areNotificationsEnabled();
        if(isEnable){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean hasNotificationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
            if (!hasNotificationPermission) {
                ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.POST_NOTIFICATIONS }, PERMISSION_REQUEST_NOTIFICATIONS);
            }
        }
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        if(requestCode == PERMISSION_REQUEST_NOTIFICATIONS && grantResults.length >0){
            int resultGranted = grantResults[0];
        }
    }
    public static void onLowMemory(){

    }


    public static void onStart(){
        CustomLog.d("app onStart");


    }

    /**
     * Adjust is told about resume and pause from the activity so it can track sessions.
     */
    public static void onResume(){
        CustomLog.d("app onResume");
        Adjust.onResume();
    }

    public static void onPause(){
        CustomLog.d("app onPause");
        Adjust.onPause();
    }

    public static void onStop(){
        CustomLog.d("app onStop");
    }


    public static void onRestart(){
        CustomLog.d("app onRestart");
    }

    public static void onDestroy(){
        CustomLog.d("app onDestroy");

    }
}
