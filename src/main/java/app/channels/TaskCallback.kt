package app.channels

import android.content.Intent
import bitstream.EventQueue
import channel.MessageChannel
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import event.LifecycleEvent
import fileio.FileSource
import fileio.ResultEmitter
import playback.ListenerList
import shared.ChannelErrors
import transfer.FileTransfer
import video.FrameSize
import webview.WebKitError
import java.io.File
import kotlin.Unit

/**
 * The tag only selects the branch in invoke; the other methods read target and extra by fixed
 * types.
 */
class TaskCallback(
  @JvmField val target: Any?,
  @JvmField val extra: Any?,
  @JvmField val tag: Int
) :
    ListenerList.Event,
    FileSource,
    EventQueue.MethodCallHandler,
    OnCompleteListener<Any?>,
    MessageChannel.ReplyHandler {
  override fun onResult(result: ResultEmitter) {
    FileTransfer.run(target as String?, extra as File?, result)
  }

  /**
   * Replies are decoded as in DialogCallback: two or more entries mean an error, fewer mean
   * success, and a non-list means a connection error.
   */
  override fun onMessage(message: Any?) {
    @Suppress("UNCHECKED_CAST") val result = target as Function1<Any?, Unit>
    val messageType = extra as String

    if (message is List<*>) {
      val size = message.size
      if (size > 1) {
        val id = message[0] as String
        val value = message[1] as String
        val action = message[2] as String?
        val error = WebKitError(id, value, action)
        ReplyErrors.report(error, result)
      }
      else {
        result.invoke(Result.success(Unit))
      }
    }
    else {
      ChannelErrors.reportConnectionError(messageType, result)
    }
  }

  /**
   * Any tag other than 0 and 2 needs extra to be a FrameSize; onSizeChanged runs before
   * onSizeUpdated.
   */
  override fun invoke(listener: Any?) {
    when (tag) {
      0 -> (listener as NotificationsApiClient).onResumed()

      2 -> (listener as LifecycleEvent).onStarted()

      else -> {
        val bitmap = extra as FrameSize
        val event = listener as LifecycleEvent
        event.onSizeChanged(bitmap)
        bitmap.width
        event.onSizeUpdated()
      }
    }
  }

  override fun onComplete(task: Task<Any?>) {
    // extra is passed as a nullable Intent.
    com.google.firebase.messaging.h_2.a(target as com.google.firebase.messaging.h_2, extra as Intent?, task)
  }
}
