/*
 * Stand-in for an AppsFlyer SDK internal (an attribution service, not rebuilt) under the name the
 * app's build used: a deferred task that runs once.
 */
package com.appsflyer.internal;

public class AFd1iSDK {
  public boolean done;

  public static void c(AFd1iSDK task) {
    task.done = true;
  }
}
