/*
 * Stand-in for the google_sign_in Flutter plugin's delegate (a sign-in service, not rebuilt; not
 * served) as the app's shrunk build named it: keeps the outcome of a sign-in task.
 */
package io.flutter.plugins.googlesignin;

import com.google.android.gms.tasks.Task;

public final class a_2 {
  private a_2() {}

  public static class b_2 {
    public Object account;
    public Exception error;

        /** Silent sign-in finished: keeps its outcome as j does. */
    public static void l(b_2 delegate, Task task) {
      j(delegate, task);
    }

    public static void j(b_2 delegate, Task task) {
      if (task.isSuccessful()) {
        delegate.account = task.getResult();
        delegate.error = null;
      } else {
        delegate.account = null;
        delegate.error = task.getException();
      }
    }
  }
}
