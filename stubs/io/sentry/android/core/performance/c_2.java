/*
 * Stand-in for a Sentry Android performance internal under the name the app's build gave it (the
 * served sentry-android-core 6.34.0 has no performance package): the posted check that marks the
 * app start as measured.
 */
package io.sentry.android.core.performance;

public class c_2 {
    public boolean appStartMeasured;

    public static void c(c_2 metrics) {
        metrics.appStartMeasured = true;
    }
}
