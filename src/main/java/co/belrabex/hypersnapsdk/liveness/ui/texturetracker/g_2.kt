/*
 * Routes callbacks from several listener interfaces to one target object, with kind choosing the
 * behaviour of onMessage and f. For kinds 4, 5, 6 and 8, onMessage forwards to a class-level
 * handler. Other kinds unpack the message list by position, perform one preference read,
 * geolocation answer, settings change or instance registration, and reply with a one-element list.
 * If that step throws, the list built from the throwable is sent instead. The media, position,
 * File and other callbacks ignore kind and cast the target to a fixed type, so an instance only
 * works for interfaces that match its target.
 */
package co.belrabex.hypersnapsdk.liveness.ui.texturetracker

import android.location.Location
import android.webkit.GeolocationPermissions
import android.webkit.WebSettings
import android.webkit.WebView

import co.belrabex.encoder.HyperVideoListener

import geolocation.LocationMapper
import geolocation.PositionListener

import holders.ValueHolder

import host.HostMessages

import io.flutter.plugins.camera.W_2
import io.sentry.N_2
import io.sentry.O0_2
import io.sentry.V0_2
import io.sentry.W0_2

import java.io.File
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.EventChannel

import preferences.AsyncPreferencesApi
import preferences.PreferencesOptions
import scheduling.WorkRunner

import webview.GeolocationCallbackApi
import webview.GeolocationCallbackApiImpl
import webview.WebSettingsApi
import webview.WebSettingsApiImpl
import webview.WebViewApi
import webview.WebViewApiImpl

/**
 * Bridge from third-party SDK callbacks to the methods they wrap.
 * [kind] selects which target type and action a callback is routed to.
 */
class g_2(val target: Any?, val kind: Int) :
    HyperVideoListener,
    PositionListener,
        K4.b_2.a_2,
    androidx.media3.common.util.ListenerSet.Event<androidx.media3.common.Player.Listener>,
    BasicMessageChannel.MessageHandler<Any?>,
    W0_2,
    V0_2.a_2 {

    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (kind) {
            4 -> {
                W_2.a_2.c(target as W_2.a_2, reply)
            }

            5 -> {
                io.flutter.plugins.googlesignin.c_2.b_2.h(
                    target as io.flutter.plugins.googlesignin.c_2.b_2, reply
                )
            }

            6 -> {
                io.flutter.plugins.pathprovider.a_2.b_2.d(
                    target as io.flutter.plugins.pathprovider.a_2.b_2, message, reply
                )
            }

            // Kind 7 expects [key, options]. The read value is wrapped in a list, so a missing or
            // null value still yields a one-element reply rather than an empty one.
            7 -> {
                val store = target as AsyncPreferencesApi
                val args = message as List<Any?>
                val key = args[0] as String
                val options = args[1] as PreferencesOptions
                val result: List<Any?> = try {
                    listOf(store.read(key, options))
                } catch (throwable: Throwable) {
                    com.google.android.exoplayer2.ui.f_2.b(throwable)
                }
                reply.reply(result)
            }

            8 -> {
                HostMessages.HostApi.handleMessage(target as HostMessages.HostApi, message, reply)
            }

            // Kind 9 expects [callback, origin, allow, retain]. The arguments are cast before the
            // try, so a malformed message throws out of onMessage and no reply is sent.
            9 -> {
                val api = target as GeolocationCallbackApi
                val args = message as List<Any?>
                val callback = args[0] as GeolocationPermissions.Callback
                val origin = args[1] as String
                val allow = args[2] as Boolean
                val retain = args[3] as Boolean
                val result: List<Any?> = try {
                    Objects.requireNonNull(api as GeolocationCallbackApiImpl)
                    // This answers the WebView geolocation permission prompt for origin. With
                    // retain true, WebView keeps the decision for later requests from that origin.
                    callback.invoke(origin, allow, retain)
                    listOf(null)
                } catch (throwable: Throwable) {
                    com.google.android.exoplayer2.ui.f_2.b(throwable)
                }
                reply.reply(result)
            }

            // Kind 10 expects [WebSettings, Boolean] and replies with [null] once JavaScript has
            // been switched on or off.
            10 -> {
                val api = target as WebSettingsApi
                val args = message as List<Any?>
                val settings = args[0] as WebSettings
                val enabled = args[1] as Boolean
                val result: List<Any?> = try {
                    Objects.requireNonNull(api as WebSettingsApiImpl)
                    settings.javaScriptEnabled = enabled
                    listOf(null)
                } catch (throwable: Throwable) {
                    com.google.android.exoplayer2.ui.f_2.b(throwable)
                }
                reply.reply(result)
            }

            else -> {
                val api = target as WebViewApi
                val args = message as List<Any?>
                val view = args[0] as WebView
                // The identifier may arrive as an Int or a Long. Casting to Number and calling
                // toLong accepts either, so 7 and 7L both become 7L.
                val identifier = (args[1] as Number).toLong()
                val result: List<Any?> = try {
                    (api as WebViewApiImpl).getRegistrar().getInstanceManager()
                        .addInstance(view.settings, identifier)
                    listOf(null)
                } catch (throwable: Throwable) {
                    com.google.android.exoplayer2.ui.f_2.b(throwable)
                }
                reply.reply(result)
            }
        }
    }

    override fun f(scope: N_2) {
        when (kind) {
            12 -> {
                val flag = target as AtomicBoolean
                val session = scope.o()
                // The flag is set only when both o() and its i() are non-null. Nothing here clears
                // it, so once true it stays true.
                if (session != null && session.i() != null) {
                    flag.set(true)
                }
            }

            else -> {
                val crumbs = target as ValueHolder
                // A new ArrayList copy is stored, so later changes to the scope's collection do
                // not show up in the holder.
                crumbs.value = ArrayList(scope.r())
            }
        }
    }

    /**
     * ListenerSet calls this once per registered listener, so each one is told a first frame was
     * rendered.
     */
    override fun invoke(listener: androidx.media3.common.Player.Listener) {
        listener.onRenderedFirstFrame()
    }

    /**
     * The incoming context is not passed on. A freshly built O0_2 is handed to the target's J.
     */
    override fun a(context: O0_2) {
        (target as N_2).J(O0_2())
    }

    /**
     * Running the WorkRunner's pending work is the only effect, and the return value is always
     * null.
     */
    override fun b(): Any? {
        WorkRunner.runPending(target as WorkRunner)
        return null
    }

    /**
     * The Location is converted to a map before it is sent as a success event on the sink.
     */
    override fun onPosition(location: Location) {
        (target as EventChannel.EventSink).success(LocationMapper.toMap(location))
    }

    override fun invoke(file: File) {
        TextureFragment.H(target as TextureFragment, file)
    }
}
