/*
 * Serves platform channel messages and player listener events from one object whose target and
 * kind fields are reinterpreted on each call. In onMessage the kind picks an API. Each branch
 * unpacks the argument list, runs one platform call and replies with a one-element list holding
 * the result or null. If the call throws, the error is passed to f_2.b and that result is sent
 * instead. The same instance can also notify analytics listeners or build extractors for a Format,
 * depending on what target is.
 */
package app.channels

import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.WebStorage
import android.webkit.WebView
import com.google.android.exoplayer2.extractor.Extractor
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import io.flutter.plugin.common.BasicMessageChannel
import java.util.Objects
import preferences.AsyncPreferencesApi
import preferences.PreferencesOptions
import webview.CookieManagerApi
import webview.CookieManagerApiImpl
import webview.PermissionRequestApi
import webview.PermissionRequestApiImpl
import webview.WebNavigationHandler
import webview.WebNavigationHandlerImpl
import webview.WebStorageApi
import webview.WebStorageApiImpl

class ChannelHandler(
    val target: Any?,
    val kind: Int
) : androidx.media3.common.util.ListenerSet.Event<Any>,
    com.google.android.exoplayer2.util.ListenerSet.Event<Any>,
    ExtractorsFactory,
    BasicMessageChannel.MessageHandler<Any?> {
  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    // Every kind outside 3 to 7, including 0, falls to the back-navigation branch, so target must
    // then be a WebNavigationHandler.
    when (kind) {
      3 -> io.flutter.plugins.firebase.core.b_2.b_3.c(
          target as io.flutter.plugins.firebase.core.b_2.b_3, reply)
      4 -> {
        val api = target as AsyncPreferencesApi
        // The argument casts sit outside the try, so a malformed message throws out of onMessage
        // instead of producing an error reply.
        val args = message as List<Any?>
        val key = args[0] as String
        val options = args[1] as PreferencesOptions
        val wrapped = try {
          listOf(api.read(key, options))
        } catch (e: Throwable) {
          com.google.android.exoplayer2.ui.f_2.b(e)
        }
        reply.reply(wrapped)
      }
      5 -> {
        val api = target as CookieManagerApi
        val args = message as List<Any?>
        val manager = args[0] as CookieManager
        val url = args[1] as String
        val value = args[2] as String
        val wrapped = try {
          // The cast to the implementation class runs inside the try, so a different
          // CookieManagerApi yields an error reply; the cookie itself is set directly on the
          // passed CookieManager.
          Objects.requireNonNull(api as CookieManagerApiImpl)
          manager.setCookie(url, value)
          listOf(null)
        } catch (e: Throwable) {
          com.google.android.exoplayer2.ui.f_2.b(e)
        }
        reply.reply(wrapped)
      }
      6 -> {
        val api = target as PermissionRequestApi
        val request = (message as List<Any?>)[0] as PermissionRequest
        val wrapped = try {
          Objects.requireNonNull(api as PermissionRequestApiImpl)
          request.deny()
          listOf(null)
        } catch (e: Throwable) {
          com.google.android.exoplayer2.ui.f_2.b(e)
        }
        reply.reply(wrapped)
      }
      7 -> {
        val api = target as WebStorageApi
        val storage = (message as List<Any?>)[0] as WebStorage
        val wrapped = try {
          Objects.requireNonNull(api as WebStorageApiImpl)
          storage.deleteAllData()
          listOf(null)
        } catch (e: Throwable) {
          com.google.android.exoplayer2.ui.f_2.b(e)
        }
        reply.reply(wrapped)
      }
      else -> {
        val api = target as WebNavigationHandler
        val view = (message as List<Any?>)[0] as WebView
        val wrapped = try {
          Objects.requireNonNull(api as WebNavigationHandlerImpl)
          // For example a WebView with history behind it replies [true]; one at its first page
          // replies [false].
          listOf(view.canGoBack())
        } catch (e: Throwable) {
          com.google.android.exoplayer2.ui.f_2.b(e)
        }
        reply.reply(wrapped)
      }
    }
  }

  /**
   * Kind 0 reports loaded DRM keys to a Media3 listener; every other kind reports restored DRM
   * keys to an ExoPlayer one.
   */
  override fun invoke(listener: Any) {
    when (kind) {
      0 -> (listener as androidx.media3.exoplayer.analytics.AnalyticsListener).onDrmKeysLoaded(
          target as androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime)
      else -> (listener as com.google.android.exoplayer2.analytics.AnalyticsListener).onDrmKeysRestored(
          target as com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime)
    }
  }

  /**
   * target must be a Format here; building the extractors is left to o_2.d.
   */
  override fun createExtractors(): Array<Extractor> =
    com.google.android.exoplayer2.source.o_2.d(target as com.google.android.exoplayer2.Format)

}
