/*
 * Stand-in for the PLog logging library (com.blackbox.plog, not served by Maven Central): a log
 * line goes to Android's log under its tag.
 */
package com.blackbox.plog.pLogs;

import android.util.Log;

public final class PLog {
  private PLog() {}

  public static void a(String tag, String message) {
    Log.i(tag, message);
  }
}
