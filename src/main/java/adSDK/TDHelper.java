/*
 * Forwards analytics calls from the game to the static TDAnalytics API, through one eagerly
 * created instance. Calls with data go through withJson, so the tracking or user call only happens
 * once the string parses as a JSON object.
 */
package adSDK;

import adSDK.common.CustomLog;

import cn.thinkingdata.analytics.TDAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.function.Consumer;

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
        // Unlike track(event), nothing is recorded when data is not valid JSON; the event is not
        // sent without its properties.
        withJson(data, json -> TDAnalytics.track(event, json));
    }

    public void userSet(String data) {
        withJson(data, TDAnalytics::userSet);
    }

    public void userSetOnce(String data) {
        withJson(data, TDAnalytics::userSetOnce);
    }

    public void setSuperProperties(String data) {
        withJson(data, TDAnalytics::setSuperProperties);
    }

    public void timeEvent(String event) {
        TDAnalytics.timeEvent(event);
    }

    public void login(String accountId) {
        TDAnalytics.login(accountId);
    }

    /**
     * The bad string itself is logged, so the failing call can be matched to its input.
     */
    private void withJson(String data, Consumer<JSONObject> call) {
        try {
            call.accept(new JSONObject(data));
        } catch (JSONException e) {
            CustomLog.e("TDHelper bad JSON:" + data);
        }
    }
}
