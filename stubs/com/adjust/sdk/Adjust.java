// Stand-in for Adjust's Adjust (com.adjust.sdk): counts sessions and logs events locally and answers
// an organic attribution on the main looper.
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig config;
    private static int sessions;

    private Adjust() {
    }

    public static void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i(TAG, "initSdk appToken=" + config.appToken + " environment=" + config.environment);
        OnAttributionChangedListener listener = config.attributionChangedListener;
        if (listener != null) {
            post(() -> listener.onAttributionChanged(organic()));
        }
    }

    /**
     * Every resume counts as a new session here, whereas Adjust starts one only after a 30-minute
     * gap since the last.
     */
    public static synchronized void onResume() {
        Log.i(TAG, "session " + ++sessions + " started");
    }

    public static synchronized void onPause() {
        Log.i(TAG, "session " + sessions + " ended");
    }

    public static void trackEvent(AdjustEvent event) {
        StringBuilder sb = new StringBuilder("trackEvent token=").append(event.eventToken);
        if (event.productId != null) {
            sb.append(" productId=").append(event.productId);
        }
        if (event.revenue != null) {
            sb.append(" revenue=").append(event.revenue).append(' ').append(event.currency);
        }
        if (event.orderId != null) {
            sb.append(" orderId=").append(event.orderId);
        }
        if (event.purchaseToken != null) {
            sb.append(" purchaseToken=").append(event.purchaseToken);
        }
        Log.i(TAG, sb.toString());
    }

    public static void getAttribution(OnAttributionReadListener listener) {
        post(() -> listener.onAttributionRead(organic()));
    }

    private static AdjustAttribution organic() {
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.trackerName = "Organic";
        // Without cost data in attribution there is no amount; with it, an organic install's is unknown.
        attribution.costAmount = config != null && config.costDataInAttribution ? Double.NaN : null;
        return attribution;
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
