package adSDK;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.json.JSONObject;

/**
 * Sends events to the game scripts. The call runs on the engine's game thread and hands the
 * scripts the event name and its data as quoted JavaScript strings.
 */
public class JSHelper {
    public static void dispatchMsg(E_AndroidEvent event) {
        dispatchMsg(event, "");
    }

    public static void dispatchMsg(E_AndroidEvent event, String data) {
        final String script = String.format("JSHelper.onAndroidEvent(%s,%s)",
                JSONObject.quote(event.name()), JSONObject.quote(data));
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString(script);
            }
        });
    }
}
