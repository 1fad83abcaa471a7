/*
 * Stand-in for the shared_preferences Flutter plugin's Pigeon API (not served) under the name the
  * app's build gave it: the host API and the handler that answers Dart's remove call.
 */
package preferences;

import com.google.android.exoplayer2.ui.f_2;
import io.flutter.plugin.common.BasicMessageChannel;
import java.util.List;

public interface PreferencesApi {
  void setLong(String key, long value, PreferencesOptions options);

interface MessageHandler {
    boolean remove(String key);

    /** Removes the key that the message names and answers whether it was removed. */
    static void handle(MessageHandler api, Object message, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> api.remove((String) ((List<?>) message).get(0)));
    }
  }
}
