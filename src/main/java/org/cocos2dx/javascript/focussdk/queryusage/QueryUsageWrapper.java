/*
 * Bridges the Cocos2d-x JavaScript layer to Android usage tracking. Static calls from the game go
 * to the PhoneUsageStats singleton and to a bound TrainTimerService, and results return to JS as
 * named events posted on the GL thread. init must run first, because it stores the activity that
 * bindService, getPKList and the timer calls use. Lifecycle callbacks maintain isInForeground,
 * which onPause combines with permission, binding and the last train time to decide whether to
 * start the usage timer. getPKList builds a filtered, locale-sorted list of installed apps on a
 * worker thread and caches each app's icon as a PNG.
 */
package org.cocos2dx.javascript.focussdk.queryusage;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.utils.LogUtil;
import org.cocos2dx.javascript.utils.UtilsWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class QueryUsageWrapper {
  static String TAG = QueryUsageWrapper.class.getSimpleName();
  public static final int RequestCode = 2333;
  static AppActivity app;

  /**
   * Created on the first bindService call and then kept, so later calls reuse the existing binding
   * and bind again only while no service is connected.
   */
  public static ServiceConnection conn;
  public static boolean isBindService;
  /**
   * True after onResume or onRestart; onPause, onStop and updateIsInForeGround set it to the
   * inverse of isScreenOn, so a paused activity with the screen off still counts as foreground.
   */
  private static boolean isInForeground;
  public static boolean isScreenLock;

  /**
   * Set when the binding connects and cleared when it disconnects, so the methods below null-check
   * it before use.
   */
  public static TrainTimerService myService;

  public static void InfoToJs(String name, String info) {
    UtilsWrapper.InfoToJs(name, info);
  }

  // 申请权限
  public static void applyUsageStatsPermission(int time) {
    PhoneUsageStats.getInstance().applyPermission(time);
  }

  public static void bindService(Intent intent) {
    // The first call binds with BIND_AUTO_CREATE and returns before the service connects, so
    // myService stays null until onServiceConnected runs; a later call binds again while no
    // service is connected, and otherwise passes the intent to the bound service's
    // initNotification.
    if (conn == null) {
      conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
          myService = ((TrainTimerService.MyBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
          myService = null;
        }
      };
      isBindService = app.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    } else if (myService == null) {
      isBindService = app.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    } else {
      myService.initNotification(intent);
    }
  }

  /**
   * Uses a substring match, so any package name that contains an entry is rejected.
   */
  static boolean checkInSpecialBlackList(String strPackage) {
    for (String pkg : specialBlackList) {
      if (strPackage.contains(pkg)) {
        Log.i("Focus", "in specialBlackList");
        return true;
      }
    }

    return false;
  }

  public static boolean checkIsInForeGround() {
    LogUtil.d(TAG, "checkIsInForeGround = " + isInForeground);
    return isInForeground;
  }

  /**
   * The timer should run only when the app is not in the foreground, usage permission is granted,
   * the service is bound and the last train time is positive; if any one of these fails, this
   * returns true.
   */
  private static boolean checkNeedStop() {
    return isInForeground || !checkUsageStatsPermission() || myService == null ||
        myService.getLastTrainTime() <= 0;
  }

  /**
   * Multiplies the caller's value by 1000 before passing it on, so 30 becomes 30000; the three
   * handle methods below scale the same way, and inputs above 2147483 overflow int.
   */
  public static boolean checkQueryUseApp(int time, String packageName) {
    return PhoneUsageStats.getInstance().checkQueryUseApp(time * 1000, packageName);
  }

  public static boolean checkUsageStatsPermission() {
    return PhoneUsageStats.getInstance().checkForPermission();
  }

  public static void continueToQueryUsageStatsTimer(int delayTimeMillis) {
    if (myService != null) {
      myService.continueToQueryUsageStatsTimer(delayTimeMillis);
    }
  }

  /**
   * Failures such as an unknown package are only logged, and no file is written.
   */
  public static void getAppIconByPackageName(String packageName) {
    try {
      Drawable icon = Cocos2dxActivity.getContext().getPackageManager().getApplicationIcon(packageName);
      saveInternalStorage(packageName, icon);
    } catch (Exception e) {
      Log.e(TAG, "getIcon error = " + e);
      e.printStackTrace();
    }
  }

  @NonNull
  private static Bitmap getBitmapFromDrawable(@NonNull Drawable drawable) {
    // The bitmap takes the drawable's intrinsic size; a drawable reporting -1 makes createBitmap
    // throw, which saveInternalStorage catches and logs.
    final Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(bmp);
    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    drawable.draw(canvas);
    return bmp;
  }

  public static Context getContext() {
    return app;
  }

  static Locale getLocaleByLanguage(String languageCode) {
    Locale locale;
    // Matching is exact and case-sensitive, so "zh-TW" or "en" fall to the English default; a null
    // code throws.
    switch (languageCode) {
      case "zh":
        locale = Locale.SIMPLIFIED_CHINESE;
        break;
      case "zh-tw":
        locale = Locale.TRADITIONAL_CHINESE;
        break;
      case "ja":
        locale = Locale.JAPAN;
        break;
      case "ko":
        locale = Locale.KOREAN;
        break;
      case "fr":
        locale = Locale.FRENCH;
        break;
      case "de":
        locale = Locale.GERMAN;
        break;
      case "it":
        locale = Locale.ITALIAN;
        break;
      default:
        locale = Locale.ENGLISH;
        break;
    }

    return locale;
  }

  /**
   * Works opposite to its name: a system app stays in the list only if its package name contains
   * one of these substrings.
   */
  public final static String[] systemBlackList = {"chrome", "youtube", "snapchat", "whatsapp", "instagram", "com" +
      ".zhiliaoapp.musically", "com.qihoo.magic", "com.miui.securityadd"};

  public static void getPKList(final String language) {
    Runnable pkgRun = new Runnable() {
      @Override
      public void run() {
        PackageManager pm = app.getPackageManager();
        List<PackageInfo> packages = app.getPackageManager().getInstalledPackages(0);
        List<String> list = new ArrayList<>();
        for (PackageInfo packageInfo : packages) {
          String packageName = packageInfo.packageName;

          // 过滤dialer apps
          List<String> dailPkgs = getPackagesOfDialerApps(app);
          if (dailPkgs.contains(packageName)) {
            continue;
          }

          // 过滤系统app
          if (isSystemApp(packageName)) {
            boolean inBlackList = false;

            for (String pkg : systemBlackList) {
              if (packageName.contains(pkg)) {
                Log.i(TAG, "in systemBlackList");
                inBlackList = true;
              }
            }
            // System apps that match no entry are skipped; isSystemApp has already let browser,
            // camera and com.android.vending packages through as user apps.
            if (!inBlackList) {
              continue;
            }
          }

          // 过滤掉我们自己的包
          if (app.getPackageName().equals(packageName)) {
            continue;
          }

          // 过滤掉需要特殊处理的包
          if (checkInSpecialBlackList(packageName)) {
            continue;
          }

          // Each entry is "label:package", so the collator sort below orders by label first and
          // package second.
          String appName = packageInfo.applicationInfo.loadLabel(pm).toString();
          // A failure to get or save the icon is only logged, and the app still appears in the
          // list.
          try {
            Drawable icon = Cocos2dxActivity.getContext().getPackageManager().getApplicationIcon(packageName);
            saveInternalStorage(packageName, icon);
          } catch (Exception e) {
            Log.d(TAG, "getPKList icon error = " + e );
          }
          String pkgInfo = appName + ":" + packageName;
          list.add(pkgInfo);
        }

        // 按语言排序
        Locale locale = getLocaleByLanguage(language);
        QueryUsageWrapper.sortStrList(list, locale);

        // Entries are joined with ';', for example "Camera:pkg.a;Maps:pkg.b".
        String pkList = TextUtils.join(";", list.toArray());
        sendPkgInfoList(pkList);
      }
    };

    // The scan and the icon writes run off the UI thread; the result returns through
    // sendPkgInfoList on the GL thread.
    Thread thread = new Thread(pkgRun);
    thread.start();
  }

  /**
   * Adds one entry per resolved activity, so a package with several dialer activities appears more
   * than once.
   */
  public static List<String> getPackagesOfDialerApps(Context context) {
    List<String> packageNames = new ArrayList<>();
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_DIAL);
    List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, 0);

    for (ResolveInfo resolveInfo : resInfoList) {
      ActivityInfo activityInfo = resolveInfo.activityInfo;
      packageNames.add(activityInfo.applicationInfo.packageName);
    }
    return packageNames;
  }

  public static boolean handleLoginQueryUsageStats(int time) {
    boolean isOK = PhoneUsageStats.getInstance().handleLoginQueryUsageStats(time * 1000);
    return isOK;
  }

  public static boolean handleQueryUsageStats(int time) {
    boolean isOK = PhoneUsageStats.getInstance().handleQueryUsageStats(time * 1000);
    return isOK;
  }

  public static boolean handleQueryUseWhiteList(int time) {
    boolean isOK = PhoneUsageStats.getInstance().handleQueryUseWhiteList(time * 1000);
    return isOK;
  }

  public static void init(final AppActivity app) {
    QueryUsageWrapper.app = app;
    PhoneUsageStats.getInstance().initPhoneUsageStats(app);
  }

  public static boolean isInForeGround() {
    Log.d(TAG, "isInForeGround = " + isInForeground);
    return isInForeground;
  }

  public static boolean isScreenOn() {
    DisplayManager dm = (DisplayManager) Cocos2dxActivity.getContext().getSystemService(Context.DISPLAY_SERVICE);
    boolean screenOn = false;
    for (Display display : dm.getDisplays()) {
      // STATE_UNKNOWN counts as on, and one lit display among several is enough.
      if (display.getState() == Display.STATE_ON || display.getState() == Display.STATE_UNKNOWN) {
        screenOn = true;
      }
    }

    return screenOn;
  }

  public static boolean isSystemApp(String packageName) {
    PackageInfo packageInfo = null;
    try {
      packageInfo = Cocos2dxActivity.getContext().getPackageManager().getPackageInfo(packageName, 0);
    } catch (Throwable e) {
      Log.w(TAG, e.getMessage(), e);
    }
    // Updated system apps count as system apps too; a failed lookup leaves packageInfo null, which
    // counts as not a system app.
    boolean isSysApp = (packageInfo != null && ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0));
    if (isSysApp) {
      // Browser, camera and com.android.vending packages are treated as user apps even when
      // preinstalled.
      if (packageName.contains("browser") || packageName.contains("camera") || packageName.contains("com.android" +
          ".vending")) {
        isSysApp = false;
      }
    }
    return isSysApp;
  }

  public static void onActivityResult(int requestCode, int resultCode, final Intent data) {
    // Only a result for PhoneUsageStats' own request code, with the permission still missing, is
    // reported to JS; a grant sends nothing.
    if (PhoneUsageStats.getInstance().getRequestCode() == requestCode && (!checkUsageStatsPermission())) {
      Cocos2dxHelper.runOnGLThread(new Runnable() {
        @Override
        public void run() {
          InfoToJs("onRequestPermissionsDenied", Manifest.permission.PACKAGE_USAGE_STATS);
        }
      });
    }
  }

  public static void onPause() {
    // If the screen is still on, the user has left the app, so it is not foreground; if the screen
    // is off, it stays foreground and checkNeedStop keeps the timer from starting.
    isInForeground = !isScreenOn();
    Cocos2dxHelper.runOnGLThread(new Runnable() {
      @Override
      public void run() {
        InfoToJs("actionScreenOnPause", "");
      }
    });

    if (!checkNeedStop()) {
      myService.startQueryUsageStatsTimer(app);
    }
  }

  public static void onRestart() {
    isInForeground = true;
  }

  public static void onResume() {
    isInForeground = true;
  }

  public static void onStop() {
    isInForeground = !isScreenOn();
  }

  static void saveInternalStorage(String name, Drawable drawableImage) {
    // Dots become underscores, so "com.example.app" is written as com_example_app.png in the
    // Cocos2d-x writable path, replacing any earlier icon of that name.
    name = name.replace(".", "_");

    try {
      File file = new File(Cocos2dxHelper.getWritablePath() + "/" + name + ".png");
      file.createNewFile();
      FileOutputStream fo = new FileOutputStream(file);
      try {
        getBitmapFromDrawable(drawableImage).compress(Bitmap.CompressFormat.PNG, 100, fo);   // /write the byte in file
      } finally {
        fo.close();
      }

    } catch (Exception e) {
      Log.e(TAG, "saveInternalStorage error = " + e);
    }
  }

  public static void saveNativeWhiteList(String wlist) {
    // split drops trailing empty strings, so "a;b;" gives [a, b]; the fixed-size result replaces
    // the shared static list wholesale.
    String[] wlists = wlist.split(";");
    PhoneUsageStats.wList = Arrays.asList(wlists);
  }

  static void sendPkgInfoList(final String pkList) {
    Log.d(TAG, "getPKList pkList = " + pkList);
    Cocos2dxHelper.runOnGLThread(new Runnable() {
      @Override
      public void run() {
        InfoToJs("AppListLoadSuccess", pkList);
      }
    });
  }

  static List<String> sortStrList(List<String> list, Locale locale) {
    // Sorts the given list in place with locale-aware collation and returns that same list.
    Collator instance = Collator.getInstance(locale);
    Collections.sort(list, instance);
    return list;
  }

  public static void startQueryUsageStatsTimer() {
    if (myService != null) {
      myService.startQueryUsageStatsTimer(app);
    }
  }

  public static void stopForeService() {
    if (myService != null) {
      myService.stopForeService();
    }
  }

  public static void updateIsInForeGround() {
    isInForeground = !isScreenOn();
  }

  public static void updateTrainColdDownTime(int time) {
    if (myService != null) {
      myService.updateTrainColdDownTime(time);
    }
  }

  /**
   * Packages excluded from getPKList whatever their system status; both entries are also in
   * systemBlackList, but this check runs later and still drops them.
   */
  private static String[] specialBlackList = {
      "com.qihoo.magic",
      "com.miui.securityadd"
  };
}
