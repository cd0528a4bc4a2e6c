// Stand-in for AppLovin's AppLovinSdkInitializationConfiguration (com.applovin.sdk).
package com.applovin.sdk;

import android.content.Context;

import java.util.List;

public class AppLovinSdkInitializationConfiguration {
    final String sdkKey;
    String mediationProvider;
    List<String> adUnitIds;

    private AppLovinSdkInitializationConfiguration(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    /**
     * This stub ignores the context argument, which AppLovin's builder uses to set the
     * configuration up.
     */
    public static Builder builder(String sdkKey, Context context) {
        return new Builder(new AppLovinSdkInitializationConfiguration(sdkKey));
    }

    public static class Builder {
        private final AppLovinSdkInitializationConfiguration configuration;

        private Builder(AppLovinSdkInitializationConfiguration configuration) {
            this.configuration = configuration;
        }

        public Builder setMediationProvider(String mediationProvider) {
            configuration.mediationProvider = mediationProvider;
            return this;
        }

        public Builder setAdUnitIds(List<String> adUnitIds) {
            configuration.adUnitIds = adUnitIds;
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return configuration;
        }
    }
}
