/*
 * Routes several listener and channel callbacks to one delegate, cast to whatever each callback
 * expects. The type field chooses the onMessage branch, so it must match the delegate's actual
 * class. Channel branches share one shape: unpack the positional argument list, call inside a try,
 * and reply with a single-element list. That element is null or the call's result on success, or
 * the value f_2.b returns for the caught Throwable. One branch also creates and registers a new
 * WebChrome client under an identifier sent by the caller.
 */
package pigeon.handlers

import prefs.PreferenceLoader

import android.content.SharedPreferences
import android.webkit.HttpAuthHandler
import android.webkit.WebSettings
import android.webkit.WebView

import io.flutter.plugin.common.BasicMessageChannel
import com.google.android.exoplayer2.source.MediaSourceEventListener
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import hostapi.HostApi

import io.flutter.plugins.camera.CameraMessages

import java.util.HashMap
import java.util.Objects

import jobs.ResultProvider

import org.json.JSONException

import plugin.PluginMessages

import recovery.ErrorRecovery

import app.event.PlotlineFlutterPlugin

import session.SessionStore

import sharedpreferences.SharedPreferencesApi
import preferences.PreferencesOptions
import webview.HttpAuthHandlerApi
import webview.HttpAuthHandlerProxyApi
import webview.WebChromeClientApi
import webview.WebChromeClientProxyApi
import webview.WebSettingsApi
import webview.WebSettingsProxyApi
import webview.WebViewApi
import webview.WebViewProxyApi

// [type] selects which of the handlers below this instance acts as.
class ApiMessageHandler(
    @JvmField val delegate: Any?,
    @JvmField val type: Int
) : Consumer<Any?>,
        Function<Any, Any?>,
    K4.b_2.a_2,
    MediaSourceEventListener,
    PreferenceLoader.PreferenceCallback,
    BasicMessageChannel.MessageHandler<Any?> {
    /**
     * The loaded preferences, possibly null, go to the store's static apply method with the
     * delegate.
     */
    override fun onPreferencesLoaded(preferences: SharedPreferences?) {
        delegate as SessionStore
        SessionStore.applyPreferences(delegate, preferences)
    }

    /**
     * Events are cast to a nullable Event, so a null item is forwarded rather than rejected.
     */
    override fun accept(param1: Any?) {
        delegate as EventProcessor
        EventProcessor.process(delegate, param1 as Event?)
    }

    /**
     * A non-Throwable input fails the cast; otherwise the delegate's recovery result is returned
     * unchanged.
     */
    override fun apply(param1: Any): Any? {
        delegate as ErrorRecovery
        return ErrorRecovery.recover(delegate, param1 as Throwable?)
    }

    /**
     * Returns the delegate's provide() result as is.
     */
    override fun b(): Any? {
        delegate as ResultProvider
        return delegate.provide()
    }

    /**
     * The map's key type is not checked, so keys are assumed to be strings. A null params fails
     * the cast to a non-null HashMap before the plugin is called.
     */
    @Throws(JSONException::class)
    fun writeParams(params: HashMap<*, *>?) {
        delegate as PlotlineFlutterPlugin
        @Suppress("UNCHECKED_CAST")
        return delegate.sendRedirectListener(params as HashMap<String, Any?>)
    }

    override fun onMessage(
        message: Any?,
        channel: BasicMessageChannel.Reply<Any?>
    ) {
        // Types 5, 6 and 8 delegate replying entirely to other dispatchers. Every other unlisted
        // type reaches the WebView destroy branch.
        when (type) {
            5 -> CameraMessages.Handler.runAndReply(delegate as CameraMessages.Handler, channel)
            6 -> HostApi.Setup.replyTo(delegate as HostApi.Setup, channel)
            7 -> {
                val api = delegate as SharedPreferencesApi
                val args = message as List<Any?>
                // The key list may be null and is passed to getValues unchanged; options are in
                // the second slot.
                val arg_keys = args[0] as List<String>?
                val arg_options = args[1] as PreferencesOptions
                var wrapped: List<Any?>
                try {
                    // Unlike the setter branches, the success reply carries the result of
                    // getValues as its single element.
                    wrapped = listOf(api.getValues(arg_keys, arg_options))
                } catch (exception: Throwable) {
                                        wrapped = com.google.android.exoplayer2.ui.f_2.b(exception)
                }
                channel.reply(wrapped)
            }
            8 -> PluginMessages.Api.relay(delegate as PluginMessages.Api, message, channel)
            9 -> {
                val api = delegate as HttpAuthHandlerApi
                val args = message as List<Any?>
                val arg_handler = args[0] as HttpAuthHandler
                var wrapped: List<Any?>
                try {
                    Objects.requireNonNull(api as HttpAuthHandlerProxyApi)
                    arg_handler.cancel()
                    wrapped = listOf(null)
                } catch (exception: Throwable) {
                    wrapped = com.google.android.exoplayer2.ui.f_2.b(exception)
                }
                channel.reply(wrapped)
            }
            10 -> {
                val api = delegate as WebChromeClientApi
                val args = message as List<Any?>
                // The identifier may arrive as any Number and is widened to Long, so an Int 3 and
                // a Long 3 both become 3L.
                val arg_identifier = (args[0] as Number).toLong()
                var wrapped: List<Any?>
                try {
                    // A new client bound to this proxy API is stored in the registrar's instance
                    // manager under the caller-supplied identifier.
                    val instanceManager = (api as WebChromeClientProxyApi).registrar().instanceManager()
                    instanceManager.add(
                        WebChromeClientProxyApi.WebChromeClientImpl(api as WebChromeClientProxyApi),
                        arg_identifier
                    )
                    wrapped = listOf(null)
                } catch (exception: Throwable) {
                    wrapped = com.google.android.exoplayer2.ui.f_2.b(exception)
                }
                channel.reply(wrapped)
            }
            11 -> {
                val api = delegate as WebSettingsApi
                val args = message as List<Any?>
                // Zoom support on the given WebSettings is set from the Boolean in the second
                // slot.
                val arg_settings = args[0] as WebSettings
                val arg_enabled = args[1] as Boolean
                var wrapped: List<Any?>
                try {
                    Objects.requireNonNull(api as WebSettingsProxyApi)
                    arg_settings.setSupportZoom(arg_enabled)
                    wrapped = listOf(null)
                } catch (exception: Throwable) {
                    wrapped = com.google.android.exoplayer2.ui.f_2.b(exception)
                }
                channel.reply(wrapped)
            }
            else -> {
                // Reached by every type not listed above, so delegate must be a WebViewApi.
                val api = delegate as WebViewApi
                val args = message as List<Any?>
                val arg_view = args[0] as WebView
                var wrapped: List<Any?>
                try {
                    Objects.requireNonNull(api as WebViewProxyApi)
                    // Destroys the WebView passed in the first slot and replies with null on
                    // success.
                    arg_view.destroy()
                    wrapped = listOf(null)
                } catch (exception: Throwable) {
                    wrapped = com.google.android.exoplayer2.ui.f_2.b(exception)
                }
                channel.reply(wrapped)
            }
        }
    }
}
