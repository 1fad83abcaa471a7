/*
 * Bridges several callback interfaces onto one object holding two untyped values, target and
 * argument, and a kind code. Each method casts those fields to the types its interface needs, so
 * the values must suit the method that will be called. As a channel reply it turns the reply list
 * into a Result. As a player event it notifies an analytics listener chosen by kind. Its other two
 * methods copy scope values into atomic references or pass options to SentryFlutterPlugin.
 */
package app.channels

import connection.ConnectionErrors
import io.sentry.N_2
import io.sentry.W0_2
import io.flutter.plugin.common.BasicMessageChannel
import io.sentry.SentryOptions
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.flutter.SentryFlutterPlugin
import io.sentry.g1_2
import java.util.concurrent.atomic.AtomicReference
import webview.ChannelError

class CallbackListener(val target: Any?, val argument: Any?, val kind: Int) : androidx.media3.common.util.ListenerSet.Event<Any>, com.google.android.exoplayer2.util.ListenerSet.Event<Any>, BasicMessageChannel.Reply<Any?>, W0_2, io.sentry.w.a_2, g1_2.a_2 {
  // A reply list with more than one element carries an error as (code, message, details).
  override fun reply(response: Any?) {
    val callback = target as Function1<Any?, Unit>
    val channelName = argument as String
    if (response !is List<*>) {
      ConnectionErrors.report(channelName, callback)
      return
    }
    // For example ["NOT_FOUND", "no user", null] fails with that ChannelError, while an empty or
    // one-element list succeeds.
    if (response.size > 1) {
      val code = response[0] as String
      val message = response[1] as String
      val details = response[2] as String?
      callback.invoke(Result.failure<Unit>(ChannelError(code, message, details)))
      return
    }
    callback.invoke(Result.success(Unit))
  }

  override fun f(scope: N_2) {
    val result = target as AtomicReference<Any?>
    val replyHandler = argument as AtomicReference<Any?>
    // The scope's user and its t() value are copied into the two references supplied at
    // construction, so the caller can read them after this returns.
    result.set(scope.getUser())
    replyHandler.set(scope.t())
  }

  override fun invoke(listener: Any) {
    // Kind 0 reports the available commands to a Media3 listener, 1 to an ExoPlayer one, and any
    // other kind reports the track-selection parameters to an ExoPlayer one.
    when (kind) {
      0 -> (listener as androidx.media3.exoplayer.analytics.AnalyticsListener).onAvailableCommandsChanged(
          target as androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime, argument as androidx.media3.common.Player.Commands)
      1 -> (listener as com.google.android.exoplayer2.analytics.AnalyticsListener).onAvailableCommandsChanged(
          target as com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime, argument as com.google.android.exoplayer2.Player.Commands)
      else -> (listener as com.google.android.exoplayer2.analytics.AnalyticsListener).onTrackSelectionParametersChanged(
          target as com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime,
          argument as com.google.android.exoplayer2.trackselection.TrackSelectionParameters)
    }
  }

  override fun a(options: SentryOptions) {
    // options must be a SentryAndroidOptions and argument a Map, or the casts throw
    // ClassCastException before the plugin is reached.
    SentryFlutterPlugin.c(target as SentryFlutterPlugin, argument as Map<*, *>, options as SentryAndroidOptions)
  }
}
