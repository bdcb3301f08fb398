/*
 * Static wrapper over android.util.Log where every public overload funnels into printLog. printLog
 * drops the message when logging is switched off or its priority is below LOG_LEVEL, and otherwise
 * forwards it to the matching Log method. The settings live in static fields shared by all callers
 * and are set through either init overload. Before any init, logging is on with threshold
 * Log.ERROR.
 */
package org.cocos2dx.javascript.utils;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LogUtil {
    private static final String TAG = LogUtil.class.getSimpleName();

    /** Log LEVEL **/
    private static int LOG_LEVEL = Log.ERROR;
    private static boolean isShowLog = true;

    public static String tempLog = "";

    /**
     * Also points UtilsWrapper.logFilePath at log.txt in the app's internal files directory, so
     * the Cocos2dxActivity context must be available when this is called.
     */
    public static void init(boolean isShowLog) {
        LogUtil.isShowLog = isShowLog;
        UtilsWrapper.logFilePath = Cocos2dxActivity.getContext().getFilesDir()+ "/log.txt";
    }

    /**
     * Unlike the one-argument overload, this leaves UtilsWrapper.logFilePath unchanged.
     */
    public static void init(boolean isShowLog, int logLevel) {
        LogUtil.isShowLog = isShowLog;
        LOG_LEVEL = logLevel;
    }

    public static int v(Object text) {
        return v(TAG, text);
    }

    public static int d(Object text) {
        return d(TAG, text);
    }

    public static int i(Object text) {
        return i(TAG, text);
    }

    public static int w(Object text) {
        return w(TAG, text);
    }

    public static int e(Object text) {
        return e(TAG, text);
    }

    public static int v(String tag, Object text) {
        return v(tag, text, null);
    }

    public static int d(String tag, Object text) {
        return d(tag, text, null);
    }

    public static int i(String tag, Object text) {
        return i(tag, text, null);
    }

    public static int w(String tag, Object text) {
        return w(tag, text, null);
    }

    public static int e(String tag, Object text) {
        return e(tag, text, null);
    }

    /**
     * Each tag-text-throwable overload passes Log.ERROR as the priority, so the message goes out
     * through Log.e whatever the method name, and printLog does not use the throwable.
     */
    public static int d(String tag, Object text, Throwable e) {
        return printLog(Log.ERROR, tag, text, e);
    }

    public static int e(String tag, Object text, Throwable e) {
        return printLog(Log.ERROR, tag, text, e);
    }

    public static int i(String tag, Object text, Throwable e) {
        return printLog(Log.ERROR, tag, text, e);
    }

    public static int v(String tag, Object text, Throwable e) {
        return printLog(Log.ERROR, tag, text, e);
    }

    public static int w(String tag, Object text, Throwable e) {
        return printLog(Log.ERROR, tag, text, e);
    }

    /**
     * Returns the value from android.util.Log, or 0 when init turned logging off, the message is
     * filtered out by LOG_LEVEL or the type is not a known priority.
     */
    private static int printLog(int type, String tag, Object text, Throwable e) {
        int value = 0;
        if (!isShowLog) {
            return value;
        }

        // A null message becomes an empty string so the toString calls below cannot throw.
        if (null == text) {
            text = "";
        }

        // Example: with LOG_LEVEL at Log.WARN (5), an ERROR (6) message passes 5 <= 6 and is
        // written. With LOG_LEVEL at Log.ASSERT (7), 7 <= 6 fails and 0 is returned.
        switch (type) {
            case Log.VERBOSE:
                if (LOG_LEVEL <= Log.VERBOSE) {
                    value = Log.v(tag, text.toString());
                }
                break;

            case Log.DEBUG:
                if (LOG_LEVEL <= Log.DEBUG) {
                    value = Log.d(tag, text.toString());
                }
                break;
            case Log.INFO:
                if (LOG_LEVEL <= Log.INFO) {
                    value = Log.i(tag, text.toString());
                }
                break;

            case Log.WARN:
                if (LOG_LEVEL <= Log.WARN) {
                    value = Log.w(tag, text.toString());
                }
                break;

            case Log.ERROR:
                if (LOG_LEVEL <= Log.ERROR) {
                    value = Log.e(tag, text.toString());
                }

                break;
            default:
                break;
        }
        return value;
    }
}
