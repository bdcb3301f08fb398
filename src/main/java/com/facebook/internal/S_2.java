/*
 * The Handler of NotificationMonitor: message 0 (EVENT_UPDATE_CURRENT_NOS) refreshes its snapshot of
 * the active notifications.
 */
package com.facebook.internal;

import android.os.Handler;
import android.os.Message;

import org.cocos2dx.javascript.focussdk.notification.NotificationMonitor;

public class S_2 extends Handler {
    private final NotificationMonitor monitor;

    public S_2(NotificationMonitor monitor, int kind) {
        this.monitor = monitor;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            monitor.updateCurrentNotifications();
        }
    }
}
