/*
 * Builds the native platform view for each Flutter widget of the registered type, passing along
 * the shared messenger and the testId taken from the creation arguments.
 */
package app.event

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class PlotlineViewFactory(private val binaryMessenger: BinaryMessenger) : PlatformViewFactory(
    StandardMessageCodec.INSTANCE
) {

    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        val params = args as Map<String, Any>
        // A missing testId key becomes the string "null" through the template.
        val testId = "${params["testId"]}"
        return WidgetPlatformView(context, testId, binaryMessenger)
    }
}
