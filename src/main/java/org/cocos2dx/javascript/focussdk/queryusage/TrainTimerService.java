/*
 * Runs a bound foreground service that drives a training timer and can watch whether another app
 * is in use during it. initNotification, called from onBind, posts the ongoing notification and
 * starts the per-second timer in startTrainTimer. If usage access is granted, it also starts the
 * polling loop in startQueryUsageStatsTimer. When polling reports another app, API 29 and above
 * get a full-screen overlay from createFloatView with its own countdown in startPopupWindowCd,
 * while older versions bring this app's task back to the front. The static total and the runnables
 * on the three handlers are shared state; stopForeService cancels them all and sets total to -1,
 * which later calls read as stopped.
 */
package org.cocos2dx.javascript.focussdk.queryusage;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.shikudo.focusrpg.google.R;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.focussdk.FocusSDKWrapper;
import org.cocos2dx.javascript.focussdk.notification.NotificationBuilders;
import org.cocos2dx.javascript.focussdk.notification.NotificationUtil;
import org.cocos2dx.javascript.focussdk.notification.NotifyObject;
import org.cocos2dx.javascript.utils.LogUtil;
import org.cocos2dx.javascript.utils.UtilsWrapper;
import org.cocos2dx.lib.Cocos2dxHelper;

public class TrainTimerService extends Service {
    private static final String TAG = "TrainTimerService";

    public static final int TRAIN_TIMER_NOTIFICATION_ID = 2;

    private NotificationManager notificationManager;

    /**
     * Seconds left for count-down timers, or seconds elapsed for type 8. It is -1 after
     * stopForeService or a failed popup countdown. Being static, it outlives any one service
     * instance.
     */
    static int total = 0;
    /**
     * Label passed to the last startTrainTimer call, reused by continueToStartTrainTimer when it
     * restarts the timer.
     */
    private static String localContentText = "";
    /**
     * Current tick of the training timer on NotificationUtil.notifyHandler. Each startTrainTimer
     * call removes the old tick before replacing it, so only one tick chain runs.
     */
    static Runnable runnable;

    /**
     * Current polling tick on usageHandler, replaced and cancelled the same way as runnable.
     */
    public static Runnable usageRunnable;

    /**
     * Seconds of grace the overlay counts down before the session is marked failed.
     * createFloatView sets 20 or 0, and stopForeService sets 0.
     */
    static int popupWindowCdTime = 20;
    static Runnable popupWindowRunnable;

    /**
     * No-argument Handler, so it is bound to the looper of the thread that first initializes this
     * class; the same holds for usageHandler.
     */
    static Handler popupWindowHandler = new Handler();


    static Handler usageHandler = new Handler();


    public static final int SCREEN_BROADCAST_ON_RECEIVE = 0;


    //是否已经启动悬浮窗（打开其他app）
    private boolean hadStartPopup = false;

    /**
     * Timer type from the NotifyObject. It doubles as the foreground notification id, the
     * PendingIntent request code and the channel id suffix.
     */
    private int currentTimerType = TrainTimerService.TRAIN_TIMER_NOTIFICATION_ID;

    /**
     * Copied from the NotifyObject; when true, no polling loop is started or kept.
     */
    boolean noQueryUsage = false;

    /**
     * Set by stopForeService or a failed popup countdown to end the polling loop; initNotification
     * clears it for a new session.
     */
    boolean needStopQuery = false;


    private WindowManager mWindowManager;

    private WindowManager.LayoutParams wmParams;

    RelativeLayout mFloatLayout;

    private Button backBtn;
    TextView popupDescText;
    private TextView popupCdText;
    private ImageView popupImage;

    /**
     * The guard reads as (window manager and layout both exist) or hadStartPopup. hadStartPopup is
     * set before the overlay-permission check, so without that permission only the heads-up
     * notification appears, and later calls return early until hidePopupWindow resets the flag.
     * The grace countdown starts even without the permission.
     */
    void createFloatView() {

        if (mWindowManager != null && mFloatLayout != null || hadStartPopup) {
            LogUtil.i(TAG, "already have popupWindow");
            return;
        }

        // When the alarm check succeeds, the overlay gets 20 seconds of grace and records when it
        // appeared. Otherwise the count is 0, so the first tick at the next second marks the
        // session failed.
        if (UtilsWrapper.checkPopupWindowAlarmSuccess()) {
            UtilsWrapper.popupWindowTime = System.currentTimeMillis();
            LogUtil.i(TAG, "createFloatView popupWindowTime: " + UtilsWrapper.popupWindowTime);
            popupWindowCdTime = 20;
        }
        else popupWindowCdTime = 0;
        startPopupWindowCd();

        hadStartPopup = true;
        NotificationUtil.notifyHeadsUpUseOtherApp(QueryUsageWrapper.getContext());
        if (!UtilsWrapper.checkPopupWindowPermission()) {
            LogUtil.i(TAG, "no popupWindow auth");
            return;
        }
        // mWindowManager must be set before initWmParams, which reads the display size from it.
        mWindowManager = (WindowManager)getApplicationContext().getSystemService(WINDOW_SERVICE);
        LogUtil.i(TAG, "mWindowManager--->" + mWindowManager);
        if(wmParams == null){
            initWmParams();
        }

        mFloatLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.a, null);
        // 添加mFloatLayout
        mWindowManager.addView(mFloatLayout, wmParams);

        // hidePopupWindow unregisters the receiver with the overlay, so each new overlay registers it
        // again.
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) getApplicationContext().registerReceiver(homeListenerReceiver, homeFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            getApplicationContext().registerReceiver(homeListenerReceiver, homeFilter);

        if(mFloatLayout != null){
            try {
                backBtn = mFloatLayout.findViewById(R.id.a);
                backBtn.setText(UtilsWrapper.popupWindowBtnDesc);

                // On these devices the back button does not close the popup
                boolean closeOnBack = true;
                // closeOnBack picks between two listeners: both start AppActivity in a new task,
                // but only the first also calls hidePopupWindow.
                switch (UtilsWrapper.getMobileType().toLowerCase()) {
                    case "xiaomi":
                    case "vivo":
                    case "oppo":
                        closeOnBack = false;
                        break;
                }

                if (closeOnBack) backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
                        // the application context rather than from an activity.
                        Intent it = new Intent(getApplicationContext(), AppActivity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(it);

                        hidePopupWindow();
                    }
                });
                else {
                    try {
                        backBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(getApplicationContext(), AppActivity.class);
                                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().startActivity(it);
                            }
                        });
                    }
                    catch (Exception e) {
                        LogUtil.e(TAG, "backBtn click error: " + e);
                    }
                }

                popupDescText = mFloatLayout.findViewById(R.id.d);
                popupDescText.setText(UtilsWrapper.popupWindowDesc);
            }
            catch (Exception e) {
                LogUtil.e(TAG, "FloatLayout findViewById error: " + e);
            }

        }

        // Both helpers return at once when mFloatLayout is null.
        showPopupWindowCdDesc();
        showPopupWindowImage();
    }

    //监听Home键被点击的广播
    private final BroadcastReceiver homeListenerReceiver = new BroadcastReceiver() {
        final String SYSTEM_REASON = "reason";
        final String SYSTEM_HOME_KEY = "homekey";

        // Only a close-system-dialogs broadcast whose reason extra equals the home-key value hides
        // the overlay; other reasons are ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null && reason.equals(SYSTEM_HOME_KEY)) {
                    LogUtil.i(TAG, "home press--->");
                    // hidePopupWindow also unregisters this receiver with the overlay.
                    hidePopupWindow();
                }
            }
        }
    };

    // Next whole second of uptime
    long getTimerPostAtNextTime() {
        long now = SystemClock.uptimeMillis();
        // Example: now 12345 gives 12345 + 655 = 13000, and exactly 13000 gives 14000. A tick is
        // therefore never posted for the current instant, and all timers tick on shared second
        // boundaries.
        return now + (1000 - now % 1000);
    }


    /**
     * Builds full-screen overlay params from the real display size, including the system bars,
     * anchored at the top-left. The window type depends on API 26, where the application overlay
     * type replaced system alert.
     */
    private void initWmParams(){
        wmParams = new WindowManager.LayoutParams();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        else wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        wmParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作)
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        // From API 28, this lets the overlay extend into the display cutout along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            wmParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }


        Point p = new Point();

        mWindowManager.getDefaultDisplay().getRealSize(p);
        LogUtil.d(TAG, "p.y: " + "layout" + ", " + p.y);

        wmParams.width = p.x;
        wmParams.height = p.y;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
    }


    /**
     * Gives clients in the same process direct access to the service instance after binding.
     */
    public class MyBinder extends Binder {
        public TrainTimerService getService() {
            return TrainTimerService.this;
        }
    }

    private final IBinder binder = new MyBinder();

    /**
     * Each bind that carries an intent starts a new session through initNotification, which reads
     * the extras it needs from that intent.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG , "onBind");
        if(intent != null){
            initNotification(intent);
        }
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG , "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
    }

    /**
     * Reads KEY_TIMER_CD_TIME (seconds, default 0), KEY_TIMER_CONTENT_DESC and the KEY_TIMER_OBJ
     * NotifyObject, then goes foreground before starting the timer. Any exception thrown on the
     * way is only printed, and the steps after it are skipped.
     */
    public void initNotification(Intent intent) {
        LogUtil.d(TAG, "initNotification: " + Thread.currentThread().getName() + ", time: " + System.currentTimeMillis());

        int cdTime = 0;
        String contentDesc = "";

        NotifyObject notifyObject = null;
        try{
                // Clears the failure flags of an earlier session so polling can run again.
                UtilsWrapper.popupWindowAlreadyFail = false;
                needStopQuery = false;

                cdTime = intent.getIntExtra("KEY_TIMER_CD_TIME", 0);
                contentDesc = intent.getStringExtra("KEY_TIMER_CONTENT_DESC");
                notifyObject = (NotifyObject) intent.getSerializableExtra("KEY_TIMER_OBJ");
                // alertId is overwritten with type, so the timer below is keyed by the type.
                currentTimerType = notifyObject.alertId = notifyObject.type;

                noQueryUsage = notifyObject.noQueryUsage;

                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                Notification notification = setUpNotification(notifyObject);
                // The timer type is the notification id, so each type's notification replaces its
                // own earlier one.
                startForeground(currentTimerType, notification);

                LogUtil.d(TAG, "startForeground time: " + System.currentTimeMillis());

                NotificationUtil.initNotify(QueryUsageWrapper.getContext(), notifyObject);
                startTrainTimer(notifyObject.alertId, cdTime, contentDesc);

                final boolean haveAuth = QueryUsageWrapper.checkUsageStatsPermission();

                LogUtil.d(TAG, "haveAuth : " + haveAuth);
                LogUtil.d(TAG, "noQueryUsage : " + noQueryUsage);

                // Polling needs usage access and no opt-out on the NotifyObject. Starting it also
                // zeroes the popup time and cancels any overlay countdown left from before.
                if (haveAuth && !noQueryUsage) {
                    UtilsWrapper.popupWindowTime = 0L;

                    popupWindowHandler.removeCallbacks(popupWindowRunnable);

                    startQueryUsageStatsTimer(QueryUsageWrapper.getContext());
                }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the ongoing, non-auto-cancelled foreground notification. title becomes the content
     * title and content the text, while subText is added only when not blank. There are three
     * branches by API level (O and above, M through N, LOLLIPOP_MR1 and below), and each opens
     * AppActivity on tap.
     */
    private Notification setUpNotification(NotifyObject notifyObject) {
        LogUtil.d(TAG, "setUpNotification");

        Notification foregroundNote = null;
        Notification.Builder imbuilder =null;
        Intent notificationIntent = new Intent(this, AppActivity.class);

        String title = notifyObject.title;
        String subText = notifyObject.subText;
        String text = notifyObject.content;

        NotificationCompat.Builder builder = null;

        PendingIntent pendingIntent = null;

        // The request code is the timer type, so each type keeps its own PendingIntent. From API
        // 31 (S), PendingIntents must declare mutability, hence FLAG_IMMUTABLE.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) pendingIntent = PendingIntent.getActivity(this, this.currentTimerType, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        else pendingIntent = PendingIntent.getActivity(this, this.currentTimerType, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the fixed prefix plus the type, so type 2 gives my_channel_02. The
            // channel must exist before the notification is posted, and low importance means it
            // makes no sound.
            String ADMIN_CHANNEL_ID = "my_channel_0" + this.currentTimerType;
            imbuilder = NotificationBuilders.createBuilder(this,  ADMIN_CHANNEL_ID);

            NotificationChannel notificationChannel = new NotificationChannel(ADMIN_CHANNEL_ID, notifyObject.channelName, NotificationManager.IMPORTANCE_LOW);
            this.notificationManager.createNotificationChannel(notificationChannel);

            imbuilder.setAutoCancel(false)
                    // set Intent when user click on the notification
                    .setContentIntent(pendingIntent)
                    .setContentTitle(title)
                    .setContentText(text)
                    // set can't delete
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.c)
                    .setWhen(System.currentTimeMillis());

            if (subText != null && subText.trim().length() > 0) imbuilder.setSubText(subText);

            foregroundNote = imbuilder.build();
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
            // Below O, the platform ignores the channel id passed here.
            builder = new NotificationCompat.Builder(this, "my_channel_0" + this.currentTimerType);

            // 定义通知的标题和内容
            builder.setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(R.drawable.c)
                    .setAutoCancel(false)
                    // set can't delete
                    .setOngoing(true)
                    .setWhen(System.currentTimeMillis());

            if (subText != null && subText.trim().length() > 0) builder.setSubText(subText);

            // set Intent when user click on the notification
            builder.setContentIntent(pendingIntent);
            foregroundNote = builder.build();
        }
        else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
            // create Builder
            imbuilder =new Notification.Builder(this);

            imbuilder.setAutoCancel(false)
                    // set Intent when user click on the notification
                    .setContentIntent(pendingIntent)
                    // set the text
                    .setContentTitle(title)
                    .setContentText(text)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.c)
                    .setWhen(System.currentTimeMillis());

            if (subText != null && subText.trim().length() > 0) imbuilder.setSubText(subText);

            // get Notification
            foregroundNote = imbuilder.build();
        }

        return foregroundNote;
    }

    /**
     * Cancels the overlay countdown, the heads-up notification and the overlay view, then resets
     * hadStartPopup so the next detection can show a new overlay. It can be called repeatedly,
     * because the view is removed only when present and mFloatLayout is nulled afterwards.
     */
    public void hidePopupWindow () {
        LogUtil.d(TAG, "hidePopupWindow total: " + total);

        popupWindowHandler.removeCallbacks(popupWindowRunnable);

        //只有设置闹钟时才能这样
        if (UtilsWrapper.checkPopupWindowAlarmSuccess()) {
            UtilsWrapper.popupWindowTime = 0L;
        }

        NotificationUtil.cancelHeadsUpUseOtherApp();

        if (mWindowManager != null && mFloatLayout != null) {
            mWindowManager.removeView(mFloatLayout);
            getApplicationContext().unregisterReceiver(homeListenerReceiver);

            mFloatLayout = null;
        }

        hadStartPopup = false;

    }

    /**
     * delayTimeMillis is only logged. Polling restarts only when total is above 0, so it stays off
     * after stopForeService sets -1 or once the count has reached 0.
     */
    public void continueToQueryUsageStatsTimer(int delayTimeMillis) {
        Log.d(TAG, "continueToQueryUsageStatsTimer delayMillis: " + delayTimeMillis + ", total: " + total);
        if (this.getLastTrainTime() > 0) startQueryUsageStatsTimer(QueryUsageWrapper.getContext());
    }

    /**
     * Replaces any pending poll with a new tick posted at the next whole second. Each tick
     * re-checks the stop flags, since they can change between ticks. While this app is in the
     * foreground the tick is not re-posted, so the loop ends there until
     * continueToQueryUsageStatsTimer restarts it.
     */
    public void startQueryUsageStatsTimer(final Context context) {
        if (noQueryUsage || needStopQuery) {
            LogUtil.d(TAG, "startQueryUsageStatsTimer noQueryUsage: " + noQueryUsage + ", needStopQuery" + needStopQuery);
            return;
        }
        try {
            usageHandler.removeCallbacks(usageRunnable);
            usageRunnable = new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG, "startQueryUsageStatsTimer");

                    if (noQueryUsage || needStopQuery) {
                        LogUtil.d(TAG, "startQueryUsageStatsTimer noQueryUsage: " + noQueryUsage + ", needStopQuery" + needStopQuery);
                        NotificationUtil.notifyHandler.removeCallbacks(runnable);
                        usageHandler.removeCallbacks(usageRunnable);
                        return;
                    }

                    if (QueryUsageWrapper.checkIsInForeGround()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) hidePopupWindow();
                    } else {

                        // The value passed is 3600 from API 29 and 2 below. A false result is
                        // taken as another app being in use.
                        if (!QueryUsageWrapper.handleQueryUsageStats(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? 60 * 60 : 2)) {
                            LogUtil.d(TAG, "openOtherApp");

                            // API 29 and above: show the overlay and poll again at the next
                            // second; a later foreground check hides it.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                createFloatView();

                                usageHandler.postAtTime(usageRunnable, getTimerPostAtNextTime());

                            } else {
                                // Below API 29: search up to 100 running tasks for this app's own
                                // task, bring it to the front, notify the script side and poll
                                // again in 2 seconds. If no such task is found, the loop ends.
                                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

                                List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(100);

                                LogUtil.d(TAG, "taskList = " + taskList);

                                for (ActivityManager.RunningTaskInfo task : taskList) {
                                    if (task.topActivity.getPackageName().equals(QueryUsageWrapper.getContext().getPackageName())) {
                                        activityManager.moveTaskToFront(task.id, 0);

                                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                QueryUsageWrapper.InfoToJs("onReturnFromOtherApp", "");
                                            }
                                        });

                                        usageHandler.postDelayed(usageRunnable, 2000);

                                        return;
                                    }
                                }
                            }
                        } else {
                            LogUtil.d(TAG, "AppActivity.isScreenLock = " + QueryUsageWrapper.isScreenLock);
                            // When the screen is locked and off, the tick is not re-posted, which
                            // ends the loop until it is restarted.
                            if ((!QueryUsageWrapper.isScreenLock || QueryUsageWrapper.isScreenOn())) {
                                LogUtil.d(TAG, "not openOtherApp handler.postDelayed");
                                usageHandler.postAtTime(usageRunnable, getTimerPostAtNextTime());
                            }
                        }
                    }
                }
            };
            // The first tick lands at the next whole second; at uptime 12600 that is 400 ms away.
            usageHandler.postAtTime(usageRunnable, getTimerPostAtNextTime());
        } catch (Exception e)
        {
            LogUtil.e(TAG, "startQueryUsageStatsTimer e = " + e);
        }
    }

    // Timer type 8 counts up, the others count down
    void showPopupWindowCdDesc () {
        if (mFloatLayout == null) return;

        popupCdText = mFloatLayout.findViewById(R.id.c);

        // For a count-down timer with under 20 seconds left, the overlay shows that remaining
        // time; otherwise it shows its own grace countdown. For example, total 15 on type 2 shows
        // 15 seconds, while total 300 shows popupWindowCdTime.
        if (total < 20 && currentTimerType != NotificationUtil.TRAINING_TIMING_START_TIPS_ID) {
            popupCdText.setText(FocusSDKWrapper.stringColdDownTime(total));
        }
        else popupCdText.setText(FocusSDKWrapper.stringColdDownTime(popupWindowCdTime));
    }
    void showPopupWindowImage () {
        if (mFloatLayout == null) return;

        popupImage = mFloatLayout.findViewById(R.id.b);

        // The same rule as the countdown text picks which of the two images is shown.
        if (total < 20 && currentTimerType != NotificationUtil.TRAINING_TIMING_START_TIPS_ID) popupImage.setImageDrawable(getResources().getDrawable(R.drawable.b));
        else popupImage.setImageDrawable(getResources().getDrawable(R.drawable.a));
    }

    /**
     * Each tick with time left decrements the grace count, refreshes the overlay and re-posts
     * itself. When the training count is 0 and the alarm check succeeds, the popup and heads-up
     * times are reset and the success text is shown. Starting from 20, the 20th tick reaches 0 and
     * the 21st marks the session failed.
     */
    private void startPopupWindowCd () {
        try {
            popupWindowHandler.removeCallbacks(popupWindowRunnable);
            popupWindowRunnable = new Runnable() {
                @Override
                public void run() {

                    if (popupWindowCdTime > 0) {
                        --popupWindowCdTime;

                        if (mFloatLayout != null) {
                            if (total == 0 && UtilsWrapper.checkPopupWindowAlarmSuccess()) {
                                UtilsWrapper.popupWindowTime = 0;
                                NotificationUtil.headsUpNotifyTime = 0L;

                                popupDescText = mFloatLayout.findViewById(R.id.d);
                                popupDescText.setText(UtilsWrapper.popupWindowSuccessWord);
                            }

                            showPopupWindowCdDesc();
                            showPopupWindowImage();
                        }

                        popupWindowHandler.postAtTime(popupWindowRunnable, getTimerPostAtNextTime());
                    }
                    else {
                        UtilsWrapper.popupWindowAlreadyFail = true;
                        // needStopQuery also stops a polling loop that is already running, at its
                        // next tick.
                        needStopQuery = true;
                        UtilsWrapper.InfoToJs("popupWindowFail", "");

                        NotificationUtil.notifyHandler.removeCallbacks(runnable);
                        usageHandler.removeCallbacks(usageRunnable);
                        // -1 marks the session stopped for continueToStartTrainTimer and
                        // continueToQueryUsageStatsTimer.
                        total = -1;

                        if (mFloatLayout != null) {
                            popupDescText = mFloatLayout.findViewById(R.id.d);
                            popupDescText.setText(UtilsWrapper.popupWindowFailWord);
                        }

                        popupWindowHandler.removeCallbacks(popupWindowRunnable);
                    }
                }
            };
            popupWindowHandler.removeCallbacks(popupWindowRunnable);
            popupWindowHandler.postAtTime(popupWindowRunnable, getTimerPostAtNextTime());
            }
            catch (Exception e) {
                LogUtil.e(TAG, "startPopupWindowCd error: " + e);
            }
        }

        /**
         * Resumes the timer after its ticks stopped, such as while the screen was off, by applying
         * totalTime elapsed seconds: added for type 8, subtracted otherwise and clamped at 0. For
         * example, total 300 with totalTime 120 gives 180, and total 100 with 150 gives 0, so the
         * next tick clears the notification. For type 8, total -1 means stopped, and the
         * notification is cleared instead.
         */
        public void continueToStartTrainTimer(final int totalTime) {
            Log.d(TAG, "continueToStartTrainTimer diff: " + totalTime + ", total: " + total);

            int currentTrainTime = 0;
            if (currentTimerType == NotificationUtil.TRAINING_TIMING_START_TIPS_ID) {
                if (getLastTrainTime() == -1) {
                    Log.i(TAG, "clearNotifyMsgById from continueToStartTrainTimer, " + "8 ");
                    NotificationUtil.clearNotifyMsgById(QueryUsageWrapper.getContext(), NotificationUtil.TRAINING_TIMING_START_TIPS_ID);
                    return;
                }
                currentTrainTime = getLastTrainTime() + totalTime;
            } else {
                currentTrainTime = getLastTrainTime() - totalTime;
            }

            if (currentTrainTime < 0) {
                currentTrainTime = 0;
            }

            startTrainTimer(currentTimerType, currentTrainTime, localContentText);
    }

    public int getLastTrainTime() {
        return total;
    }

    /*
     * 开始执行训练/休息计时器
     *
     * 发送通知／更新时间
     * */
    public void startTrainTimer(final int timerType, int time, final String contentText) {
        // Sets the shared count and label, then replaces any running tick with one at the next
        // whole second.
        total = time;
        localContentText = contentText;

        try {
            NotificationUtil.notifyHandler.removeCallbacks(runnable);
            runnable = new Runnable() {
                public void run() {
                    Log.d(TAG, "startTrainTimer total = " + total);

                    // Type 8 counts up without limit. Other types count down while their
                    // NotifyObject is still registered, and clear the notification at 0 or once it
                    // is gone.
                    if (timerType == NotificationUtil.TRAINING_TIMING_START_TIPS_ID) {
                        total++;
                        FocusSDKWrapper.updateNotification(timerType, contentText + FocusSDKWrapper.stringColdDownTime(total));

                        // Ticks continue only while the screen is on. Otherwise the chain ends,
                        // and continueToStartTrainTimer must resume it with the time that passed.
                        if(QueryUsageWrapper.isScreenOn()) NotificationUtil.notifyHandler.postAtTime(runnable, getTimerPostAtNextTime());

                    } else {
                        if (total > 0 && NotificationUtil.notifyObjectMap.containsKey(timerType)) {
                            total--;
                            FocusSDKWrapper.updateNotification(timerType, contentText + FocusSDKWrapper.stringColdDownTime(total));
                            if(QueryUsageWrapper.isScreenOn()) NotificationUtil.notifyHandler.postAtTime(runnable, getTimerPostAtNextTime());
                        }
                        else {
                            Log.i(TAG, "clearNotifyMsgById from startTrainTimer, id: " + timerType);
                            FocusSDKWrapper.clearNotifyMsgById(timerType);
                        }
                    }
                }
            };
            NotificationUtil.notifyHandler.postAtTime(runnable, getTimerPostAtNextTime());
        }
        catch (Exception e) {
            Log.e(TAG, "startTrainTimer e = " + e);
        }
    }


    /**
     * needStopQuery is set first so a poll already running stops. Every handler's tick is then
     * cancelled, total becomes -1 and the grace count 0, before the overlay is hidden and the
     * foreground notification removed. The service itself keeps running.
     */
    public void stopForeService() {
        LogUtil.d(TAG, "stopForeService");

        try {

            needStopQuery = true;

            NotificationUtil.notifyHandler.removeCallbacks(runnable);
            usageHandler.removeCallbacks(usageRunnable);
            total = -1;

            popupWindowHandler.removeCallbacks(popupWindowRunnable);
            popupWindowCdTime = 0;

            hidePopupWindow();

            LogUtil.d(TAG, "AppActivity.isBindService = " + QueryUsageWrapper.isBindService);

            LogUtil.d(TAG, ">>>>stopForeService total = " + total);

            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        // stopForeService calls hidePopupWindow again, which only repeats the cancellations.
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        hidePopupWindow();
        stopForeService();
    }

    /**
     *  @param cdTime 刷新计时器时间
     */
    public void updateTrainColdDownTime(int cdTime) {
        // Overwrites total without rescheduling; a running tick uses the new value from its next
        // second.
        LogUtil.d(TAG, ">>>>updateTrainColdDownTime total = " + total);
        total = cdTime;
    }

}
