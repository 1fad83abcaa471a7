/*
 * Stand-in for an AppsFlyer SDK internal (an attribution service, not rebuilt) under the name the
  * app's build used: the queue of requests, told when one finishes, and the last remote-config
 * outcome. The served af-android-sdk
 * 6.9.0 has a different class under this name.
 */
package com.appsflyer.internal;

import java.util.ArrayList;
import java.util.List;

public class AFb1rSDK {
    public final List<AFi1jSDK> pending = new ArrayList<>();
  public AFf1bSDK remoteConfig;

  /** Marks the request finished and drops it from the queue. */
  public static void f(AFb1rSDK queue, AFi1jSDK request) {
    request.finished = true;
        queue.pending.remove(request);
  }

  /** Keeps the outcome of the remote-config update. */
  public static void g(AFb1rSDK sdk, AFf1bSDK result) {
    sdk.remoteConfig = result;
  }
}
