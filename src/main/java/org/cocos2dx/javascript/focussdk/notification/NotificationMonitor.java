/*
 * Keeps a process-wide snapshot of the status-bar notifications, so static callers can ask whether
 * a given package posted something within the last two seconds. The listener service queues an
 * EVENT_UPDATE_CURRENT_NOS message to its handler on creation, and re-reads the active set on
 * every posted or removed notification. Each refresh stores the array in slot 0 of a static list
 * and its length in a counter. This shared state has no synchronization, and it stays empty until
 * the first refresh, so readers get null or false before then.
 */
package org.cocos2dx.javascript.focussdk.notification;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.utils.LogUtil;

public class NotificationMonitor extends NotificationListenerService {

    /**
     * Only index 0 is ever read or written; it holds the latest array from getActiveNotifications.
     */
    public static List<StatusBarNotification[]> mCurrentNotifications = new ArrayList<StatusBarNotification[]>();
    public static int mCurrentNotificationsCounts = 0;
    public static StatusBarNotification mPostedNotification;
    public static StatusBarNotification mRemovedNotification;

    public static final String ACTION_NLS_CONTROL = "NotificationMonitor";
    private static final String TAG = "NotificationMonitor";

    private static final int EVENT_UPDATE_CURRENT_NOS = 0;

    private Handler mMonitorHandler = new NotificationMonitorHandler(this);

    /**
     * 检查是否存在包名为pack且在curtTime前2秒内发出的通知
     */
    public static boolean checkContainNotification(String pack, long curtTime) {
        try {
            if (mCurrentNotifications.size() == 0) {
                return false;
            }
            // A null snapshot in slot 0 throws here and is caught below, so the method returns
            // false.
            int size = mCurrentNotifications.get(0).length;
            for (int i = 0; i < size; i++) {
                StatusBarNotification sbn = mCurrentNotifications.get(0)[i];
                String tempPack = sbn.getPackageName();
                // Example: curtTime 10000 and post time 8500 give 1500 ms, which is inside the
                // 2000 ms window; post time 7000 gives 3000 ms and is skipped. A post time later
                // than curtTime gives a negative value, which also passes.
                long duringtime = curtTime-sbn.getPostTime();
                if (TextUtils.equals(tempPack, pack) && duringtime <= 2 * 1000) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "checkContainNotification error: " + e);
        }
        return false;
    }

    /**
     * Returns null before the first refresh; otherwise it returns the stored array itself, not a
     * copy.
     */
    public static StatusBarNotification[] getCurrentNotifications() {
        if (mCurrentNotifications.size() == 0) {
            logNLS("mCurrentNotifications size is ZERO!!");
            return null;
        }
        return mCurrentNotifications.get(0);
    }

    private static void logNLS(String message) {
        LogUtil.i(TAG, message);
    }

    @Override
    public IBinder onBind(Intent intent) {
        logNLS("onBind...");
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logNLS("onCreate...");
        mMonitorHandler.sendMessage(mMonitorHandler
                .obtainMessage(EVENT_UPDATE_CURRENT_NOS));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        LogUtil.i(TAG, "Notification posted");
        // The whole active set is re-read instead of being patched with sbn.
        updateCurrentNotifications();
        mPostedNotification = sbn;
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        LogUtil.i(TAG, "Notification removed");
        updateCurrentNotifications();
        mRemovedNotification = sbn;
    }

    public final void updateCurrentNotifications() {
        // Any exception is logged and swallowed, so callers never see a refresh failure.
        try {
            StatusBarNotification[] activeNos = getActiveNotifications();
            // The list starts empty, so one placeholder slot is added once; without it, set(0, …)
            // would throw.
            if (mCurrentNotifications.size() == 0) {
                mCurrentNotifications.add(null);
            }
            mCurrentNotifications.set(0, activeNos);
            mCurrentNotificationsCounts = activeNos.length;
        } catch (Exception e) {
            logNLS("Should not be here!!");
            e.printStackTrace();
        }
    }
}
