/*
 * Stand-in for AndroidX Window's SidecarCompat (the window-layout backend of foldable devices;
 * androidx.window is not a dependency and no device is here): keeps the activities whose window
 * layout must be reported again after a configuration change.
 */
package androidx.window.layout.adapter.sidecar;

import android.app.Activity;
import java.util.LinkedHashSet;
import java.util.Set;

public final class SidecarCompat {
  public final Set<Activity> pendingLayout = new LinkedHashSet<>();

  /** Marks the activity's window layout for another report. */
  public static void d(SidecarCompat sidecar, Activity activity) {
    sidecar.pendingLayout.add(activity);
  }
}
