/*
 * Serves as a channel reply, a player listener event and a consent API completion callback,
 * casting target and argument to whatever each role needs. Replies become a Result for a callback,
 * and player events go to an analytics listener chosen by kind. Consent results are handed to
 * ConsentServiceImpl.b together with the stored service and callback.
 */
package app.channels

import co.belrabex.hypersnapsdk.listeners.APICompletionCallback
import co.belrabex.hypersnapsdk.objects.HVError
import co.belrabex.hypersnapsdk.objects.HVResponse
import co.belrabex.hypersnapsdk.service.consent.ConsentService
import co.belrabex.hypersnapsdk.service.consent.ConsentServiceImpl
import connection.ConnectionErrors
import io.flutter.plugin.common.BasicMessageChannel
import webview.ChannelError

class ConsentCallback(val target: Any?, val argument: Any?, val kind: Int) : androidx.media3.common.util.ListenerSet.Event<Any>, APICompletionCallback, com.google.android.exoplayer2.util.ListenerSet.Event<Any>, BasicMessageChannel.Reply<Any?> {
  override fun reply(response: Any?) {
    val callback = target as Function1<Any?, Unit>
    val channelName = argument as String
    if (response !is List<*>) {
      ConnectionErrors.report(channelName, callback)
      return
    }
    if (response.size > 1) {
      val code = response[0] as String
      val message = response[1] as String
      val details = response[2] as String?
      val error = ChannelError(code, message, details)
      callback.invoke(Result.failure<Unit>(error))
      return
    }
    callback.invoke(Result.success(Unit))
  }

  override fun invoke(listener: Any) {
    when (kind) {
      // argument is the new repeat mode as an Int.
      0 -> (listener as androidx.media3.exoplayer.analytics.AnalyticsListener).onRepeatModeChanged(
          target as androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime, argument as Int)
      else -> {
        val event = listener as com.google.android.exoplayer2.analytics.AnalyticsListener
        val eventTime = target as com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime
        event.onDrmSessionAcquired(eventTime)
        event.onDrmSessionAcquired(eventTime, argument as Int)
      }
    }
  }

  override fun onResult(hvError: HVError?, hvResponse: HVResponse?) {
    ConsentServiceImpl.b(target as ConsentServiceImpl, argument as ConsentService.ConsentCallback, hvError, hvResponse)
  }
}
