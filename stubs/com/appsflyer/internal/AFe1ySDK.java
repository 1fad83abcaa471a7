/*
 * Stand-in for an AppsFlyer SDK internal (an attribution service, not rebuilt) under the name the
 * app's build used: the ad-revenue reporter, which counts the reports it was asked for.
 */
package com.appsflyer.internal;

public class AFe1ySDK {
  public int reports;

  public void AFAdRevenueData() {
    reports++;
  }
}
