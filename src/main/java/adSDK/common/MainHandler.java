/*
 * Holds one Handler bound to the main looper, so code on any thread can post work to the UI
 * thread.
 */
package adSDK.common;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {
    private static final MainHandler instance = new MainHandler();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MainHandler getInstance() {
        return instance;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }
}
