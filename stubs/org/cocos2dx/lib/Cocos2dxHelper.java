// Stand-in for the Cocos2d-x engine's helper: package name, writable path and the GL-thread queue
// of the running engine activity.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    private static Cocos2dxActivity sActivity;

    static void init(Cocos2dxActivity activity) {
        sActivity = activity;
    }

    public static String getPackageName() {
        return sActivity.getPackageName();
    }

    public static String getWritablePath() {
        return sActivity.getFilesDir().getAbsolutePath();
    }

    public static void runOnGLThread(Runnable runnable) {
        sActivity.runOnGLThread(runnable);
    }
}
