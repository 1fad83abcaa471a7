/*
  * Stand-in for the Sentry Flutter plugin's Android side (not served): the scope callback that
 * removes a tag and answers the method call, and the options taken from Dart's init call.
 */
package io.sentry.flutter;

import io.flutter.plugin.common.MethodChannel;
import io.sentry.N_2;
import io.sentry.android.core.SentryAndroidOptions;
import java.util.Map;

public class SentryFlutterPlugin {
  public static void b(String key, MethodChannel.Result result, N_2 scope) {
    scope.removeTag(key);
        result.success("");
  }

  /** Copies the options that Dart sent (dsn, debug, environment, release) into the SDK options. */
  public static void c(SentryFlutterPlugin plugin, Map<?, ?> args, SentryAndroidOptions options) {
    if (args.get("dsn") instanceof String) {
      options.setDsn((String) args.get("dsn"));
    }
    if (args.get("debug") instanceof Boolean) {
      options.setDebug((Boolean) args.get("debug"));
    }
    if (args.get("environment") instanceof String) {
      options.setEnvironment((String) args.get("environment"));
    }
    if (args.get("release") instanceof String) {
      options.setRelease((String) args.get("release"));
    }
  }
}
