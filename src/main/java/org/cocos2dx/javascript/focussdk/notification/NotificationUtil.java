/*
 * Posts, schedules and clears Android notifications for focus-training features, and plays a
 * ringtone or vibration when training succeeds. Callers pass in a NotifyObject: notifyByAlarm
 * hands it to AlarmTimerUtil to fire later, while initNotify, notifyByAlarmByReceiver and
 * updateNotification post at once. All three posting paths end in notifyMsg, which picks channel,
 * importance and flags by notification id and Android version. Static state is shared by every
 * call: notifyObjectMap keeps the last object per type, and the highest alarm id stored in
 * SharedPreferences tells clearAllNotifyMsg which alarms to cancel. headsUpNotifyTime links the
 * heads-up post to the later return check.
 */
package org.cocos2dx.javascript.focussdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.shikudo.focusrpg.google.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.focussdk.FocusSDKWrapper;
import org.cocos2dx.javascript.focussdk.queryusage.QueryUsageWrapper;
import org.cocos2dx.javascript.focussdk.queryusage.TrainTimerService;
import org.cocos2dx.javascript.utils.LogUtil;
import org.cocos2dx.javascript.utils.UtilsWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * All members are static and unsynchronized, so the map, the heads-up stamp and the media player
 * are shared by every caller in the process.
 */
public class NotificationUtil {

    private final static String TAG = "NotificationUtil";

    public static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";

    /**
     * These ids serve as notification ids, PendingIntent request codes, alarm ids and
     * notifyObjectMap keys, because notifyByAlarm and initNotify set alertId to type; notifyMsg
     * picks channel and style by these values.
     */
    public static final int TRAINING_HIDE_TIPS_ID = 1;//训练时隐藏提示
    public static final int TRAINING_START_TIPS_ID = 2;//训练时开始提示
    public static final int OFFLINEBONUS_FULL_TIPS_ID = 3;//离线奖励满时提示
    public static final int TRAINING_SUCCESS_TIPS_ID = 4;//训练成功提示
    public static final int SHOP_REFRESH_TIPS_ID = 5;//商店刷新提示
    public static final int DUNGEON_EXPIRE_TIPS_ID = 6;//副本结束提示
    public static final int PLANT_READY_TIPS_ID = 7;
    public static final int TRAINING_TIMING_START_TIPS_ID = 8;//训练时开始预约训练提示
    /**
     * Only the heads-up path uses this id; notifyMsg has no case for it, so posting it there
     * builds nothing on Android O and later.
     */
    public static final int TRAINING_HEADSUP_TIPS_ID = 110;//切换APP通知

    /**
     * Created once by init and kept running; no method in this class posts work to notifyHandler.
     */
    public static HandlerThread notifyThread;
    public static Handler notifyHandler;
    /**
     * Template for the heads-up notification, set by the first initHeadsUpNotifyParams call and
     * read by notifyHeadsUpUseOtherApp.
     */
    public static NotifyObject headsUpNotifyObject;
    /**
     * Created lazily by notifyByAlarm or initNotify and holds at most one object per type.
     */
    public static Map<Integer, NotifyObject> notifyObjectMap;

    /**
     * Upper bound, in whole seconds, between posting the heads-up and checkHeadsUpAlarmSuccess for
     * the check to pass.
     */
    public static final int HeadsUpReturnLimitSeconds = 20;
    /**
     * Zero means no heads-up is pending; any other value is the wall-clock millisecond stamp taken
     * by notifyHeadsUpUseOtherApp, reset by checkHeadsUpAlarmSuccess.
     */
    public static long headsUpNotifyTime = 0;

    /**
     * Overwritten with obj.remindType each time a TRAINING_SUCCESS_TIPS_ID notification goes
     * through notifyMsg.
     */
    public static int remindType = 1;//1为无，2为铃声，3为震动，4为震动和铃声

    public static final int RemindType_None = 1;//无
    public static final int RemindType_Ringtone = 2;//开启铃声
    public static final int RemindType_Vibrate  = 3;//开启震动
    public static final int RemindType_RAndV = 4;//开启震动和铃声

    /**
     * Shared by playSound and released in its completion listener, which sets it back to null so
     * the next call builds a new player.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * A second call finds notifyThread already set and does nothing, so repeated calls do not
     * start more threads.
     */
    public static void init(){
        if(null == notifyThread){
            notifyThread = new HandlerThread("NotifyThread");
            notifyThread.start();
            notifyHandler = new Handler(notifyThread.getLooper());
        }
    }

    /**
     * Runtime permission for posting exists only from Android 13 (TIRAMISU), so earlier versions
     * return at once. Both branches below ask for the same permission with request code 101: one
     * goes through ActivityCompat and the other through the activity directly. The result comes
     * back to the activity's permission callback under that code.
     */
    public static void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }

        // Reads UtilsWrapper.appActivity, so that activity must be set before this is called.
        if (ContextCompat.checkSelfPermission(UtilsWrapper.appActivity, POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
            LogUtil.d(TAG, "requestNotificationPermission no auth, request");
            //检查用户是否拒绝权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    UtilsWrapper.appActivity,
                    POST_NOTIFICATIONS
            )) {
                LogUtil.d(TAG, "requestNotificationPermission no auth, shouldShowRequestPermissionRationale");
                ActivityCompat.requestPermissions(
                        UtilsWrapper.appActivity,
                        new String[]{POST_NOTIFICATIONS},
                        101
                );
            } else {
                //申请权限
                LogUtil.d(TAG, "requestNotificationPermission no auth, not shouldShowRequestPermissionRationale");
                UtilsWrapper.appActivity.requestPermissions(
                        new String[]{POST_NOTIFICATIONS},
                        101
                );
            }
        } else {
            LogUtil.d(TAG, "requestNotificationPermission have auth");
        }
    }

    /**
     * Returns true below Android 13, where no runtime grant is needed; any result other than
     * PERMISSION_DENIED gives true.
     */
    public static boolean checkAndroid13NotificationAuth() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true;
        }

        if (ContextCompat.checkSelfPermission(UtilsWrapper.appActivity, POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
            return false;
        }

        return true;
    }

    /**
     * Opens the system notification settings for this app, passing the package under the platform
     * extra and also under "app_package" and "app_uid". If starting that screen throws, for
     * example when no activity handles the action, it falls back to the general app details page.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void enableNotification(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.getApplicationInfo().uid);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // if any exception, goto my application settings page
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);

        }
    }

    /**
     * Serializes obj into params under KEY_NOTIFY, together with the id, and asks AlarmTimerUtil
     * to fire "TIMER_ACTION" at triggerTime. An IOException is logged, and that time is then not
     * scheduled.
     */
    private static void setAlertTimerNotify(NotifyObject obj, Long triggerTime, int notifyId, Context context){
        try {
            Map<String, Serializable> params = new HashMap();
            params.put("KEY_NOTIFY_ID", notifyId);
            params.put("KEY_NOTIFY", NotifyObject.to(obj));

            AlarmTimerUtil.setAlarmTimer(context, notifyId, triggerTime, "TIMER_ACTION", params);

        } catch (IOException e) {
            Log.e(TAG, "setAlertTimerNotify error = " + e);
            e.printStackTrace();
        }
    }

    /**
     * Posts obj at once under its stored alertId rather than its type, so it depends on the
     * alertId that notifyByAlarm assigned; a null context or object is ignored.
     */
    public static void notifyByAlarmByReceiver(Context context, NotifyObject obj){

        if(null  == context || null == obj){
            return;
        }

        NotificationManager mNManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        long nowTime = System.currentTimeMillis();
        notifyMsg(context, obj, obj.alertId, nowTime, mNManager);
    }

    /**
     * Records obj and schedules alarms instead of posting; since the alert id is the type, each
     * type has one alarm id and one notification id. With an empty times list, only a positive
     * firstTime is scheduled. Otherwise every positive entry is scheduled and firstTime is
     * ignored, e.g. times {0, t} schedules only t.
     */
    public static void notifyByAlarm(Context context,  NotifyObject obj){

        if(null  == notifyObjectMap){
            notifyObjectMap = new HashMap<>();
        }


        if(notifyObjectMap.containsKey(obj.type)){
            notifyObjectMap.remove(obj.type);
        }

        // The map keeps only the latest object per type, which updateNotification later edits in
        // place.
        notifyObjectMap.put(obj.type, obj);



        obj.alertId = obj.type;
        NotificationManager mNManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if(obj.times.size() <= 0){
            if(obj.firstTime > 0){
                setAlertTimerNotify(obj, obj.firstTime, obj.alertId, context);
            }

        }else{
            for(Long trigTime : obj.times){
                if(trigTime > 0){
                    setAlertTimerNotify(obj, trigTime, obj.alertId, context);
                }
            }
        }

        // Stores the highest alarm id set so far; clearAllNotifyMsg later cancels alarm ids 1
        // through this number.
        SharedPreferences sf = context.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putInt("KEY_MAX_ALARM_ID", Math.max(sf.getInt("KEY_MAX_ALARM_ID", 0), obj.alertId));
        editor.commit();
    }

    /**
     * Does the same bookkeeping as notifyByAlarm, but posts right away with the current time as
     * trigger time; that time is always positive, so notifyMsg does not skip it.
     */
    public static void initNotify(Context context, NotifyObject obj){
        if(null  == notifyObjectMap){
            notifyObjectMap = new HashMap<>();
        }

        if(notifyObjectMap.containsKey(obj.type)){
            notifyObjectMap.remove(obj.type);
        }

        notifyObjectMap.put(obj.type, obj);



        obj.alertId = obj.type;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        long nowTime = System.currentTimeMillis();//当前时间


        notifyMsg(context, obj, obj.alertId, nowTime, notificationManager);


        SharedPreferences sf = context.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putInt("KEY_MAX_ALARM_ID", Math.max(sf.getInt("KEY_MAX_ALARM_ID", 0), obj.alertId));
        editor.commit();
    }

    /**
     * Below Android Q the heads-up is never posted, so there is nothing to clear. Cancels
     * notification 110 and drops its map entry; checkHeadsUpAlarmSuccess then resets
     * headsUpNotifyTime so a later notifyHeadsUpUseOtherApp can post again.
     */
    public static void cancelHeadsUpUseOtherApp() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }

        Log.d(TAG, "clearNotifyMsgById from cancelHeadsUpUseOtherApp " + TRAINING_HEADSUP_TIPS_ID);

        NotificationUtil.clearNotifyMsgById(Cocos2dxActivity.getContext(), NotificationUtil.TRAINING_HEADSUP_TIPS_ID);
        boolean isSuccess = checkHeadsUpAlarmSuccess();
        if (isSuccess) {
            headsUpNotifyTime = 0;
        }
    }

    /**
     * Posts an ongoing high-importance notification from headsUpNotifyObject, once per pending
     * cycle: while headsUpNotifyTime is nonzero, further calls return. The stamp is taken before
     * the template checks, so the time is recorded even when no template of type 110 exists and
     * nothing is posted.
     */
    public static void notifyHeadsUpUseOtherApp(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }

        if (headsUpNotifyTime != 0) {
            return;
        }

        headsUpNotifyTime = System.currentTimeMillis();
        LogUtil.d(TAG, "headsUpNotifyTime = " + headsUpNotifyTime);

        if (headsUpNotifyObject == null) {
            return;
        }

        if (headsUpNotifyObject.type != TRAINING_HEADSUP_TIPS_ID) {
            return;
        }



        // The request code is the type, so FLAG_UPDATE_CURRENT refreshes the extras of an earlier
        // intent with the same code; Android 12 (S) and later require a mutability flag, hence
        // FLAG_IMMUTABLE there.
        Intent intent = new Intent(context, headsUpNotifyObject.activityClass);
        if(null != headsUpNotifyObject.param && headsUpNotifyObject.param.trim().length() > 0){
            intent.putExtra("params", headsUpNotifyObject.param);
        }

        PendingIntent pendingIntent = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, headsUpNotifyObject.type, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else{
            pendingIntent = PendingIntent.getActivity(context, headsUpNotifyObject.type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // creating notification
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        // The channel id is "my_channel_" plus the type, e.g. "my_channel_110". The channel API
        // needs Android O, which the Q check above already ensures.
        String channelId = "my_channel_" + headsUpNotifyObject.type;
        Notification.Builder builder = new Notification.Builder(context, channelId);
        NotificationChannel channel = new NotificationChannel(channelId, headsUpNotifyObject.channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.enableVibration(true);
        try {
            // Vibration patterns alternate wait and buzz times in milliseconds: wait 1000, buzz
            // 1000, wait 2000, buzz 50.
            channel.setVibrationPattern(new long[]{1000, 1000, 2000, 50});
            AudioAttributes attr = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attr);
            // If channel setup throws, the method returns without posting, while headsUpNotifyTime
            // stays set until it is checked.
            notificationManager.createNotificationChannel(channel);
        } catch (Exception e) {
            LogUtil.e(TAG, "notifyHeadsUpUseOtherApp error: " +  e);
            return;
        }

        // Ongoing and not auto-cancelled, so the user cannot swipe it away; it stays until
        // cancelHeadsUpUseOtherApp cancels id 110.
        builder.setAutoCancel(false)
                .setContentIntent(pendingIntent)
                .setContentTitle(headsUpNotifyObject.title)
                .setContentText(headsUpNotifyObject.content)
                .setOngoing(true)
                .setSmallIcon(headsUpNotifyObject.icon)
                .setWhen(System.currentTimeMillis());
        if (headsUpNotifyObject.subText != null && headsUpNotifyObject.subText.trim().length() > 0) {
            builder.setSubText(headsUpNotifyObject.subText);
        }

        notification = builder.build();
        LogUtil.d(TAG, "notifyMsg notification = " + notification);

        if(null != notification){
            notificationManager.notify(headsUpNotifyObject.type, notification);
        }
    }

    /**
     * Returns true when nothing is pending. Otherwise it compares elapsed whole seconds with
     * HeadsUpReturnLimitSeconds and resets the stamp either way. Posted at T and checked at
     * T+20999 ms gives 20 after integer division, so the result is true; T+21000 ms gives 21, so
     * false.
     */
    public static boolean checkHeadsUpAlarmSuccess() {
        if (headsUpNotifyTime == 0) {
            return true;
        }

        long currentTime = System.currentTimeMillis();
        long durationSeconds = (currentTime - headsUpNotifyTime) / 1000;
        boolean result = durationSeconds > HeadsUpReturnLimitSeconds ? false : true;
        Log.d(TAG, "checkHeadsUpAlarmSuccess result = " + result);
        headsUpNotifyTime = 0;

        return result;
    }

    /**
     * Only the first call takes effect; later calls are ignored while the template exists.
     * firstTime is in seconds from now: 30 gives now plus 30000 ms, with 1000 * firstTime computed
     * in int before being added to the long time.
     */
    public static void initHeadsUpNotifyParams(String title, String subText, String content, int type, int firstTime, String channelName, Class classname) {
        if (headsUpNotifyObject != null) {
            return;
        }

        long nowTime = System.currentTimeMillis();//当前时间
        headsUpNotifyObject = new NotifyObject();
        headsUpNotifyObject.type = type;
        headsUpNotifyObject.title = title;
        headsUpNotifyObject.subText = subText;
        headsUpNotifyObject.content = content;
        headsUpNotifyObject.firstTime = nowTime + 1000 * firstTime;
        headsUpNotifyObject.activityClass = classname;
        headsUpNotifyObject.param = "";
        // The param is empty, so tapping the heads-up opens classname without a "params" extra.
        headsUpNotifyObject.icon = R.drawable.notify_icon;
        headsUpNotifyObject.channelName = channelName;
        Log.d(TAG, "initHeadsUpNotifyParams obj = " + headsUpNotifyObject);
    }

    /**
     * Replaces the content of the stored object for tipsId and reposts it under the same id, which
     * updates the visible notification in place. A tipsId missing from the map, or a map that was
     * never created, throws a NullPointerException that is caught and logged.
     */
    public static void updateNotification(int tipsId, String content, Context context) {
        try {
            NotificationManager mNManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotifyObject obj = notifyObjectMap.get(tipsId);
            obj.content = content;
            long nowTime = System.currentTimeMillis();//当前时间
            notifyMsg(context, obj, obj.alertId, nowTime, mNManager);
        } catch (Exception e) {
            Log.e(TAG, "updateNotification失败" + e);
        }

    }

    /**
     * Builds and posts one notification for notifyId, choosing channel and behaviour by id and
     * Android version. A nonpositive triggerTime posts nothing, and the value is not used
     * otherwise. When offNotify is true nothing is posted. For some ids the channel is still
     * created before that check, and the success sound or vibration still plays.
     */
    private static void notifyMsg(Context context, NotifyObject obj, int notifyId, long triggerTime, NotificationManager notifyManager) {
        Log.d(TAG, "notifyMsg = " + obj);
        if (null == context || null == obj) {
            return;
        }

        // Lets callers pass null and have the manager fetched here.
        if (null == notifyManager) {
            notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (triggerTime <= 0) {
            return;
        }


        // obj.activityClass is the screen opened on tap; "params" (read by AppActivity.onNewIntent)
        // is added only when it has non-blank text.
        Intent intent = new Intent(context, obj.activityClass);
        if(null != obj.param && obj.param.trim().length() > 0){
            intent.putExtra("params", obj.param);
        }



        PendingIntent pendingIntent = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The request code is notifyId, so each id owns one PendingIntent whose extras
            // FLAG_UPDATE_CURRENT refreshes; FLAG_IMMUTABLE is needed from Android 12.
            pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else{
                pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // creating notification
        String contentStr = obj.content;

        Notification notification = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG, "notifyMsg nid = " + notifyId);
            Notification.Builder builder = null;
            NotificationChannel channel = null;

            // Ids with no case here, such as TRAINING_HEADSUP_TIPS_ID, leave notification null, so
            // nothing is posted on Android O and later.
            switch (notifyId){
                case TRAINING_START_TIPS_ID:
                case TRAINING_TIMING_START_TIPS_ID:

                    // The channel id is "my_channel_0" plus the id, e.g. "my_channel_02" for
                    // TRAINING_START_TIPS_ID; updateStartFocusChannelInfo builds the same ids, so
                    // renames reach these channels.
                    String conChannelId = "my_channel_" + "0" + notifyId;
                    builder = new Notification.Builder(context, conChannelId);
                    channel = new NotificationChannel(conChannelId, obj.channelName, NotificationManager.IMPORTANCE_LOW);
                    notifyManager.createNotificationChannel(channel);

                    // Ongoing and not auto-cancelled, so this notification stays until it is
                    // cancelled; clearNotifyMsgById also stops the foreground service for these
                    // ids.
                    builder.setAutoCancel(false)
                            .setContentIntent(pendingIntent)
                            .setContentTitle(obj.title)
                            .setContentText(obj.content)
                            .setOngoing(true)
                            .setSmallIcon(obj.icon)
                            .setWhen(System.currentTimeMillis());

                    if(null != obj.subText && obj.subText.trim().length() > 0){
                        builder.setSubText(obj.subText);
                    }

                    notification = builder.build();

                    break;
                case TRAINING_HIDE_TIPS_ID:
                case OFFLINEBONUS_FULL_TIPS_ID:
                case SHOP_REFRESH_TIPS_ID:
                case DUNGEON_EXPIRE_TIPS_ID:
                case PLANT_READY_TIPS_ID:
                    String noticeChannelId = "my_channel_" + "0" + notifyId;
                    builder = new Notification.Builder(context, noticeChannelId);
                    channel = new NotificationChannel(noticeChannelId, obj.channelName, NotificationManager.IMPORTANCE_LOW);
                    channel.enableLights(true);
                    channel.setLightColor(Color.GREEN);
                    channel.enableVibration(true);
                    // In milliseconds the pattern reads wait 100, buzz 200, wait 300, buzz 400,
                    // and so on.
                    channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    AudioAttributes attr = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build();
                    channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attr);
                    notifyManager.createNotificationChannel(channel);

                    builder.setAutoCancel(true)
                            .setContentIntent(pendingIntent)
                            .setContentTitle(obj.title)
                            .setContentText(obj.content)
                            .setOngoing(false)
                            .setSmallIcon(obj.icon)
                            .setWhen(System.currentTimeMillis());

                    // offNotify is checked after the channel is created, so a suppressed notice
                    // still registers its channel.
                    if(null != obj.offNotify && obj.offNotify){
                        return;
                    }

                    if(null != obj.subText && obj.subText.trim().length() > 0){
                        builder.setSubText(obj.subText);
                    }

                    notification = builder.build();
                    break;
                case TRAINING_SUCCESS_TIPS_ID:

                    // The remind type is part of the id, e.g. id 4 with remindType 3 gives
                    // "my_channel_043", so each remind setting gets its own channel. This channel
                    // has no sound or vibration; those come from handleSuccessNotifyEffect.
                    String successChannelId = "my_channel_" + "0" + notifyId + obj.remindType;
                    builder = new Notification.Builder(context, successChannelId);
                    channel = new NotificationChannel(successChannelId, obj.channelName, NotificationManager.IMPORTANCE_DEFAULT);
                    channel.enableLights(true);
                    channel.setLightColor(Color.GREEN);

                    //下面开始响铃和震动
                    Log.d(TAG, "notifyMsg obj.remindType = " + obj.remindType);
                    remindType = obj.remindType;

                    // Sound and vibration run before the offNotify check, so they happen even when
                    // the notification itself is suppressed.
                    handleSuccessNotifyEffect(context, remindType);

                    if(null != obj.offNotify && obj.offNotify){
                        return;
                    }

                    notifyManager.createNotificationChannel(channel);

                    builder.setAutoCancel(true)
                            .setContentIntent(pendingIntent)
                            .setContentTitle(obj.title)
                            .setContentText(obj.content)
                            .setOngoing(false)
                            .setSmallIcon(obj.icon)
                            .setWhen(System.currentTimeMillis());

                    if(null != obj.subText && obj.subText.trim().length() > 0){
                        builder.setSubText(obj.subText);
                    }

                    notification = builder.build();

                    break;
            }


        }else  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below Android O there are no channels, so sound, vibration and lights are set on
            // each notification instead of on a channel.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "my_channel_" + "0" + notifyId);
            switch (notifyId){
                case TRAINING_START_TIPS_ID:
                case TRAINING_TIMING_START_TIPS_ID:
                    builder.setContentTitle(obj.title)
                            .setContentText(contentStr)
                            .setSmallIcon(obj.icon)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(false)
                            .setOngoing(true)
                            .setWhen(System.currentTimeMillis());
                    break;
                case TRAINING_HIDE_TIPS_ID:
                case OFFLINEBONUS_FULL_TIPS_ID:
                case SHOP_REFRESH_TIPS_ID:
                case DUNGEON_EXPIRE_TIPS_ID:
                case PLANT_READY_TIPS_ID:
                    builder.setContentTitle(obj.title)
                            .setContentText(contentStr)
                            .setSmallIcon(obj.icon)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setOngoing(false)
                            .setWhen(System.currentTimeMillis())
                            .setVibrate( new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setLights(Color.GREEN, 3000, 3000);
                    break;
                case TRAINING_SUCCESS_TIPS_ID:
                    builder.setContentTitle(obj.title)
                            .setContentText(contentStr)
                            .setSmallIcon(obj.icon)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setOngoing(false)
                            .setWhen(System.currentTimeMillis())
                            .setLights(Color.GREEN, 3000, 3000);

                    remindType = obj.remindType;
                    handleSuccessNotifyEffect(context, remindType);
                    break;
            }

            // Checked after the switch, so for the success id the effect has already played.
            if(null != obj.offNotify && obj.offNotify){
                return;
            }

            if(null != obj.subText && obj.subText.trim().length() > 0){
                builder.setSubText(obj.subText);
            }

            notification = builder.build();

        }else{
            // Before Android M the plain builder is used without a channel, with the same per-id
            // choices as the branch above.
            Notification.Builder builder = new Notification.Builder(context);
            switch (notifyId){
                case TRAINING_START_TIPS_ID:
                case TRAINING_TIMING_START_TIPS_ID:
                    builder.setAutoCancel(false)
                            .setContentIntent(pendingIntent)
                            .setContentTitle(obj.title)
                            .setContentText(obj.content)
                            .setOngoing(true)
                            .setSmallIcon(obj.icon)
                            .setWhen(System.currentTimeMillis());

                    break;
                case TRAINING_HIDE_TIPS_ID:
                case OFFLINEBONUS_FULL_TIPS_ID:

                case SHOP_REFRESH_TIPS_ID:
                case DUNGEON_EXPIRE_TIPS_ID:
                case PLANT_READY_TIPS_ID:

                    builder.setAutoCancel(true)
                            .setContentIntent(pendingIntent)
                            .setContentTitle(obj.title)
                            .setContentText(obj.content)
                            .setOngoing(false)
                            .setSmallIcon(obj.icon)
                            .setWhen(System.currentTimeMillis())
                            .setVibrate( new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setLights(Color.GREEN, 3000, 3000);
                    break;
                case TRAINING_SUCCESS_TIPS_ID:

                    builder.setAutoCancel(true)
                            .setContentIntent(pendingIntent)
                            .setContentTitle(obj.title)
                            .setContentText(obj.content)
                            .setOngoing(false)
                            .setSmallIcon(obj.icon)
                            .setWhen(System.currentTimeMillis())
                            .setLights(Color.GREEN, 3000, 3000);

                    remindType = obj.remindType;

                    handleSuccessNotifyEffect(context, remindType);

                    break;
            }

            if(null != obj.offNotify && obj.offNotify){
                return;
            }

            if(null != obj.subText && obj.subText.trim().length() > 0){
                builder.setSubText(obj.subText);
            }

            notification = builder.build();
        }

        Log.d(TAG, "notifyMsg notification = " + notification);

        // notification is null when the O branch met an id it has no case for.
        if(null != notification){
            notifyManager.notify(notifyId, notification);
        }
    }

    /**
     * Only the four RemindType values do anything; any other value, such as 0, plays neither sound
     * nor vibration.
     */
    private static void  handleSuccessNotifyEffect(Context context, int remindType){

        switch (remindType){
            case RemindType_None:

                break;
            case RemindType_RAndV:

                startVibrate(context);
                playSound(context);

                break;
            case RemindType_Ringtone:

                playSound(context);

                break;
            case RemindType_Vibrate:

                startVibrate(context);

                break;
        }
    }

    /**
     * The pattern {200, 1000, 1000, 1000} means wait 200 ms, buzz 1 s, pause 1 s, buzz 1 s; repeat
     * index -1 plays it once. Any exception is logged and no vibration happens.
     */
    private static void startVibrate(Context context){
        try {
            Vibrator vibrator = (Vibrator)context.getSystemService( Context.VIBRATOR_SERVICE);
            if(null == vibrator){
                return;
            }

            AudioAttributes attr = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM).build();
            vibrator.vibrate(new long[]{200, 1000, 1000, 1000}, -1, attr);
        }catch (Exception err) {
            Log.e(TAG, "startVibrate err = " + err);
        }
    }

    /**
     * Plays the raw notify_sound resource through the shared mediaPlayer. A player is created and
     * given its source only when none exists. The completion listener stops, releases and nulls
     * it, so each full playback leaves the next call to start fresh. Any exception is printed and
     * the sound is skipped.
     */
    private static void playSound(final Context context){
        try {
            // The android.resource form is scheme, then package name, then the numeric resource
            // id.
            Uri localUri = Uri.parse("android.resource://" + Cocos2dxHelper.getPackageName() + "/" + R.raw.notify_sound);
            if (null == mediaPlayer) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(context, localUri);
            }
            mediaPlayer.prepare();

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Cancels every notification this app posted and empties the map. Then it cancels
     * "TIMER_ACTION" alarms with ids 1 through the stored KEY_MAX_ALARM_ID and removes the key. A
     * missing key reads as 0, so in that case no alarm is cancelled.
     */
    public static void clearAllNotifyMsg(Context context) {
        if (null == context) {
            return;
        }
        try {

            NotificationManager notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
            notificationManager.cancelAll();

            if (null != notifyObjectMap){
                notifyObjectMap.clear();
            }

            SharedPreferences sf = context.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);
            int maxIdAlarm =  sf.getInt("KEY_MAX_ALARM_ID", 0);
            for(int i = 1; i <= maxIdAlarm; i++){
                AlarmTimerUtil.cancelAlarmTimer(context, "TIMER_ACTION", i);
            }

            sf.edit().remove("KEY_MAX_ALARM_ID").commit();
        }catch (Exception err){
            Log.e(TAG, "取消通知失败", err);
        }
    }

    /**
     * Removes one notification, its map entry and its alarm; unlike clearNotifyMsgById, it does
     * not stop the foreground service.
     */
    public static void clearNotifyMsgAndAlarmById(Context context, int id) {
        if (null == context) {
            return;
        }
        try {
            Log.d(TAG, "clearNotifyMsgAndAlarmById");
            Log.d(TAG, "clearNotifyMsgAndAlarmById alertId = " + id);
            NotificationManager notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
            notificationManager.cancel(id);

            if(null != notifyObjectMap){
                notifyObjectMap.remove(id);
            }

            AlarmTimerUtil.cancelAlarmTimer(context, "TIMER_ACTION", id);

        }catch (Exception err){
            Log.e(TAG, "取消单个通知和alarm失败" + err);
        }
    }

    /**
     * Removes one notification and its map entry, but leaves any alarm scheduled for the id.
     */
    public static void clearNotifyMsgById(Context context, int id) {
        if (null == context) {
            return;
        }
        try {
            Log.d(TAG, "clearNotifyMsgById alertId = " + id);
            // For the two start ids, the foreground service held in QueryUsageWrapper.myService is
            // also stopped when one exists.
            if(id == TRAINING_START_TIPS_ID || id == TRAINING_TIMING_START_TIPS_ID){
                if(null != QueryUsageWrapper.myService){
                    QueryUsageWrapper.myService.stopForeService();
                }
            }
            NotificationManager notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
            notificationManager.cancel(id);

            if(null != notifyObjectMap){
                notifyObjectMap.remove(id);
            }
        }catch (Exception err){
            Log.e(TAG, "取消单个通知失败" + err);
        }
    }

    /**
     * Renames channels from a semicolon-separated list, pairing the i-th name with the i-th entry
     * of alertIds, so names must follow that order. For example, "a;b" renames the
     * TRAINING_HIDE_TIPS_ID channel to a and the TRAINING_HEADSUP_TIPS_ID channel to b. Returns
     * early when UtilsWrapper.appActivity is null.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void updateAllChannelInfo(String infos){
        Context context = UtilsWrapper.appActivity;
        if(context ==  null){
            Log.e(TAG, "updateAllChannelInfo context null");
            return;
        }

        // PLANT_READY_TIPS_ID has no slot here, so this method never renames its channel.
        int[] alertIds = new int[]{
                NotificationUtil.TRAINING_HIDE_TIPS_ID, NotificationUtil.TRAINING_HEADSUP_TIPS_ID,
                NotificationUtil.TRAINING_START_TIPS_ID,
                NotificationUtil.OFFLINEBONUS_FULL_TIPS_ID,
                NotificationUtil.TRAINING_SUCCESS_TIPS_ID, NotificationUtil.SHOP_REFRESH_TIPS_ID,
                NotificationUtil.DUNGEON_EXPIRE_TIPS_ID, NotificationUtil.TRAINING_TIMING_START_TIPS_ID};

        // Only as many ids are visited as there are names, so a shorter list leaves the remaining
        // channels unchanged.
        String[] chName =  infos.split(";");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        for(int i = 0; i < chName.length; i++){
            updateChannelInfo(chName[i], alertIds[i], notificationManager);
        }

    }

    /**
     * Dispatches by id to a builder matching the channel settings notifyMsg uses.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void updateChannelInfo(String chName, int alertId, NotificationManager notificationManager){
        switch (alertId){
            case TRAINING_HIDE_TIPS_ID:
            case OFFLINEBONUS_FULL_TIPS_ID:
            case SHOP_REFRESH_TIPS_ID:
            case DUNGEON_EXPIRE_TIPS_ID:
            case PLANT_READY_TIPS_ID:

                updateNoticeChannelInfo(chName, alertId, notificationManager);
                break;
            case TRAINING_SUCCESS_TIPS_ID:
                updateSuccessFocusChannelInfo(chName, alertId, notificationManager);
                break;
            case TRAINING_START_TIPS_ID:
            case TRAINING_TIMING_START_TIPS_ID:
                updateStartFocusChannelInfo(chName, alertId, notificationManager);
                break;
            case TRAINING_HEADSUP_TIPS_ID:
                updateFocusPopupChannelInfo(chName, alertId, notificationManager);
                break;
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void updateFocusPopupChannelInfo(String chName, int alertId, NotificationManager notificationManager) {
        // The channel id is "my_channel_" plus alertId, e.g. "my_channel_110" for the heads-up id,
        // as notifyHeadsUpUseOtherApp posts it.
        NotificationChannel channel = new NotificationChannel("my_channel_" + alertId, chName, NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.enableVibration(true);
        channel.setVibrationPattern(new long[]{1000, 1000, 2000, 50});
        AudioAttributes attr = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attr);
        notificationManager.createNotificationChannel(channel);
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void updateSuccessFocusChannelInfo(String chName, int alertId, NotificationManager notificationManager) {
        NotificationChannel channel;
        // The channel of the current remind type, as notifyMsg posts it, e.g. "my_channel_043".
        String successChannelId = "my_channel_" + "0" + alertId + remindType;
        channel = new NotificationChannel(successChannelId, chName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(true);
        channel.setLightColor(Color.GREEN);
        notificationManager.createNotificationChannel(channel);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void updateStartFocusChannelInfo(String chName, int alertId, NotificationManager notificationManager) {
        NotificationChannel channel;
        String startChannelId = "my_channel_" + "0" + alertId;
        channel = new NotificationChannel(startChannelId, chName, NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(channel);
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void updateNoticeChannelInfo(String chName, int alertId, NotificationManager notificationManager) {
        // Same settings as the notice case in notifyMsg, so recreating the channel under a new
        // name keeps its lights, vibration and sound alike.
        NotificationChannel channel = new NotificationChannel("my_channel_" + "0" + alertId, chName, NotificationManager.IMPORTANCE_LOW);
        channel.enableLights(true);
        channel.setLightColor(Color.GREEN);
        channel.enableVibration(true);
        channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        AudioAttributes attr = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attr);
        notificationManager.createNotificationChannel(channel);
    }



    /**
     * Hands a countdown notification to TrainTimerService instead of posting it here. A copy of
     * obj gets content with the formatted colddownTime appended, AppActivity as tap target and the
     * app icon. Its firstTime is now plus delaySeconds in milliseconds, e.g. delaySeconds 60 gives
     * now plus 60000 ms.
     */
    public static void pushCountDownNotification(NotifyObject obj) {

        long nowTime = System.currentTimeMillis();

        NotifyObject notifyObject = new NotifyObject();
        notifyObject.type = obj.type;
        notifyObject.title = obj.title;
        notifyObject.subText = obj.subText;

        String timeStr =  FocusSDKWrapper.stringColdDownTime(obj.colddownTime);

        notifyObject.content = obj.content + timeStr;
        notifyObject.firstTime = nowTime + obj.delaySeconds * 1000;
        notifyObject.activityClass = AppActivity.class;
        notifyObject.param = "";
        notifyObject.icon = R.drawable.notify_icon;
        notifyObject.channelName = obj.channelName;
        notifyObject.noQueryUsage = obj.noQueryUsage;


        Log.d(TAG, "pushCountDownNotification contentDesc = " + obj.content);
        // The raw colddownTime and the content without the time travel beside the copy, whose
        // content already has the time appended.
        Intent intent = new Intent(Cocos2dxActivity.getContext(), TrainTimerService.class);
        intent.putExtra("KEY_TIMER_CD_TIME", obj.colddownTime);
        intent.putExtra("KEY_TIMER_CONTENT_DESC", obj.content);
        intent.putExtra("KEY_TIMER_OBJ", notifyObject);

        // The service receives the intent through QueryUsageWrapper.bindService rather than a
        // start call made here.
        QueryUsageWrapper.bindService(intent);
    }

}
