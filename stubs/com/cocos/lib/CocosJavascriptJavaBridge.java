// Stand-in for the Cocos engine's Java-to-JavaScript bridge (com.cocos.lib): there is no script
// engine here, so the script the game would run is logged under the tag "evalString".
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {
    public static void evalString(String value) {
        Log.d("evalString", value);
    }
}
