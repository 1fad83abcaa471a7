/*
 * Stand-in for an AppsFlyer SDK internal (an attribution service, not rebuilt) under the name the
 * app's build used: the callback for a finished request. The served af-android-sdk 6.9.0 has
 * other classes under these names.
 */
package com.appsflyer.internal;

public interface AFi1dSDK {
  void onRequestFinished();
}
