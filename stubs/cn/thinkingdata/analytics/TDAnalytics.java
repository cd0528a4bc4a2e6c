// Stand-in for ThinkingData's TDAnalytics (cn.thinkingdata.analytics): keeps ids, account, super and
// user properties and event timers in the process and logs each event instead of sending it.
package cn.thinkingdata.analytics;

import android.os.SystemClock;
import android.util.Log;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public final class TDAnalytics {
    private static final String TAG = "ThinkingAnalytics";
    /**
     * A fresh random id on each process start; ThinkingData instead keeps its distinct id stored
     * across launches.
     */
    private static final String DISTINCT_ID = UUID.randomUUID().toString();
    private static final String DEVICE_ID = UUID.randomUUID().toString();
    private static final JSONObject superProperties = new JSONObject();
    private static final JSONObject userProperties = new JSONObject();
    private static final Map<String, Long> timers = new HashMap<>();
    private static String accountId;

    private TDAnalytics() {
    }

    /**
     * Only logs the settings, and no uploads ever start whatever the mode.
     */
    public static void init(TDConfig config) {
        Log.i(TAG, "init appId=" + config.appId + " url=" + config.serverUrl + " mode=" + config.mode);
    }

    public static void enableAutoTrack(int types) {
        Log.i(TAG, "enableAutoTrack " + types);
    }

    public static String getDistinctId() {
        return DISTINCT_ID;
    }

    public static String getDeviceId() {
        return DEVICE_ID;
    }

    public static void track(String event) {
        track(event, null);
    }

    public static synchronized void track(String event, JSONObject props) {
        JSONObject all = new JSONObject();
        merge(all, superProperties, true);
        merge(all, props, true);
        Long start = timers.remove(event);
        if (start != null) {
            put(all, "#duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
        }
        Log.i(TAG, "track " + event + " " + all);
    }

    public static synchronized void userSet(JSONObject props) {
        merge(userProperties, props, true);
        Log.i(TAG, "userSet " + props);
    }

    public static synchronized void userSetOnce(JSONObject props) {
        merge(userProperties, props, false);
        Log.i(TAG, "userSetOnce " + props);
    }

    public static synchronized void setSuperProperties(JSONObject props) {
        merge(superProperties, props, true);
        Log.i(TAG, "setSuperProperties " + superProperties);
    }

    public static synchronized void timeEvent(String event) {
        timers.put(event, SystemClock.elapsedRealtime());
        Log.i(TAG, "timeEvent " + event);
    }

    /**
     * The id is only stored and logged here and is never added to tracked events, whereas
     * ThinkingData sends it with later events.
     */
    public static synchronized void login(String accountId) {
        TDAnalytics.accountId = accountId;
        Log.i(TAG, "login " + accountId);
    }

    private static void merge(JSONObject to, JSONObject from, boolean overwrite) {
        if (from == null) {
            return;
        }
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String key = it.next();
            if (overwrite || !to.has(key)) {
                put(to, key, from.opt(key));
            }
        }
    }

    private static void put(JSONObject to, String key, Object value) {
        try {
            to.put(key, value);
        } catch (JSONException e) {
            Log.w(TAG, "dropped property " + key, e);
        }
    }
}
