// Stand-in for AppLovin's AppLovinPrivacySettings (com.applovin.sdk): keeps and logs the flags.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public final class AppLovinPrivacySettings {
    private static boolean hasUserConsent;
    private static boolean doNotSell;

    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        AppLovinPrivacySettings.hasUserConsent = hasUserConsent;
        Log.d("AppLovinPrivacySettings", "hasUserConsent=" + hasUserConsent);
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
        AppLovinPrivacySettings.doNotSell = doNotSell;
        Log.d("AppLovinPrivacySettings", "doNotSell=" + doNotSell);
    }
}
