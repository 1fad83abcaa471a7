/*
 * Stand-in for the webview_flutter plugin's JavaScript-bridge Pigeon API (not served) under the
 * name the app's build gave it: the handler that adds a JavaScript channel to a web view.
 */
package webview;

import android.webkit.WebView;
import com.google.android.exoplayer2.ui.f_2;
import io.flutter.plugin.common.BasicMessageChannel;
import java.util.List;

public abstract class BridgeApi {
  public static final class Handlers {
    private Handlers() {}

    /** Message: [web view, channel object, channel name]. */
    public static void handleMessage(BridgeApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> {
        List<?> args = (List<?>) message;
        ((WebView) args.get(0)).addJavascriptInterface(args.get(1), (String) args.get(2));
        return null;
      });
    }
  }
}
