/*
 * Stand-in for a Flutter plugin's Pigeon host API (not served) as the app's shrunk build named it
 * (w9.e_2): the API and the handler that passes Dart's arguments to it.
 */
package w9;

import com.google.android.exoplayer2.ui.f_2;
import io.flutter.plugin.common.BasicMessageChannel;
import java.util.List;

public final class e_2 {
  private e_2() {}

  public interface a_2 {
    Object call(List<?> args);

    static void i(a_2 api, Object message, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> api.call((List<?>) message));
    }
  }
}
