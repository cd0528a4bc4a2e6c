// Stand-in for AppLovin's AppLovinSdk (com.applovin.sdk): keeps the latest application context.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    private static final AppLovinSdk instance = new AppLovinSdk();
    private static Context context;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk() {
    }

    public static AppLovinSdk getInstance(Context context) {
        AppLovinSdk.context = context.getApplicationContext();
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Only logs the configuration and posts success on the main looper; unlike AppLovin, nothing
     * is fetched or set up.
     */
    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        Log.d("AppLovinSdk", "initialize sdkKey=" + configuration.sdkKey + " mediationProvider=" + configuration.mediationProvider
                + " adUnitIds=" + configuration.adUnitIds);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    public void showMediationDebugger() {
        Log.d("AppLovinSdk", "showMediationDebugger");
    }
}
