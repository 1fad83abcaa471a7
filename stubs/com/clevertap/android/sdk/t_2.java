/*
 * Stand-in for CleverTap's logger (an analytics service, not a dependency) as the app's shrunk
 * build named it (com.clevertap.android.sdk.t_2).
 */
package com.clevertap.android.sdk;

import android.util.Log;

public final class t_2 {
  private t_2() {}

  public static void f(String message, Exception error) {
    Log.v("CleverTap", message, error);
  }
}
