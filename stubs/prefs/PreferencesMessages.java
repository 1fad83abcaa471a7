/*
 * Stand-in for the shared_preferences Flutter plugin's Pigeon API (not served) under the name the
 * app's build gave it: the API and the handler that answers Dart's setBool call.
 */
package prefs;

import com.google.android.exoplayer2.ui.f_2;
import io.flutter.plugin.common.BasicMessageChannel;
import java.util.Collections;
import java.util.List;

public final class PreferencesMessages {
  private PreferencesMessages() {}

  public interface PreferencesApi {
    boolean setBool(String key, boolean value);

    static void handleMessage(PreferencesApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
      Object wrapped;
      try {
        List<?> args = (List<?>) message;
        wrapped = Collections.singletonList(api.setBool((String) args.get(0), (Boolean) args.get(1)));
      } catch (Throwable e) {
        wrapped = f_2.b(e);
      }
      reply.reply(wrapped);
    }
  }
}
