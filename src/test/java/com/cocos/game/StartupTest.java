/*
 * Checks what one activity start sets up and what it tells the scripts. This covers the SDKs'
 * readiness, the order of the first script messages and the analytics and messaging startup lines.
 * It also covers lifecycle forwarding to Adjust sessions, the notification permission across
 * repeated starts, the splash view and how script data survives escaping.
 */
package com.cocos.game;

import static adSDK.E_AndroidEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adSDK.AppHelper;
import adSDK.GameConst;
import adSDK.JSHelper;

import android.Manifest;
import android.app.NotificationManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class StartupTest extends GameTestBase {

    @Test
    public void startUpReadiesTheSdksAndTellsTheScripts() throws Exception {
        start();
        // The scripts must get exactly these four events during start, in this order and no
        // others.
        assertEquals(Arrays.asList(EventID_OnMaxSDKStartInit.name(), EventID_BillingConnectRsp.name(),
                EventID_OnMaxSDKReady.name(), EventID_AdjustOnAttributionChanged.name()), events());
        assertTrue(AppHelper.isSDKReady());
        // optInt with a default of -1 makes a missing errCode fail rather than read as 0.
        assertEquals(0, new org.json.JSONObject(data(EventID_BillingConnectRsp)).optInt("errCode", -1));
        assertTrue(AppHelper.isPurchaseReady());
        assertTrue(logs("adSDK").contains("Consent gathering completed successfully."));
        assertTrue(logs("ThinkingAnalytics").contains("init appId=" + GameConst.ttKey + " url=" + GameConst.ttUrl + " mode=DEBUG"));
        assertTrue(logs("ThinkingAnalytics").contains("track app_open {}"));
        assertTrue(logs("FirebaseAnalytics").contains("logEvent app_open"));
        assertTrue(logs("adSDK").contains("getTDDistinctId:" + AppHelper.getTDDistinctId()));
        assertTrue(logs("adSDK").contains("getTDDeviceId:" + AppHelper.getTDDeviceId()));
        assertTrue(logs("FirebaseMessaging").stream().anyMatch(m -> m.startsWith("Fetching FCM registration token success:")));
        // Polls wall-clock time, up to 50 × 20 ms = one second, for the GAID line, then requires
        // one with the 36-character UUID shape.
        for (int i = 0; i < 50 && logs("adSDK").stream().noneMatch(m -> m.startsWith("GAID:")); i++) {
            Thread.sleep(20);
        }
        assertTrue(logs("adSDK").stream().anyMatch(m -> m.matches("GAID:[0-9a-f-]{36}")));
    }

    @Test
    public void lifecycleIsForwardedAndSessionsReachAdjust() {
        start();
        // setup() already started and resumed the activity, so the expected list opens with
        // onStart and onResume before the two pause-stop rounds that end in destroy.
        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("app onStart", "app onResume", "app onPause", "app onStop", "app onRestart",
                "app onStart", "app onResume", "app onPause", "app onStop", "app onDestroy"),
                logs("adSDK").stream().filter(m -> m.startsWith("app on")).collect(java.util.stream.Collectors.toList()));
        assertEquals(Arrays.asList("session started", "session ended", "session started", "session ended"),
                logs("Adjust").stream().filter(m -> m.startsWith("session")).map(m -> m.replaceAll(" \\d+", ""))
                        .collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void notificationPermissionIsAskedOnlyOnTheSecondStart() {
        NotificationManager manager = start().getSystemService(NotificationManager.class);
        // Notifications are switched off before the second start; the first start requested no
        // permission and created no channel.
        shadowOf(manager).setNotificationsEnabled(false);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(manager.getNotificationChannel(activity.getString(R.string.CHANNEL_ID)));

        // Each start() builds a new activity, so the requested permission is read from the
        // activity of that start.
        ShadowActivity.PermissionsRequest request = shadowOf(start()).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        assertNotNull(manager.getNotificationChannel(activity.getString(R.string.CHANNEL_ID)));

        // A third start asks for nothing.
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void removingTheSplashTakesItOffTheScreenOnce() {
        ViewGroup content = start().findViewById(android.R.id.content);
        // The splash is the content view's last child and is an ImageView.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ImageView);
        int children = content.getChildCount();
        AppHelper.removeSplashImageView();
        idle();
        assertEquals(children - 1, content.getChildCount());
        // A second removal leaves the child count unchanged.
        AppHelper.removeSplashImageView();
        idle();
        assertEquals(children - 1, content.getChildCount());
    }

    @Test
    public void scriptsGetDataWithQuotesAndNewlinesIntact() {
        // Data with an apostrophe, escaped double quotes and a newline must reach the scripts
        // unchanged; this test calls dispatchMsg without start().
        JSHelper.dispatchMsg(EventID_HandlePurchase, "{\"msg\":\"it's \\\"x\\\"\"}\nline2");
        idle();
        assertEquals("{\"msg\":\"it's \\\"x\\\"\"}\nline2", data(EventID_HandlePurchase));
    }
}
