/*
 * Base for the activity tests: it builds and starts AppActivity under Robolectric, drives the main
 * looper, and turns the captured logcat into lists a test can assert on. Script calls are logged
 * under "evalString" as JSHelper.onAndroidEvent(name, data). messages() parses these lines, and
 * events(), data() and count() are built on it. Logs pile up across start() calls within a test
 * until clearLogs() is called.
 */
package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import adSDK.E_AndroidEvent;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game activity as the device does and reads what reached the game scripts: the
 * engine stand-in logs each script call under the tag "evalString".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * The prefix each evalString line is taken to start with; messages() cuts it off by length
     * without checking it.
     */
    private static final String CALL = "JSHelper.onAndroidEvent(";
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    /**
     * Builds a new controller on each call and runs the looper once, so work posted during create
     * and resume has run; controller and activity then refer to this latest activity.
     */
    protected AppActivity start() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /**
     * Runs only tasks already due; idleFor also advances the looper clock so that delayed tasks
     * run.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        ShadowLog.getLogsForTag(tag).forEach(item -> messages.add(item.msg));
        return messages;
    }

    /** Each message the scripts got, as [event name, data]. */
    protected static List<String[]> messages() {
        List<String[]> messages = new ArrayList<>();
        for (String script : logs("evalString")) {
            try {
                // Drops the prefix and the final ')' and wraps the rest in brackets, so the two
                // script arguments parse as a JSON array. A line that does not parse is reported
                // as an AssertionError.
                JSONArray args = new JSONArray("[" + script.substring(CALL.length(), script.length() - 1) + "]");
                messages.add(new String[]{args.getString(0), args.getString(1)});
            } catch (JSONException e) {
                throw new AssertionError("not a valid script call: " + script, e);
            }
        }
        return messages;
    }

    protected static List<String> events() {
        List<String> names = new ArrayList<>();
        messages().forEach(message -> names.add(message[0]));
        return names;
    }

    /** The data of the last message of that event, or null when none was sent. */
    protected static String data(E_AndroidEvent event) {
        // Keeps overwriting, so the last matching message wins.
        String data = null;
        for (String[] message : messages()) {
            if (message[0].equals(event.name())) {
                data = message[1];
            }
        }
        return data;
    }

    protected static int count(E_AndroidEvent event) {
        int count = 0;
        for (String name : events()) {
            if (name.equals(event.name())) {
                count++;
            }
        }
        return count;
    }

    protected static void clearLogs() {
        ShadowLog.clear();
    }
}
