/*
 * Connects the JavaScript layer to Android through static methods. It holds one activity
 * reference, set by init, and uses it to query packages, permissions, device info and the clock.
 * It also opens store pages, settings screens and URLs, and plays sounds or shares text through
 * the Utils singleton. Results that arrive later, such as a notification permission grant or the
 * exact alarm state on resume, go back to JavaScript through InfoToJs, which only evaluates
 * between setJSEngineInited and reset or destroy. The log helpers dump logcat into files/log.txt
 * or append single lines to logFilePath.
 */
package org.cocos2dx.javascript.utils;

import android.app.AlarmManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.focussdk.notification.NotificationUtil;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class UtilsWrapper {
    public static String TAG = "Utils";
    /**
     * Almost every method uses this field. It is null until init and again after destroy, and most
     * methods dereference it without a check, so they must run between those two calls.
     */
    public static AppActivity appActivity = null;
    /**
     * onRequestPermissionsResult matches this request code to forward the notification permission
     * result to JavaScript.
     */
    public static final int REQUEST_ANDROID_13_NOTIFICATION_CODE = 101;

    /**
     * Volatile because lifecycle calls write it and the GL thread reads it inside InfoToJs. While
     * it is false, every InfoToJs call is dropped, not queued.
     */
    public static volatile boolean isJSEngineInited = false;

    public static final int ANDROID_VERSION_POPUP_WINDOW = 29;
    public static String popupWindowDesc; // 弹窗说明描述文字
    public static String popupWindowBtnDesc; // 弹窗按钮描述文字

    public static String popupWindowSuccessWord = ""; // 弹窗悬浮窗权限描述文字
    public static String popupWindowFailWord = ""; // 弹窗悬浮窗权限描述文字

    /**
     * Millisecond timestamp read by checkPopupWindowAlarmSuccess. Zero means nothing is pending
     * and is reported as success.
     */
    public static long popupWindowTime = 0;
    public static boolean popupWindowAlreadyFail = false;

    /**
     * Compared against whole elapsed seconds, so the allowed window runs up to 20.999 seconds
     * after popupWindowTime.
     */
    public static final int PopupWindowLimitSeconds = 20; // 弹窗限制秒数，超过这个秒数认为不能启动弹窗

    /**
     * saveStrToLocalLog writes to this path as is, so callers must set it to a writable file path
     * first.
     */
    public static String logFilePath = "";

    /**
     * Must run before any other method here that uses appActivity.
     */
    public static void init(AppActivity activity) {
        appActivity = activity;
    }

    public static void setJSEngineInited() {
        isJSEngineInited = true;
        Log.d(TAG, "JS engine inited");
    }

    public static void resetJSEngineInited() {
        isJSEngineInited = false;
        Log.d(TAG, "JS engine reset");
    }

    /**
     * Clears the engine flag before dropping the activity, so any Runnable already posted by
     * InfoToJs finds the flag false on the GL thread and skips evaluation.
     */
    public static void destroy() {
        resetJSEngineInited();
        appActivity = null;
    }

    /**
     * Opens the store details page in the Play Store app. It falls back to a Custom Tab with the
     * same https URL when the store package is missing, no activity resolves the intent, or
     * starting it throws. For example, pkgName "a.b" leads to "...details?id=a.b" on every path.
     */
    public static void openMarketApp(String pkgName) {
        Log.d(TAG, "openGooglePlayApp pkgName: " + pkgName);
        String url = "https://play.google.com/store/apps/details?id=" + pkgName;

        // 风险控制，先判断是否安装了google商店的包
        if (!checkAppExist("com.android.vending")) {
            Log.e(TAG,"openGooglePlayApp marketApp not exist");
            openUrl(url);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW); //Intent的动作是打开
        intent.setData(Uri.parse(url));
        intent.setPackage("com.android.vending");

        if (appActivity != null) {
            if (intent.resolveActivity(appActivity.getPackageManager()) != null) { //防止没有安装的情况
                try {
                    appActivity.startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "openGooglePlayApp err: " + e);
                    openUrl(url);
                }
            }else {
                Log.e(TAG,"openGooglePlayApp packageManager null");
                openUrl(url);
            }
        }
    }

    /**
     * 请求通知权限（Android 13+）
     */
    public static void applyAndroid13NotificationAuth() {
        NotificationUtil.requestNotificationPermission();
    }

    /**
     * 检查是否拥有通知权限（Android 13+）
     * @return true: 表示允许通知；false：表示未允许
     */
    public static boolean checkAndroid13NotificationAuth() {
        return NotificationUtil.checkAndroid13NotificationAuth();
    }

    /**
     * On API 23 and later, opens the overlay permission screen for this package. The grant is not
     * returned here, so callers poll checkPopupWindowPermission afterwards. If the first launch
     * throws, it retries once with a parsed package URI through startActivityForResult with
     * request code 0, and an exception from that retry propagates.
     */
    public static void applyPopupWindowPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //6.0以下不需要申请权限
            return;
        }
        try {
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
            intent.setData(Uri.fromParts("package", appActivity.getPackageName(), null));
            appActivity.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, "applyPopupWindowPermission e: " + e);
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
            intent.setData(Uri.parse("package:" + appActivity.getPackageName()));
            appActivity.startActivityForResult(intent,0);
        }
    }

    /**
     * Below API 23 overlays need no grant, so this returns true. Any exception is also reported as
     * true, so callers cannot tell a failed check from a grant.
     */
    public static boolean checkPopupWindowPermission() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            } else {
                return Settings.canDrawOverlays(appActivity);
            }
        } catch (Exception e) {
            LogUtil.e("Focus", "checkPopupWindowPermission error: " + e);
            return true;
        }
    }

    /**
     * Only stores the texts in the static fields for other code to read.
     */
    public static void setupPopupWindowInfo(String desc,String btnDesc) {
        popupWindowDesc = desc;
        popupWindowBtnDesc = btnDesc;
    }

    public static void initPopupWindowDescWord(String successWord, String failWord) {
        popupWindowSuccessWord = successWord;
        popupWindowFailWord = failWord;
    }

    /**
     * Queries daily usage buckets for the last second and returns the package with the latest
     * lastTimeUsed. It returns "" when the list is empty and null when the usage stats service is
     * unavailable.
     */
    public static String getTopApp(Context context) {
        String topApp;

        //取得UsageStatsManager
        UsageStatsManager sUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);

        //取得最近1秒内的统计信息
        if(sUsageStatsManager != null) {
            long time = System.currentTimeMillis();
            List<UsageStats> appList = sUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 , time);
            LogUtil.d("Focus", "getTopApp app packagename: " + appList.size());

            if (!appList.isEmpty()) {
                int lastAppIndex = 0;
                for (int i = 0; i < appList.size(); i++) {
                    UsageStats usageStats = appList.get(i);
                    // The strict greater-than keeps the earlier entry on a tie. For entries last
                    // used at 100 ms and 250 ms after a reference point, index 1 wins. For two
                    // entries both at 250 ms, index 0 stays.
                    if(usageStats.getLastTimeUsed() > appList.get(lastAppIndex).getLastTimeUsed()) {
                        lastAppIndex = i;
                    }
                }
                topApp = appList.get(lastAppIndex).getPackageName();
            } else  {
                topApp = "";
            }
            LogUtil.d("Focus", "getTopApp app packagename: " + topApp);
            return topApp;
        } else {
            return null;
        }
    }

    /**
     * Returns true when the root window insets carry a display cutout. Below API 28, or before the
     * decor view has insets attached, it returns false. Must be called after init.
     */
    public static boolean hasNotch() {
        View decorView = appActivity.getWindow().getDecorView();
        boolean hasNotch = false;
        // 通过刘海区域（DisplayCutout）判断是否有刘海屏，Android 9 起支持
        if (decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null && windowInsets.getDisplayCutout() != null) {
                hasNotch = true;
            }
        }
        return hasNotch;
    }

    /**
     * True when the package is a home-screen app, or when its name contains the string from
     * getRecentPackageNames. The second test is a substring match, so any package name containing
     * "systemui" counts.
     */
    public static boolean isHome(String packageName) {
        boolean isHome = getLauncherPackageNames(appActivity).contains(packageName);
        boolean isRecent = packageName.contains(getRecentPackageNames(appActivity));
        LogUtil.d("Focus", "isHome: " + isHome);
        LogUtil.d("Focus", "isRecent: " + isRecent);
        return isHome || isRecent;
    }

    /**
     * Collects the package of every activity that resolves the home intent. With several launchers
     * installed there are several names, and one package with two home activities appears twice,
     * which is harmless for contains.
     */
    private static List<String> getLauncherPackageNames(Context context) {
        List<String> names = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfoList = packageManager
                .queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo reInfo : resolveInfoList) {
            names.add(reInfo.activityInfo.packageName);
        }

        return names;
    }

    /**
     * Ignores the context and always returns the same fixed fragment, which isHome matches as a
     * substring.
     */
    private static String getRecentPackageNames(Context context) {
        return "systemui";
    }


    /**
     * Precondition: the package must have a launch activity. getLaunchIntentForPackage returns
     * null otherwise, and startActivity would then receive null.
     */
    public static void launchApp(String appPackageName) {
        PackageManager pm = appActivity.getPackageManager();
        appActivity.startActivity(pm.getLaunchIntentForPackage(appPackageName));
    }

    /**
     * Works like launchApp but adds the string under the extra key "params" for the target app to
     * read. putExtra is called on the intent directly, so the same launch-activity precondition
     * applies.
     */
    public static void launchAppWithParams(String appPackageName, String params) {
        Log.d(TAG, "launchAppWithParams appPackageName : " + appPackageName + ", params: " + params);

        PackageManager pm = appActivity.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(appPackageName);
        intent.putExtra("params", params);
        appActivity.startActivity(intent);
    }

    /**
     * 获取应用程序的名称
     * @param context AppActivity
     * @return appName
     */
    public static String getAppName(Context context) {
        // Reads the manifest label as a resource id and resolves it through the resources. Only a
        // failed package lookup is caught and turned into null.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // 获取属性为android:label的值
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean checkAppExist(String appPackageName) {
        // getPackageInfo throws when the package is not installed, and every exception maps to
        // false, including the one a null appActivity causes.
        try {
            Log.d(TAG, "checkAppExist packageName : " + appPackageName);
            appActivity.getPackageManager().getPackageInfo(appPackageName, 0);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "checkAppExist err : " + e);
            e.printStackTrace();
        }
        return false;
    }

    public static String getMobileType() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * Returns "" when the lookup fails. versionName itself can be null when the manifest does not
     * set it.
     */
    public static String getAppVersionName() {
        String versionName = "";
        try {
            Context context = appActivity.getApplicationContext();
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            Log.d(TAG, "getAppVersionName: " + versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Below API 28 reads the int versionCode field, otherwise getLongVersionCode. Returns the
     * decimal string, for example "42", or "" on failure.
     */
    public static String getAppVersionCode() {
        try {
            Context context = appActivity.getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            long version = 0;
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
                version = packageInfo.versionCode;
            } else {
                version = packageInfo.getLongVersionCode();
            }
            Log.d(TAG, "getAppVersionCode: " + version);
            return Long.toString(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMachineName() {
        return android.os.Build.MODEL;
    }

    public static void nativeShare(String text) {
        Utils.getInstance().nativeShare(text);
    }

    /**
     * Opens the URL in a Custom Tab with default styling, using appActivity as the launch context.
     */
    public static void openUrl(String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(appActivity, Uri.parse(url));
    }

    /**
     * Sends a market details URI for this app to one of two store packages, chosen by the flag, as
     * a new task. If nothing resolves it, the non-China version falls back to the browser Play
     * page, and the China version does nothing.
     */
    private static void openMarket(boolean isChinaVersion) {
        String marketPkgName = isChinaVersion ? "com.taptap" : "com.android.vending";

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + appActivity.getPackageName()));
        intent.setPackage(marketPkgName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PackageManager pm = appActivity.getPackageManager();
        if (intent.resolveActivity(pm) != null) {
            appActivity.startActivity(intent);
        } else if (!isChinaVersion) { // 如果没安装Google play，但是是Google版本，说明是手机没有安装Google play，打开浏览器到Google play
            LogUtil.d(TAG, "start browser to google play");
            String googlePlayUrl = "https://play.google.com/store/apps/details?id=" + appActivity.getPackageName();
            openUrl(googlePlayUrl);
        }
    }

    /**
     * Runs asynchronously. It asks the In-App Review API for a ReviewInfo and then launches the
     * flow with it. Only a failure of that first request falls back to openMarket. Once the flow
     * has launched, a shown dialog and a skipped one end the same way.
     */
    public static void requestReview(boolean isChinaVersion) {
        LogUtil.d(TAG, "request review isChinaVersion: " + isChinaVersion);
        ReviewManager manager = ReviewManagerFactory.create(appActivity);
        // Request the review flow object
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // Get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();

                Task<Void> flow = manager.launchReviewFlow(appActivity, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                    LogUtil.d(TAG, "request review flow finished: " + task1.isSuccessful());
                });
            } else {
                // There was some problem, log or handle the error code.
                LogUtil.d(TAG, "request review requestReviewFlow: " + task.getException());

                openMarket(isChinaVersion);

            }
        });
    }

    public static void playLoopMusic(String soundName,int loopCount) {
        // Delegates to the Utils singleton with appActivity as context and passes loopCount
        // unchanged.
        Utils.getInstance().playLoopMusic(soundName,loopCount,appActivity);
    }

    public static void stopLoopMusic() {
        Utils.getInstance().stopLoopMusic();
    }

    public static int getSdkVersion() {
        return Utils.getInstance().getSdkVersion();
    }

    /**
     * Opens the notification listener settings, through the SDK constant on API 22 and later and a
     * literal action string before that. Launch failures are only printed.
     */
    public static void applyNotificationUsePermission() {
        try {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            } else  {
                intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            }
            appActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when this package is among the enabled notification listener packages. The user
     * grants that on the screen opened by applyNotificationUsePermission.
     */
    public static boolean checkNotificationUsePermission() {
        //部分在研发过程中，在应用管理器—》右上角小齿轮—》特殊权限中，给应用权限
        return NotificationManagerCompat.getEnabledListenerPackages(appActivity).contains(appActivity.getPackageName());
    }

    public static boolean checkFocusPlantInstalled(){
        return Utils.getInstance().checkFocusPlantInstalled();
    }

    public static void applyBatteryOptimizePermission(){
        Utils.getInstance().applyBatteryOptimizePermission();
    }

    public static boolean checkBatteryOptimizePermission(){
        return Utils.getInstance().checkBatteryOptimizePermission();
    }

    /**
     * Appends the string and a line separator to logFilePath, creating the file first when it is
     * missing. Creation and write failures are logged and swallowed, so a line can be lost without
     * any signal to the caller.
     */
    public static void saveStrToLocalLog(String log) {
        File file = new File(logFilePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                LogUtil.e("Focus", "getNativeLogFilePath createNewFile err : " + e);
            }
        }

        try {
            FileWriter fileWriter = new FileWriter(file,true);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

            bufferedWriter.write(log);
            bufferedWriter.newLine();

            bufferedWriter.close();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only on API 29 when the manufacturer equals "oppo" ignoring case. Callers use this to
     * pick a different log method.
     */
    public static Boolean checkNeedOtherLogMethod() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && Build.MANUFACTURER.toLowerCase().equals("oppo")) {
            return true;
        }
        return false;
    }

    /**
     * Runs on each resume so JavaScript learns the current exact alarm state, sent as "true" or
     * "false", after the user returns from the screen opened by requestExactAlarmAuth.
     */
    public static void onResume() {
        if (appActivity == null) {
            return;
        }
        InfoToJs("onExactAlarmAuthRefresh", checkExactAlarmAuth() ? "true" : "false");
    }

    /**
     * Runs "logcat -d", which dumps the current buffer and exits, and joins every line with "\n".
     * On IOException it returns whatever was read so far.
     */
    public static String getNativeLog() {
        String result = "";
        try {
            String[] strArr = new String[]{"logcat", "-d"};
            Process exec = Runtime.getRuntime().exec(strArr);
            InputStreamReader inputStreamReader = new InputStreamReader(exec.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String logLineStr = bufferedReader.readLine();
            while (logLineStr != null) {
                result = result + logLineStr + "\n";
                logLineStr = bufferedReader.readLine();
            }
            bufferedReader.close();
            exec.destroy();
        } catch (IOException e) {
            Log.e(TAG, "getNativeLog err : " + e);
        }
        return result;
    }

    /**
     * Truncates files/log.txt to zero length, the same file getNativeLogPath appends to. Does
     * nothing when the file is absent.
     */
    public static void clearNativeLog() {
        String path = Cocos2dxActivity.getContext().getFilesDir() + "/log.txt";
        File file = new File(path);
        if (file.exists()) {
            try {
                FileWriter fileWriter = new FileWriter(file);
                fileWriter.write("");
                fileWriter.flush();
                fileWriter.close();
            } catch (Exception e) {
                Log.e(TAG, "clearNativeLog err : " + e);
            }
        }
    }

    /**
     * Dumps logcat like getNativeLog and appends it, plus one extra line break, to files/log.txt.
     * It then returns the path even if a step failed. Because it appends, two calls without
     * clearNativeLog in between store the overlapping output twice.
     */
    public static String getNativeLogPath() {
        String path = Cocos2dxActivity.getContext().getFilesDir() + "/log.txt";
        try {
            String[] strArr = new String[]{"logcat", "-d"};
            Process exec = Runtime.getRuntime().exec(strArr);
            InputStreamReader inputStreamReader = new InputStreamReader(exec.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String logLineStr = bufferedReader.readLine();
            String logContent = "";
            while (logLineStr != null) {
                logContent = logContent + logLineStr + "\n";
                logLineStr = bufferedReader.readLine();
            }
            bufferedReader.close();
            exec.destroy();

            File file = new File(path);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (Exception e) {
                    Log.e(TAG, "getNativeLogFilePath createNewFile err : " + e);
                }
            }

            try {
                FileWriter fileWriter = new FileWriter(file,true);
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

                bufferedWriter.write(logContent);
                bufferedWriter.newLine();

                bufferedWriter.close();
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            Log.e(TAG, "getNativeLog err : " + e);
        }
        return path;
    }
    
    /**
     * Returns the minutes to add to local time to reach UTC, using the default zone's offset at
     * this instant, daylight saving included. Example: UTC+8 gives 28,800,000 ms, and -28,800,000
     * / 1000 / 60 = -480.
     */
    public static int getTimeOffset() {
        long timeMillis = System.currentTimeMillis();
        TimeZone timeZone = TimeZone.getDefault();
        int offset = timeZone.getOffset(timeMillis);
        LogUtil.d(TAG, "getTimeOffset offset: " + offset);
        return -offset / 1000 / 60;
    }

    /**
     * 检查是否拥有精准闹钟权限
     */
    public static boolean checkExactAlarmAuth() {
        // Below API 34 this reports the permission as granted without asking AlarmManager. On API
        // 34 and later it returns canScheduleExactAlarms.
        AlarmManager alarmManager = (AlarmManager) appActivity.getSystemService(Context.ALARM_SERVICE);
        // 先检查是否需要申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return alarmManager.canScheduleExactAlarms();
        } else  {
            return true;
        }
    }

    /**
     * Android 14及以上，需要授权alarm权限
     */
    public static void requestExactAlarmAuth() {
        // 先检查是否需要申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Opens the settings screen only when the permission is missing. The outcome reaches
            // JavaScript through onResume, not through a callback here.
            if (!checkExactAlarmAuth()) {
                LogUtil.d(TAG, "requestExactAlarmAuth no auth, request");
                Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                appActivity.startActivity(intent);
            } else {
                LogUtil.d(TAG, "requestExactAlarmAuth have auth");
            }
        }
    }

    /**
     * 告诉js层是否弹窗成功，给出一定的延迟时间判断是否弹窗成功
     */
    public static boolean checkPopupWindowAlarmSuccess() {
        // Zero means success. Otherwise the whole elapsed seconds are compared with the limit.
        // Example: 20,999 ms gives 20, which is true; 21,000 ms gives 21, which is false.
        LogUtil.d("Focus", "checkPopupWindowAlarmSuccess popupWindowTime = " + popupWindowTime);
        if (popupWindowTime == 0) {
            return true;
        }
        boolean result = (System.currentTimeMillis() - popupWindowTime) / 1000 <= PopupWindowLimitSeconds;
        LogUtil.d("Focus", "checkPopupWindowAlarmSuccess result = " + result);
        return result;
    }

    /**
     * Handles only the notification request code and forwards the first grant result as a string.
     * That is "0" for PERMISSION_GRANTED and "-1" for PERMISSION_DENIED. An empty result array, as
     * after a cancelled dialog, sends nothing.
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            LogUtil.d(TAG, "onRequestPermissionsResult :" + requestCode + ";" + Arrays.toString(permissions) + ";" + Arrays.toString(grantResults));
            switch (requestCode) {
                case REQUEST_ANDROID_13_NOTIFICATION_CODE:
                    if (grantResults.length > 0) {
                        InfoToJs("android13NotificationAuth", grantResults[0] + "");
                    }
                    break;
                default:
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "onRequestPermissionsResult err: " + e);
        }
    }

    /**
     * Posts a call to cc.AndroidNativeCallback.InfoToJs(method, info) onto the GL thread. The
     * checks on the calling thread avoid posting when nothing could run. The same checks repeat
     * inside the Runnable because destroy or resetJSEngineInited may run between posting and
     * execution.
     */
    public static void InfoToJs(final String method, final String info) {
        if (!isJSEngineInited) {
            Log.d(TAG, "InfoToJs skipped, JS engine not inited. method=" + method);
            return;
        }
        if (appActivity == null || appActivity.isFinishing() || appActivity.isDestroyed()) {
            Log.d(TAG, "InfoToJs skipped, appActivity is null or finishing/destroyed. method=" + method);
            return;
        }
        appActivity.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                if (!isJSEngineInited || appActivity == null || appActivity.isFinishing() || appActivity.isDestroyed()) {
                    Log.d(TAG, "InfoToJs skipped inside GL thread, JS engine not inited or activity invalid. method=" + method);
                    return;
                }
                try {
                    // Only info passes through JsStringEscaper. method is inserted verbatim, so
                    // callers must pass names without quotes or backslashes. The leading && test
                    // makes the call a no-op when the callback object is not defined.
                    String js = "cc.AndroidNativeCallback && cc.AndroidNativeCallback.InfoToJs(\"" + method + "\",\"" + JsStringEscaper.escape(info) + "\")";
                    Log.d(TAG, "InfoToJs js = " + js);
                    Cocos2dxJavascriptJavaBridge.evalString(js);
                } catch (Throwable e) {
                    // Catches Throwable, Errors included, so a failing evaluation never escapes
                    // into the GL thread.
                    Log.d(TAG, "InfoToJs evalString failed, skipped. err=" + e);
                }
            }
        });
    }
}
