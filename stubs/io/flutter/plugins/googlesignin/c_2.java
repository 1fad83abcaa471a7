/*
 * Stand-in for the google_sign_in Flutter plugin's Pigeon API (a sign-in service, not rebuilt;
 * not served) as the app's shrunk build named it: the host API and the handlers that answer
 * Dart's calls with its results.
 */
package io.flutter.plugins.googlesignin;

import com.google.android.exoplayer2.ui.f_2;
import io.flutter.plugin.common.BasicMessageChannel;
import java.util.List;

public final class c_2 {
  private c_2() {}

  public interface b_2 {
        boolean isSignedIn();

        void signOut();

        void init(List<?> params);

        Object getTokens(String email);

        void disconnect();

    Object signInSilently();

    /** Signs in without showing anything and answers with the account. */
    static void b(b_2 api, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> api.signInSilently());
    }
/** Disconnects the account and answers with no value. */
    static void h(b_2 api, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> {
        api.disconnect();
        return null;
      });
    }
/** Answers with the tokens of the account that the message names. */
    static void f(b_2 api, Object message, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> api.getTokens((String) ((List<?>) message).get(0)));
    }
/** Sets the plugin up with the parameters Dart sends. */
    static void g(b_2 api, Object message, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> {
        api.init((List<?>) ((List<?>) message).get(0));
        return null;
      });
    }
/** Signs the user out and answers with no value. */
    static void e(b_2 api, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> {
        api.signOut();
        return null;
      });
    }
/** Answers whether a user is signed in. */
    static void i(b_2 api, BasicMessageChannel.Reply<Object> reply) {
      f_2.answer(reply, () -> api.isSignedIn());
    }
  }
}
