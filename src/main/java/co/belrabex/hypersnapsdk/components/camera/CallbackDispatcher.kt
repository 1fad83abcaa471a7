/*
 * Implements several callback interfaces in one class, using the constructor's target and kind to
 * pick the behaviour. onMessage switches on kind. Kinds 4, 5 and 7 hand the message and reply to a
 * handler on target. The other kinds unpack a positional argument list, make one setter call, and
 * always reply. Each other override casts target to the single type it needs, so target must match
 * both the kind and the interface through which the instance is called.
 */
package co.belrabex.hypersnapsdk.components.camera

import android.webkit.WebSettings
import android.webkit.WebView
import banner.BannerLoader
import channel.ActionHelper
import co.belrabex.hvcamera.HVMagicView
import com.clevertap.android.sdk.t_2
import com.google.android.gms.tasks.OnFailureListener
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.camera.W_2
import java.util.Objects
import messages.HostMessages
import preferences.PreferencesApi
import preferences.PreferencesOptions
import webview.WebChromeClientApi
import webview.WebChromeClientProxyApi
import webview.WebSettingsApi
import webview.WebSettingsProxyApi
import webview.WebViewApi
import webview.WebViewProxyApi

// Shared callback implementation; [kind] selects which handler a channel message is routed to.
class CallbackDispatcher(val target: Any?, val kind: Int) :
    HVMagicView.SensorCallback, BannerLoader, com.clevertap.android.sdk.task.OnFailureListener<Any?>, OnFailureListener,
    BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (kind) {
            // Kinds 4, 5 and 7 pass the raw message and reply on unchanged, with no unpacking
            // here.
            4 -> W_2.a_2.a(target as W_2.a_2, message, reply)
            5 -> io.flutter.plugins.firebase.core.b_2.a_2.f(
                target as io.flutter.plugins.firebase.core.b_2.a_2,
                message,
                reply
            )

            6 -> {
                val api = target as PreferencesApi
                val args = message as List<*>
                val key = args[0] as String
                // Going through Number accepts either Int or Long from the codec, so an incoming 5
                // as Int becomes 5L.
                val value = (args[1] as Number).toLong()
                val options = args[2] as PreferencesOptions
                // Catching Throwable makes sure a reply is sent even if the call fails. A success
                // reply is a one-element list holding null; a failure reply is whatever f_2.b
                // builds from the error.
                val wrapped = try {
                    api.setLong(key, value, options)
                    listOf(null)
                } catch (e: Throwable) {
                    com.google.android.exoplayer2.ui.f_2.b(e)
                }
                reply.reply(wrapped)
            }

            7 -> HostMessages.Handler.dispatch(target as HostMessages.Handler, message, reply)
            8 -> {
                val api = target as WebChromeClientApi
                val args = message as List<*>
                val client = args[0] as WebChromeClientProxyApi.WebChromeClientImpl
                val value = args[1] as Boolean
                val wrapped = try {
                    // The cast sits inside the try, so a target of another WebChromeClientApi type
                    // becomes an error reply instead of escaping onMessage.
                    Objects.requireNonNull(api as WebChromeClientProxyApi)
                    client.setReturnValue(value)
                    listOf(null)
                } catch (e: Throwable) {
                    com.google.android.exoplayer2.ui.f_2.b(e)
                }
                reply.reply(wrapped)
            }

            9 -> {
                val api = target as WebSettingsApi
                val args = message as List<*>
                val settings = args[0] as WebSettings
                val value = args[1] as Boolean
                val wrapped = try {
                    Objects.requireNonNull(api as WebSettingsProxyApi)
                    settings.setUseWideViewPort(value)
                    listOf(null)
                } catch (e: Throwable) {
                    com.google.android.exoplayer2.ui.f_2.b(e)
                }
                reply.reply(wrapped)
            }

            else -> {
                // This branch handles every kind outside 4–9. Arguments are positional: view,
                // baseUrl, data, mimeType, encoding, historyUrl. Only data must be non-null.
                val api = target as WebViewApi
                val args = message as List<*>
                val view = args[0] as WebView
                val baseUrl = args[1] as String?
                val data = args[2] as String
                val mimeType = args[3] as String?
                val encoding = args[4] as String?
                val historyUrl = args[5] as String?
                val wrapped = try {
                    Objects.requireNonNull(api as WebViewProxyApi)
                    view.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
                    listOf(null)
                } catch (e: Throwable) {
                    com.google.android.exoplayer2.ui.f_2.b(e)
                }
                reply.reply(wrapped)
            }
        }
    }

    override fun convertLong(value: Long): Long {
        return (target as ActionHelper).convert(value)
    }

    /**
     * Reports with the fixed code "TASK_FAILURE" and the exception message; details are always
     * null.
     */
    override fun onFailure(e: Exception) {
        (target as MethodChannel.Result).error("TASK_FAILURE", e.message, null)
    }

    override fun onFailure(error: Any?) {
        // `as` binds tighter than `+`, so target is cast to String? and then appended; a null id
        // prints as "null".
        t_2.f(
            "Failed to update message read state for id:" + target as String?,
            error as Exception?
        )
    }

    /**
     * target must be the HVFacePreview that registered this callback.
     */
    override fun onSensorCallback() {
        HVFacePreview.handleSensorCallback(target as HVFacePreview)
    }

}
