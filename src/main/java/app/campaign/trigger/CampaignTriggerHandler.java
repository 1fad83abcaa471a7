/*
 * Handles the server's reply to a campaign trigger request. It first records a control-group event
 * for each journey or flow listed as not entered or not shown. It then branches on the reply's
 * campaignType: JOURNEY replaces the stored journey with its next flow definition, STUDY schedules
 * the questions for delayed display, and FLOW loads the flow's steps and re-runs trigger checks
 * with the keys and force flag captured at construction. If a required JSON key is missing, the
 * parse throws, the remaining steps are skipped, and the exception is only printed.
 */
package app.campaign.trigger;

import app.data.Campaign;
import app.data.ContentItem;
import app.data.LocalCampaign;
import app.data.StepDefinition;
import app.engine.DelayedRunnableTask;
import app.fonts.ViewFinder;
import app.logging.Logger;
import sdk.api.JsonCallback;

import android.content.Context;

import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the context, campaign keys and force flag that the FLOW branch needs, because onResult
 * itself receives only the JSON response.
 */
public final class CampaignTriggerHandler implements JsonCallback {
    public final Context context;
    public final boolean forceShow;
    public final Set campaignKeys;

    public CampaignTriggerHandler(Context context, Set campaignKeys, boolean forceShow) {
        this.context = context;
        this.campaignKeys = campaignKeys;
        this.forceShow = forceShow;
    }
    @Override
    public void onResult(JSONObject response) {
        Context context = this.context;
        Set campaignKeys = this.campaignKeys;
        boolean forceShow = this.forceShow;
        try {
            // "data" and "campaignType" are required. If either is absent, the getter throws and
            // nothing below runs, including the control-group events.
            JSONObject data = response.getJSONObject("data");
            String campaignType = data.getString("campaignType");

            Logger.log("Campaign trigger response received with " + campaignType);

            int i;
            // Each id in these optional arrays sends one tracking event with a single-key payload.
            // For example, ["a","b"] under newJourneysNotEntered sends two events, with journeyId
            // "a" and then "b". Both arrays use the same event name and differ only in the payload
            // key.
            if (data.has("newJourneysNotEntered")) {
                JSONArray newJourneys = data.getJSONArray("newJourneysNotEntered");
                for (i = 0; i < newJourneys.length(); i++) {
                    JSONObject journeyData = new JSONObject();
                    journeyData.put("journeyId", newJourneys.getString(i));
                    ViewFinder.trackEvent("Plotline Control Group Assigned", journeyData, null);
                }
            }
            if (data.has("newFlowsNotShown")) {
                JSONArray newFlows = data.getJSONArray("newFlowsNotShown");
                for (i = 0; i < newFlows.length(); i++) {
                    JSONObject flowData = new JSONObject();
                    flowData.put("flowId", newFlows.getString(i));
                    ViewFinder.trackEvent("Plotline Control Group Assigned", flowData, null);
                }
            }

            // An unrecognised campaignType matches no case, so only the control-group events above
            // take effect.
            switch (campaignType) {
                case "JOURNEY":
                    JSONObject nextFlowData =
                            data.getJSONObject("journeyData").getJSONObject("nextFlow");
                    // The journey id is read from inside nextFlow. The old journey entry is
                    // removed before that single flow is loaded, wrapped in a one-element array
                    // because loadDefinitions takes an array.
                    CoreManager.getInstance().widgetStore.removeJourney(nextFlowData.getString("journeyId"));

                    JSONArray nextFlow = new JSONArray();
                    nextFlow.put(nextFlowData);
                    CoreManager.getInstance().flowManager.loadDefinitions(nextFlow);
                    break;
                case "STUDY":
                    JSONObject studyData = data.getJSONObject("studyData");
                    String studyId = studyData.getString("studyId");
                    // The timing is ended before the question list is checked, so it is recorded
                    // even when no questions are shown.
                    ViewFinder.recordTimingEnd(studyId);

                    Boolean showThankYouScreen = studyData.getBoolean("showThankYouScreen");
                    // When the thank-you screen is off, the fixed default text is still passed to
                    // the display task.
                    String thankYouText = showThankYouScreen
                            ? studyData.getString("thankYouScreenText") : "Thanks for your input!";

                    List<ContentItem> questions = ContentItem.fromJsonArray(studyData.getJSONArray("questions"));
                    // An empty question list skips display entirely, and any labels in the reply
                    // are then not applied either.
                    if (questions.size() != 0) {

                        // The hide flag defaults to false when absent. "delay" has no default: if
                        // it is missing, getInt throws and the study is not shown.
                        Boolean hidePlotline = studyData.has("hidePlotline") && studyData.getBoolean("hidePlotline");
                        Integer delayMilliseconds = studyData.getInt("delay");


                        if (studyData.has("labels")) {
                            // Labels are copied onto the cached campaign for this study only if
                            // one is cached under the study id; otherwise they are dropped.
                            Campaign driverContent = (LocalCampaign) CoreManager.getInstance().apiClient.campaignsById.get(studyId);
                            if (driverContent != null) {
                                driverContent.labels = studyData.getJSONObject("labels");
                            }
                        }

                        StudyDisplayTask surveyDisplayTask = new StudyDisplayTask(context, studyId, questions, showThankYouScreen, thankYouText, hidePlotline);

                        // Display happens later on the executor after the given number of
                        // milliseconds, not on this thread.
                        DelayedRunnableTask task = new DelayedRunnableTask(surveyDisplayTask, delayMilliseconds);

                        androidx.preference.TaskExecutor.execute(task);
                    }
                    break;
                case "FLOW":
                {
                    JSONObject flowData = data.getJSONObject("flowData");
                    String flowId = flowData.getString("flowId");
                    ViewFinder.recordTimingEnd(flowId);

                    String journeyId = null;

                    // Only a flow that belongs to a journey has its existing step definition
                    // removed before the new steps are loaded.
                    if (flowData.has("journeyId")) {
                        journeyId = flowData.getString("journeyId");
                        CoreManager.getInstance().flowManager.removeStepDefinition(flowId);
                    }

                    JSONArray flowSteps = flowData.getJSONArray("flowSteps");

                    CoreManager.getInstance().flowManager.loadSteps(flowId, journeyId, flowSteps);
                    // Triggers are checked after loadSteps, so the steps just loaded are available
                    // to match against the campaign keys.
                    CoreManager.getInstance().flowManager.checkTriggers(context, campaignKeys, forceShow);

                    // Labels reach a step definition only if one exists for this flow id after
                    // loading and checking triggers.
                    if (flowData.has("labels")) {
                        Campaign driverContent = (StepDefinition) CoreManager.getInstance().flowManager.stepDefinitions.get(flowId);
                        if (driverContent != null) {
                            driverContent.labels = flowData.getJSONObject("labels");
                        }
                    }
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
