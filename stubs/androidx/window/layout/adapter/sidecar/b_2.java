/*
 * Stand-in for AndroidX Window's sidecar window backend as the app's shrunk build named it
 * (androidx.window is not a dependency): c_2 is a registered layout callback, which is handed each
 * new window layout.
 */
package androidx.window.layout.adapter.sidecar;

import androidx.core.util.Consumer;

import layoutinfo.LayoutSnapshot;

public final class b_2 {
  public static final class c_2 {
    public final Consumer<LayoutSnapshot> callback;

    public c_2(Consumer<LayoutSnapshot> callback) {
      this.callback = callback;
    }

    public static void a(c_2 wrapper, LayoutSnapshot layout) {
      wrapper.callback.accept(layout);
    }
  }
}
