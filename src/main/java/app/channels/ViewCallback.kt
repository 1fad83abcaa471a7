/*
 * Adapts one target and a tag to a campaign change listener, a player listener event, message
 * channel handlers, a coordinate mapper and a view class matcher, casting target to whatever each
 * needs. Only onMessage reads the tag, choosing among plugin, clear, constructor and web view
 * handlers; the inline ones reply with a single-null list on success or the value built from a
 * caught throwable. onChanged edits the tracker's decision flows and reports decision step events,
 * and isInstanceOfAny tests a view against an array of classes.
 */
package app.channels

import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.campaign.trigger.CoreManager
import app.data.Campaign
import app.data.StepDefinition
import app.engine.DecisionFlowTracker
import app.storage.ChangeListener
import io.flutter.plugin.common.BasicMessageChannel
import coords.CoordinateTransform
import coords.PositionMapping
import sdk.api.ApiEndpoints
import viewmatch.ViewMatchers
import webview.ClearableApi
import webview.ConstructorApi
import java.util.Objects
import webview.WebSettingsApi
import webview.WebSettingsProxy
import webview.WebViewApi
import webview.WebViewProxy

class ViewCallback(
  @JvmField val target: Any?,
  @JvmField val tag: Int
) : androidx.media3.common.util.ListenerSet.Event<Any>,
    PositionMapping.Mapper, BasicMessageChannel.MessageHandler<Any?>, ViewMatchers.Matcher, io.sentry.util.e_2.a_2, ChangeListener {
  /**
   * The decision flows found eligible come first: each is removed and, if it has a step
   * definition, logged as "yes". The ineligible ones are removed and logged as "no" only when
   * their definition exists and does not send only "yes" (shouldSendOnlyTrue).
   */
  override fun onChanged(
    deletions: MutableList<out Campaign>,
    additions: MutableList<out Campaign>
  ) {
    val provider = target as DecisionFlowTracker
    Objects.requireNonNull(provider)

    // Every deletion leaves the tracker whether or not it has a step definition; only the event
    // needs one.
    for (study in deletions) {
      provider.removeDecisionFlow(study)
      val action =
        CoreManager.getInstance().flowManager.stepDefinitions[study.campaignId] as StepDefinition?
      if (action != null) {
        ApiEndpoints.trackStepEvent(
            study.campaignId, null, action.journeyId, "decision", "yes", false
        )
      }
    }
    // For example, an addition whose definition has shouldSendOnlyTrue set stays in the tracker
    // and reports nothing.
    for (study in additions) {
      val action =
        CoreManager.getInstance().flowManager.stepDefinitions[study.campaignId] as StepDefinition?
      if (action != null && !action.shouldSendOnlyTrue) {
        provider.removeDecisionFlow(study)
        ApiEndpoints.trackStepEvent(
            study.campaignId, null, action.journeyId, "decision", "no", false
        )
      }
    }
  }

  override fun invoke(listener: Any) {
    (listener as androidx.media3.exoplayer.analytics.AnalyticsListener).onDrmKeysRemoved(
        target as androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime)
  }

  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    // Tags 2 to 6 are listed; any other value, 0 and 1 included, sets a WebViewClient.
    when (tag) {
      2 -> {
        io.flutter.plugins.googlesignin.c_2.b_2.e(
            target as io.flutter.plugins.googlesignin.c_2.b_2,
            reply
        )
      }

      3 -> {
        io.flutter.plugins.pathprovider.a_2.b_2.e(
            target as io.flutter.plugins.pathprovider.a_2.b_2,
            reply
        )
      }

      4 -> {
        val api = target as ClearableApi
        var result: List<Any?>

        try {
          // clear takes no arguments, so the message is never read.
          api.clear()
          result = listOf(null)
        } catch (exception: Throwable) {
          result = com.google.android.exoplayer2.ui.f_2.b(exception)
        }
        reply.reply(result)
      }

      5 -> {
        val parts = target as ConstructorApi
        // The message and its first entry are cast before the try, so a malformed message throws
        // to the caller without a reply.
        val size = message as List<*>
        // The first entry, an Int or a Long, is the identifier under which the default-constructed
        // instance is registered.
        val pixels = (size[0] as Number).toLong()
        var result: List<Any?>
        try {
          // Any throw from constructing or registering the instance is replied as an error instead
          // of escaping.
          parts.pigeonRegistrar().instanceManager().addDartCreatedInstance(parts.defaultConstructor(), pixels)
          result = listOf(null)
        } catch (exception: Throwable) {
          result = com.google.android.exoplayer2.ui.f_2.b(exception)
        }
        reply.reply(result)
      }

      6 -> {
        val web = target as WebSettingsApi
        val args = message as List<*>
        val view = args[0] as WebSettings
        // Channel integers may arrive as Int or Long, hence the Number cast; the value is narrowed
        // with toInt, so 150 sets textZoom 150.
        val size = (args[1] as Number).toLong()
        var result: List<Any?>

        try {
          Objects.requireNonNull(web as WebSettingsProxy)
          view.textZoom = size.toInt()
          result = listOf(null)
        } catch (exception: Throwable) {
          result = com.google.android.exoplayer2.ui.f_2.b(exception)
        }
        reply.reply(result)
      }

      else -> {
        val web = target as WebViewApi
        val args = message as List<*>
        val client = args[0] as WebView
        // A null client puts back a plain WebViewClient in place of the current one.
        val viewClient = args[1] as WebViewClient?
        var result: List<Any?>

        try {
          Objects.requireNonNull(web as WebViewProxy)
          client.webViewClient = viewClient ?: WebViewClient()
          result = listOf(null)
        } catch (exception: Throwable) {
          result = com.google.android.exoplayer2.ui.f_2.b(exception)
        }
        reply.reply(result)
      }
    }
  }

  override fun scale(n: Long): Long = (target as CoordinateTransform).convert(n)

  override fun isInstanceOfAny(view: View?): Boolean {
    @Suppress("UNCHECKED_CAST")
    for (cls in target as Array<Class<*>>) {
      // Returns true at the first class matching the view; an empty array, or a null view, for
      // which isInstance is false, gives false.
      if (cls.isInstance(view)) {
        return true
      }
    }
    return false
  }
}
