/*
 * Exercises UtilsWrapper, Utils, LogUtil and AppActivity's static helpers under Robolectric:
 * splash and window flags, links, the store and review, sharing, other apps, device information,
 * permission screens and their checks, the overlay grace, looping music and the native log file.
 * Each test launches AppActivity with the script engine marked ready, and the @After hook stops
 * music and resets the popup statics and the DataSource transform that tests change. Results are
 * read from the activities started on the shadow activity, the scripts list, the shadow media
 * players and files under the files directory.
 */
package org.cocos2dx.javascript.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.shikudo.focusrpg.google.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppActivityStartTest;
import org.cocos2dx.javascript.focussdk.notification.NotificationMonitor;
import org.cocos2dx.javascript.focussdk.queryusage.TrainTimerService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** Splash, links, store, share, device info, permissions, loop music, native log. */
@RunWith(RobolectricTestRunner.class)
public class UtilityJobsTest {
    private static final String PKG = "com.shikudo.focusrpg.google";
    private static final String PLAY = "https://play.google.com/store/apps/details?id=";
    /**
     * Start of every script line sent to the engine; tests append the quoted event and value and
     * the closing bracket.
     */
    private static final String JS = "cc.AndroidNativeCallback && cc.AndroidNativeCallback.InfoToJs(";

    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        controller = AppActivityStartTest.launch();
        activity = controller.get();
        UtilsWrapper.setJSEngineInited();
    }

    @After
    public void reset() {
        // Music, the popup stamp and flag, and the DataSource transform are statics and would
        // otherwise carry into the next test.
        Utils.getInstance().stopLoopMusic();
        UtilsWrapper.popupWindowTime = 0;
        UtilsWrapper.popupWindowAlreadyFail = false;
        DataSource.reset();
    }

    private Intent next() {
        // Starts may be posted to the main looper, so it is idled before taking the next started
        // activity; null means none was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Installs pkg with one activity answering action in category, and URLs of scheme when given. */
    private void install(String pkg, String action, String category, String scheme) {
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        IntentFilter f = new IntentFilter(action);
        f.addCategory(category);
        // CATEGORY_DEFAULT is added because implicit activity starts only match filters that carry
        // it.
        f.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) f.addDataScheme(scheme);
        // The activity has to exist before a filter can be attached to it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(c);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(c, f);
    }

    // Splash and window flags
    @Test
    public void splashHidesAndWindowFlagsAddAndClear() {
        // A mask of window flags, compared bit by bit with AND because other flags may be set as
        // well.
        int flags = 67110912;
        // These calls post to the UI thread, so the looper is idled before checking.
        AppActivity.hideSplash();
        AppActivity.addWindowFlags();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, AppActivity.sSplashBgImageView.getVisibility());
        assertEquals(flags, activity.getWindow().getAttributes().flags & flags);
        AppActivity.clearWindowFlags();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & flags);
    }

    // Links and the store
    @Test
    public void openUrlIsACustomTabAndMarketOpensTheStoreApp() {
        UtilsWrapper.openUrl("https://example.com/a");
        Intent tab = next();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://example.com/a", tab.getDataString());
        // The session extra marks a Custom Tabs launch rather than a plain view intent.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));

        // Once a store app answers https views, the market link targets that package.
        install("com.android.vending", Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "https");
        UtilsWrapper.openMarketApp("a.b");
        Intent store = next();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals(PLAY + "a.b", store.getDataString());
    }

    // Share, other apps
    @Test
    public void shareLaunchAndCheckOtherApps() throws Exception {
        File shot = new File(activity.getFilesDir(), "shot.png");
        // Three bytes, so the read back through the provider can be checked by its length.
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        UtilsWrapper.nativeShare("shot.png");
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is exposed through the package's fileprovider authority under the files path.
        assertEquals("content://" + PKG + ".fileprovider/files/shot.png", uri.toString());
        assertEquals(3, activity.getContentResolver().openInputStream(uri).readAllBytes().length);

        String focus = "com.shikudo.focus.google";
        install(focus, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        assertTrue(UtilsWrapper.checkAppExist(focus));
        assertTrue(UtilsWrapper.checkFocusPlantInstalled());
        UtilsWrapper.launchApp(focus);
        Intent launch = next();
        assertEquals(focus, launch.getComponent().getPackageName());
        // A plain launch carries no params extra; launchAppWithParams adds it.
        assertFalse(launch.hasExtra("params"));
        UtilsWrapper.launchAppWithParams(focus, "room=7");
        assertEquals("room=7", next().getStringExtra("params"));
    }

    // A notification or a link brings the activity back
    @Test
    public void newIntentWithParamsOrDataReachesOnOpenUrl() {
        controller.newIntent(new Intent().putExtra("params", "from-notification"));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("focus://open?x=1")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("focus://data")).putExtra("params", "wins"));
        controller.newIntent(new Intent());
        List<String> scripts = AppActivityStartTest.scripts();
        assertTrue(scripts.toString(), scripts.contains(JS + "\"onOpenUrl\",\"from-notification\")"));
        assertTrue(scripts.toString(), scripts.contains(JS + "\"onOpenUrl\",\"focus://open?x=1\")"));
        assertTrue(scripts.toString(), scripts.contains(JS + "\"onOpenUrl\",\"wins\")"));
        // With both present, params wins and the data string is not sent; the empty intent sends
        // nothing, which leaves three onOpenUrl events.
        assertFalse(scripts.toString(), scripts.contains(JS + "\"onOpenUrl\",\"focus://data\")"));
        assertEquals(3, scripts.stream().filter(s -> s.contains("onOpenUrl")).count());
    }

    // JsStringEscaper's rule, through InfoToJs
    @Test
    public void infoToJsEscapesQuotesBackslashesAndNewlines() {
        // Quote becomes backslash-quote, backslash becomes a double backslash and newline becomes
        // backslash-n, so the input with "hi", C:\x and a line break arrives as the escaped line
        // asserted below.
        controller.newIntent(new Intent().putExtra("params", "say \"hi\" C:\\x\nnext"));
        assertTrue(AppActivityStartTest.scripts().contains(
                JS + "\"onOpenUrl\",\"say \\\"hi\\\" C:\\\\x\\nnext\")"));
    }

    // Device info
    @Test
    public void deviceInfo() {
        ShadowBuild.setManufacturer("OPPO");
        ShadowBuild.setModel("PCAM00");
        TimeZone zone = TimeZone.getDefault();
        // At UTC+8 the result is -480: the offset is in minutes with the sign reversed, so zones
        // east of UTC are negative. The default zone is JVM-wide, hence the restore in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            assertEquals(-480, UtilsWrapper.getTimeOffset());
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("OPPO", UtilsWrapper.getMobileType());
        assertEquals("PCAM00", UtilsWrapper.getMachineName());
        assertEquals(35, UtilsWrapper.getSdkVersion());
        assertEquals("1.0", UtilsWrapper.getAppVersionName());
        assertEquals("1", UtilsWrapper.getAppVersionCode());
        assertFalse(UtilsWrapper.hasNotch());
        // The system UI package counts as home even though no launcher is installed.
        assertTrue(UtilsWrapper.isHome("com.android.systemui"));
        // Even with the manufacturer set above, the other log method stays off at this run's SDK;
        // homeNotchZoneAndOppoLogMethod shows it on at SDK 29.
        assertFalse(UtilsWrapper.checkNeedOtherLogMethod());
    }

    // Permissions: the settings screens and their checks
    @Test
    public void permissionScreensOpenAndChecksFollowTheGrants() {
        UtilsWrapper.applyPopupWindowPermission();
        // The overlay request opens its settings screen for this package, and the check follows
        // canDrawOverlays.
        Intent overlay = next();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + PKG, overlay.getDataString());
        assertFalse(UtilsWrapper.checkPopupWindowPermission());
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(UtilsWrapper.checkPopupWindowPermission());

        UtilsWrapper.applyNotificationUsePermission();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, next().getAction());
        assertFalse(UtilsWrapper.checkNotificationUsePermission());
        // The listener check reads the secure setting enabled_notification_listeners; adding
        // NotificationMonitor's flattened component name grants it.
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(activity, NotificationMonitor.class).flattenToString());
        assertTrue(UtilsWrapper.checkNotificationUsePermission());

        UtilsWrapper.applyBatteryOptimizePermission();
        Intent battery = next();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals("package:" + PKG, battery.getDataString());
        assertFalse(UtilsWrapper.checkBatteryOptimizePermission());
        // The battery check follows the power manager's ignore-optimizations state for this
        // package.
        shadowOf(activity.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(PKG, true);
        assertTrue(UtilsWrapper.checkBatteryOptimizePermission());
    }

    // Permissions: exact alarm refreshed on resume, Android 13 notification permission answered
    @Test
    public void exactAlarmRefreshOnResumeAndNotificationPermissionResult() {
        // Without exact-alarm access, the request opens the settings screen.
        UtilsWrapper.requestExactAlarmAuth();
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, next().getAction());
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Resuming rechecks the access and reports true to the script; a later request, with
        // access granted, starts nothing.
        controller.pause().resume();
        assertTrue(AppActivityStartTest.scripts().contains(JS + "\"onExactAlarmAuthRefresh\",\"true\")"));
        UtilsWrapper.requestExactAlarmAuth();
        assertNull(next());

        assertFalse(UtilsWrapper.checkAndroid13NotificationAuth());
        UtilsWrapper.applyAndroid13NotificationAuth();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(UtilsWrapper.REQUEST_ANDROID_13_NOTIFICATION_CODE, request.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // The event value comes from the result array, here granted (0), while
        // checkAndroid13NotificationAuth reads the real grant, which is made only afterwards.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(AppActivityStartTest.scripts().contains(JS + "\"android13NotificationAuth\",\"0\")"));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(UtilsWrapper.checkAndroid13NotificationAuth());
    }

    // Permissions: the popup texts on the overlay, which fails after its 20 s grace
    @Test
    public void popupTextsShowOnTheOverlayAndItFailsAfterItsGrace() {
        UtilsWrapper.setupPopupWindowInfo("Back to focus", "Return");
        UtilsWrapper.initPopupWindowDescWord("Well done", "Session lost");
        ShadowSettings.setCanDrawOverlays(true);
        // total is a static of the service; it is changed through reflection and restored in
        // finally so later tests see the old value.
        int total = ReflectionHelpers.getStaticField(TrainTimerService.class, "total");
        ReflectionHelpers.setStaticField(TrainTimerService.class, "total", 300);
        try {
            TrainTimerService service = Robolectric.setupService(TrainTimerService.class);
            // The overlay is built by calling createFloatView through reflection, so no bind or
            // usage watch is needed.
            ReflectionHelpers.callInstanceMethod(service, "createFloatView");
            View overlay = ReflectionHelpers.getField(service, "mFloatLayout");
            TextView desc = overlay.findViewById(R.id.d);
            assertEquals("Return", ((TextView) overlay.findViewById(R.id.a)).getText().toString());
            assertEquals("Back to focus", desc.getText().toString());
            // At exactly 20 s the text is unchanged; one second more shows the failure text and
            // sends popupWindowFail.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            assertEquals("Back to focus", desc.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("Session lost", desc.getText().toString());
            assertTrue(AppActivityStartTest.scripts().contains(JS + "\"popupWindowFail\",\"\")"));
        } finally {
            ReflectionHelpers.setStaticField(TrainTimerService.class, "total", total);
        }
    }

    /** Registers the shipped asset with ShadowMediaPlayer under its offset in the APK, with this length. */
    private List<ShadowMediaPlayer> registerAsset(int durationMs) throws Exception {
        // Every descriptor maps to asset@offset, so the descriptor the player opens for the asset
        // matches the one registered here through its start offset.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        try (AssetFileDescriptor afd = activity.getAssets().openFd("loop_music.wav")) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(afd.getFileDescriptor(),
                    afd.getStartOffset(), afd.getLength()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        }
        List<ShadowMediaPlayer> shadows = new ArrayList<>();
        // Collects the shadow of each player created, in creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadows.add(shadow));
        return shadows;
    }

    // Loop music
    @Test
    public void loopMusicPlaysTheAssetForTheAskedSecondsThenReleases() throws Exception {
        List<ShadowMediaPlayer> shadows = registerAsset(1000);
        // Asks for 3 s of music from a 1000 ms asset, and a single player covers it.
        UtilsWrapper.playLoopMusic("loop_music.wav", 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadows.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadows.get(0).getState());
        // At 2.9 s the player is still playing; by 3.1 s it has been released to END.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadows.get(0).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(ShadowMediaPlayer.State.END, shadows.get(0).getState());
    }

    // Native log
    @Test
    public void nativeLogFileSavedReadAndCleared() throws Exception {
        // init(true) points logFilePath at log.txt in the files directory.
        LogUtil.init(true);
        File log = new File(activity.getFilesDir(), "log.txt");
        assertEquals(log.getPath(), UtilsWrapper.logFilePath);
        UtilsWrapper.saveStrToLocalLog("first");
        UtilsWrapper.saveStrToLocalLog("second");
        // Each saved string is appended with a trailing newline.
        assertEquals("first\nsecond\n", new String(Files.readAllBytes(log.toPath())));
        assertEquals(log.getPath(), UtilsWrapper.getNativeLogPath());
        assertTrue(new String(Files.readAllBytes(log.toPath())).startsWith("first\nsecond\n"));
        UtilsWrapper.clearNativeLog();
        // Clearing truncates the file to zero length.
        assertEquals(0, log.length());
    }

    // Branches of links, store, share and other apps
    @Test
    public void storeAndReviewFallBackToTheWebPage() {
        // With no store app installed, the market link opens the web page with no target package.
        UtilsWrapper.openMarketApp("a.b");
        Intent web = next();
        assertNull(web.getPackage());
        assertEquals(PLAY + "a.b", web.getDataString());
        // requestReview(false) opens this app's own store page, while requestReview(true) starts
        // nothing.
        UtilsWrapper.requestReview(false);
        assertEquals(PLAY + PKG, next().getDataString());
        UtilsWrapper.requestReview(true);
        assertNull(next());

        // The store app now has only a launcher entry and no https view filter, so the market link
        // still carries the web page URL.
        install("com.android.vending", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        UtilsWrapper.openMarketApp("a.b");
        assertEquals(PLAY + "a.b", next().getDataString());
        // With the store installed, requestReview(false) starts no activity and logs that the
        // review flow finished with true.
        UtilsWrapper.requestReview(false);
        assertNull(next());
        assertTrue(ShadowLog.getLogsForTag(UtilsWrapper.TAG).stream()
                .anyMatch(l -> l.msg.equals("request review flow finished: true")));
    }

    @Test
    public void otherAppsAbsentOrChinaEdition() {
        assertFalse(UtilsWrapper.checkAppExist("com.example.absent"));
        assertFalse(UtilsWrapper.checkFocusPlantInstalled());
        // The other edition's package satisfies the check as well.
        install("com.shikudo.focus.china.google", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        assertTrue(UtilsWrapper.checkFocusPlantInstalled());
    }

    // InfoToJs drops what comes before the engine is ready, after a reset, and after the activity goes
    @Test
    public void infoToJsDropsUntilEngineReadyAndAfterDestroy() {
        // An event sent before the engine is ready is dropped; one sent while ready is only
        // posted, and the reset before the looper runs drops it as well, so readiness is checked
        // when the posted task runs.
        UtilsWrapper.resetJSEngineInited();
        UtilsWrapper.InfoToJs("early", "x");
        UtilsWrapper.setJSEngineInited();
        UtilsWrapper.InfoToJs("posted", "y");
        UtilsWrapper.resetJSEngineInited();
        shadowOf(Looper.getMainLooper()).idle();
        UtilsWrapper.setJSEngineInited();
        // After destroy, events are dropped even though the engine is marked ready.
        controller.pause().stop().destroy();
        UtilsWrapper.InfoToJs("late", "z");
        assertTrue(AppActivityStartTest.scripts().stream()
                .noneMatch(s -> s.contains("early") || s.contains("posted") || s.contains("late")));
    }

    // Branches of device info
    @Test
    public void homeNotchZoneAndOppoLogMethod() {
        // The HOME category makes a package count as home, while a launcher-only package does not.
        install("com.example.launcher", Intent.ACTION_MAIN, Intent.CATEGORY_HOME, null);
        install("com.example.game", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        assertTrue(UtilsWrapper.isHome("com.example.launcher"));
        assertFalse(UtilsWrapper.isHome("com.example.game"));

        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:30"));
        try {
            // GMT-03:30 gives +210: 3 h 30 min west of UTC, with the sign reversed.
            assertEquals(210, UtilsWrapper.getTimeOffset());
        } finally {
            TimeZone.setDefault(zone);
        }

        ShadowBuild.setManufacturer("OPPO");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 29 and restored in finally; at that level the first manufacturer
        // needs the other log method and a different one does not.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            assertTrue(UtilsWrapper.checkNeedOtherLogMethod());
            ShadowBuild.setManufacturer("Google");
            assertFalse(UtilsWrapper.checkNeedOtherLogMethod());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    // Branches of permissions
    @Test
    public void notificationPermissionDeniedCancelledOrAlreadyGranted() {
        String[] perms = {Manifest.permission.POST_NOTIFICATIONS};
        // A denial sends -1, while an empty result array, as when the request is cancelled, and an
        // unrelated request code send nothing, which leaves one event.
        activity.onRequestPermissionsResult(101, perms, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(101, perms, new int[0]);
        activity.onRequestPermissionsResult(7, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        List<String> scripts = AppActivityStartTest.scripts();
        assertTrue(scripts.contains(JS + "\"android13NotificationAuth\",\"-1\")"));
        assertEquals(1, scripts.stream().filter(s -> s.contains("android13NotificationAuth")).count());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // With the permission already granted, the apply call makes no request.
        UtilsWrapper.applyAndroid13NotificationAuth();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void popupAlarmCheckAllowsTwentyWholeSeconds() {
        // popupWindowTime is 0 here because of the reset after each test, and that passes; a stamp
        // 20 000 ms back still passes and 21 000 ms back fails.
        assertTrue(UtilsWrapper.checkPopupWindowAlarmSuccess());
        UtilsWrapper.popupWindowTime = System.currentTimeMillis() - 20_000;
        assertTrue(UtilsWrapper.checkPopupWindowAlarmSuccess());
        UtilsWrapper.popupWindowTime = System.currentTimeMillis() - 21_000;
        assertFalse(UtilsWrapper.checkPopupWindowAlarmSuccess());
    }

    // Branches of loop music
    @Test
    public void loopMusicStartsPartwayIgnoresASecondCallAndRecoversFromAMissingAsset() throws Exception {
        List<ShadowMediaPlayer> shadows = registerAsset(2000);
        // A missing asset still creates a player, which ends released rather than making the call
        // fail.
        UtilsWrapper.playLoopMusic("missing.wav", 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadows.get(0).getState());

        UtilsWrapper.playLoopMusic("loop_music.wav", 3);
        // A second call while one is playing is ignored, so only one more player is created.
        UtilsWrapper.playLoopMusic("loop_music.wav", 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadows.size());
        // With a 2000 ms asset, the player is expected to start at 1000 ms rather than at 0.
        assertEquals(1000, shadows.get(1).getCurrentPositionRaw());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        // Stopping early releases the player to END.
        UtilsWrapper.stopLoopMusic();
        assertEquals(ShadowMediaPlayer.State.END, shadows.get(1).getState());
    }
}
