/*
 * Stand-in for the connection-error helper that Pigeon generates inside a Flutter plugin (not
 * served) under the name the app's build gave it: fails the callback when Dart's side of a
 * channel does not answer with a list.
 */
package connection

import webview.ChannelError

object ConnectionErrors {
  @JvmStatic
  fun report(channelName: String, callback: Function1<Any?, Unit>) {
    callback.invoke(Result.failure<Unit>(
        ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "")))
  }
}
