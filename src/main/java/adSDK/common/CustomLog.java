/*
 * Writes debug, warning and error lines to Logcat, all under the single tag adSDK.
 */
package adSDK.common;

import android.util.Log;

public class CustomLog {
    private static final String TAG = "adSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
