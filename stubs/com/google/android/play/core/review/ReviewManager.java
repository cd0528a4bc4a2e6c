// Stand-in for Play In-App Review's ReviewManager (com.google.android.play.core.review): a review is granted
// only where the Play Store app is installed; the flow shows nothing.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    private static final String TAG = "ReviewManager";
    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "requestReviewFlow: no Play Store");
            return Tasks.forException(e);
        }
        Log.i(TAG, "requestReviewFlow");
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i(TAG, "launchReviewFlow");
        return Tasks.forResult(null);
    }
}
