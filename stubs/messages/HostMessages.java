/*
 * Stand-in for a Flutter plugin's Pigeon host API (not served) under the name the app's build
 * gave it: the API and the handler that passes Dart's arguments to it.
 */
package messages;

import com.google.android.exoplayer2.ui.f_2;
import io.flutter.plugin.common.BasicMessageChannel;
import java.util.List;

public final class HostMessages {
  private HostMessages() {}

  public interface Handler {
    Object call(List<?> args);

    static void dispatch(Handler api, Object message, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> api.call((List<?>) message));
    }
  }
}
