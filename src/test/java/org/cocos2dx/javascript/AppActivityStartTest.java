package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.cocos2dx.javascript.utils.UtilsWrapper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: Android starts the launcher activity of the manifest and takes it to resumed;
 * the game's script then reports its engine ready. Its main() is the README's start command: it runs
 * this start and prints what it saw.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityStartTest {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(AppActivityStartTest.class).wasSuccessful() ? 0 : 1);
    }

    /** Starts the activity the launcher intent names, as Android does, and takes it to resumed. */
    public static ActivityController<AppActivity> launch() throws ClassNotFoundException {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Class<? extends AppActivity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(AppActivity.class);
        @SuppressWarnings("unchecked")
        ActivityController<AppActivity> controller =
                (ActivityController<AppActivity>) Robolectric.buildActivity(activityClass, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The scripts the engine stand-in was asked to evaluate so far, after the main looper ran. */
    public static List<String> scripts() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    @Test
    public void startsResumedWithSplashAndTalksToTheScript() throws Exception {
        ActivityController<AppActivity> controller = launch();
        AppActivity activity = controller.get();
        UtilsWrapper.setJSEngineInited();
        controller.pause().resume();
        List<String> scripts = scripts();

        Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity);
        System.out.println("activity: " + activity.getClass().getName() + ", lifecycle: " + stage);
        System.out.println("splash view shown: " + (AppActivity.sSplashBgImageView.getVisibility() == View.VISIBLE));
        for (String script : scripts) {
            System.out.println("script evaluated: " + script);
        }

        assertEquals(Stage.RESUMED, stage);
        assertEquals(View.VISIBLE, AppActivity.sSplashBgImageView.getVisibility());
        assertTrue(scripts.toString(), scripts.contains(
                "cc.AndroidNativeCallback && cc.AndroidNativeCallback.InfoToJs(\"onExactAlarmAuthRefresh\",\""
                        + UtilsWrapper.checkExactAlarmAuth() + "\")"));
    }
}
