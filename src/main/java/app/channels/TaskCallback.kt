/*
 * Adapts a target, an extra value and a tag to file transfer, channel reply, player listener and
 * task completion callbacks, each casting the two fields to its own types. onResult passes target
 * as a nullable String and extra as a nullable File to FileTransfer.run, and reply decodes a
 * channel reply exactly as DialogCallback.reply does. invoke picks a cue or video size event by
 * tag, and onComplete forwards the task with extra as an Intent.
 */
package app.channels

import android.content.Intent
import connection.ConnectionErrors
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import fileio.FileSource
import fileio.ResultEmitter
import io.flutter.plugin.common.BasicMessageChannel
import transfer.FileTransfer
import webview.ChannelError
import java.io.File
import kotlin.Unit

class TaskCallback(
  @JvmField val target: Any?,
  @JvmField val extra: Any?,
  @JvmField val tag: Int
) :
    androidx.media3.common.util.ListenerSet.Event<Any>,
    FileSource,
    com.google.android.exoplayer2.util.ListenerSet.Event<Any>,
    OnCompleteListener<Any?>,
    BasicMessageChannel.Reply<Any?> {
  override fun onResult(result: ResultEmitter) {
    FileTransfer.run(target as String?, extra as File?, result)
  }

  override fun reply(message: Any?) {
    @Suppress("UNCHECKED_CAST") val result = target as Function1<Any?, Unit>
    val messageType = extra as String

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
      // A non-list reply, null included, is reported through ConnectionErrors.report with extra as
      // the message type.
      ConnectionErrors.report(messageType, result)
    }
  }

  /**
   * Any tag other than 0 and 2 needs extra to be a VideoSize; the size callback runs before the
   * deprecated one with width and height.
   */
  override fun invoke(listener: Any) {
    when (tag) {
      // Tag 0 uses Media3 types and tag 2 the com.google.android.exoplayer2 types, so the CueGroup
      // cast must match the listener's library.
      0 -> (listener as androidx.media3.exoplayer.analytics.AnalyticsListener).onCues(
          target as androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime, extra as androidx.media3.common.text.CueGroup)

      2 -> (listener as com.google.android.exoplayer2.analytics.AnalyticsListener).onCues(
          target as com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime, extra as com.google.android.exoplayer2.text.CueGroup)

      else -> {
        val bitmap = extra as com.google.android.exoplayer2.video.VideoSize
        val event = listener as com.google.android.exoplayer2.analytics.AnalyticsListener
        val eventTime = target as com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime
        event.onVideoSizeChanged(eventTime, bitmap)
        event.onVideoSizeChanged(eventTime, bitmap.width, bitmap.height, bitmap.unappliedRotationDegrees, bitmap.pixelWidthHeightRatio)
      }
    }
  }

  override fun onComplete(task: Task<Any?>) {
    // target is the receiver, and extra, possibly null, is the Intent passed along with the task.
    com.google.firebase.messaging.h_2.a(target as com.google.firebase.messaging.h_2, extra as Intent?, task)
  }
}
