/*
 * Stand-in for a webview_flutter Pigeon API (not served) under the name the app's build gave it:
 * the API and the handler that passes Dart's arguments to it.
 */
package webview;

import com.google.android.exoplayer2.ui.f_2;
import io.flutter.plugin.common.BasicMessageChannel;
import java.util.List;

public abstract class WebKitApi {
  public abstract Object call(List<?> args);

  public static final class Handlers {
    private Handlers() {}

    public static void dispatch(WebKitApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> api.call((List<?>) message));
    }
  }
}
