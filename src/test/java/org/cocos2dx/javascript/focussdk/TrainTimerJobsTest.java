/*
 * Runs the training timer end to end: pushCountDownNotification binds the real TrainTimerService,
 * which keeps a foreground notification whose text counts down, or up, once per second on
 * NotificationUtil's notify thread. start and stop are shared with UsageWatchJobsTest, and each
 * test has to pair them, because start sets a system property and stop quits the notify thread.
 * seconds advances both loopers in step, so the text can be checked after each tick.
 */
package org.cocos2dx.javascript.focussdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppActivityStartTest;
import org.cocos2dx.javascript.focussdk.notification.NotificationUtil;
import org.cocos2dx.javascript.focussdk.notification.NotifyObject;
import org.cocos2dx.javascript.focussdk.queryusage.QueryUsageWrapper;
import org.cocos2dx.javascript.focussdk.queryusage.TrainTimerService;
import org.cocos2dx.javascript.utils.UtilsWrapper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The training timer in the bound TrainTimerService. */
@RunWith(RobolectricTestRunner.class)
public class TrainTimerJobsTest {
    /** Resets the focus statics and starts the activity; bindService then creates and binds the real service. */
    static ActivityController<AppActivity> start() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        // The connection, the service and the notify thread are statics; nulling them forces a
        // fresh bind and a fresh thread in each test.
        QueryUsageWrapper.conn = null;
        QueryUsageWrapper.myService = null;
        NotificationUtil.notifyThread = null;
        NotificationUtil.notifyObjectMap = null;
        ActivityController<AppActivity> c = AppActivityStartTest.launch();
        UtilsWrapper.setJSEngineInited();
        return c;
    }

    static void stop() {
        // Cleared so that later test classes get Robolectric's default stub binding again.
        System.clearProperty("robolectric.bindRealServices");
        // Quitting ends the thread's looper; stop dereferences notifyThread, so it must be set by
        // the time a test ends.
        NotificationUtil.notifyThread.quit();
        NotificationUtil.notifyThread = null;
    }

    @Before
    public void setUp() throws Exception {
        start();
    }

    @After
    public void tearDown() {
        stop();
    }

    /**
     * Built on notice, so the notification id and channel still follow type.
     */
    static NotifyObject timer(int type, int seconds, boolean watchUsage) {
        NotifyObject o = NotificationJobsTest.notice(type, "Training");
        // Only the time is appended to this prefix, so 2 seconds reads "Left 00:02".
        o.content = "Left ";
        o.colddownTime = seconds;
        o.delaySeconds = 0;
        // noQueryUsage is the inverse of watchUsage; passing true turns on the watch over other
        // apps.
        o.noQueryUsage = !watchUsage;
        return o;
    }

    /** Lets n seconds pass on the main looper and on the timer's notify thread. */
    static void seconds(int n) {
        for (int i = 0; i < n; i++) {
            // The main looper goes first, then the notify thread drains whatever became due, so
            // one pass equals one tick.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            shadowOf(NotificationUtil.notifyHandler.getLooper()).idle();
        }
    }

    /** The text of the posted notification id, or null when none is posted. */
    static String text(int id) {
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getNotification(id);
        // Reads EXTRA_TEXT, the body text that was given to the builder.
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void countdownRunsInForegroundAndClearsAtZero() {
        NotificationUtil.pushCountDownNotification(timer(2, 2, false));
        shadowOf(Looper.getMainLooper()).idle();
        TrainTimerService service = QueryUsageWrapper.myService;
        // The service runs in the foreground, using the notification type as the notification id.
        assertEquals(2, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Left 00:02", text(2));

        seconds(1);
        assertEquals("Left 00:01", text(2));
        seconds(1);
        assertEquals("Left 00:00", text(2));
        seconds(1);
        // The tick after 00:00 removes the notification and takes the service out of the
        // foreground.
        assertNull(text(2));
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void aSecondSessionBeforeTheServiceConnectsBindsAgain() {
        NotificationUtil.pushCountDownNotification(timer(2, 2, false));
        // The second push arrives before the first bind has connected; the foreground notification
        // still ends up with id 2.
        NotificationUtil.pushCountDownNotification(timer(2, 5, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(QueryUsageWrapper.myService).getLastForegroundNotificationId());
    }

    @Test
    public void coldDownUpdateStopAndNextSessionCountingUp() {
        NotificationUtil.pushCountDownNotification(timer(2, 3601, false));
        shadowOf(Looper.getMainLooper()).idle();
        // Past one hour an hours field appears: 3601 s reads 1:00:01, and one tick later 1:00:00.
        assertEquals("Left 1:00:01", text(2));
        seconds(1);
        assertEquals("Left 1:00:00", text(2));
        // Setting 60 s takes effect at the next tick, which already shows one second less, 00:59.
        QueryUsageWrapper.updateTrainColdDownTime(60);
        seconds(1);
        assertEquals("Left 00:59", text(2));

        // After stopForeService the notification is gone within two ticks.
        QueryUsageWrapper.stopForeService();
        seconds(2);
        assertNull(text(2));
        assertTrue(shadowOf(QueryUsageWrapper.myService).isForegroundStopped());

        // A second session goes to the service already bound; type 8 counts up.
        NotificationUtil.pushCountDownNotification(timer(8, 0, false));
        seconds(2);
        // Two ticks counted up from 0 read 00:02.
        assertEquals("Left 00:02", text(8));
    }
}
