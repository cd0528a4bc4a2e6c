package adSDK.common;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class Utils {
    /**
     * The advertising id must not be read on the main thread, so it is read and logged on a
     * thread of its own.
     */
    public static void printGAID(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    CustomLog.d("GAID:" + info.getId());
                } catch (Exception e) {
                    CustomLog.e("GAID Exception:" + e.getMessage());
                }
            }
        }).start();
    }
}
