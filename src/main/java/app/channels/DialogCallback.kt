/*
 * Adapts a target, an extra value and a tag to several unrelated callbacks, each casting the two
 * fields to the types it needs. measure hands both to LayoutCalculator.arrange, and invoke picks a
 * player listener method by tag with extra as an Int. reply converts a channel reply into a Kotlin
 * Result for a stored function, and run shows a feedback sheet and records a shown event.
 */
package app.channels

import app.campaign.trigger.CoreManager
import app.data.LocalCampaign
import app.feedback.ui.FeedbackSheet
import app.fonts.StoryLoader
import app.fonts.ViewFinder
import connection.ConnectionErrors
import io.flutter.plugin.common.BasicMessageChannel
import layout.LayoutCalculator
import org.json.JSONObject
import shared.Dimensions
import webview.ChannelError
import kotlin.Unit

class DialogCallback(
  @JvmField val target: Any?,
  @JvmField val extra: Any?,
  @JvmField val tag: Int
) :
        androidx.media3.common.util.ListenerSet.Event<Any>,
    LayoutCalculator.Measurer.Strategy,
    com.google.android.exoplayer2.util.ListenerSet.Event<Any>,
    BasicMessageChannel.Reply<Any?>,
    io.sentry.util.e_2.a_2,
    StoryLoader.Callback {
  override fun measure(
    i: Int,
    dimensions: Dimensions,
    sizes: IntArray?
  ): List<*> = LayoutCalculator.arrange(target as LayoutCalculator.Spec, extra as IntArray, i, dimensions, sizes)

  /**
   * Tags 0 and 1 go to a Media3 listener; every other tag to an ExoPlayer one.
   */
  override fun invoke(listener: Any) {
    when (tag) {
      0 -> (listener as androidx.media3.exoplayer.analytics.AnalyticsListener).onAudioSessionIdChanged(
          target as androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime, extra as Int)

      1 -> (listener as androidx.media3.exoplayer.analytics.AnalyticsListener).onPlaybackSuppressionReasonChanged(
          target as androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime, extra as Int)

      else -> (listener as com.google.android.exoplayer2.analytics.AnalyticsListener).onAudioSessionIdChanged(
          target as com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime, extra as Int)
    }
  }

  override fun reply(message: Any?) {
    @Suppress("UNCHECKED_CAST") val result = target as Function1<Any?, Unit>
    val messageType = extra as String

    // A list of two or more elements is read as an error code, message and optional details; a
    // shorter list, even an empty one, means success.
    if (message is List<*>) {
      val size = message.size
      if (size > 1) {
        val id = message[0] as String
        val value = message[1] as String
        val action = message[2] as String?
        val error = ChannelError(id, value, action)
        result.invoke(Result.failure<Unit>(error))
      }
      else {
        result.invoke(Result.success(Unit))
      }
    }
    else {
      // Anything else, null included, goes to ConnectionErrors.report with extra as the message
      // type and the same callback.
      ConnectionErrors.report(messageType, result)
    }
  }

  override fun run() {
    val onStudy = target as FeedbackSheet
    val studyId = extra as String?
    try {
      onStudy.show()
      val study =
        CoreManager.getInstance().apiClient.campaignsById[studyId] as LocalCampaign?
      val commonAttrs: JSONObject? = study?.labels
      val attributes = JSONObject()
      attributes.put("studyId", studyId)
      // Each timing is added only when present, so the attributes may hold only studyId.
      val lastTimes = ViewFinder.endTiming(studyId)
      if (lastTimes != null) {
        lastTimes.first?.let { attributes.put("apiTime", it) }
        lastTimes.second?.let { attributes.put("loadTime", it) }
      }
      ViewFinder.trackEvent(
          "Plotline Study Shown", attributes,
          commonAttrs
      )
    }
    catch (e: Exception) {
      // Exceptions are printed, not rethrown; a failure after show leaves the sheet shown without
      // the event.
      e.printStackTrace()
    }
  }
}
