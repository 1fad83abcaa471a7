/*
 * Stand-in for a webview_flutter Pigeon API class (not served) under the name the app's build
 * gave it: the handlers check that they got its implementation, and Handlers loads a URL into a
 * web view.
 */
package webview;

import android.webkit.WebView;
import com.google.android.exoplayer2.ui.f_2;
import io.flutter.plugin.common.BasicMessageChannel;
import java.util.List;

public abstract class WebViewApi {
  public static final class Handlers {
    private Handlers() {}

    /** Message: [web view, URL]. */
    public static void handleMessage(WebViewApi api, Object message, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> {
        List<?> args = (List<?>) message;
        ((WebView) args.get(0)).loadUrl((String) args.get(1));
        return null;
      });
    }
  }
}
