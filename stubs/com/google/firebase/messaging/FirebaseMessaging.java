// Stand-in for Firebase's FirebaseMessaging (com.google.firebase.messaging): hands out a
// registration token generated once per process.
package com.google.firebase.messaging;

import android.util.Log;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public final class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final String token = UUID.randomUUID().toString();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Gives an already finished task; Firebase gets the token asynchronously.
     */
    public Task<String> getToken() {
        Log.d(TAG, "getToken " + token);
        return Tasks.forResult(token);
    }
}
