/*
 * Handles Flutter channel messages and list callbacks, choosing the behaviour from the integer
 * kind fixed at construction and casting target to the type that branch expects. Kinds 1, 2, 3 and
 * 5 delegate to static helpers. Kinds 4 and 6 and the default branch each unpack a two-element
 * argument list and make one call inside try. They reply with a one-element list holding the
 * result, which is null for setters, or with the list f_2.b builds from any Throwable.
 */
package app.messaging

import android.webkit.DownloadListener
import android.webkit.WebSettings
import android.webkit.WebView

import io.flutter.plugins.camera.W_2

import java.util.ArrayList
import java.util.Objects

import preferences.AsyncPreferencesApi
import preferences.PreferencesOptions
import w9.e_2
import webview.WebSettingsApi
import webview.WebSettingsApiImpl
import webview.WebViewApi
import webview.WebViewApiImpl
import listeners.ListListener

/**
 * Routes incoming messages and lists to the handler selected by [kind].
 */
class ChannelHandler(val target: Any?, val kind: Int) : ListListener, io.flutter.plugin.common.BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: io.flutter.plugin.common.BasicMessageChannel.Reply<Any?>) {
        when (kind) {
            // Kinds 1 and 5 pass the message on, while kinds 2 and 3 pass only the reply and
            // ignore the message.
            1 -> W_2.a_2.b(target as W_2.a_2?, message, reply)
            2 -> io.flutter.plugins.googlesignin.c_2.b_2.b(
                target as io.flutter.plugins.googlesignin.c_2.b_2?, reply
            )
            3 -> io.flutter.plugins.pathprovider.a_2.b_2.h(
                target as io.flutter.plugins.pathprovider.a_2.b_2?, reply
            )
            4 -> {
                val api = target as AsyncPreferencesApi
                // The casts and list indexing run outside the try, so a message with the wrong
                // shape throws out of onMessage and no reply is sent.
                val args = message as List<Any?>
                val name = args[0] as String
                val options = args[1] as PreferencesOptions
                val wrapped: List<Any?> = try {
                    listOf(api.read(name, options))
                } catch (exception: Throwable) {
                    com.google.android.exoplayer2.ui.f_2.b(exception)
                }
                reply.reply(wrapped)
            }
            5 -> e_2.a_2.i(target as e_2.a_2?, message, reply)
            6 -> {
                val api = target as WebSettingsApi
                val args = message as List<Any?>
                val settings = args[0] as WebSettings
                val enabled = args[1] as Boolean
                val wrapped: List<Any?> = try {
                    // Here the cast to the implementation class runs inside the try. A target of
                    // another WebSettingsApi type therefore throws ClassCastException, which is
                    // returned as an error reply.
                    Objects.requireNonNull(api as WebSettingsApiImpl)
                    settings.setSupportMultipleWindows(enabled)
                    listOf(null)
                } catch (exception: Throwable) {
                    com.google.android.exoplayer2.ui.f_2.b(exception)
                }
                reply.reply(wrapped)
            }
            else -> {
                val api = target as WebViewApi
                val args = message as List<Any?>
                val view = args[0] as WebView
                // A null listener is allowed and is passed straight to setDownloadListener.
                val listener = args[1] as DownloadListener?
                val wrapped: List<Any?> = try {
                    Objects.requireNonNull(api as WebViewApiImpl)
                    view.setDownloadListener(listener)
                    listOf(null)
                } catch (exception: Throwable) {
                    com.google.android.exoplayer2.ui.f_2.b(exception)
                }
                reply.reply(wrapped)
            }
        }
    }

    /**
     * The list path ignores kind and always casts target to NotificationListController.
     */
    override fun receiveList(it: ArrayList<Any>) {
        NotificationListController.deliverList(target as NotificationListController?, it)
    }
}
