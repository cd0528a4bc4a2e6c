// Stand-in for the Cocos engine's CocosActivity (com.cocos.lib): the engine's game activity is a
// host that is not rebuilt here, so this is a bare Activity.
package com.cocos.lib;

import android.app.Activity;

public class CocosActivity extends Activity {
}
