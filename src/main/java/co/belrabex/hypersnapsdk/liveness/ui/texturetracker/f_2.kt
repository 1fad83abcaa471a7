/*
 * Adapts one target object to several callback interfaces, and the integer kind fixed at
 * construction decides how onMessage handles a channel message. For most kinds the message and
 * reply are forwarded to a class-level handler chosen by the target's type. Kind 5 instead reads
 * the WebSettings user agent itself. The File callback ignores kind and always goes to
 * TextureFragment.Q. A target that does not match its kind fails its cast on first use.
 */
package co.belrabex.hypersnapsdk.liveness.ui.texturetracker

import android.webkit.WebSettings

import app.engine.ScreenshotTask

import co.belrabex.encoder.HyperVideoListener

import io.flutter.embedding.engine.systemchannels.d_2

import java.io.File
import java.util.Objects

import io.flutter.plugin.common.BasicMessageChannel
import webview.BridgeApi
import webview.WebSettingsApi
import webview.WebSettingsApiImpl
import webview.WebViewApi

/**
 * Bridge from third-party SDK callbacks to the methods they wrap.
 * [kind] selects which target type and action a callback is routed to.
 */
class f_2(@JvmField val target: Any?, val kind: Int) :
    HyperVideoListener,
    d_2.a_2,
        BasicMessageChannel.MessageHandler<Any?>,
    ScreenshotTask.ScreenshotCallback {

    /** Kind 7: the survey dialog a page capture's result is shown beside. */
    override fun getTarget(): Any? = target

    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (kind) {
            2 -> {
                io.flutter.plugins.googlesignin.c_2.b_2.f(
                    target as io.flutter.plugins.googlesignin.c_2.b_2, message, reply
                )
            }

            3 -> {
                io.flutter.plugins.pathprovider.a_2.b_2.c(
                    target as io.flutter.plugins.pathprovider.a_2.b_2, reply
                )
            }

            4 -> {
                BridgeApi.Handlers.handleMessage(target as BridgeApi, message, reply)
            }

            // Kind 5 expects a list whose first element is a WebSettings. The reply is a
            // one-element list holding its user agent string, or, if anything throws, the list
            // built from the throwable.
            5 -> {
                val api = target as WebSettingsApi
                val args = message as List<Any?>
                val settings = args[0] as WebSettings
                val result: List<Any?> = try {
                    // This cast checks that the api is the WebSettingsApiImpl. Any other
                    // WebSettingsApi throws ClassCastException here, and the catch turns that into
                    // an error reply.
                    Objects.requireNonNull(api as WebSettingsApiImpl)
                    listOf(settings.userAgentString)
                } catch (throwable: Throwable) {
                    com.google.android.exoplayer2.ui.f_2.b(throwable)
                }
                reply.reply(result)
            }

            else -> {
                // Every kind other than 2 through 5, including 0 and 1, is handled as a
                // WebViewApi.
                WebViewApi.Handlers.handleMessage(target as WebViewApi, message, reply)
            }
        }
    }

    override fun invoke(file: File) {
        TextureFragment.Q(target as TextureFragment, file)
    }
}
