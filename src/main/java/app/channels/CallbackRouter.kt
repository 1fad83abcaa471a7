/*
 * Forwards callbacks from several libraries to one captured target, with an integer tag picking
 * the handler where one interface serves several uses. Each callback casts target, and any
 * argument list, to the types it expects, so a router must be used only through the callback its
 * tag and target were built for. Inline message-channel branches unpack a positional list and make
 * one call inside try/catch. They then reply with a list holding a single null on success, or with
 * the value built from the caught throwable.
 */
package app.channels

import android.graphics.Typeface
import android.webkit.WebSettings
import android.webkit.WebView
import app.fonts.FontLoader
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import dispatch.ChannelApi
import geolocation.ErrorCode
import geolocation.ErrorHandler
import hostapi.HostApi
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.sentry.W0_2
import java.util.Objects
import preferences.PreferencesOptions
import preferences.PreferencesStore
import styling.TextStyle
import webview.WebChromeClientProxy
import webview.WebKitApi
import webview.WebSettingsApi
import webview.WebSettingsProxy
import webview.WebViewApi
import webview.WebViewProxy

class CallbackRouter(
  @JvmField val target: Any?,
  @JvmField val tag: Int
) : androidx.media3.common.util.ListenerSet.Event<Any>,
    ErrorHandler,
    OnCompleteListener<Any?>,
    BasicMessageChannel.MessageHandler<Any?>,
    W0_2,
    FontLoader.FontCallback {
  override fun onComplete(task: Task<Any?>) {
    when (tag) {
      // Tag 2 replies with a Boolean alone; the task's value and exception are dropped.
      2 -> (target as MethodChannel.Result).success(task.isSuccessful())

      else -> {
        // Any other tag sends the task's value on success and its exception otherwise.
        val result = target as io.flutter.plugins.firebase.core.b_2.g_2
        if (task.isSuccessful()) {
          result.success(task.result)
        } else {
          result.a(task.exception)
        }
      }
    }
  }

  /**
   * The error code's string form becomes the event's code and its description the message, with no
   * details.
   */
  override fun onError(resultCallback: ErrorCode) {
    (target as EventChannel.EventSink).error(resultCallback.toString(), resultCallback.toDescription(), null)
  }

  override fun onFontLoaded(typeface: Typeface?) {
    val style = target as TextStyle
    Objects.requireNonNull(style)
    // A null typeface keeps whatever typeface the style already had.
    if (typeface != null) {
      style.typeface = typeface
    }
  }

  override fun f(light: io.sentry.N_2) {
    io.sentry.android.replay.capture.x_2.x(target as io.sentry.android.replay.capture.x_2, light)
  }

  override fun invoke(listener: Any) {
    (listener as androidx.media3.exoplayer.analytics.AnalyticsListener).onDrmSessionReleased(
        target as androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime)
  }

  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    // Tags 4 to 9 are handled here; every other value goes to the WebKitApi dispatcher with the
    // raw message.
    when (tag) {
      4 -> io.flutter.plugins.googlesignin.c_2.b_2.g(
          target as io.flutter.plugins.googlesignin.c_2.b_2,
          message,
          reply
      )

      5 -> ChannelApi.Router.route(target as ChannelApi.Router, reply)

      6 -> {
        val id = target as PreferencesStore
        val args = message as List<*>
        // The arguments are cast before the try, so a malformed message throws to the caller and
        // no reply is sent; the first list may be null.
        @Suppress("UNCHECKED_CAST") val executor = args[0] as List<String>?
        val callback = args[1] as PreferencesOptions
        var result: List<Any?>

        try {
          id.clear(executor, callback)
          result = listOf(null)
        } catch (exception: Throwable) {
          result = com.google.android.exoplayer2.ui.f_2.b(exception)
        }
        reply.reply(result)
      }

      7 -> HostApi.Setup.handleCall(target as HostApi.Setup, message, reply)

      8 -> {
        val web = target as WebSettingsApi
        val args = message as List<*>
        val view = args[0] as WebSettings
        val ua = args[1] as String?
        var result: List<Any?>

        try {
          // This cast is inside the try, so a target that is not a WebSettingsProxy is replied as
          // an error.
          Objects.requireNonNull(web as WebSettingsProxy)
          view.userAgentString = ua
          result = listOf(null)
        } catch (exception: Throwable) {
          result = com.google.android.exoplayer2.ui.f_2.b(exception)
        }
        reply.reply(result)
      }

      9 -> {
        val web = target as WebViewApi
        val args = message as List<*>
        val view = args[0] as WebView
        val client = args[1] as WebChromeClientProxy.ClientImpl?
        var result: List<Any?>

        try {
          Objects.requireNonNull(web as WebViewProxy)
          // A null client is assigned as is, unlike the WebViewClient branch in ViewCallback,
          // which substitutes a plain client.
          view.webChromeClient = client
          result = listOf(null)
        } catch (exception: Throwable) {
          result = com.google.android.exoplayer2.ui.f_2.b(exception)
        }
        reply.reply(result)
      }

      else -> WebKitApi.Handlers.dispatch(target as WebKitApi, message, reply)
    }
  }
}
