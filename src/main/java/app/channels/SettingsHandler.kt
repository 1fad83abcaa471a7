/*
 * Dispatches platform channel messages by kind and also acts as a player listener event and a
 * LiveData observer, reinterpreting its single target field per call. Kinds 4 to 7 hand target and
 * the reply, plus the message for kind 6, to plugin handlers. Kind 8, kind 9 and every other kind
 * unpack the argument list, run one call and reply with [null], or with what f_2.b returns when
 * the call throws. The observer forwards each changed value to d_2.a with target.
 */
package app.channels

import android.webkit.WebSettings
import android.webkit.WebView
import io.flutter.plugin.common.BasicMessageChannel
import java.util.Objects
import platformapi.PlatformMessages
import preferences.PreferencesApi
import webview.InstanceManagerApi
import webview.WebNavigationHandler
import webview.WebNavigationHandlerImpl
import webview.WebSettingsApi
import webview.WebSettingsApiImpl

class SettingsHandler(
    val target: Any?,
    val kind: Int
) : androidx.media3.common.util.ListenerSet.Event<Any>,
    androidx.media3.exoplayer.source.L_2.a_2,
    com.google.android.exoplayer2.util.ListenerSet.Event<Any>,
    androidx.lifecycle.Observer<Any?>,
    BasicMessageChannel.MessageHandler<Any?> {
  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    when (kind) {
      4 -> io.flutter.plugins.googlesignin.c_2.b_2.i(
          target as io.flutter.plugins.googlesignin.c_2.b_2, reply)
      5 -> io.flutter.plugins.pathprovider.a_2.b_2.f(
          target as io.flutter.plugins.pathprovider.a_2.b_2, reply)
      6 -> PreferencesApi.MessageHandler.handle(target as PreferencesApi.MessageHandler, message, reply)
      7 -> PlatformMessages.HostApi.handle(target as PlatformMessages.HostApi, reply)
      8 -> {
        val api = target as InstanceManagerApi
        // The identifier may arrive as an Int or a Long, depending on its size; it is widened to
        // a Long here.
        val identifier = ((message as List<Any?>)[0] as Number).toLong()
        // For example a message [42] removes the reference with identifier 42L and replies [null].
        val wrapped = try {
          api.removeReference(identifier)
          listOf(null)
        } catch (e: Throwable) {
          com.google.android.exoplayer2.ui.f_2.b(e)
        }
        reply.reply(wrapped)
      }
      9 -> {
        val api = target as WebSettingsApi
        val args = message as List<Any?>
        val settings = args[0] as WebSettings
        val enabled = args[1] as Boolean
        val wrapped = try {
          // The cast to WebSettingsApiImpl sits inside the try, so another WebSettingsApi produces
          // an error reply; geolocation is set on the passed WebSettings itself.
          Objects.requireNonNull(api as WebSettingsApiImpl)
          settings.setGeolocationEnabled(enabled)
          listOf(null)
        } catch (e: Throwable) {
          com.google.android.exoplayer2.ui.f_2.b(e)
        }
        reply.reply(wrapped)
      }
      else -> {
        val api = target as WebNavigationHandler
        val enabled = (message as List<Any?>)[0] as Boolean
        val wrapped = try {
          Objects.requireNonNull(api as WebNavigationHandlerImpl)
          // This setting is static and applies to every WebView in the app process, not to one
          // instance.
          WebView.setWebContentsDebuggingEnabled(enabled)
          listOf(null)
        } catch (e: Throwable) {
          com.google.android.exoplayer2.ui.f_2.b(e)
        }
        reply.reply(wrapped)
      }
    }
  }

  /**
   * Kind 0 reports a seek start to a Media3 listener; every other kind reports loaded DRM keys to
   * an ExoPlayer one.
   */
  override fun invoke(listener: Any) {
    when (kind) {
      0 -> (listener as androidx.media3.exoplayer.analytics.AnalyticsListener).onSeekStarted(
          target as androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime)
      else -> (listener as com.google.android.exoplayer2.analytics.AnalyticsListener).onDrmKeysLoaded(
          target as com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime)
    }
  }

  /**
   * value must be a String or null, or the cast throws ClassCastException before d_2.a is called.
   */
  override fun onChanged(value: Any?) {
    io.flutter.plugins.firebase.messaging.d_2.a(
        target as io.flutter.plugins.firebase.messaging.d_2, value as String?)
  }
}
