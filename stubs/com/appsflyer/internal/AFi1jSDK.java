/*
 * Stand-in for an AppsFlyer SDK internal (an attribution service, not rebuilt) under the name the
 * app's build used: one request, which knows whether it has finished.
 */
package com.appsflyer.internal;

public class AFi1jSDK {
  public boolean finished;
}
