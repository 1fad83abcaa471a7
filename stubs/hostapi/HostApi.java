/*
 * Stand-in for a Flutter plugin's Pigeon host API (not served) under the name the app's build
 * gave it: the API and the handler that passes Dart's arguments to it.
 */
package hostapi;

import com.google.android.exoplayer2.ui.f_2;
import io.flutter.plugin.common.BasicMessageChannel;
import java.util.Collections;
import java.util.List;

public final class HostApi {
  private HostApi() {}

  /** Calls to Dart: the reply to one whose answer carries nothing. */
  public interface Callbacks {
    interface Result {}
  }

  public interface Setup {
    Object call(List<?> args);

        /** Runs the call with no arguments and answers with its value. */
    static void replyTo(Setup api, BasicMessageChannel.Reply<Object> reply) {
      handleCall(api, Collections.emptyList(), reply);
    }

    static void handleCall(Setup api, Object message, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> api.call((List<?>) message));
    }
  }
}
