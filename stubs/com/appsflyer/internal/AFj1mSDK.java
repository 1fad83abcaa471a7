/*
 * Stand-in for an AppsFlyer SDK internal (an attribution service, not rebuilt) under the name the
 * app's build used: a pending job that is run once.
 */
package com.appsflyer.internal;

public class AFj1mSDK {
  public boolean ran;

  public static void b(AFj1mSDK job) {
    job.ran = true;
  }
}
