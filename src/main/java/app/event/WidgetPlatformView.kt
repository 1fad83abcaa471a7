/*
 * Hosts a native WidgetView inside Flutter as a platform view and links it to Dart over a JSON
 * message channel named per testId. handleMessage decodes incoming messages and either replays
 * them as touch events through dispatchGesture, which scales them by screen density and may start
 * a fling, or turns them into load and refresh calls on the widget. Size changes go back to
 * Flutter through DimensionsListener, and widget-change results through WidgetChangeListener, both
 * via getChannel. After dispose the channel is null, so those sends stop.
 */
package app.event

import android.content.Context
import android.content.res.Resources
import android.view.MotionEvent
import android.view.View
import android.widget.OverScroller
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.JSONMessageCodec
import io.flutter.plugin.platform.PlatformView
import app.mediapreview.SizeListener
import org.json.JSONObject
import app.campaign.trigger.CoreManager
import app.campaign.trigger.WidgetView

class WidgetPlatformView(
    context: Context?,
    testId: String,
    private val messenger: BinaryMessenger
) : PlatformView {

    companion object {
        /**
         * Gives the listener classes access to the private channel, and returns null after
         * dispose.
         */
        fun getChannel(v: WidgetPlatformView): BasicMessageChannel<Any?>? = v.channel

        // Forwards gesture and state events sent from the Flutter side to the native widget
        fun handleMessage(platformView: WidgetPlatformView, o: Any?, reply: BasicMessageChannel.Reply<Any?>) {
            // Messages that are not a JSONObject are ignored.
            if (o is JSONObject) {
                val json = o as JSONObject
                // Copies every key into a map so that each field can be read with a safe cast
                // below.
                val map = mutableMapOf<String, Any>()
                val keys = json.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = json.get(key)
                    map[key] = value
                }

                try {
                    // A missing or non-string event throws here, and the catch below swallows it,
                    // so the message does nothing.
                    val event = map["event"] as String
                    // Coordinates that are absent or not a Double, such as a boxed Integer, fall
                    // back to 0.0.
                    val x = map["x"] as? Double ?: 0.0
                    val y = map["y"] as? Double ?: 0.0

                    // Event names that match no branch are ignored.
                    when (event) {
                        "tapDown", "pointerDown", "panStart" ->
                            platformView.dispatchGesture(MotionEvent.ACTION_DOWN, x.toFloat(), y.toFloat())
                        "tapUp", "pointerUp" ->
                            platformView.dispatchGesture(MotionEvent.ACTION_UP, x.toFloat(), y.toFloat())
                        "panUpdate" -> {
                            val dx = map["dx"] as? Double
                            val dy = map["dy"] as? Double
                            if (dx != null && dy != null) {
                                // The move target is the start plus the delta. For example, x=10
                                // and dx=5 give 15 logical pixels. The move is skipped if either
                                // delta is missing.
                                platformView.dispatchGesture(MotionEvent.ACTION_MOVE, x.toFloat() + dx.toFloat(), y.toFloat() + dy.toFloat())
                            }
                        }
                        "panEnd" -> {
                            // A missing velocity becomes 0, which keeps dispatchGesture from
                            // starting a fling.
                            val vx = (map["vx"] as? Double ?: 0.0).toFloat()
                            val vy = (map["vy"] as? Double ?: 0.0).toFloat()
                            platformView.dispatchGesture(MotionEvent.ACTION_UP, x.toFloat(), y.toFloat(), vx, vy)
                        }
                        "checkForWidgetChange" ->
                            platformView.widgetView.load(WidgetChangeListener(platformView))
                        "refreshState" ->
                            platformView.widgetView.refresh()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Sends each widget size change to Flutter, tagged with testId under clientElementId.
         */
        class DimensionsListener(
            private val testId: String,
            private val platformView: WidgetPlatformView
        ) : SizeListener {
            override fun onSizeChanged(width: Int, height: Int) {
                val json = JSONObject()
                json.put("method", "plotlineWidgetDimensions")
                json.put("width", width)
                json.put("height", height)
                json.put("clientElementId", testId)
                getChannel(platformView)?.send(json, null)
            }
        }
    }

    /**
     * Assigned in init and cleared in dispose.
     */
    private var channel: BasicMessageChannel<Any?>? = null
    private val scroller = OverScroller(context)

    init {
        // Sets renderMode on the shared CoreManager instance each time a view is constructed.
        CoreManager.getInstance().renderMode = "FLUTTER"
        // The testId suffix gives each view its own channel.
        val channelName = "plotlineWidgetEvents_$testId"
        channel = BasicMessageChannel<Any?>(messenger, channelName, JSONMessageCodec.INSTANCE, null).apply {
            setMessageHandler { message, reply -> handleMessage(this@WidgetPlatformView, message, reply) }
        }
    }

    private val widgetView: WidgetView = WidgetView(context, testId, DimensionsListener(testId, this))

    /**
     * Flutter sends logical pixels, and these are scaled to physical pixels. For example, x=100 at
     * density 2.75 becomes 275.
     */
    private fun dispatchGesture(action: Int, x: Float, y: Float, vx: Float = 0f, vy: Float = 0f) {
        // Uses the system display metrics rather than the metrics of the view's context.
        val density = Resources.getSystem().displayMetrics.density

        // 1. Dispatch the touch event to the View system (for tapping)
        val time = System.currentTimeMillis()
        val event = MotionEvent.obtain(time, time, action, x * density, y * density, 0)
        widgetView.dispatchTouchEvent(event)

        // 2. Handle scrolling (fling) if needed
        if (action == MotionEvent.ACTION_UP && vx != 0f && vy != 0f) {
            val dVx = vx * density
            val dVy = vy * density
            // The bounds cover the whole Int range, so the fling is limited only by its own
            // deceleration.
            scroller.fling(
                widgetView.scrollX,
                widgetView.scrollY,
                dVx.toInt(),
                dVy.toInt(),
                Int.MIN_VALUE, Int.MAX_VALUE,
                Int.MIN_VALUE, Int.MAX_VALUE
            )
            // Requests a redraw on the next animation frame.
            widgetView.postInvalidateOnAnimation()
        }
    }

    override fun getView(): View = widgetView

    override fun dispose() {
        // Unregisters the handler and drops the reference; later getChannel sends become no-ops.
        channel?.setMessageHandler(null)
        channel = null
    }
}
