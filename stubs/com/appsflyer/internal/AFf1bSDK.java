/*
 * Stand-in for an AppsFlyer SDK internal (an attribution service, not rebuilt) under the name the
 * app's build used: the outcome of a remote-config update.
 */
package com.appsflyer.internal;

public class AFf1bSDK {
  public final boolean success;

  public AFf1bSDK(boolean success) {
    this.success = success;
  }
}
