// Stand-in for Meta Audience Network's AdSettings (com.facebook.ads): logs the options.
package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

public final class AdSettings {
    private AdSettings() {
    }

    public static void setDataProcessingOptions(String[] options) {
        Log.d("AdSettings", "dataProcessingOptions=" + Arrays.toString(options));
    }
}
