// Stand-in for Firebase's FirebaseRemoteConfig (com.google.firebase.remoteconfig): fetches values
// from the JSON file named by the system property remoteconfig.file instead of the server.
package com.google.firebase.remoteconfig;

import android.util.Log;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.json.JSONObject;

public final class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private JSONObject values = new JSONObject();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Gives true on every successful read, even with unchanged values, unlike Firebase, which
     * gives false when nothing new was activated; a failed read keeps earlier values.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        String path = System.getProperty("remoteconfig.file");
        try {
            if (path == null) {
                throw new FileNotFoundException("system property remoteconfig.file is not set");
            }
            values = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            Log.i(TAG, "activated " + values.length() + " values from " + path);
            return Tasks.forResult(true);
        } catch (Exception e) {
            Log.w(TAG, "fetchAndActivate failed: " + e.getMessage());
            return Tasks.forException(e);
        }
    }

    private synchronized String raw(String key) {
        Object value = values.opt(key);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(raw(key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public String getString(String key) {
        String value = raw(key);
        return value == null ? "" : value;
    }

    /**
     * Only "true" in any letter case counts here; Firebase also takes values such as 1, yes and
     * on.
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(raw(key));
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(raw(key));
        } catch (RuntimeException e) {
            return 0.0;
        }
    }
}
