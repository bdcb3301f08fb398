/*
 * Passes AppActivity's lifecycle to QueryUsageWrapper, reports window focus to JS, and gives the
 * training timer its time text and notification calls with the context stored by init.
 */
package org.cocos2dx.javascript.focussdk;

import android.content.Context;
import android.content.Intent;

import java.util.Locale;

import app.jsbridge.UiTask;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.focussdk.notification.NotificationUtil;
import org.cocos2dx.javascript.focussdk.queryusage.QueryUsageWrapper;
import org.cocos2dx.lib.Cocos2dxHelper;

public class FocusSDKWrapper {
    private static Context context;

    public static void init(AppActivity app) {
        context = app;
        QueryUsageWrapper.init(app);
    }

    public static void onResume() {
        QueryUsageWrapper.onResume();
    }

    public static void onPause() {
        QueryUsageWrapper.onPause();
    }

    // QueryUsageWrapper has nothing to release: the binding and the timer service outlive the activity.
    public static void onDestroy() {
    }

    public static void onRestart() {
        QueryUsageWrapper.onRestart();
    }

    public static void onStop() {
        QueryUsageWrapper.onStop();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        QueryUsageWrapper.onActivityResult(requestCode, resultCode, data);
    }

    // UiTask 7 sends onWindowFocusChanged "true" to JS, 8 sends "false".
    public static void onWindowFocusChanged(boolean hasFocus) {
        Cocos2dxHelper.runOnGLThread(new UiTask(hasFocus ? 7 : 8));
    }

    // Seconds as "mm:ss", or "h:mm:ss" from one hour on; 75 gives "01:15", 3675 gives "1:01:15".
    public static String stringColdDownTime(int seconds) {
        seconds = Math.max(seconds, 0);
        int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s) : String.format(Locale.ROOT, "%02d:%02d", m, s);
    }

    public static void updateNotification(int tipsId, String content) {
        NotificationUtil.updateNotification(tipsId, content, context);
    }

    public static void clearNotifyMsgById(int id) {
        NotificationUtil.clearNotifyMsgById(context, id);
    }
}
