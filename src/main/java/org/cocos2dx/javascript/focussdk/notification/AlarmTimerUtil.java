/*
 * Schedules and cancels one-shot alarms that send a broadcast to AlarmReceiver, and chooses an
 * exact, inexact or alarm-clock call based on the Android version and the exact-alarm permission.
 * An alarm is identified by its request code id together with its action. So cancelAlarmTimer
 * removes only an alarm that setAlarmTimer created with the same id and action, and extras play no
 * part in that match.
 */
package org.cocos2dx.javascript.focussdk.notification;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.io.Serializable;
import java.util.Map;

public class AlarmTimerUtil {
    /**
     * 取消定时
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    public static void cancelAlarmTimer(Context context, String action, int id) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(action);
        PendingIntent sender;
        // From API 31 a PendingIntent must state its mutability, so the flag is added there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            sender = PendingIntent.getBroadcast(context, id, intent, 0);
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

    /**
     * triggerTime is wall-clock milliseconds, because every path uses RTC_WAKEUP or an alarm
     * clock.
     */
    public static void setAlarmTimer(Context context, int id, long triggerTime, String action, Map<String, Serializable> map) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(action);
        if (map != null) {
            for (String key : map.keySet()) {
                intent.putExtra(key, map.get(key));
            }
        }
        PendingIntent sender;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // FLAG_UPDATE_CURRENT means that rescheduling with the same id and action replaces the
            // pending alarm's extras with the new map.
            sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Schedule the alarm
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean can = true;
            // Below API 31 can stays true, so from API 23 to 30 the exact call is always used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                can = am.canScheduleExactAlarms();
            }
            if (can) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, sender);
            } else {
                // Without exact-alarm permission, id 4 is not scheduled at all
                if (id != NotificationUtil.TRAINING_SUCCESS_TIPS_ID) {
                    am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, sender);
                }
                Log.e("focus", "Android S no alarm auth");
            }
        } else {
            // Before API 23 the alarm is set as an alarm clock, with sender as both the fired
            // intent and the show intent.
            AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(triggerTime, sender);
            am.setAlarmClock(alarmClockInfo, sender);
        }
    }
}
