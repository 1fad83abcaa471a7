/*
 * Stand-in for a Flutter plugin's Pigeon host API (not served) under the name the app's build
 * gave it: the API and the handler that answers Dart's call with its value.
 */
package dispatch;

import com.google.android.exoplayer2.ui.f_2;
import io.flutter.plugin.common.BasicMessageChannel;

public final class ChannelApi {
  private ChannelApi() {}

  public interface Router {
    Object call();

    static void route(Router api, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> api.call());
    }
  }
}
