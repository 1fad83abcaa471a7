package app.channels

import bitstream.ListenerDispatch
import connection.ConnectionErrors
import event.LifecycleEvent
import io.sentry.N_2
import io.sentry.W0_2
import io.sentry.a2
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.flutter.SentryFlutterPlugin
import io.sentry.g1_2
import java.util.concurrent.atomic.AtomicReference
import listeners.ListenerQueue
import messaging.MessageChannel
import outcome.DiagnosticLog
import webview.ChannelError

class CallbackListener(val target: Any?, val argument: Any?, val kind: Int) : ListenerQueue.Event, ListenerDispatch.MethodCallHandler, MessageChannel.Reply, W0_2, io.sentry.w.a_2, g1_2.a_2 {
  // A reply list with more than one element carries an error as (code, message, details).
  override fun onReply(response: Any?) {
    val callback = target as Function1<Any?, Unit>
    val channelName = argument as String
    // A reply that is not a list is reported as a connection error on channelName.
    if (response !is List<*>) {
      ConnectionErrors.report(channelName, callback)
      return
    }
    // Any list longer than one must have at least three elements, because index 2 is read
    // unconditionally.
    if (response.size > 1) {
      val code = response[0] as String
      val message = response[1] as String
      val details = response[2] as String?
      CallbackResults.fail(ChannelError(code, message, details), callback)
      return
    }
    // An empty or one-element list counts as success; its content is dropped and Unit is passed
    // on.
    callback.invoke(DiagnosticLog.wrap(Unit))
  }

  override fun f(scope: N_2) {
    val result = target as AtomicReference<Any?>
    val replyHandler = argument as AtomicReference<Any?>
    result.set(scope.getUser())
    replyHandler.set(scope.t())
  }

  override fun invoke(listener: Any?) {
    // Kind 0 reports unsubscribe, 1 reports start, and any other kind reports resume.
    when (kind) {
      0 -> (listener as NotificationsApiClient).onUnsubscribed()
      1 -> (listener as LifecycleEvent).onStarted()
      else -> (listener as LifecycleEvent).onResumed()
    }
  }

  override fun a(options: a2) {
    SentryFlutterPlugin.c(target as SentryFlutterPlugin, argument as Map<*, *>, options as SentryAndroidOptions)
  }
}
