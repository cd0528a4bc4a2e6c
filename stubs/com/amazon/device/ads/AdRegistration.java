// Stand-in for Amazon APS's AdRegistration (com.amazon.device.ads): logs its settings.
package com.amazon.device.ads;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class AdRegistration {
    private static final AdRegistration instance = new AdRegistration();

    private AdRegistration() {
    }

    /**
     * Logs the key and ignores the context, while APS initialises itself here.
     */
    public static AdRegistration getInstance(String appKey, Context context) {
        Log.d("AdRegistration", "appKey=" + appKey);
        return instance;
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        Log.d("AdRegistration", "MRAID versions=" + Arrays.toString(versions));
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        Log.d("AdRegistration", "MRAID policy=" + policy);
    }
}
