package app.channels

import bitstream.ListenerDispatch
import co.belrabex.hypersnapsdk.listeners.APICompletionCallback
import co.belrabex.hypersnapsdk.objects.HVError
import co.belrabex.hypersnapsdk.objects.HVResponse
import co.belrabex.hypersnapsdk.service.consent.ConsentService
import co.belrabex.hypersnapsdk.service.consent.ConsentServiceImpl
import connection.ConnectionErrors
import event.LifecycleEvent
import listeners.ListenerQueue
import messaging.MessageChannel
import outcome.DiagnosticLog
import webview.ChannelError

class ConsentCallback(val target: Any?, val argument: Any?, val kind: Int) : ListenerQueue.Event, APICompletionCallback, ListenerDispatch.MethodCallHandler, MessageChannel.Reply {
  override fun onReply(response: Any?) {
    val callback = target as Function1<Any?, Unit>
    val channelName = argument as String
    if (response !is List<*>) {
      ConnectionErrors.report(channelName, callback)
      return
    }
    // An error list must hold at least three elements, because details is read from index 2 even
    // when it is null.
    if (response.size > 1) {
      val code = response[0] as String
      val message = response[1] as String
      val details = response[2] as String?
      val error = ChannelError(code, message, details)
      CallbackResults.fail(error, callback)
      return
    }
    // An empty or one-element list is success; its content is ignored.
    callback.invoke(DiagnosticLog.wrap(Unit))
  }

  override fun invoke(listener: Any?) {
    when (kind) {
      0 -> (listener as NotificationsApiClient).onCleared()
      else -> {
        val event = listener as LifecycleEvent
        event.onStopped()
        event.onDestroyed()
      }
    }
  }

  override fun onResult(hvError: HVError?, hvResponse: HVResponse?) {
    // target and argument must be the consent service and its callback; the result is passed
    // through unchanged.
    ConsentServiceImpl.b(target as ConsentServiceImpl, argument as ConsentService.ConsentCallback, hvError, hvResponse)
  }
}
