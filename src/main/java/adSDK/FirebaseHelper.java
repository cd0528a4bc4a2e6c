/*
 * Wraps Firebase Analytics and Remote Config behind one shared instance. init must run first: it
 * creates both clients and starts the single fetch, and before it the log and getRemote methods
 * would throw NullPointerException on the still-null fields. Event and property data arrive as
 * JSON object strings and are unpacked key by key; a string that does not parse is logged and
 * dropped.
 */
package adSDK;

import adSDK.common.CustomLog;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Firebase Analytics events and user properties, and the remote config values. init starts one
 * remote config fetch; the fetch-end flag is set when it finishes, the success flag only when it
 * succeeded.
 */
public class FirebaseHelper {
    /**
     * Created eagerly, so getInstance never returns null; the clients inside it still wait for
     * init.
     */
    private static final FirebaseHelper instance = new FirebaseHelper();
    private FirebaseAnalytics firebaseAnalytics;
    private FirebaseRemoteConfig remoteConfig;
    private boolean isRemoteConfigFetchEnd = false;
    private boolean isRemoteConfigFetchSuccess = false;

    public static FirebaseHelper getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // fetchAndActivate both downloads and activates the values; until it completes, the
        // getRemote methods return the previously activated or default values.
        remoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            isRemoteConfigFetchSuccess = task.isSuccessful();
            isRemoteConfigFetchEnd = true;
            CustomLog.d("remote config fetch end, success:" + isRemoteConfigFetchSuccess);
        });
    }

    public void logEvent(String event) {
        firebaseAnalytics.logEvent(event, null);
    }

    /**
     * data is a JSON object; each of its keys becomes an event parameter.
     */
    public void logEvent(String event, String data) {
        try {
            JSONObject json = new JSONObject(data);
            Bundle params = new Bundle();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                // Integer and Long go in as long, other numbers as double, and everything else
                // (booleans, strings, nested objects, null) as its string form. Example:
                // {"level":3,"score":1.5,"win":true} gives level=3L, score=1.5, win="true".
                if (value instanceof Integer || value instanceof Long) {
                    params.putLong(key, ((Number) value).longValue());
                } else if (value instanceof Number) {
                    params.putDouble(key, ((Number) value).doubleValue());
                } else {
                    params.putString(key, String.valueOf(value));
                }
            }
            // Nothing is logged unless the whole string has parsed first.
            firebaseAnalytics.logEvent(event, params);
        } catch (JSONException e) {
            CustomLog.e("logEvent " + event + " Exception:" + e.getMessage());
        }
    }

    /**
     * data is a JSON object; each of its keys is set as a user property.
     */
    public void setUserProperty(String data) {
        try {
            JSONObject json = new JSONObject(data);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A property set before a failing key stays set, since each key is sent as soon as
                // it is read.
                firebaseAnalytics.setUserProperty(key, json.getString(key));
            }
        } catch (JSONException e) {
            CustomLog.e("setUserProperty Exception:" + e.getMessage());
        }
    }

    public long getRemoteLong(String key) {
        return remoteConfig.getLong(key);
    }

    public String getRemoteString(String key) {
        return remoteConfig.getString(key);
    }

    public boolean getRemoteBool(String key) {
        return remoteConfig.getBoolean(key);
    }

    public double getRemoteDouble(String key) {
        return remoteConfig.getDouble(key);
    }

    public boolean isRemoteConfigFetchEnd() {
        return isRemoteConfigFetchEnd;
    }

    public boolean isRemoteConfigFetchSuccess() {
        return isRemoteConfigFetchSuccess;
    }
}
