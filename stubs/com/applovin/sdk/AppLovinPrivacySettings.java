// Stand-in for AppLovin's AppLovinPrivacySettings (com.applovin.sdk): logs the flags.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Setters only log here; AppLovin stores these flags for its SDK.
 */
public final class AppLovinPrivacySettings {
    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        Log.d("AppLovinPrivacySettings", "hasUserConsent=" + hasUserConsent);
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
        Log.d("AppLovinPrivacySettings", "doNotSell=" + doNotSell);
    }
}
