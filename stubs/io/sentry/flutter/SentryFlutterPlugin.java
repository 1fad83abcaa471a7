/*
 * Stand-in for the Sentry Flutter plugin's Android side (not served): the scope callback that
 * removes a tag and answers the method call.
 */
package io.sentry.flutter;

import io.flutter.plugin.common.MethodChannel;
import io.sentry.N_2;

public class SentryFlutterPlugin {
  public static void b(String key, MethodChannel.Result result, N_2 scope) {
    scope.removeTag(key);
    result.success("");
  }
}
