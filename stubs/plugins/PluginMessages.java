/*
 * Stand-in for a Flutter plugin's Pigeon host API (not served) under the name the app's build
 * gave it: the API and the handler that passes Dart's arguments to it.
 */
package plugins;

import com.google.android.exoplayer2.ui.f_2;
import io.flutter.plugin.common.BasicMessageChannel;
import java.util.List;

public final class PluginMessages {
  private PluginMessages() {}

  public interface MessageHandler {
    Object handle(List<?> args);

    static void dispatch(MessageHandler api, Object message, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> api.handle((List<?>) message));
    }
  }
}
