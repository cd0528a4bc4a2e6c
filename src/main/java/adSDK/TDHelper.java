package adSDK;

import adSDK.common.CustomLog;

import cn.thinkingdata.analytics.TDAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ThinkingData analytics. The data strings from the game are JSON objects; one that does not
 * parse is logged and dropped.
 */
public class TDHelper {
    private static final TDHelper instance = new TDHelper();

    public static TDHelper getInstance() {
        return instance;
    }

    public String getDistinctId() {
        return TDAnalytics.getDistinctId();
    }

    public String getDeviceId() {
        return TDAnalytics.getDeviceId();
    }

    public void track(String event) {
        TDAnalytics.track(event);
    }

    public void track(String event, String data) {
        JSONObject json = parse(data);
        if (json != null) {
            TDAnalytics.track(event, json);
        }
    }

    public void userSet(String data) {
        JSONObject json = parse(data);
        if (json != null) {
            TDAnalytics.userSet(json);
        }
    }

    public void userSetOnce(String data) {
        JSONObject json = parse(data);
        if (json != null) {
            TDAnalytics.userSetOnce(json);
        }
    }

    public void setSuperProperties(String data) {
        JSONObject json = parse(data);
        if (json != null) {
            TDAnalytics.setSuperProperties(json);
        }
    }

    public void timeEvent(String event) {
        TDAnalytics.timeEvent(event);
    }

    public void login(String accountId) {
        TDAnalytics.login(accountId);
    }

    private JSONObject parse(String data) {
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            CustomLog.e("TDHelper bad JSON:" + data);
            return null;
        }
    }
}
