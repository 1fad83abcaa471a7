/*
 * Stand-in for the firebase_core Flutter plugin's Pigeon API (not served) as the app's shrunk
 * build named it: the host API and the handler that answers Dart's call with its result.
 */
package io.flutter.plugins.firebase.core;

import com.google.android.exoplayer2.ui.f_2;
import io.flutter.plugin.common.BasicMessageChannel;

public final class b_2 {
  private b_2() {}

    /** The answer of an asynchronous call. */
  public interface g_2 {
    void success(Object result);

    void a(Throwable error);
  }

    public interface a_2 {
    /** Sets automatic data collection on or off for the named app. */
    void setAutomaticDataCollectionEnabled(String appName, boolean enabled);

    static void f(a_2 api, Object message, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> {
        java.util.List<?> args = (java.util.List<?>) message;
        api.setAutomaticDataCollectionEnabled((String) args.get(0), (Boolean) args.get(1));
        return null;
      });
    }
  }

  public interface b_3 {
    /** The Firebase options that the app's resources hold. */
    Object optionsFromResource();

    static void c(b_3 api, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> api.optionsFromResource());
    }
  }
}
