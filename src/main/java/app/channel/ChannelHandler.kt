/*
 * Adapts one target object to several callback interfaces, so one class can serve as a Flutter
 * message handler, a play-services task listener, an ExoPlayer listener event and a location
 * success listener. The constructor's kind picks the branch in onMessage. The other callbacks
 * ignore kind and cast target to the type they expect, so a mismatched target fails with a
 * ClassCastException.
 */
package app.channel

import android.location.Location
import android.view.View
import android.webkit.WebView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import io.flutter.plugin.common.BasicMessageChannel
import java.util.Objects
import plugins.PluginMessages.MessageHandler
import webview.ScrollPosition
import webview.ScrollPositionHandler
import webview.ScrollStateHandler
import webview.WebNavigationHandler
import webview.WebNavigationState

class ChannelHandler(@JvmField val target: Any?, @JvmField val kind: Int) : OnSuccessListener<Any?>,
    com.google.android.exoplayer2.util.ListenerSet.Event<Any>, OnCompleteListener<Any?>,
    BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        // Kinds 3 and 4 hand the whole message and reply to the target. Kind 5 and every other
        // value read the first list element as a view and answer directly.
        when (kind) {
            3 -> {
                io.flutter.plugins.imagepicker.o_2.f_2.d(target as io.flutter.plugins.imagepicker.o_2.f_2, message, reply)
            }
            4 -> {
                MessageHandler.dispatch(target as MessageHandler, message, reply)
            }
            5 -> {
                val scrollStateHandler = target as ScrollStateHandler
                val args = message as List<*>
                val view = args[0] as View
                // Replies with the view's scroll position, or with the wrapped error
                val result: List<*> = try {
                    // A failed cast here is caught below, so the reply carries the error instead
                    // of a position.
                    Objects.requireNonNull(scrollStateHandler as ScrollPositionHandler)
                    listOf(ScrollPosition(view.scrollX, view.scrollY))
                } catch (e: Throwable) {
                    com.google.android.exoplayer2.ui.f_2.b(e)
                }
                reply.reply(result)
            }
            else -> {
                val webNavigationHandler = target as WebNavigationHandler
                val args = message as List<*>
                val webView = args[0] as WebView
                val result: List<*> = try {
                    Objects.requireNonNull(webNavigationHandler as WebNavigationState)
                    webView.goForward()
                    // A list holding a single null means success with no value, and it keeps the
                    // list shape that the error reply also has.
                    listOf(null)
                } catch (e: Throwable) {
                    com.google.android.exoplayer2.ui.f_2.b(e)
                }
                reply.reply(result)
            }
        }
    }

    override fun invoke(obj: Any) {
        val event = obj as com.google.android.exoplayer2.analytics.AnalyticsListener
        // The listener being notified arrives as obj, while target must be the EventTime to
        // report.
        event.onDrmSessionReleased(target as com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime)
    }

    override fun onComplete(task: Task<Any?>) {
        // Passes the finished task to a static function together with target.
        io.flutter.plugins.googlesignin.a_2.b_2.j(target as io.flutter.plugins.googlesignin.a_2.b_2, task)
    }

    /**
     * A null location is passed to the receiver unchanged.
     */
    override fun onSuccess(obj: Any?) {
        (target as LocationReceiver).onLocation(obj as Location?)
    }
}
