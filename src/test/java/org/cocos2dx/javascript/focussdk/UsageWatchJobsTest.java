/*
 * Checks the distraction watch that runs while a training timer is active. With usage access
 * granted, the watch reads usage events to decide whether a non-whitelisted app is in front; it
 * then reports to the script, shows an overlay with a 20 s count before failure, or, below Android
 * 10, brings the game back. The usage access request, the installed-app list sent to the script,
 * and window focus events are covered too. Each test starts through TrainTimerJobsTest.start, so
 * the real service binds, and ends with its stop; the helpers fake usage access, usage records and
 * installed packages in the shadows.
 */
package org.cocos2dx.javascript.focussdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.shikudo.focusrpg.google.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppActivityStartTest;
import org.cocos2dx.javascript.focussdk.notification.NotificationUtil;
import org.cocos2dx.javascript.focussdk.queryusage.PhoneUsageStats;
import org.cocos2dx.javascript.focussdk.queryusage.QueryUsageWrapper;
import org.cocos2dx.javascript.utils.UtilsWrapper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The distraction watch, and the usage permission and app list. */
@RunWith(RobolectricTestRunner.class)
public class UsageWatchJobsTest {
    private ActivityController<AppActivity> c;
    private AppActivity a;

    /**
     * Builds the exact script line the app hands to the engine for an event and value, so that
     * tests can look it up in scripts(); values go in without escaping, so only plain values fit.
     */
    static String js(String event, String value) {
        return "cc.AndroidNativeCallback && cc.AndroidNativeCallback.InfoToJs(\"" + event + "\",\"" + value + "\")";
    }

    @Before
    public void setUp() throws Exception {
        // The heads-up and popup stamps and the whitelist are statics, so they are reset before
        // the activity starts.
        NotificationUtil.headsUpNotifyObject = null;
        NotificationUtil.headsUpNotifyTime = 0;
        UtilsWrapper.popupWindowTime = 0;
        PhoneUsageStats.wList = new ArrayList<>();
        c = TrainTimerJobsTest.start();
        a = c.get();
    }

    @After
    public void tearDown() {
        TrainTimerJobsTest.stop();
    }

    private void usageAccess(int mode) {
        // Sets the usage-stats app-op for this app's uid and package: MODE_ALLOWED grants access,
        // and MODE_DEFAULT leaves checkUsageStatsPermission false.
        shadowOf(a.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), a.getPackageName(), mode);
    }

    /** The usage record and event Android keeps when package pkg has an event of the type at the time. */
    private void use(String pkg, int eventType, long at) {
        ShadowUsageStatsManager usage = shadowOf(a.getSystemService(UsageStatsManager.class));
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(at).setLastTimeStamp(at).setLastTimeUsed(at).build());
        usage.addEvent(pkg, at, eventType);
    }

    /** The user leaves the game for another app while a watched training runs. */
    private void leaveForOtherApp() {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        QueryUsageWrapper.saveNativeWhiteList("com.white.app");
        // watchUsage is true here, so the service watches which app is in front.
        NotificationUtil.pushCountDownNotification(TrainTimerJobsTest.timer(2, 300, true));
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing puts the game in the background before the other app's resume event is recorded.
        c.pause();
        use("com.game.other", UsageEvents.Event.ACTIVITY_RESUMED, System.currentTimeMillis());
        // One more second lets the watch run its next check and act on that event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(View overlay, int id) {
        return ((TextView) overlay.findViewById(id)).getText().toString();
    }

    @Test
    public void otherAppInFrontShowsOverlayThenFails() {
        ShadowSettings.setCanDrawOverlays(true);
        UtilsWrapper.setupPopupWindowInfo("Back to your training", "Back");
        UtilsWrapper.initPopupWindowDescWord("Well done", "Training failed");
        leaveForOtherApp();
        // Leaving the game is first reported to the script.
        assertTrue(AppActivityStartTest.scripts().contains(js("actionScreenOnPause", "")));

        ShadowWindowManagerImpl wm = Shadow.extract(a.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        // The overlay is taken as the last view added to the window manager.
        View overlay = wm.getViews().get(wm.getViews().size() - 1);
        assertEquals("Back", text(overlay, R.id.a));
        // The assertions tie the texts from setupPopupWindowInfo, and a starting count of 00:20,
        // to views of the overlay.
        assertEquals("00:20", text(overlay, R.id.c));
        assertEquals("Back to your training", text(overlay, R.id.d));
        assertEquals(R.drawable.a, shadowOf(((ImageView) overlay.findViewById(R.id.b)).getDrawable()).getCreatedFromResId());

        // After 20 s the count reads 00:00 but no failure has been sent; it comes one second
        // later, together with the failure text from initPopupWindowDescWord.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("00:00", text(overlay, R.id.c));
        assertFalse(AppActivityStartTest.scripts().contains(js("popupWindowFail", "")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppActivityStartTest.scripts().contains(js("popupWindowFail", "")));
        assertEquals("Training failed", text(overlay, R.id.d));
    }

    @Test
    public void belowAndroid10TheGameIsBroughtBack() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A running task whose top activity is AppActivity gives the code a task to bring back to
        // the front.
        task.id = 7;
        task.topActivity = new ComponentName(a, AppActivity.class);
        shadowOf(a.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 28 only for the leave and restored in finally, since this static is
        // shared by every later test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            leaveForOtherApp();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertTrue(AppActivityStartTest.scripts().contains(js("onReturnFromOtherApp", "")));
    }

    @Test
    public void windowFocusReachesTheScript() {
        a.onWindowFocusChanged(false);
        a.onWindowFocusChanged(true);
        List<String> scripts = AppActivityStartTest.scripts();
        assertTrue(scripts.contains(js("onWindowFocusChanged", "false")));
        // Both focus changes reach the script in order, so the true event is the last script sent.
        assertEquals(js("onWindowFocusChanged", "true"), scripts.get(scripts.size() - 1));
    }

    @Test
    public void usageAccessAndAppListWithIcons() throws Exception {
        usageAccess(AppOpsManager.MODE_DEFAULT);
        // MODE_DEFAULT counts as not granted, and the request opens the usage access screen for
        // this package.
        assertFalse(QueryUsageWrapper.checkUsageStatsPermission());
        QueryUsageWrapper.applyUsageStatsPermission(QueryUsageWrapper.RequestCode);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
        usageAccess(AppOpsManager.MODE_ALLOWED);
        assertTrue(QueryUsageWrapper.checkUsageStatsPermission());

        install("com.zebra.app", "Zebra", 0);
        install("com.apple.app", "apple", 0);
        install("com.android.settings", "Settings", ApplicationInfo.FLAG_SYSTEM);
        install("com.google.android.youtube", "YouTube", ApplicationInfo.FLAG_SYSTEM);
        // The list arrives asynchronously, so the loop polls scripts up to 250 times 20 ms, about
        // 5 s, before asserting.
        QueryUsageWrapper.getPKList("en");
        // Pairs are label:package joined by semicolons and sorted by label ignoring case (apple,
        // YouTube, Zebra); of the two system-flagged packages only one is listed.
        String event = js("AppListLoadSuccess", "apple:com.apple.app;YouTube:com.google.android.youtube;Zebra:com.zebra.app");
        for (int i = 0; i < 250 && !AppActivityStartTest.scripts().toString().contains("AppListLoadSuccess"); i++) {
            Thread.sleep(20);
        }
        assertTrue(AppActivityStartTest.scripts().toString(), AppActivityStartTest.scripts().contains(event));
        // Each icon is saved as a PNG in the files directory, named after the package with dots
        // turned into underscores.
        assertTrue(new File(a.getFilesDir(), "com_zebra_app.png").length() > 0);
    }

    private void install(String pkg, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(a.getPackageManager()).installPackage(info);
        // An 8 by 8 bitmap icon gives the icon export real pixels to write.
        shadowOf(a.getPackageManager()).setApplicationIcon(pkg, new BitmapDrawable(a.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void whitelistLaunchersAndNotificationsAreNotDistractions() {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // Entries are split on semicolons; com.white.two is the entry this test resumes.
        QueryUsageWrapper.saveNativeWhiteList("com.white.app;com.white.two;");
        // watchUsage is false here, and the checks below call handleQueryUsageStats directly.
        NotificationUtil.pushCountDownNotification(TrainTimerJobsTest.timer(2, 300, false));
        shadowOf(Looper.getMainLooper()).idle();
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.launcher";
        home.activityInfo.name = "com.launcher.Home";
        // Registers com.launcher as the home app, so that its resume counts as a return to the
        // home screen.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        long now = System.currentTimeMillis();

        // Each call sees every event recorded so far, and the latest resume decides: a
        // non-whitelisted app 5 s ago gives false.
        use("com.game.other", UsageEvents.Event.ACTIVITY_RESUMED, now - 5000);
        assertFalse(QueryUsageWrapper.handleQueryUsageStats(3600));
        // Another app only posts a notification: the game is still in front.
        use("com.chat.app", UsageEvents.Event.NOTIFICATION_INTERRUPTION, now - 3000);
        // The notification event is 3 s old, newer than the resume, yet the result stays false.
        assertFalse(QueryUsageWrapper.handleQueryUsageStats(3600));
        use("com.white.two", UsageEvents.Event.ACTIVITY_RESUMED, now - 2000);
        // A whitelisted app resumed last gives true, and so does the launcher after it.
        assertTrue(QueryUsageWrapper.handleQueryUsageStats(3600));
        use("com.launcher", UsageEvents.Event.ACTIVITY_RESUMED, now - 1000);
        assertTrue(QueryUsageWrapper.handleQueryUsageStats(3600));
    }
}
