/*
 * Handles a click, dismissal or timeout on a shown flow step, sent in through onResult. It acts
 * only when the result belongs to the step that ActionDisplayManager currently reports, unless the
 * step is in test mode. On dismissal or timeout it also cancels the pending timer, closes the
 * shown callback, and stops audio and vibration. It then runs the action named by the type and
 * logs a click event. State is shared through the ActionDisplayManager and CoreManager singletons.
 * A timeout that arrives with no type runs the step's dismissAction in place of a clicked action.
 */
package app.campaign.trigger;

import app.analytics.EventLogger;
import app.data.Campaign;
import app.data.FlowStep;
import app.data.HapticSettings;
import app.data.StepDefinition;
import app.fonts.ListenerRegistry;
import app.mediapreview.MediaPlayback;
import app.mediapreview.VibrationHelper;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import so.plotline.insights.FlowViews.FullPageDialog.FlowActivity;

/**
 * Dispatcher for action clicks from a shown {@link FlowStep}. Each switch case performs one action
 * (navigate, redirect, reward, identify, push permission, etc.), then the click is optionally
 * logged.
 */
public final class ActionHandler implements ActionDisplayManager.ResultCallback {
  /**
   * The step whose result is handled; its testMode, stepId, dismissAction and userRewardId drive
   * onResult.
   */
  public final FlowStep step;
  public final MediaPlayback audioPlayer;
  public final VibrationHelper vibrationHelper;
  /**
   * May be null; every flow case (SKIP, END and the two "...AND END" cases) checks it before
   * calling.
   */
  public final ActionDisplayManager.ActionListener actionListener;
  public final Activity activity;

  public ActionHandler(
      FlowStep campaign,
      MediaPlayback audioPlayer,
      VibrationHelper vibrationhelper,
      ActionDisplayManager.ActionListener actionListener,
      Activity activity) {
    this.step = campaign;
    this.audioPlayer = audioPlayer;
    this.vibrationHelper = vibrationhelper;
    this.actionListener = actionListener;
    this.activity = activity;
  }

  @Override
  public final void onResult(
      final String stepId,
      String elementId,
      String type,
      String payload,
      String platform,
      boolean dismissal,
      boolean timeOut) {
    // The action that is performed; the logged action stays the one passed in
    String actionType = type;
    String rewardId;
    // A result for any step other than the one ActionDisplayManager reports is dropped, so a late
    // click or timer from an earlier step does nothing; test mode bypasses the check.
    if (!stepId.equals(ActionDisplayManager.getActionText()) && !step.testMode) {
      return;
    }
    // ACTION CLICKED
    if (ActionDisplayManager.getInstance().pendingTimer != null) {
      // The pending timer is cancelled for every accepted result, not only dismissals, because the
      // step is being answered now.
      ActionDisplayManager.getInstance().pendingTimer.cancel(true);
    }
    // Only a dismissal closes the shown callback; a timeout with dismissal false leaves it to the
    // caller. A failure in dismiss() is printed and ignored so the action still runs.
    if (ActionDisplayManager.getInstance().callback != null && dismissal) {
      try {
        ActionDisplayManager.getInstance().callback.dismiss();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // STOP AUDIO ON DISMISSAL
    if ((timeOut || dismissal) && audioPlayer.isPlaying) {
      audioPlayer.stop();
    }
    // CANCEL HAPTIC VIBRATION ON DISMISSAL
    if (timeOut || dismissal) {
      vibrationHelper.cancelVibration();
    }

    // Only timeouts and dismissals clear isSilent, and never in test mode. It is cleared before
    // the action runs, so LAUNCH_CAMPAIGN and SKIP can show their step.
    if (timeOut || dismissal) {
      if (!step.testMode) {
        CoreManager.getInstance().isSilent = false;
      }
    }

    // These three values are read only for the click log at the end; flowId is also the source
    // step that SKIP passes on.
    String appKey = CoreManager.getInstance().flowManager.campaignId;
    String flowId = step.stepId;
    String token = CoreManager.getInstance().flowManager.contextId;

    // Only a timeout with no type falls back to the step's dismissAction, and type itself stays
    // null, so the action runs but no click is logged. Example: onResult(id, null, null, null,
    // null, false, true) runs dismissAction.type with its payload and skips the log. rewardId
    // starts null on both paths and is set only by REWARD.
    if (type == null && timeOut) {
      actionType = step.dismissAction.type;
      payload = step.dismissAction.payload;
      platform = step.dismissAction.platform;
      rewardId = null;
    } else {
      rewardId = null;
    }

    // A null actionType means type was null too, so such a result runs no action and logs nothing.
    if (actionType != null) {
      switch (actionType) {
        case "DISMISS_REWARDS_PAGE_POP":
          FlowActivity.finishCurrent();
          return; // Not an actionClick so don't log this click event

        case "TRACK_EVENT":
          if (payload != null) {
            try {
              // The payload must hold "eventName"; "properties" is optional and defaults to an
              // empty object. A missing eventName throws, is printed, and no event is tracked.
              JSONObject data = new JSONObject(payload);
              String eventName = data.getString("eventName");
              JSONObject properties =
                  data.has("properties") ? data.getJSONObject("properties") : new JSONObject();
              CoreManager.trackEvent(eventName, properties);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          break;
        case "LAUNCH_CAMPAIGN":
          if (payload != null) {
            try {
              // Example payload {"flowId":"f2","userRewardId":"r1"} triggers step f2 with trigger
              // properties {"userRewardId":"r1"}. An empty flowId, or one not found in
              // flowManager.stepDefinitions, launches nothing.
              JSONObject launchData = new JSONObject(payload);
              final String launchFlowId = launchData.getString("flowId");
              String launchUserRewardId =
                  launchData.has("userRewardId") ? launchData.getString("userRewardId") : null;
              if (!launchFlowId.isEmpty()) {
                StepDefinition targetCampaign =
                    (StepDefinition) CoreManager.getInstance().flowManager.stepDefinitions.get(launchFlowId);
                JSONObject triggerProperties = new JSONObject();
                if (launchUserRewardId != null) {
                  triggerProperties.put("userRewardId", launchUserRewardId);
                }
                if (targetCampaign != null) {
                  EventTriggers.triggerCampaigns(
                      Arrays.asList(new Campaign[] {targetCampaign}),
                      null,
                      null,
                      triggerProperties,
                      CoreManager.getInstance().getCurrentActivity(),
                      true);
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          break;
        // A null or empty payload skips nothing. actionListener handles this and the other flow
        // cases.
        case "SKIP":
          if (payload != null && !payload.equals("")) {
            if (actionListener != null) {
              actionListener.skipToCampaign(flowId, payload);
            }
          }
          break;
        case "END":
          if (actionListener != null) {
            actionListener.finishFlow();
          }
          break;
        // Ends the flow, then falls through into REDIRECT, so the URL is opened as well.
        case "REDIRECTANDEND":
          if (actionListener != null) {
            actionListener.finishFlow();
          }
        case "REDIRECT":
          // The payload is parsed as a URI and opened with an ACTION_VIEW intent from this
          // activity, only when the platform is "ANDROID".
          if (payload != null && platform.equals("ANDROID")) {
            try {
              CoreManager.getInstance().ensureInitialized();
              Intent browserIntent = new Intent(Intent.ACTION_VIEW);
              browserIntent.setData(Uri.parse(payload));
              activity.startActivity(browserIntent);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          break;
        case "IDENTIFY_USER":
          if (payload != null) {
            try {
              // The payload JSON is queued as a request through CoreManager.enqueueRequest.
              CoreManager.enqueueRequest(new JSONObject(payload));
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          break;
        case "REQUEST_PUSH_PERMISSION":
          // The payload must be non-null, but its content is not used.
          if (payload != null) {
            try {
              PushPermissions.requestPermission(activity);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          break;
        case "REDIRECT_TO_SETTINGS":
          if (payload != null) {
            try {
              PushPermissions.openNotificationSettings(activity);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          break;
        case "REWARD":
          {
            // Notifies the registry with the step's userRewardId and keeps the payload as
            // rewardId, which the click log then records.
            if (payload != null && platform.equals("ANDROID")) {
              ListenerRegistry kit = ListenerRegistry.instance;
              kit.notifyListener(step.userRewardId);
              rewardId = payload;
            }
            break;
          }
        case "COPY_TEXT":
          if (payload != null) {
            try {
              // The payload needs "copyText" and "copyToast". Without "copyText" nothing is
              // copied; without "copyToast" the text is copied but the exception stops the toast.
              JSONObject data = new JSONObject(payload);
              ClipboardManager clipboard =
                  (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
              ClipData clip = ClipData.newPlainText("Plotline", data.getString("copyText"));
              clipboard.setPrimaryClip(clip);
              Toast.makeText(activity, data.getString("copyToast"), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          break;
        case "CALLBACKANDEND":
          if (actionListener != null) {
            actionListener.finishFlow();
          }
          // falls through to hand the payload to the app's callback
        case "CALLBACK":
          // Each key of the payload JSON is copied as a string into a map and passed to the token
          // provider's onReply; when no token provider is set, nothing happens.
          if (payload != null && platform.equals("ANDROID")) {
            try {
              JSONObject data = new JSONObject(payload);
              if (CoreManager.getInstance().getTokenProvider() != null) {
                HashMap<String, Object> attributes = new HashMap<>();
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                  String key = keys.next();
                  attributes.put(key, data.getString(key));
                }
                CoreManager.getInstance().getTokenProvider().onReply(attributes);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          break;
        case "HAPTIC":
          try {
            // A new VibrationHelper is built from the payload's haptic settings, so this vibration
            // is separate from the vibrationHelper field that dismissals cancel.
            JSONObject hapticObj = new JSONObject(payload);
            HapticSettings hapticHandler = new HapticSettings(hapticObj);
            VibrationHelper vibrationhelper = new VibrationHelper(activity, hapticHandler);
            vibrationhelper.vibrate();
          } catch (Exception e) {
            e.printStackTrace();
          }
          return; // Not an actionClick so don't log this click event
      }
    }

    // Any non-null type is logged, including one that matches no case. The end-of-flow flag is
    // true only for END, REDIRECTANDEND and CALLBACKANDEND.
    if (type != null) {
      EventLogger.logEvent(
          appKey,
          flowId,
          token,
          "click",
          elementId,
          type.equals("END") || type.equals("REDIRECTANDEND") || type.equals("CALLBACKANDEND"),
          rewardId,
          step.userRewardId,
          type,
          payload,
          null);
    }
  }
}
