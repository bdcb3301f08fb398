/*
 * Creates a Notification.Builder tied to the given notification channel.
 */
package org.cocos2dx.javascript.focussdk.notification;

import android.app.Notification;
import android.content.Context;

public abstract class NotificationBuilders {
    public static Notification.Builder createBuilder(
            final Context context,
            final String channelId) {
        // This channel-id constructor exists only from API 26.
        return new Notification.Builder(context, channelId);
    }
}
