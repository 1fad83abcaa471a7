/*
 * Reports the outcome of a widget load back to Flutter as a didWidgetChange JSON message on the
 * view's channel.
 */
package app.event

import org.json.JSONObject
import callbacks.ResultCallback

class WidgetChangeListener(private val view: WidgetPlatformView) : ResultCallback {
    override fun onResult(didWidgetChange: Boolean) {
        val json = JSONObject()
        json.put("method", "didWidgetChange")
        json.put("didWidgetChange", didWidgetChange)

        // Nothing is sent once dispose has cleared the channel.
        WidgetPlatformView.getChannel(view)?.send(json, null)
    }
}
