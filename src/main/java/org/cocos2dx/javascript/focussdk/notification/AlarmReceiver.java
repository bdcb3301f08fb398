/*
 * Receives the alarms AlarmTimerUtil sets for notifyByAlarm and posts the NotifyObject serialized
 * under "KEY_NOTIFY".
 */
package org.cocos2dx.javascript.focussdk.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            NotifyObject obj = NotifyObject.from(intent.getStringExtra("KEY_NOTIFY"));
            NotificationUtil.notifyByAlarmByReceiver(context, obj);
        } catch (Exception e) {
            Log.e("AlarmReceiver", "onReceive error = " + e);
        }
    }
}
