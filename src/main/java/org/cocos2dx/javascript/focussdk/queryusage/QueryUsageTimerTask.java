/*
 * Runs one round of the usage-monitoring loop for a training session and decides whether to post
 * the next round on TrainTimerService.usageHandler. Stop flags on the service end both the usage
 * loop and the countdown loop. When this app is in the foreground it only hides the popup from
 * Android Q on. Otherwise it queries usage stats, and when that query returns false it pulls the
 * user back, below Q by bringing this app's task to the front and from Q on by showing a floating
 * view.
 */
package org.cocos2dx.javascript.focussdk.queryusage;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.Iterator;
import java.util.List;

import app.jsbridge.UiTask;
import org.cocos2dx.javascript.focussdk.notification.NotificationUtil;
import org.cocos2dx.javascript.utils.LogUtil;
import org.cocos2dx.lib.Cocos2dxHelper;

public final class QueryUsageTimerTask implements Runnable{
    /**
     * Read for its stop flags and used for the popup, the floating view and the next post time.
     */
    public final TrainTimerService service;
    public final Context context;

    public QueryUsageTimerTask(TrainTimerService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public final void run() {
        LogUtil.d("TrainTimerService", "startQueryUsageStatsTimer");
        TrainTimerService trainTimerService = this.service;
        // Either flag ends monitoring: both pending runnables are removed and nothing is reposted.
        if (trainTimerService.noQueryUsage || trainTimerService.needStopQuery) {
            // 停止查詢：移除所有排程
            LogUtil.d("TrainTimerService", "startQueryUsageStatsTimer noQueryUsage: " + trainTimerService.noQueryUsage + ", needStopQuery" + trainTimerService.needStopQuery);
            NotificationUtil.notifyHandler.removeCallbacks(TrainTimerService.runnable);
            TrainTimerService.usageHandler.removeCallbacks(TrainTimerService.usageRunnable);
        } else if (QueryUsageWrapper.checkIsInForeGround()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                trainTimerService.hidePopupWindow();
            }
        } else {
            int windowSeconds;
            // The window passed to handleQueryUsageStats is 3600 from Q on and 2 before it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                windowSeconds = 3600;
            } else {
                windowSeconds = 2;
            }
            // A false result is treated as another app being open, as the openOtherApp log shows.
            if (!QueryUsageWrapper.handleQueryUsageStats(windowSeconds)) {
                LogUtil.d("TrainTimerService", "openOtherApp");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // 將本應用的任務移回前景
                    ActivityManager activityManager = (ActivityManager)this.context.getSystemService(Context.ACTIVITY_SERVICE);
                    // Scans up to 100 tasks for the first whose top activity belongs to this
                    // package; if none matches, no next round is posted.
                    List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(100);
                    LogUtil.d("TrainTimerService", "taskList = " + taskList);
                    final Iterator<ActivityManager.RunningTaskInfo> iterator = taskList.iterator();
                    while(iterator.hasNext()) {
                        final ActivityManager.RunningTaskInfo runningTaskInfo = iterator.next();
                        final String packageName = runningTaskInfo.topActivity.getPackageName();
                        String ownPackageName = QueryUsageWrapper.getContext().getPackageName();
                        if (packageName.equals(ownPackageName)) {
                            activityManager.moveTaskToFront(runningTaskInfo.id, 0);
                            // After moving the task, UiTask(6) is queued on the GL thread and the
                            // next check follows 2000 ms later.
                            Cocos2dxHelper.runOnGLThread(new UiTask(6));
                            TrainTimerService.usageHandler.postDelayed(TrainTimerService.usageRunnable, 2000);
                            break;
                        }
                    }
                } else {
                    // From Q on, the floating view is shown and the next round is posted at the
                    // service's next timer time.
                    trainTimerService.createFloatView();
                    TrainTimerService.usageHandler.postAtTime(TrainTimerService.usageRunnable, trainTimerService.getTimerPostAtNextTime());
                }
            } else {
                final boolean isScreenLock = QueryUsageWrapper.isScreenLock;
                LogUtil.d("TrainTimerService", "AppActivity.isScreenLock = " + isScreenLock);
                // Only a locked and dark screen stops the loop; a locked screen that is on, or an
                // unlocked one, keeps polling.
                if (isScreenLock && !QueryUsageWrapper.isScreenOn()) {
                    // 螢幕鎖定且關閉時不再排程
                } else {
                    LogUtil.d("TrainTimerService", "not openOtherApp handler.postDelayed");
                    TrainTimerService.usageHandler.postAtTime(TrainTimerService.usageRunnable, trainTimerService.getTimerPostAtNextTime());
                }
            }
        }
    }
}
