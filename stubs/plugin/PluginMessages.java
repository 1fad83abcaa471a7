/*
 * Stand-in for a Flutter plugin's Pigeon host API (not served) under the name the app's build
 * gave it: the API and the handlers that pass Dart's arguments to it.
 */
package plugin;

import com.google.android.exoplayer2.ui.f_2;
import io.flutter.plugin.common.BasicMessageChannel;
import java.util.List;

public final class PluginMessages {
  private PluginMessages() {}

  public interface Api {
    Object call(List<?> args);

    static void relay(Api api, Object message, BasicMessageChannel.Reply<Object> reply) {
      dispatch(api, message, reply);
    }

    static void dispatch(Api api, Object message, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> api.call((List<?>) message));
    }
  }
}
