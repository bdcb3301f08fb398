/*
 * Runs one of three jobs selected by taskType, and argument is cast differently for each job. Type
 * 0 scans the installed packages and drops some of them. It saves each remaining icon and sorts
 * the "label:package" entries by the locale of the language passed in argument. It then sends them
 * as one ";"-joined string. Type 1 forwards argument to JS as AppListLoadSuccess. Any other type
 * is one tick of the TrainTimerService popup countdown, which uses the static cooldown counter and
 * handlers shared with that service.
 */
package org.cocos2dx.javascript.focussdk.queryusage;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.shikudo.focusrpg.google.R;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.focussdk.notification.NotificationUtil;
import org.cocos2dx.javascript.utils.UtilsWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;

public final class QueryUsageTask implements Runnable {
    public final int taskType;
    public final Object argument;

    public QueryUsageTask(Object argument, int taskType) {
        this.taskType = taskType;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                PackageManager packageManager = QueryUsageWrapper.app.getPackageManager();
                // Flag 0 asks for no extra PackageInfo fields. applicationInfo is still filled in,
                // and the label lookup below depends on it.
                List<PackageInfo> packageInfoList = QueryUsageWrapper.app.getPackageManager().getInstalledPackages(0);
                List<String> list = new ArrayList<>();
                for (PackageInfo packageInfo : packageInfoList) {
                    String packageName = packageInfo.packageName;
                    // The dialer package collection is fetched again for every package, and any
                    // package in it is skipped.
                    boolean ignoredByDialer = QueryUsageWrapper.getPackagesOfDialerApps(QueryUsageWrapper.app).contains(packageName);
                    if (ignoredByDialer) {
                        continue;
                    }
                    // A system package is kept only if some systemBlackList entry is a substring
                    // of its name. The loop does not stop at the first match, so each matching
                    // entry logs once.
                    if (QueryUsageWrapper.isSystemApp(packageName)) {
                        // 系统应用只保留在systemBlackList里的
                        boolean inBlackList = false;
                        for (String checkPkg : QueryUsageWrapper.systemBlackList) {
                            if (packageName.contains(checkPkg)) {
                                Log.i(QueryUsageWrapper.TAG, "in systemBlackList");
                                inBlackList = true;
                            }
                        }
                        if (!inBlackList) {
                            continue;
                        }
                    }
                    // The app's own package is never put in the list.
                    if (QueryUsageWrapper.app.getPackageName().equals(packageName)) {
                        continue;
                    }
                    if (QueryUsageWrapper.checkInSpecialBlackList(packageName)) {
                        continue;
                    }
                    String name = packageInfo.applicationInfo.loadLabel(packageManager).toString();

                    // If the icon lookup or save fails, the error is only logged, and the package
                    // is still listed.
                    try {
                        Drawable icon = Cocos2dxActivity.getContext().getPackageManager().getApplicationIcon(packageName);
                        QueryUsageWrapper.saveInternalStorage(packageName, icon);
                    } catch (Exception e) {
                        // null icon
                        Log.d(QueryUsageWrapper.TAG, "getPKList icon error = " + e);
                    }

                    list.add(name + ":" + packageName);


                }
                // In this case argument must be a String holding the language.
                QueryUsageWrapper.sortStrList(list, QueryUsageWrapper.getLocaleByLanguage((String) argument));

                // 用";"拼接应用列表
                Object[] items = list.toArray();
                String pkgInfoList;
                if (items == null) {
                    pkgInfoList = null;
                } else if (items.length <= 0) {
                    pkgInfoList = "";
                } else {
                    // A separator goes before every entry except the first, so [A:a, B:b] joins to
                    // "A:a;B:b".
                    StringBuilder builder = new StringBuilder(items.length * 16);
                    for (int i = 0; i < items.length; i++) {
                        if (i > 0) {
                            builder.append(";");
                        }
                        if (items[i] != null) {
                            builder.append(items[i]);
                        }
                    }
                    pkgInfoList = builder.toString();
                }

                QueryUsageWrapper.sendPkgInfoList(pkgInfoList);

                break;
            case 1:
                // In this case argument must be a String, and it is passed through unchanged.
                QueryUsageWrapper.InfoToJs("AppListLoadSuccess", (String) argument);

                break;
            default:
                // For every other taskType, argument must be the TrainTimerService instance whose
                // layout and flags are updated.
                TrainTimerService trainTimerService = (TrainTimerService) argument;
                // Each tick consumes one unit of cooldown, so a value of 3 becomes 2 and the task
                // is posted again. The failure branch runs only when a tick finds the value
                // already at 0.
                if (TrainTimerService.popupWindowCdTime > 0) {
                    TrainTimerService.popupWindowCdTime--;
                    if (trainTimerService.mFloatLayout != null) {
                        // The success text appears only when total is 0 and the alarm check
                        // passes, and both timestamps are then reset to 0.
                        if (TrainTimerService.total == 0 && UtilsWrapper.checkPopupWindowAlarmSuccess()) {
                            UtilsWrapper.popupWindowTime = 0L;
                            NotificationUtil.headsUpNotifyTime = 0L;

                            trainTimerService.popupDescText = trainTimerService.mFloatLayout.findViewById(R.id.d);
                            // 写入规则内容
                            trainTimerService.popupDescText.setText(UtilsWrapper.popupWindowSuccessWord);
                        }
                        trainTimerService.showPopupWindowCdDesc();
                        trainTimerService.showPopupWindowImage();
                    }
                    // postAtTime takes an absolute uptime, so ticks repeat until the cooldown runs
                    // out or the callback is removed.
                    TrainTimerService.popupWindowHandler.postAtTime(TrainTimerService.popupWindowRunnable, trainTimerService.getTimerPostAtNextTime());
                } else {
                    // On failure, the code flags it in both the wrapper and the service, informs
                    // JS, and removes the pending notify and usage callbacks.
                    UtilsWrapper.popupWindowAlreadyFail = true;
                    trainTimerService.needStopQuery = true;
                    UtilsWrapper.InfoToJs("popupWindowFail", "");
                    NotificationUtil.notifyHandler.removeCallbacks(TrainTimerService.runnable);
                    TrainTimerService.usageHandler.removeCallbacks(TrainTimerService.usageRunnable);
                    // total is set to -1, which differs from the 0 that the success check looks
                    // for.
                    TrainTimerService.total = -1;
                    // When the floating layout is null, the failure text is not set.
                    if (trainTimerService.mFloatLayout != null) {
                        trainTimerService.popupDescText = trainTimerService.mFloatLayout.findViewById(R.id.d);
                        // 写入规则内容
                        trainTimerService.popupDescText.setText(UtilsWrapper.popupWindowFailWord);
                    }
                    // This branch never reposts, and removing any queued popup callback ends the
                    // tick loop.
                    TrainTimerService.popupWindowHandler.removeCallbacks(TrainTimerService.popupWindowRunnable);
                }
        }

    }
}
