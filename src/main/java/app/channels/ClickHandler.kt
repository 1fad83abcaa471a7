/*
 * Reacts to clicks inside a campaign widget, and also answers channel replies and playlist
 * metadata events, with target and argument cast per method. onResult first performs the action
 * named by the click type. Each action needs a non-null payload, and REWARD, REDIRECT and CALLBACK
 * also need the Android platform. Any exception is printed and swallowed. It then logs the click
 * with the widget's campaign and the flow step, keeping the payload as reward data only for an
 * Android reward.
 */
package app.channels

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.campaign.trigger.CoreManager
import app.campaign.trigger.EventTriggers
import app.campaign.trigger.PushPermissions
import app.analytics.EventLogger
import app.campaign.trigger.ActionDisplayManager
import app.campaign.trigger.WidgetView
import connection.ConnectionErrors
import app.data.FlowStep
import java.util.HashMap
import java.util.Objects
import io.flutter.plugin.common.BasicMessageChannel
import org.json.JSONObject
import webview.ChannelError

class ClickHandler(
    val target: Any?,
    val argument: Any?
) : androidx.media3.common.util.ListenerSet.Event<Any>,
    BasicMessageChannel.Reply<Any?>,
    io.sentry.util.e_2.a_2,
    ActionDisplayManager.ResultCallback {
  /**
   * target must be a WidgetView and argument a FlowStep; both feed the final log call.
   */
  override fun onResult(eventName: String?, eventData: String?, clickType: String?, payload: String?, platform: String?, intentUrl: Boolean, appScreen: Boolean) {
    // Only a reward delivered to Android keeps its payload for the event record.
    var rewardData: String? = payload
    val widgetView = target as WidgetView
    val flowStep = argument as FlowStep
    val keys = WidgetView.PRELOADED_KEYS

    Objects.requireNonNull(widgetView)
    when (clickType) {
      "REWARD" -> {
        // For example payload "{}" with platform "ANDROID" keeps rewardData as "{}"; platform
        // "IOS" clears it.
        if (payload == null || platform!! != "ANDROID")
          rewardData = null
      }

      "IDENTIFY_USER" -> {
        // Unlike REDIRECT and CALLBACK this acts on any platform; an unparsable payload is only
        // printed.
        if (payload != null) {
          try {
            CoreManager.enqueueRequest(JSONObject(payload))
          } catch (exception: Exception) {
            exception.printStackTrace()
          }
        }
        rewardData = null
      }

      "REDIRECT" -> {
        if (payload != null && platform!! == "ANDROID") {
          try {
            val intent = Intent("android.intent.action.VIEW")
            intent.setData(Uri.parse(payload))
            // The view intent is started from the Activity that EventTriggers finds from the
            // widget's context.
            EventTriggers.findActivity(widgetView.getContext()).startActivity(intent)
          } catch (exception: Exception) {
            exception.printStackTrace()
          }
        }
        rewardData = null
      }

      "COPY_TEXT" -> {
        if (payload != null) {
          try {
            // The payload must hold copyText and copyToast; a missing key throws JSONException,
            // which is printed, and a missing copyToast leaves the clip already set but shows no
            // toast.
            val json = JSONObject(payload)
            val activity: Activity = EventTriggers.findActivity(widgetView.getContext())
            (activity.getSystemService("clipboard") as ClipboardManager)
                .setPrimaryClip(ClipData.newPlainText("Plotline", json.getString("copyText")))
            // The duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(activity, json.getString("copyToast"), 1).show()
          } catch (exception: Exception) {
            exception.printStackTrace()
          }
        }
        rewardData = null
      }

      "REQUEST_PUSH_PERMISSION" -> {
        if (payload != null) {
          try {
            // The payload's content is not read; it only has to be non-null for the request to be
            // made.
            PushPermissions.requestPermission(EventTriggers.findActivity(widgetView.getContext()))
          } catch (exception: Exception) {
            exception.printStackTrace()
          }
        }
        rewardData = null
      }

      "TRACK_EVENT" -> {
        if (payload != null) {
          try {
            val json = JSONObject(payload)
            // For example {"eventName":"signup"} tracks signup with an empty properties object,
            // since properties is optional while eventName is required.
            val name = json.getString("eventName")
            val emptyProperties = JSONObject()
            CoreManager.trackEvent(name, if (json.has("properties")) json.getJSONObject("properties") else emptyProperties)
          } catch (exception: Exception) {
            exception.printStackTrace()
          }
        }
        rewardData = null
      }

      "CALLBACK" -> {
        if (payload != null && platform!! == "ANDROID") {
          try {
            val json = JSONObject(payload)
            // Without a token provider the parsed payload is dropped; with one, every top-level
            // key is read with getString and the resulting flat map is sent to onReply.
            if (CoreManager.getInstance().getTokenProvider() != null) {
              val values = HashMap<String, Any>()
              val iterator = json.keys()
              while (iterator.hasNext()) {
                val key = iterator.next()
                values[key] = json.getString(key)
              }
              CoreManager.getInstance().getTokenProvider().onReply(values)
            }
          } catch (exception: Exception) {
            exception.printStackTrace()
          }
        }
        rewardData = null
      }

      "REDIRECT_TO_SETTINGS" -> {
        if (payload != null) {
          try {
            PushPermissions.openNotificationSettings(EventTriggers.findActivity(widgetView.getContext()))
          } catch (exception: Exception) {
            exception.printStackTrace()
          }
        }
        rewardData = null
      }

      else -> rewardData = null
    }
    // A null click type skips logging. END and REDIRECTANDEND take the else branch above but are
    // still logged with the end flag set to true, and a null campaign name is logged as an empty
    // string.
    if (clickType != null) {
      val campaignName = widgetView.campaignName
      EventLogger.logEvent(
          campaignName ?: "",
          flowStep.stepId,
          null,
          "click",
          eventData,
          clickType == "END" || clickType == "REDIRECTANDEND",
          rewardData,
          null,
          clickType,
          payload,
          widgetView.campaignJson
      )
    }
  }

  /**
   * A non-list goes to ConnectionErrors.report, a list longer than one becomes a ChannelError
   * failure, and any other list is a success.
   */
  override fun reply(response: Any?) {
    val callback = target as Function1<Any?, Unit>
    val channelName = argument as String
    if (response !is List<*>) {
      ConnectionErrors.report(channelName, callback)
      return
    }
    if (response.size > 1) {
      val code = response[0] as String
      val message = response[1] as String
      val details = response[2] as String?
      callback.invoke(Result.failure<Unit>(ChannelError(code, message, details)))
      return
    }
    callback.invoke(Result.success(Unit))
  }

  /**
   * target must be the Media3 event time and argument the MediaMetadata passed to
   * onPlaylistMetadataChanged.
   */
  override fun invoke(listener: Any) {
    (listener as androidx.media3.exoplayer.analytics.AnalyticsListener).onPlaylistMetadataChanged(
        target as androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime, argument as androidx.media3.common.MediaMetadata)
  }

}
