package app.event

import org.json.JSONObject
import worker.WidgetChangeCallback

class WidgetChangeListener(private val view: WidgetPlatformView) : WidgetChangeCallback {
    override fun onWidgetChanged(didWidgetChange: Boolean) {
        val json = JSONObject()
        json.put("method", "didWidgetChange")
        json.put("didWidgetChange", didWidgetChange)

        // This is dropped silently once the view is disposed, because getChannel then returns
        // null.
        WidgetPlatformView.getChannel(view)?.send(json, null)
    }
}
