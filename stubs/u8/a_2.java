/*
 * Stand-in for the Firebase messaging Flutter plugin's method-call handler as the app's shrunk
 * build named it (u8.a_2): answers a method call when its task completes.
 */
package u8;

import com.google.android.gms.tasks.Task;
import io.flutter.plugin.common.MethodChannel;

public class a_2 {
  public static void b(a_2 plugin, MethodChannel.Result result, Task task) {
    if (task.isSuccessful()) {
      result.success(task.getResult());
    } else {
      Exception e = task.getException();
      result.error("firebase_messaging", e != null ? e.getMessage() : null, null);
    }
  }
}
