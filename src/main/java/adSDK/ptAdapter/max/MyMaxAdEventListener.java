/*
 * Turns MAX ad callbacks into analytics events named ad_revenue, ad_show and ad_click.
 */
package adSDK.ptAdapter.max;

import adSDK.FirebaseHelper;
import adSDK.TDHelper;
import adSDK.common.CustomLog;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports ad shows, clicks and paid revenue to both analytics, each with the ad's network, unit
 * and revenue.
 */
public class MyMaxAdEventListener implements MaxAdRevenueListener {

    /**
     * The activity is not used.
     */
    public MyMaxAdEventListener(Activity activity) {
    }

    @Override
    public void onAdRevenuePaid(@NonNull MaxAd ad) {
        report("ad_revenue", ad);
    }

    public void onAdShow(MaxAd ad) {
        report("ad_show", ad);
    }

    public void onAdClicked(MaxAd ad) {
        report("ad_click", ad);
    }

    private void report(String event, MaxAd ad) {
        try {
            JSONObject data = new JSONObject();
            data.put("network", ad.getNetworkName());
            data.put("adUnit", ad.getAdUnitId());
            // Revenue goes through JSON and is parsed again by FirebaseHelper: 0.0 is written as
            // 0, read back as an integer and logged as a long, while 0.0012 stays a double.
            data.put("revenue", ad.getRevenue());
            TDHelper.getInstance().track(event, data.toString());
            FirebaseHelper.getInstance().logEvent(event, data.toString());
        } catch (JSONException e) {
            // A NaN or infinite revenue makes put throw, and then neither analytics gets the
            // event.
            CustomLog.e(event + " Exception:" + e.getMessage());
        }
    }
}
