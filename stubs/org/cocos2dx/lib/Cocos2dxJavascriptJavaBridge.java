// Stand-in for the Cocos2d-x engine's JavaScript bridge: there is no script engine here, so each
// script handed in is logged under this class's tag, where a reader or a test can see it.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static int evalString(String script) {
        Log.i(TAG, script);
        return 0;
    }
}
