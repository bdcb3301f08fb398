/*
 * Decides from Android usage statistics whether the user has left the host app for other apps
 * within a recent window, and whether a popup window owned by QueryUsageWrapper's service should
 * be hidden. A singleton is prepared by initPhoneUsageStats, which has to run before the queries
 * because they read appContext and the dialer package list it stores. The three handle methods
 * each ask for daily usage stats covering the last checkTime milliseconds and keep only entries
 * last used inside that window, in a TreeMap ordered by last-used time. They then judge each
 * package against the static wList allow list, the dialer packages, system apps and
 * QueryUsageWrapper.systemBlackList. On Android Q and later the raw event stream is loaded and
 * scanned by helper methods to tell notification-only activity from real foreground use.
 */
package org.cocos2dx.javascript.focussdk.queryusage;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.cocos2dx.javascript.focussdk.notification.NotificationMonitor;
import org.cocos2dx.javascript.utils.LogUtil;
import org.cocos2dx.javascript.utils.UtilsWrapper;

public class PhoneUsageStats {

    private static final String TAG = "PhoneUsageStats";

    /**
     * Created on the first getInstance call and holds no context until initPhoneUsageStats runs.
     */
    private static PhoneUsageStats instance;
    private Context appContext;
    /**
     * Set to 1000 by initPhoneUsageStats and replaced by applyPermission, so getRequestCode
     * reports the code of the last settings request for matching its result.
     */
    private int requestCode;
    /**
     * Static allow list shared by all callers; each handle method returns false at once when it is
     * null or empty, so it has to be filled before any check.
     */
    public static List<String> wList = new ArrayList<>();
    /**
     * Dialer packages resolved once at init; the handle methods that read it skip these packages,
     * and it stays null until initPhoneUsageStats has run.
     */
    private List<String> phonePackageNames;

    //Singleton
    public static PhoneUsageStats getInstance() {
        if (instance == null) {
            instance = new PhoneUsageStats();
        }
        return instance;
    }
    /**
     * Stores the context used for system services, the settings intent and this app's own package
     * name, and resets requestCode to its default of 1000.
     */
    public void initPhoneUsageStats(Context context) {
        requestCode = 1000;
        appContext = context;
        phonePackageNames = QueryUsageWrapper.getPackagesOfDialerApps(appContext);
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Reads the whole whitePackage.json asset, sized by available() and read in one call, and
     * decodes it as UTF-8; returns null when the asset cannot be opened or read.
     */
    private String loadJSONFromAsset(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("whitePackage.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Parses the asset text with Gson into a map and returns the list stored under the key
     * packageNameList, or null when that key is absent.
     */
    private List<String> readJsonWhitePackageList(Context context) {
        String json = loadJSONFromAsset(context);
        Gson gson = new Gson();
        HashMap<String, List<String>> hashMap = gson.fromJson(json,
                HashMap.class);

        String whiteListString = "packageNameList";
        List<String> packageNameList = null;
        if (hashMap.get(whiteListString) != null) {
            packageNameList = hashMap.get(whiteListString);
        }
        return packageNameList;
    }

    /**
     * Only MODE_ALLOWED counts as granted, so MODE_DEFAULT, MODE_IGNORED or MODE_ERRORED all yield
     * false; any exception, including the one raised when appContext is still null before init,
     * also yields false.
     */
    public boolean checkForPermission() {
        Context context = appContext;
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager == null) {
                Log.e(TAG, "checkForPermission appOpsManager null");
                return false;
            }
            int mode;
            // checkOpNoThrow is deprecated from API 29, so Q and later use unsafeCheckOpNoThrow
            // with the same arguments and the same result codes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mode = appOpsManager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
            } else {
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
            }
            boolean allow = mode == AppOpsManager.MODE_ALLOWED;
            Log.e(TAG, "checkForPermission allow: " + allow);
            return allow;
        }  catch (NullPointerException e) {
            Log.e(TAG, "checkForPermission Attempt to invoke virtual method 'java.lang.Object android.content.Context.getSystemService(java.lang.String)' on a null object reference");
            return false;
        } catch (Exception e) {
            Log.e(TAG, "checkForPermission error: " + e);
            return false;
        }
    }

    /**
     * Records the caller's request code and opens the usage access settings screen for this
     * package; if that launch throws, it retries with a plain settings intent started for result,
     * which needs appContext to be an Activity.
     */
    public void applyPermission(int requestCode) {
        this.requestCode = requestCode;
        try {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            intent.setData(Uri.fromParts("package", appContext.getPackageName(), null));
            appContext.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "applyPermission e: " + e);
            Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            ((Activity)appContext).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Returns true when some app other than this one, whose package name contains the platform
     * text, was last used inside the window. The match is a substring test, so platform "example"
     * matches "com.example.game". An empty or null stats list gives false.
     */
    public boolean checkQueryUseApp(long checkTime, String platform) {
        Log.i("Focus", "checkQueryUseApp checkTime: " + checkTime + platform);
        Boolean isExist = false;
        long endTime = System.currentTimeMillis();
        // The window ends now and reaches checkTime ms back: with endTime 1,000,000 and checkTime
        // 60,000 it starts at 940,000, so an entry last used at 930,000 is dropped below.
        long startTime = endTime - checkTime;
        UsageStatsManager useageStatsManager = (UsageStatsManager) appContext.getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> stats = useageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startTime, endTime);

        Log.d(TAG, "checkQueryUseApp stats = " + stats);
        if (stats != null) {
            // Daily buckets can hold usage from before the window, so only entries last used after
            // startTime are kept. Keys are last-used times, which makes iteration run from oldest
            // to newest; two entries with the same millisecond share one key and the later put
            // replaces the earlier.
            TreeMap<Long, UsageStats> recentUsage = new TreeMap<>();
            for (UsageStats usgStat : stats) {
                if(usgStat.getLastTimeUsed() < startTime){
                    continue;
                }
                recentUsage.put(usgStat.getLastTimeUsed(), usgStat);
            }
            Log.d(TAG, "checkQueryUseApp recentUsage = " + recentUsage);
            if(recentUsage.isEmpty()){
                return isExist;
            }

            String currentAppName = appContext.getPackageName();
            Log.i("Focus", "currentAppName: " + currentAppName);

            for(Map.Entry<Long,UsageStats> info : recentUsage.entrySet()){
                String pkgName = info.getValue().getPackageName();
                Log.i("Focus", "checkQueryUseApp recent open package name:" + pkgName);

                //skip current App
                if(pkgName.equals(currentAppName)) {
                    continue;
                }

                if(pkgName.contains(platform)) {
                    Log.i("Focus", "checkQueryUseApp true");
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * Returns true only when every recently used package is excused and false at the first one
     * that is not. Excused packages are dialers, this app, packages whose recent activity
     * checkIsNotification treats as notification-only on Q and later, system apps not matched by
     * the black list, and packages in wList.
     */
    public boolean handleLoginQueryUsageStats(long checkTime) {
        Log.i("Focus", "handleLoginQueryUsageStats checkTime:" + checkTime);

        if (wList == null || wList.size() <= 0) {
            Log.e("Focus", "handleLoginQueryUsageStats Fail: whitePackageNames nullReference");
            return false;
        }
        long endTime = System.currentTimeMillis();
        long startTime = endTime - checkTime;
        UsageStatsManager useageStatsManager = (UsageStatsManager) appContext.getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> stats = useageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startTime, endTime);
        Log.d(TAG, "stats = " + stats);
        if (stats != null) {
            TreeMap<Long, UsageStats> recentUsage = new TreeMap<>();
            for (UsageStats usgStat : stats) {
                if(usgStat.getLastTimeUsed() < startTime){
                    continue;
                }
                recentUsage.put(usgStat.getLastTimeUsed(), usgStat);
            }
            Log.d(TAG, "recentUsage = " + recentUsage);
            if(recentUsage.isEmpty()){
                // No app used inside the window means nothing broke the rule, so the result is
                // true.
                return true;
            }

            for(Map.Entry<Long,UsageStats> info : recentUsage.entrySet()){
                String pkgName = info.getValue().getPackageName();
                LogUtil.i("Focus", "recent open pkgName: " + pkgName);

                // skip phone app
                if (phonePackageNames.contains(pkgName)) {
                    LogUtil.i("Focus", "phonePackageNames");
                    continue;
                }  // skip current App
                else if(appContext.getPackageName().equals(pkgName)) {
                    continue;
                }

                // Build>=Q (Build_VERSION_CODES.Q => 29)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The event stream is queried and copied again for each candidate package,
                    // because getAllEvents drains the UsageEvents object it is given.
                    UsageEvents events = useageStatsManager.queryEvents(startTime, endTime);
                    ArrayList<UsageEvents.Event> allEventList = getAllEvents(events);

                    boolean isNotify = checkIsNotification(allEventList, pkgName, endTime);
                    if (isNotify) {
                        LogUtil.i("Focus", "isNotify");
                        continue;
                    }
                }

                //check system app
                if (QueryUsageWrapper.isSystemApp(pkgName)) {
                    LogUtil.i("Focus", "isSystemApp");
                    boolean isInBlackList = false;
                    for (String blackApp : QueryUsageWrapper.systemBlackList) {
                        if (pkgName.contains(blackApp)) {
                            LogUtil.i("Focus", "in systemBlackList");
                            isInBlackList = true;
                            break;
                        }
                    }
                    if (isInBlackList == false) {
                        continue;
                    }
                }

                // The first package that reaches this test and is not in wList ends the scan with
                // false, whatever newer packages follow.
                if (wList.contains(pkgName)) {
                    LogUtil.i("Focus", "in whiteList");
                    continue;
                } else {
                    LogUtil.i("Focus", "not whitePackageNames");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true when at least one package used inside the window is in wList. Dialers and
     * system apps get no special treatment here. On Q and later, packages that checkIsNotification
     * excuses are skipped, and that check always excuses this app and the package named android.
     * An empty window gives false.
     */
    public boolean handleQueryUseWhiteList(long checkTime) {
        Log.i("Focus", "handleQueryUseWhiteList checkTime = " + checkTime);

        if (wList == null || wList.size() <= 0) {
            Log.e("Focus", "applyQueryUsageStats Fail: whitePackageNames nullReference");
            return false;
        }

        Boolean isExist = false;
        long endTime = System.currentTimeMillis();
        long startTime = endTime - checkTime;
        UsageStatsManager useageStatsManager = (UsageStatsManager) appContext.getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> stats = useageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startTime, endTime);
        Log.d(TAG, "stats = " + stats);

        if (stats != null) {
            TreeMap<Long, UsageStats> recentUsage = new TreeMap<>();
            for (UsageStats usgStat : stats) {
                if(usgStat.getLastTimeUsed() < startTime){
                    continue;
                }
                recentUsage.put(usgStat.getLastTimeUsed(), usgStat);
            }
            Log.d(TAG, "recentUsage = " + recentUsage);
            if(recentUsage.isEmpty()){
                return isExist;
            }

            // Build>=Q (Build_VERSION_CODES.Q => 29)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                UsageEvents events = useageStatsManager.queryEvents(startTime, endTime);
                ArrayList<UsageEvents.Event> allEventList = getAllEvents(events);

                for(Map.Entry<Long,UsageStats> info : recentUsage.entrySet()){
                    String usageStatType = "recent open package name:";
                    String pkgName = info.getValue().getPackageName();
                    LogUtil.i("Focus", usageStatType + pkgName);

                    boolean isNotify = checkIsNotification(allEventList, pkgName, endTime);
                    if (isNotify) {
                        continue;
                    }

                    if (wList.contains(pkgName)) {
                        LogUtil.i("Focus", "in whitePackageNames");
                        isExist = true;
                        break;
                    }
                }
            } else {
                for(Map.Entry<Long,UsageStats> info : recentUsage.entrySet()){
                    String usageStatType = "recent open package name:";
                    String pkgName = info.getValue().getPackageName();
                    LogUtil.i("Focus", usageStatType + pkgName);

                    if (wList.contains(pkgName)) {
                        LogUtil.i("Focus", "in whitePackageNames");
                        isExist = true;
                        break;
                    }
                }
            }
        }
        return isExist;
    }

    /**
     * Returns true when the recent usage is acceptable and false when a package outside wList
     * counts against the user; on Q and later it also tells the popup service to hide its window.
     * From Q on, only the newest package not excused by checkIsNotification is judged, while older
     * releases judge every package in the window.
     */
    public boolean handleQueryUsageStats(long checkTime) {
        Log.i("Focus", "handleQueryUsageStats checkTime:" + checkTime);

        if (wList == null || wList.size() <= 0) {
            Log.e("Focus", "applyQueryUsageStats Fail: whitePackageNames nullReference");
            return false;
        }
        long endTime = System.currentTimeMillis();
        long startTime = endTime - checkTime;
        UsageStatsManager useageStatsManager = (UsageStatsManager) appContext.getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> stats = useageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startTime, endTime);
        Log.d(TAG, "stats = " + stats);
        if (stats != null) {
            TreeMap<Long, UsageStats> recentUsage = new TreeMap<>();
            for (UsageStats usgStat : stats) {
                if(usgStat.getLastTimeUsed() < startTime){
                    continue;
                }
                recentUsage.put(usgStat.getLastTimeUsed(), usgStat);
            }
            Log.d(TAG, "recentUsage = " + recentUsage);

            if(recentUsage.isEmpty()){
                // No usage inside the window gives true without touching the popup window.
                return true;
            }


            // Build>=Q (Build_VERSION_CODES.Q => 29)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                UsageEvents events = useageStatsManager.queryEvents(startTime, endTime);
                ArrayList<UsageEvents.Event> allEventList = getAllEvents(events);
                // Keys ascend, so each accepted entry's time is above the last one stored and the
                // final values belong to the newest entry not excused as notification-only.
                // Example: A at 100, C at 150 and B at 200, where B is notification-only, are
                // visited as A, C, B; B is skipped and C is kept.
                long lastLessTime = 0;
                String lastLessPkgName = "";
                // Becomes true when any examined launcher package has ACTIVITY_RESUMED as its last
                // event, meaning the home screen was in the foreground at some point.
                boolean homeInFore = false;
                for(Map.Entry<Long,UsageStats> info : recentUsage.entrySet()){
                    LogUtil.d(TAG, "info: " + info.getValue().getPackageName());
                    if (lastLessTime < info.getValue().getLastTimeUsed()) {
                        String pkgName = info.getValue().getPackageName();

                        boolean isNotify = checkIsNotification(allEventList, pkgName, endTime);
                        if (isNotify) {
                            continue;
                        }
                        // Check at least one App is in fore & detect if fore App has Home
                        int eventType = getLastEventType(allEventList, pkgName);
                        LogUtil.d(TAG, "lastEventType: " + eventType);
                        if (checkHomeAndRecentApp(eventType, pkgName)) {
                            homeInFore = true;
                        }
                        lastLessTime = info.getValue().getLastTimeUsed();
                        lastLessPkgName = info.getValue().getPackageName();
                    }
                }
                LogUtil.d(TAG, "lastPkgName: " + lastLessPkgName);

                // Stays empty only when every package in the window was excused as
                // notification-only, in which case nothing is judged and the result is true.
                if (lastLessPkgName.isEmpty()) {
                    return true;
                }
                boolean hideWindow;
                // toHomeUI will hide popupWindow.
                if (UtilsWrapper.isHome(lastLessPkgName)) {
                    hideWindow = true;
                } else {
                    hideWindow = checkNeedHidePopupWindow(allEventList, lastLessPkgName);
                    String logStr = "checkNeedHidePopupWindow hideWindow: " + hideWindow + ", homeInFore: " + homeInFore;
                    LogUtil.i("Focus", logStr);
                    // Otherwise hiding needs both a reason (every activity of the package is in
                    // the background, or the home screen was resumed) and a live service to carry
                    // it out.
                    if (!hideWindow && !homeInFore) {
                        hideWindow = false;
                    } else if (QueryUsageWrapper.myService != null) {
                        hideWindow = true;
                    } else {
                        hideWindow = false;
                    }
                }

                // skip phone app
                if (phonePackageNames.contains(lastLessPkgName)) {
                    LogUtil.i("Focus", "phonePackageNames");
                    if (hideWindow && (QueryUsageWrapper.myService != null)) {
                        LogUtil.d(TAG, "phonePackageNames hidePopupWindow");
                        QueryUsageWrapper.myService.hidePopupWindow();
                    }
                    return true;
                }  // skip current App
                else if(appContext.getPackageName().equals(lastLessPkgName)) {
                    return true;
                }

                // To close popupWindow
                LogUtil.i("Focus", "checkNeedHidePopupWindow finalHideWindow: " + hideWindow);
                // The hide request is sent before the system app and allow list checks, so the
                // window can be hidden even when the method goes on to return true.
                if (hideWindow && (QueryUsageWrapper.myService != null)) {
                    LogUtil.i("Focus", "checkNeedHidePopupWindow hidePopupWindow");
                    QueryUsageWrapper.myService.hidePopupWindow();
                }

                //check system app
                if (QueryUsageWrapper.isSystemApp(lastLessPkgName)) {
                    LogUtil.i("Focus", "isSystemApp");
                    boolean isInBlackList = false;
                    for (String blackApp : QueryUsageWrapper.systemBlackList) {
                        if (lastLessPkgName.contains(blackApp)) {
                            LogUtil.i("Focus", "in systemBlackList");
                            isInBlackList = true;
                            break;
                        }
                    }
                    if (isInBlackList == false) {
                        return true;
                    }
                }

                // A package in wList reaches the final return true; one outside it returns
                // hideWindow, so false comes back only when the window was not marked for hiding.
                if (wList.contains(lastLessPkgName)) {
                    LogUtil.i("Focus", "in whitePackageNames");
                } else {
                    LogUtil.i("Focus", "not whitePackageNames");
                    return hideWindow;
                }
            }
            else {
                // Before Q every package in the window is judged in time order, and the first
                // system app matched by systemBlackList or the first non-system app outside wList
                // returns false.
                for(Map.Entry<Long,UsageStats> info : recentUsage.entrySet()){
                    String pkgName = info.getValue().getPackageName();
                    String usageStatType = "recent open package name:";
                    Log.i("Focus", usageStatType + pkgName);

                    // skip phone app
                    if (phonePackageNames.contains(pkgName)) {
                        Log.i("Focus", "phonePackageNames");
                        continue;
                    }  // skip current App
                    else if(appContext.getPackageName().equals(pkgName)) {
                        continue;
                    }

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        UsageEvents events = useageStatsManager.queryEvents(startTime, endTime);
                        UsageEvents.Event event = new UsageEvents.Event();
                        String pkgEventName = event.getPackageName();
                        int eventType = event.getEventType();
                        while (events.hasNextEvent()) {
                            events.getNextEvent(event);
                            if (pkgName.equals(event.getPackageName())) {
                                pkgEventName = event.getPackageName();
                                eventType = event.getEventType();
                                Log.i("Focus", "getEventType:" + eventType);
                            }
                        }

                        if (pkgName.equals(pkgEventName)) {
                            Log.i("Focus", "getLastEventType:" + eventType);
                            if(!(eventType == UsageEvents.Event.ACTIVITY_RESUMED
                                    || eventType ==  UsageEvents.Event.USER_INTERACTION
                                    || eventType == UsageEvents.Event.ACTIVITY_PAUSED
                                    || eventType == UsageEvents.Event.ACTIVITY_STOPPED)) {
                                Log.i("Focus", "not ACTIVITY_RESUMED:" + pkgName);
                                continue;
                            }
                        }
                    }

                    //check system app
                    if (QueryUsageWrapper.isSystemApp(pkgName)) {
                        Log.i("Focus", "isSystemApp");
                        for (String blackApp : QueryUsageWrapper.systemBlackList) {
                            if (pkgName.contains(blackApp)) {
                                Log.i("Focus", "in systemBlackList");
                                return false;
                            }
                        }
                    } else {
                        if (wList.contains(pkgName)) {
                            Log.i("Focus", "in whitePackageNames");
                        } else {
                            Log.i("Focus", "not whitePackageNames");
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Drains the UsageEvents stream into a list in time order. A new Event is made for each step
     * because getNextEvent fills the object it is passed; reusing one object would leave the list
     * holding copies of the last event.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private ArrayList<UsageEvents.Event> getAllEvents(UsageEvents events) {
        ArrayList<UsageEvents.Event> listResult = new ArrayList<>();
        UsageEvents.Event currentEvent;
        while (events.hasNextEvent()) {
            currentEvent = new UsageEvents.Event();
            events.getNextEvent(currentEvent);
            listResult.add(currentEvent);
        }
        return listResult;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private boolean checkNeedHidePopupWindow(ArrayList<UsageEvents.Event> allEventList, String pkgName) {
        TreeMap<String, Integer> lastEventTypeMap = new TreeMap<>();

        for (int i = allEventList.size() - 1; i >= 0; i--) {
            if (allEventList.get(i).getPackageName().equals(pkgName)) {
                String className = "null";
                if (allEventList.get(i).getClassName() != null) {
                    className = allEventList.get(i).getClassName();
                }

                // The walk runs from newest to oldest, so the first event seen for a class is its
                // latest and older ones are ignored.
                if(!lastEventTypeMap.containsKey(className)) {
                    lastEventTypeMap.put(className, allEventList.get(i).getEventType());
                }
            }
        }
        LogUtil.d(TAG, "lastEventTypeMap: " + lastEventTypeMap);

        int notifyCount = 0;
        for(Map.Entry<String, Integer> info : lastEventTypeMap.entrySet()) {
            // 24 is the hidden ACTIVITY_DESTROYED event type
            if ((info.getValue() == UsageEvents.Event.ACTIVITY_STOPPED) ||
                    (info.getValue() == 24 ||
                    info.getValue() == UsageEvents.Event.ACTIVITY_PAUSED ||
                    info.getValue() == UsageEvents.Event.NOTIFICATION_SEEN ||
                    info.getValue() == UsageEvents.Event.NOTIFICATION_INTERRUPTION ||
                    info.getValue() == UsageEvents.Event.FOREGROUND_SERVICE_START ||
                    info.getValue() == UsageEvents.Event.FOREGROUND_SERVICE_STOP)) {
                notifyCount++;
            } else if (info.getValue() == UsageEvents.Event.STANDBY_BUCKET_CHANGED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    UsageStatsManager useageStatsManager = (UsageStatsManager) appContext.getSystemService(Context.USAGE_STATS_SERVICE);
                    if (useageStatsManager == null) { continue; }
                    // getAppStandbyBucket reports the bucket of the calling app itself; only an
                    // active bucket keeps a STANDBY_BUCKET_CHANGED entry from being counted.
                    int bucket = useageStatsManager.getAppStandbyBucket();
                    LogUtil.d(TAG, "getAppStandbyBucket: " + bucket);
                    if (bucket == UsageStatsManager.STANDBY_BUCKET_ACTIVE) {
                        continue;
                    }
                }
                notifyCount++;
            }
        }
        // Example: class A ending in ACTIVITY_PAUSED and class B ending in ACTIVITY_RESUMED give a
        // count of 1 against a size of 2, so the window is not hidden.
        boolean shouldHide = notifyCount == lastEventTypeMap.size();
        return shouldHide;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private boolean checkIsNotification(ArrayList<UsageEvents.Event> allEventList, String pkgName, long endTime) {
        if(appContext.getPackageName().equals(pkgName) || "android".equals(pkgName)) {
            return true;
        } else {
            ArrayList<UsageEvents.Event> pkgEventList = new ArrayList<UsageEvents.Event>();
            for (int i = 0; i < allEventList.size(); i ++) {
                if (allEventList.get(i).getPackageName().equals(pkgName)) {
                    pkgEventList.add(allEventList.get(i));
                }
            }
            LogUtil.i("Focus", "pkgEventList.size() " + pkgEventList.size());
            boolean isNotify = false;
            boolean isContinue = false;

            // Once a notification has been seen, older events decide: resume, user interaction or
            // a bucket change means real use, so false; stop or type 24 gives true when
            // checkNeedHidePopupWindow agrees; pause is passed over; any other type ends the walk.
            // Example: RESUMED, PAUSED, NOTIFICATION_SEEN from oldest to newest walks
            // notification, then pause, then resume, and returns false.
            for (int i = pkgEventList.size() - 1; i >= 0; i --) {
                LogUtil.i("Focus", "list i : " + i);
                int eventType = pkgEventList.get(i).getEventType();
                LogUtil.i("Focus", "checkIsNotification eventType:" + eventType + ", className: " + pkgEventList.get(i).getClassName());
                if(eventType == UsageEvents.Event.NOTIFICATION_SEEN || eventType == UsageEvents.Event.NOTIFICATION_INTERRUPTION) {
                    LogUtil.i("Focus", "10 or 12 event");
                    // Reaching the oldest event while still inside a run of notifications means
                    // the package showed only notification activity in the window.
                    if (i == 0) {
                        return true;
                    }
                    isContinue = true;
                } else if (!isContinue) {
                    LogUtil.i("Focus", "other event");
                    break;
                } else if (eventType == UsageEvents.Event.ACTIVITY_RESUMED || eventType == UsageEvents.Event.USER_INTERACTION || eventType == UsageEvents.Event.STANDBY_BUCKET_CHANGED) {
                    LogUtil.i("Focus", "fore app");
                    return false;
                } else if (eventType == UsageEvents.Event.ACTIVITY_STOPPED || eventType == 24) {
                    // 24 is the hidden ACTIVITY_DESTROYED event type
                    boolean needHide = checkNeedHidePopupWindow(allEventList, pkgName);
                    LogUtil.i("Focus", "back notify hide: " + needHide);
                    if (needHide) {
                        return true;
                    }
                } else if (eventType == UsageEvents.Event.ACTIVITY_PAUSED) {
                    LogUtil.i("Focus", "event 2 continue");
                } else {
                    LogUtil.i("Focus", "not sure");
                    break;
                }
            }
            // When the walk ends without a verdict, the answer comes from NotificationMonitor's
            // record of notifications for the package up to endTime.
            if (NotificationMonitor.checkContainNotification(pkgName, endTime)) {
                LogUtil.i("Focus", "containNotification:" + pkgName);
                isNotify = true;
            }
            return isNotify;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private boolean checkHomeAndRecentApp(int lastEventType, String pkgName) {
        boolean isHomeUI = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && UtilsWrapper.isHome(pkgName)) {
            if (lastEventType == UsageEvents.Event.ACTIVITY_RESUMED) {
                isHomeUI = true;
            }
        }
        return isHomeUI;
    }

    private int getLastEventType(ArrayList<UsageEvents.Event> allEventList, String packageName) {
        // NONE is returned when the list is empty or holds no event for the package.
        int lastEventType = UsageEvents.Event.NONE;
        if (allEventList.size() == 0) {
            return lastEventType;
        }
        // Events are stored oldest first, so the backward scan returns the package's newest event
        // type at its first match.
        for (int i = allEventList.size() - 1; i >= 0; i--) {
            if (allEventList.get(i).getPackageName().equals(packageName)) {
                lastEventType = allEventList.get(i).getEventType();
                return lastEventType;
            }
        }
        return lastEventType;
    }
}
