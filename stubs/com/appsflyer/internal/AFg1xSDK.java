/*
 * Stand-in for an AppsFlyer SDK internal (an attribution service, not rebuilt) under the name the
 * app's build used: the callback for a finished remote-config update.
 */
package com.appsflyer.internal;

public interface AFg1xSDK {
  void onRemoteConfigUpdateFinished(AFf1bSDK result);
}
