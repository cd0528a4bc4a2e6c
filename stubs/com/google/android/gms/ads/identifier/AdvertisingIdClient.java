// Stand-in for Google Play services' AdvertisingIdClient (com.google.android.gms.ads.identifier):
// answers an advertising id generated once per process, with ad tracking not limited.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    private static final Info INFO = new Info(UUID.randomUUID().toString());

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        return INFO;
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return false;
        }
    }
}
