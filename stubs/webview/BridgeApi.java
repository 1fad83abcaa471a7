/*
 * Stand-in for the webview_flutter plugin's JavaScript-bridge Pigeon API (not served) under the
 * name the app's build gave it: the handler that adds a JavaScript channel to a web view.
 */
package webview;

import android.webkit.WebView;
import com.google.android.exoplayer2.ui.f_2;
import io.flutter.plugin.common.BasicMessageChannel;
import java.util.Collections;
import java.util.List;

public abstract class BridgeApi {
  public static final class Handlers {
    private Handlers() {}

    /** Message: [web view, channel object, channel name]. */
    public static void handleMessage(BridgeApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
      Object wrapped;
      try {
        List<?> args = (List<?>) message;
        ((WebView) args.get(0)).addJavascriptInterface(args.get(1), (String) args.get(2));
        wrapped = Collections.singletonList(null);
      } catch (Throwable e) {
        wrapped = f_2.b(e);
      }
      reply.reply(wrapped);
    }
  }
}
