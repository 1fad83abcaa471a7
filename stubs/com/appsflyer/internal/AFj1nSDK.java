/*
 * Stand-in for an AppsFlyer SDK internal (an attribution service, not rebuilt) under the name the
 * app's build used: the sensor listener, which keeps the last reading.
 */
package com.appsflyer.internal;

import android.hardware.SensorEvent;

public class AFj1nSDK {
  public float[] lastValues;

  public static void a(AFj1nSDK listener, SensorEvent event) {
    listener.lastValues = event.values.clone();
  }
}
