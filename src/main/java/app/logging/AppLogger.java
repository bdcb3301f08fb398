/*
 * Forwards messages to Android Log only when a shared volatile switch is on and the configured
 * level allows the message's level.
 */
package app.logging;

import loglevel.LogLevel;

import android.util.Log;

public abstract class AppLogger {
  /**
   * Defaults to false, so every method stays silent until setEnabled(true) is called.
   */
  private static volatile boolean enabled;
  private static volatile LogLevel level = LogLevel.VERBOSE;
  public static void debug(String _tag, String _msg) {
    if (isLoggable(LogLevel.DEBUG)) {
      Log.d(_tag, _msg);
    }
  }
  public static void error(String _tag, String _msg) {
    if (isLoggable(LogLevel.ERROR)) {
      Log.e(_tag, _msg);
    }
  }
  /**
   * Passes the throwable along so its stack trace is logged with the message.
   */
  public static void errorWithThrowable(String _tag, String _msg, Throwable _throwable) {
    if (isLoggable(LogLevel.ERROR)) {
      Log.e(_tag, _msg, _throwable);
    }
  }
  /**
   * When logging is disabled this returns early, so the level is never consulted.
   */
  static boolean isLoggable(LogLevel _level) {
    if (!isEnabled()) {
      return false;
    }
    // Let the configured level decide whether the requested level is shown
    return level.allows(_level);
  }
  public static boolean isEnabled() {
    return enabled;
  }
  public static void setEnabled(boolean _enabled) {
    enabled = _enabled;
  }
  public static void warning(String _tag, String _msg) {
    if (isLoggable(LogLevel.WARNING)) {
      Log.w(_tag, _msg);
    }
  }
}
