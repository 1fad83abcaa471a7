/*
 * Stand-in for the path_provider Flutter plugin's Pigeon API (not served) as the app's shrunk
 * build named it: the host API and the handlers that answer Dart's calls with its results.
 */
package io.flutter.plugins.pathprovider;

import com.google.android.exoplayer2.ui.f_2;
import io.flutter.plugin.common.BasicMessageChannel;
import java.util.List;

public final class a_2 {
  private a_2() {}

  public interface b_2 {
        String getTemporaryPath();

        String getApplicationDocumentsPath();

            String getApplicationSupportPath();

    String getApplicationCachePath();

    /** Answers with the app cache directory's path. */
    static void h(b_2 api, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> api.getApplicationCachePath());
    }
List<String> getExternalStoragePaths(long directoryType);

    /** Message: [directory type]; answers with the external storage paths of that type. */
    static void d(b_2 api, Object message, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> api.getExternalStoragePaths(((Number) ((List<?>) message).get(0)).longValue()));
    }
/** Answers with the app support directory's path. */
    static void c(b_2 api, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> api.getApplicationSupportPath());
    }
/** Answers with the app documents directory's path. */
    static void e(b_2 api, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> api.getApplicationDocumentsPath());
    }
/** Answers with the temporary directory's path. */
    static void f(b_2 api, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> api.getTemporaryPath());
    }
  }
}
