// Stand-in for Amazon APS's DTBAdRequest (com.amazon.device.ads): bids need sizes with slot UUIDs.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class DTBAdRequest {
    private DTBAdSize[] sizes = {};

    public DTBAdRequest(Context context, DTBAdNetworkInfo networkInfo) {
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    /**
     * No bid is requested; success needs one or more sizes, all with slot UUIDs.
     */
    public void loadAd(DTBAdCallback callback) {
        boolean valid = sizes.length > 0;
        for (DTBAdSize size : sizes) {
            valid &= !TextUtils.isEmpty(size.slotUUID);
        }
        boolean success = valid;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (success) {
                callback.onSuccess(new DTBAdResponse());
            } else {
                callback.onFailure(new AdError(AdError.ErrorCode.REQUEST_ERROR, "No ad size with a slot UUID"));
            }
        });
    }
}
