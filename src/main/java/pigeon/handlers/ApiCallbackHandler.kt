/*
 * Lets one class serve as many callback interfaces: each override casts the stored delegate to the
 * type that callback needs and forwards the call to it. In onMessage and onSuccess, the type field
 * picks the branch, so delegate and type must be chosen as a pair when the object is built. A
 * mismatched pair only fails, with a ClassCastException, when the callback fires. The onMessage
 * branches handled here cast the message to a positional argument list and make one call inside a
 * try block. They then reply on the channel with listOf(null) on success, or with what f_2.b
 * returns for the caught Throwable.
 */
package pigeon.handlers

import android.graphics.Typeface
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView

import co.belrabex.hypersnapsdk.listeners.APICompletionCallback
import co.belrabex.hypersnapsdk.liveness.ui.texturetracker.TextureFragment
import co.belrabex.hypersnapsdk.objects.HVError
import co.belrabex.hypersnapsdk.objects.HVResponse
import co.belrabex.hypersnapsdk.service.consent.ConsentService
import co.belrabex.hypersnapsdk.service.consent.ConsentServiceImpl
import co.belrabex.hypersnapsdk.service.sensorbiometrics.PhoneTiltListener
import co.belrabex.hypersnapsdk.service.sensorbiometrics.SensorData

import com.google.android.gms.tasks.OnSuccessListener

import app.fonts.FontLoader

import bus.EventDispatcher

import io.flutter.plugin.common.BasicMessageChannel
import com.clevertap.android.sdk.inbox.InboxController
import io.reactivex.functions.Consumer
import hostapi.HostApi
import hostapi.ResultHandler

import io.flutter.plugins.camera.CameraMessages

import java.util.Objects

import plugin.PluginMessages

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
class ApiCallbackHandler(
    @JvmField val delegate: Any?,
    @JvmField val type: Int
) : Consumer<Any?>,
    PhoneTiltListener,
    APICompletionCallback,
    com.clevertap.android.sdk.task.OnSuccessListener<Any?>,
    OnSuccessListener<Any?>,
    BasicMessageChannel.MessageHandler<Any?>,
    BasicMessageChannel.Reply<Any?>,
    FontLoader.FontCallback {
    
    /**
     * The cast runs before the null check, so a delegate that is not a TextView throws even when
     * tf is null. With a null typeface, the view keeps its current typeface and visibility.
     */
    override fun onFontLoaded(tf: Typeface?) {
        delegate as TextView
        if (tf != null) {
            delegate.apply {
                typeface = tf
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * A null event is allowed by the nullable cast and reaches onEvent as null.
     */
    override fun accept(param1: Any?) {
        delegate as EventDispatcher.Listener
        delegate.onEvent(param1 as Event?)
    }

    override fun reply(param0: Any?) {
        delegate as HostApi.Callbacks.Result
        Objects.requireNonNull(delegate as ResultHandler)
    }

    /**
     * Passes the error and response pair unchanged to the static notifier, together with the cast
     * delegate.
     */
    override fun onResult(error: HVError?, response: HVResponse?) {
        delegate as ConsentService.SaveConsentCallback
        return ConsentServiceImpl.notifySaveConsentResult(delegate, error, response)
    }

    /**
     * The fragment receives each sensor update through its static handler, and sensorData may be
     * null.
     */
    override fun onSensorDataChanged(sensorData: SensorData?) {
        delegate as TextureFragment
        TextureFragment.handleSensorData(delegate, sensorData)
    }

    override fun onMessage(
        message: Any?,
        channel: BasicMessageChannel.Reply<Any?>
    ) {
        // Types 5 and 8 hand the channel to other dispatchers, which reply themselves. Types 7, 9,
        // 10 and 11 unpack the message here. Any other value, including unlisted ones, falls to
        // the WebView branch.
        when (type) {
        5 -> CameraMessages.Handler.callAndReply(delegate as CameraMessages.Handler, channel)
        7 -> {
            val api = delegate as SharedPreferencesApi
            // Arguments are positional: key, value, options. A list shorter than three throws
            // before the try block, so no reply is sent in that case.
            val args = message as List<Any?>
            val arg_key = args[0] as String
            val arg_value = args[1] as String
            val arg_options = args[2] as PreferencesOptions
            var wrapped: List<Any?>
            try {
                api.setString(arg_key, arg_value, arg_options)
                // listOf(null) is the success reply for a call that returns nothing.
                wrapped = listOf(null)
            } catch (exception: Throwable) {
                                wrapped = com.google.android.exoplayer2.ui.f_2.b(exception)
            }
            channel.reply(wrapped)
        }

        8 -> PluginMessages.Api.dispatch(delegate as PluginMessages.Api, message, channel)
        9 -> {
            val api = delegate as HttpAuthHandlerApi
            val args = message as List<Any?>
            val arg_handler = args[0] as HttpAuthHandler
            val arg_username = args[1] as String
            val arg_password = args[2] as String
            var wrapped: List<Any?>
            try {
                // The cast delegate is only null-checked here; the work is done on the handler
                // passed in args[0], using the username and password from args[1] and args[2].
                Objects.requireNonNull(api as HttpAuthHandlerProxyApi)
                arg_handler.proceed(arg_username, arg_password)
                wrapped = listOf(null)
            } catch (exception: Throwable) {
                wrapped = com.google.android.exoplayer2.ui.f_2.b(exception)
            }
            channel.reply(wrapped)
        }
        10 -> {
            val api = delegate as WebChromeClientApi
            val args = message as List<Any?>
            // The client arrives already as an implementation object in the first slot, and the
            // flag value is taken from the second slot.
            val arg_client = args[0] as WebChromeClientProxyApi.WebChromeClientImpl
            val arg_value = args[1] as Boolean
            var wrapped: List<Any?>
            try {
                Objects.requireNonNull(api as WebChromeClientProxyApi)
                arg_client.setFlag(arg_value)
                wrapped = listOf(null)
            } catch (exception: Throwable) {
                wrapped = com.google.android.exoplayer2.ui.f_2.b(exception)
            }
            channel.reply(wrapped)
        }
        11 -> {
            val api = delegate as WebSettingsApi
            val args = message as List<Any?>
            val arg_settings = args[0] as WebSettings
            val arg_overview = args[1] as Boolean
            var wrapped: List<Any?>
            try {
                Objects.requireNonNull(api as WebSettingsProxyApi)
                arg_settings.setLoadWithOverviewMode(arg_overview)
                wrapped = listOf(null)
            } catch (exception: Throwable) {
                wrapped = com.google.android.exoplayer2.ui.f_2.b(exception)
            }
            channel.reply(wrapped)
        }
        else -> {
            val api = delegate as WebViewApi
            val args = message as List<Any?>
            val arg_view = args[0] as WebView
            val arg_data = args[1] as String
            // Mime type and encoding may be null and are passed through to WebView.loadData as
            // they are.
            val arg_mimeType = args[2] as String?
            val arg_encoding = args[3] as String?
            var wrapped: List<Any?>
            try {
                Objects.requireNonNull(api as WebViewProxyApi)
                arg_view.loadData(arg_data, arg_mimeType, arg_encoding)
                wrapped = listOf(null)
            } catch (exception: Throwable) {
                wrapped = com.google.android.exoplayer2.ui.f_2.b(exception)
            }
            channel.reply(wrapped)
        }
        }
    }

    /**
     * Type 3 treats the result as Void and notifies the inbox controller. Any other type expects
     * delegate to be a one-argument Kotlin function, which receives the result as is.
     */
    override fun onSuccess(param1: Any?) {
        when (type) {
            3 -> {
                delegate as InboxController
                param1 as Void?
                InboxController.onTaskSuccess(delegate)
            }
            else -> {
                delegate as Function1<Any?, Unit>
                delegate.invoke(param1)
            }
        }
    }
}
