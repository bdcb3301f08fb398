/*
 * The Handler of NotificationMonitor: message 0 (EVENT_UPDATE_CURRENT_NOS) refreshes its snapshot of
 * the active notifications.
 */
package org.cocos2dx.javascript.focussdk.notification;

import android.os.Handler;
import android.os.Message;

public class NotificationMonitorHandler extends Handler {
    private final NotificationMonitor monitor;

    public NotificationMonitorHandler(NotificationMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            monitor.updateCurrentNotifications();
        }
    }
}
