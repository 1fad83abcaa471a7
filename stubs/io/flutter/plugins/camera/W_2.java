/*
 * Stand-in for the camera Flutter plugin's Pigeon messages (not served) as the app's shrunk build
 * named them (io.flutter.plugins.camera.W_2): the host API with the handlers that answer Dart's
 * calls, and the reply decoding of calls to Dart.
 */
package io.flutter.plugins.camera;

import com.google.android.exoplayer2.ui.f_2;
import io.flutter.plugin.common.BasicMessageChannel;
import java.util.List;
import webview.ChannelError;

public final class W_2 {
  private W_2() {}

  /** The camera host API. */
  public interface a_2 {
    List<Object> getAvailableCameras();

    void pausePreview();

    void setZoomLevel(double zoom);

    /** Message: [zoom level]. */
    static void a(a_2 api, Object message, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> {
        api.setZoomLevel(((Number) ((List<?>) message).get(0)).doubleValue());
        return null;
      });
    }

    static void b(a_2 api, Object message, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> api.getAvailableCameras());
    }

    static void c(a_2 api, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> {
        api.pausePreview();
        return null;
      });
    }
  }

  /** The result of a call to Dart. */
  public interface s_2 {
    void success();

    void error(Throwable error);
  }

  public static final class c_2 {
    private c_2() {}

    /** Decodes Dart's reply on the named channel into the result. */
    public static void a(s_2 result, String channelName, Object reply) {
      if (!(reply instanceof List)) {
        result.error(new ChannelError("channel-error",
            "Unable to establish connection on channel: '" + channelName + "'.", ""));
        return;
      }
      List<?> list = (List<?>) reply;
      if (list.size() > 1) {
        result.error(new ChannelError((String) list.get(0), (String) list.get(1), list.get(2)));
      } else {
        result.success();
      }
    }
  }
}
