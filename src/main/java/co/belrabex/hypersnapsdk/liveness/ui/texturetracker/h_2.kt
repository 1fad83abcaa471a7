/*
 * Bridges one target object to sensor, remote-config, task-completion, message-channel and
 * transport callbacks. Only onMessage reads kind. Kinds 4 to 6 forward to class-level handlers,
 * kind 7 toggles built-in zoom on a WebSettings, and any other kind clears a WebView's cache.
 * Every other callback casts the target to one fixed type and calls one method, so an instance
 * works only for the callbacks its target matches.
 */
package co.belrabex.hypersnapsdk.liveness.ui.texturetracker

import android.webkit.WebSettings
import android.webkit.WebView

import channel.ChannelMessages

import co.belrabex.hvcamera.HVMagicView

import com.appsflyer.internal.AFb1rSDK
import com.appsflyer.internal.AFf1bSDK
import com.appsflyer.internal.AFg1xSDK
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.welmetix.welmetix.permission.NVPushPermissionActivity

import io.sentry.util.e_2

import java.util.Objects

import io.flutter.plugin.common.BasicMessageChannel
import prefs.PreferencesMessages

import webview.WebSettingsApi
import webview.WebSettingsApiImpl
import webview.WebViewApi
import webview.WebViewApiImpl

/**
 * Bridge from third-party SDK callbacks to the methods they wrap.
 * [kind] selects which target type and action a callback is routed to.
 */
class h_2(val target: Any?, val kind: Int) :
    HVMagicView.SensorCallback,
    AFg1xSDK,
    OnCompleteListener<Any?>,
        BasicMessageChannel.MessageHandler<Any?>,
    okhttp3.r_2.b_2 {

    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (kind) {
            4 -> {
                io.flutter.plugins.imagepicker.o_2.f_2.b(
                    target as io.flutter.plugins.imagepicker.o_2.f_2, message, reply
                )
            }

            5 -> {
                PreferencesMessages.PreferencesApi.handleMessage(
                    target as PreferencesMessages.PreferencesApi, message, reply
                )
            }

            6 -> {
                ChannelMessages.ChannelApi.handleMessage(target as ChannelMessages.ChannelApi, message, reply)
            }

            // Kind 7 expects [WebSettings, Boolean] and replies with [null] on success. A thrown
            // error becomes the list built from the throwable.
            7 -> {
                val api = target as WebSettingsApi
                val args = message as List<Any?>
                val settings = args[0] as WebSettings
                val enabled = args[1] as Boolean
                val result: List<Any?> = try {
                    Objects.requireNonNull(api as WebSettingsApiImpl)
                    settings.builtInZoomControls = enabled
                    listOf(null)
                } catch (throwable: Throwable) {
                    com.google.android.exoplayer2.ui.f_2.b(throwable)
                }
                reply.reply(result)
            }

            else -> {
                // Remaining kinds expect [WebView, Boolean]. Passing true also removes disk-cached
                // files, not just in-memory cache.
                val api = target as WebViewApi
                val args = message as List<Any?>
                val view = args[0] as WebView
                val includeDiskFiles = args[1] as Boolean
                val result: List<Any?> = try {
                    // This only checks that the api is the WebViewApiImpl. A different WebViewApi
                    // throws ClassCastException, which the catch turns into an error reply.
                    Objects.requireNonNull(api as WebViewApiImpl)
                    view.clearCache(includeDiskFiles)
                    listOf(null)
                } catch (throwable: Throwable) {
                    com.google.android.exoplayer2.ui.f_2.b(throwable)
                }
                reply.reply(result)
            }
        }
    }

    /**
     * The target goes through two casts, so it must be both an e_2.b_2 and an
     * io.sentry.transport.c_2, or a ClassCastException is thrown.
     */
    fun flushTransport(hint: Any?, type: Class<*>?) {
        ((target as e_2.b_2) as io.sentry.transport.c_2).a()
    }

    fun onPermissionResult(granted: Boolean) {
        NVPushPermissionActivity.handlePermissionOutcome(target as NVPushPermissionActivity, granted)
    }

    /**
     * OnCompleteListener fires on any completion, whether success, failure or cancellation, and
     * the task is passed on unchanged.
     */
    override fun onComplete(task: Task<Any?>) {
        io.flutter.plugins.googlesignin.a_2.b_2.l(target as io.flutter.plugins.googlesignin.a_2.b_2, task)
    }

    override fun onRemoteConfigUpdateFinished(result: AFf1bSDK) {
        AFb1rSDK.g(target as AFb1rSDK, result)
    }

    override fun onSensorCallback() {
        TextureFragment.N(target as TextureFragment)
    }
}
