/*
 * Checks that AppHelper's analytics, attribution and remote-config calls reach their SDKs. It
 * reads what each SDK logs under its own tag, and what the scripts receive through GameTestBase.
 * Remote config is steered through the "remoteconfig.file" system property: one test points it at
 * a temp JSON file and the others leave it unset.
 */
package com.cocos.game;

import static adSDK.E_AndroidEvent.*;
import static org.junit.Assert.*;

import adSDK.AppHelper;
import adSDK.GameConst;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class AnalyticsTest extends GameTestBase {

    /**
     * Clears the property after every test, so a file set by one test cannot make a later test's
     * fetch succeed.
     */
    @After
    public void clearRemoteConfigFile() {
        System.clearProperty("remoteconfig.file");
    }

    @Test
    public void analyticsCallsReachTheirSdksWithTheirData() {
        start();
        // The super property "channel" is merged into every track call below, but not into the
        // userSet or userSetOnce data.
        AppHelper.setSuperProperties("{\"channel\":\"gp\"}");
        AppHelper.timeEvent("level_up");
        // Advances the looper clock 1500 ms between timeEvent and trackTD, which shows up as
        // "#duration":1.5 seconds on the level_up event.
        idleFor(1500);
        AppHelper.trackTD("level_up", "{\"level\":3}");
        AppHelper.trackTD("bare");
        AppHelper.trackGA("purchase", "{\"item\":\"sword\",\"count\":2,\"price\":1.5}");
        AppHelper.trackGA("open");
        AppHelper.trackAdjust("abc123");
        AppHelper.userSet("{\"vip\":1}");
        AppHelper.userSetOnce("{\"first\":\"a\"}");
        AppHelper.tdLogin("account-1");
        List<String> td = logs("ThinkingAnalytics");
        assertTrue(td.contains("track level_up {\"channel\":\"gp\",\"level\":3,\"#duration\":1.5}"));
        assertTrue(td.contains("track bare {\"channel\":\"gp\"}"));
        assertTrue(td.contains("userSet {\"vip\":1}"));
        assertTrue(td.contains("userSetOnce {\"first\":\"a\"}"));
        assertTrue(td.contains("login account-1"));
        List<String> firebase = logs("FirebaseAnalytics");
        assertTrue(firebase.contains("logEvent open"));
        // The Firebase parameters are matched one by one, because this test does not fix their
        // order in the logged line.
        String purchase = firebase.stream().filter(m -> m.startsWith("logEvent purchase ")).findFirst().get();
        assertTrue(purchase.contains(" item=sword") && purchase.contains(" count=2") && purchase.contains(" price=1.5"));
        assertTrue(firebase.contains("setUserProperty vip=1"));
        assertTrue(logs("Adjust").contains("trackEvent token=abc123"));

        // The instance ID must have a UUID's 36-character shape, equal ThinkingAnalytics' distinct
        // ID and differ from its device ID.
        String id = AppHelper.reqInstanceID();
        assertTrue(id.matches("[0-9a-f-]{36}"));
        assertEquals(id, AppHelper.getTDDistinctId());
        assertNotEquals(id, AppHelper.getTDDeviceId());
    }

    @Test
    public void dataThatIsNotJsonIsLoggedAndDropped() {
        start();
        // "not json" fails parsing in both helpers; the failure is logged under adSDK and neither
        // SDK gets the event.
        AppHelper.trackTD("broken", "not json");
        AppHelper.trackGA("broken", "not json");
        assertTrue(logs("adSDK").contains("TDHelper bad JSON:not json"));
        assertTrue(logs("ThinkingAnalytics").stream().noneMatch(m -> m.startsWith("track broken")));
        assertTrue(logs("FirebaseAnalytics").stream().noneMatch(m -> m.startsWith("logEvent broken")));
    }

    @Test
    public void attributionReachesTheScriptsWithUnknownCostAsZero() throws Exception {
        start();
        AppHelper.getAttribution();
        idle();
        // Before Adjust is initialised, the attribution reads Organic with costAmount 0 and
        // carries no network key.
        JSONObject attribution = new JSONObject(data(EventID_AdjustGetAttribution));
        assertEquals("Organic", attribution.getString("trackerName"));
        assertEquals(0.0, attribution.getDouble("costAmount"), 0.0);
        assertFalse(attribution.has("network"));

        // After initSdk in sandbox mode the cost still reads 0; the logs are cleared first so
        // data() can only return the second attribution message.
        Adjust.initSdk(new AdjustConfig(activity, GameConst.adjustToken, "sandbox"));
        clearLogs();
        AppHelper.getAttribution();
        idle();
        assertEquals(0.0, new JSONObject(data(EventID_AdjustGetAttribution)).getDouble("costAmount"), 0.0);
    }

    @Test
    public void remoteConfigValuesComeFromTheFetch() throws Exception {
        File file = File.createTempFile("remote", ".json");
        Files.writeString(file.toPath(), "{\"cap\":2147483648,\"title\":\"Hi\",\"ads_on\":true,\"ratio\":0.25}");
        System.setProperty("remoteconfig.file", file.getPath());
        start();
        assertTrue(AppHelper.isRemoteConfigFetchEnd());
        assertTrue(AppHelper.isRemoteConfigFetchSuccess());
        // 2147483648 is one past Integer.MAX_VALUE and is expected back as -2147483648, the value
        // a 32-bit wrap gives.
        assertEquals(-2147483648, AppHelper.getRemoteLong("cap"));
        assertEquals("Hi", AppHelper.getRemoteString("title"));
        assertTrue(AppHelper.getRemoteBool("ads_on"));
        assertEquals(0.25, AppHelper.getRemoteDouble("ratio"), 0.0);
    }

    @Test
    public void aFailedRemoteConfigFetchEndsWithoutSuccess() {
        // No remoteconfig.file is set here, so the fetch is expected to end without success.
        start();
        assertTrue(AppHelper.isRemoteConfigFetchEnd());
        assertFalse(AppHelper.isRemoteConfigFetchSuccess());
    }
}
