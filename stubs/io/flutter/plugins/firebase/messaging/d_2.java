/*
 * Stand-in for the Firebase messaging Flutter plugin (not served) as the app's shrunk build named
  * it (io.flutter.plugins.firebase.messaging.d_2): CallbackO answers its method calls, and a new
 * token goes to Dart on its channel.
 */
package io.flutter.plugins.firebase.messaging;

import io.flutter.plugin.common.MethodChannel;

public class d_2 {
  public MethodChannel channel;

  public static void a(d_2 plugin, String token) {
    if (plugin.channel != null) {
      plugin.channel.invokeMethod("Messaging#onTokenRefresh", token);
    }
  }
}
