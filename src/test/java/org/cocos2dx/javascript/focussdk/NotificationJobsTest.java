/*
 * Drives NotificationUtil, FocusSDKWrapper and NotificationMonitor under Robolectric and checks
 * what reaches the shadow NotificationManager and AlarmManager: scheduled alarms, posted
 * notifications with their channels and texts, the heads-up notice and its timing check, and the
 * request for the posting permission. Every test starts from setUp, which clears the static
 * notification state and launches AppActivity, then reads results through shadowOf on the system
 * services. The helper notice builds a NotifyObject due one minute ahead, and the shared text
 * helper reads a posted notification's text by id, which in these tests equals the notification
 * type.
 */
package org.cocos2dx.javascript.focussdk;

import static org.cocos2dx.javascript.focussdk.TrainTimerJobsTest.text;
import static org.cocos2dx.javascript.focussdk.UsageWatchJobsTest.js;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.shikudo.focusrpg.google.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppActivityStartTest;
import org.cocos2dx.javascript.focussdk.notification.NotificationMonitor;
import org.cocos2dx.javascript.focussdk.notification.NotificationUtil;
import org.cocos2dx.javascript.focussdk.notification.NotifyObject;
import org.cocos2dx.javascript.utils.UtilsWrapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

/** Local notifications and the notification listener. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {
    private AppActivity a;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        // The notify map, heads-up object and heads-up stamp are statics, so they are cleared
        // before each test; otherwise one test's scheduled objects and timing would carry into the
        // next.
        NotificationUtil.notifyObjectMap = null;
        NotificationUtil.headsUpNotifyObject = null;
        NotificationUtil.headsUpNotifyTime = 0;
        // The monitor's record of seen notifications is static too; clearing it stops
        // monitorKeepsCurrentNotifications from matching postings made by earlier tests.
        NotificationMonitor.mCurrentNotifications.clear();
        a = AppActivityStartTest.launch().get();
        // Marks the script engine ready, so that events sent to the script are recorded by
        // scripts() instead of being dropped.
        UtilsWrapper.setJSEngineInited();
        nm = a.getSystemService(NotificationManager.class);
    }

    /**
     * The id and channel follow type, while the text and channel name are derived from title:
     * "Shop" gives the text "Shop text" and the channel "Shop channel". firstTime is one minute
     * ahead, so an alarm for it is never already in the past.
     */
    static NotifyObject notice(int type, String title) {
        NotifyObject o = new NotifyObject();
        o.type = type;
        o.title = title;
        o.content = title + " text";
        o.channelName = title + " channel";
        o.activityClass = AppActivity.class;
        o.icon = R.drawable.notify_icon;
        o.remindType = NotificationUtil.RemindType_None;
        o.firstTime = System.currentTimeMillis() + 60_000;
        return o;
    }

    /**
     * Goes from the posted notification to its channel id, then to that channel's current name, so
     * a rename made after posting is seen.
     */
    private String channelName(int id) {
        return nm.getNotificationChannel(shadowOf(nm).getNotification(id).getChannelId()).getName().toString();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(a.getSystemService(AlarmManager.class));
    }

    @Test
    public void alarmReachesReceiverWhichPostsOnTheTypeChannel() {
        // Exact-alarm access is granted, so the alarm is expected with an exact window.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        NotifyObject o = notice(NotificationUtil.SHOP_REFRESH_TIPS_ID, "Shop");
        o.param = "shop";
        NotificationUtil.notifyByAlarm(a, o);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The alarm is due at firstTime itself, with no offset added.
        assertEquals(o.firstTime.longValue(), alarm.triggerAtTime);
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        // Nothing is posted until the alarm fires.
        assertNull(text(5));

        alarms().fireAlarm(alarm);
        // Firing sends the alarm's broadcast, and its receiver runs on the main looper, so the
        // looper has to be idled before the notification exists.
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(nm).getNotification(5);
        // Type 5 posts as id 5 on channel my_channel_05, and that channel carries the notice's
        // channel name.
        assertEquals("my_channel_05", n.getChannelId());
        assertEquals("Shop channel", channelName(5));
        assertEquals("Shop text", text(5));
        // The notice's param travels on the tap intent as the params extra.
        assertEquals("shop", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("params"));
    }

    @Test
    public void postUpdateAndClear() {
        // initNotify posts at once, with no alarm: the dungeon notice shows as id 6 and the bonus
        // notice as id 3.
        NotificationUtil.initNotify(a, notice(NotificationUtil.DUNGEON_EXPIRE_TIPS_ID, "Dungeon"));
        NotificationUtil.initNotify(a, notice(NotificationUtil.OFFLINEBONUS_FULL_TIPS_ID, "Bonus"));
        NotificationUtil.notifyByAlarm(a, notice(NotificationUtil.SHOP_REFRESH_TIPS_ID, "Shop"));
        assertEquals("Dungeon text", text(6));

        // Update and clear by id touch only notification 6, so the text of id 3 is unchanged.
        FocusSDKWrapper.updateNotification(6, "Dungeon closes");
        assertEquals("Dungeon closes", text(6));
        FocusSDKWrapper.clearNotifyMsgById(6);
        assertNull(text(6));
        assertEquals("Bonus text", text(3));

        // Clearing id 5 also cancels its pending alarm, the only alarm set in this test.
        NotificationUtil.clearNotifyMsgAndAlarmById(a, 5);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // clearAllNotifyMsg removes every notification still posted.
        NotificationUtil.clearAllNotifyMsg(a);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void android13PermissionRequestAndResultEvent() {
        // The check stays false until the permission is granted below.
        assertFalse(UtilsWrapper.checkAndroid13NotificationAuth());
        UtilsWrapper.applyAndroid13NotificationAuth();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(UtilsWrapper.REQUEST_ANDROID_13_NOTIFICATION_CODE, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);

        // The grant comes before the callback so the later check sees it; the result array {0} is
        // PERMISSION_GRANTED and reaches the script as the value 0.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertTrue(AppActivityStartTest.scripts().contains(js("android13NotificationAuth", "0")));
        assertTrue(UtilsWrapper.checkAndroid13NotificationAuth());
    }

    @Test
    public void headsUpNotifyCancelAndCheck() {
        // Registers the heads-up notice for type 110 on a channel named Reminders;
        // notifyHeadsUpUseOtherApp then posts it as id 110.
        NotificationUtil.initHeadsUpNotifyParams("Focus", "", "Come back", NotificationUtil.TRAINING_HEADSUP_TIPS_ID,
                0, "Reminders", AppActivity.class);
        NotificationUtil.notifyHeadsUpUseOtherApp(a);
        Notification n = shadowOf(nm).getNotification(110);
        assertEquals("my_channel_110", n.getChannelId());
        // The channel has high importance and the notice is ongoing, so the user cannot swipe it
        // away.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel("my_channel_110").getImportance());
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // The check reads the wall clock, which Robolectric does not fake for the app's classes:
        // the stamp is moved back instead. 20 s counts as back in time, 21 s as too late.
        NotificationUtil.headsUpNotifyTime -= 20_000;
        assertTrue(NotificationUtil.checkHeadsUpAlarmSuccess());
        // Cancelling removes notification 110.
        NotificationUtil.cancelHeadsUpUseOtherApp();
        assertNull(shadowOf(nm).getNotification(110));

        // Posting again renews headsUpNotifyTime, so the next shift back starts from a fresh
        // stamp.
        NotificationUtil.notifyHeadsUpUseOtherApp(a);
        NotificationUtil.headsUpNotifyTime -= 21_000;
        assertFalse(NotificationUtil.checkHeadsUpAlarmSuccess());
    }

    @Test
    public void monitorKeepsCurrentNotifications() {
        // The service is created directly rather than bound by the system; idling lets anything
        // posted during creation run before the first check.
        NotificationMonitor monitor = Robolectric.buildService(NotificationMonitor.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        long now = System.currentTimeMillis();
        // No notification has been seen for this package yet.
        assertFalse(NotificationMonitor.checkContainNotification("com.chat.app", now));

        Notification n = new Notification.Builder(a, "chat").setSmallIcon(R.drawable.notify_icon).setWhen(now).build();
        // The shadow adds the notification to the active list, and the test then hands that entry
        // to onNotificationPosted as the system would.
        shadowOf(monitor).addActiveNotification("com.chat.app", 1, n);
        monitor.onNotificationPosted(monitor.getActiveNotifications()[0]);
        // With the notification built at now, the check still matches at now+2000 ms but not at
        // now+2001 ms, and never for another package.
        assertTrue(NotificationMonitor.checkContainNotification("com.chat.app", now + 2000));
        assertFalse(NotificationMonitor.checkContainNotification("com.chat.app", now + 2001));
        assertFalse(NotificationMonitor.checkContainNotification("com.mail.app", now));
    }

    @Test
    public void channelRenamesReachTheChannelsPostedOn() {
        // The order is the one in which updateAllChannelInfo takes its names: the second name goes
        // to heads-up channel 110, ahead of types 2 to 8.
        int[] order = {1, 110, 2, 3, 4, 5, 6, 8};
        for (int type : order) {
            // Type 110 is skipped here because the heads-up notice is posted through its own call
            // below.
            if (type != 110) NotificationUtil.initNotify(a, notice(type, "t" + type));
        }
        NotificationUtil.initHeadsUpNotifyParams("Focus", "", "Come back", 110, 0, "t110", AppActivity.class);
        NotificationUtil.notifyHeadsUpUseOtherApp(a);

        // The semicolon-separated names are applied by position: n1 to type 1, n110 to type 110,
        // and so on up to n8 for type 8.
        NotificationUtil.updateAllChannelInfo("n1;n110;n2;n3;n4;n5;n6;n8");
        for (int type : order) {
            assertEquals("n" + type, channelName(type));
        }
    }

    @Test
    public void alarmIdsAreTheTypesAndAllAreCleared() {
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        NotificationUtil.notifyByAlarm(a, notice(NotificationUtil.SHOP_REFRESH_TIPS_ID, "Shop"));
        // A second shop notice reuses id 5, so it replaces the first alarm instead of adding
        // another.
        NotificationUtil.notifyByAlarm(a, notice(NotificationUtil.SHOP_REFRESH_TIPS_ID, "Shop again"));
        NotificationUtil.notifyByAlarm(a, notice(NotificationUtil.DUNGEON_EXPIRE_TIPS_ID, "Dungeon"));
        // Without exact-alarm access the training-success alarm (id 4) is not set at all.
        NotificationUtil.notifyByAlarm(a, notice(NotificationUtil.TRAINING_SUCCESS_TIPS_ID, "Success"));
        // The shop alarm plus the dungeon alarm make 2.
        assertEquals(2, alarms().getScheduledAlarms().size());

        // clearAllNotifyMsg also cancels every alarm still scheduled.
        NotificationUtil.clearAllNotifyMsg(a);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
