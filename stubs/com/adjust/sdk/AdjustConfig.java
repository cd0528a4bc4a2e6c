// Stand-in for Adjust's AdjustConfig (com.adjust.sdk): holds the settings passed to Adjust.initSdk.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    final String appToken;
    final String environment;
    String fbAppId;
    boolean costDataInAttribution;
    LogLevel logLevel;
    OnAttributionChangedListener attributionChangedListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setFbAppId(String fbAppId) {
        this.fbAppId = fbAppId;
    }

    public void enableCostDataInAttribution() {
        costDataInAttribution = true;
    }

    /**
     * Only stored; unlike Adjust, the stub's logging ignores this level.
     */
    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        attributionChangedListener = listener;
    }
}
