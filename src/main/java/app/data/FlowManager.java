/*
 * Holds the campaign step definitions, indexed by trigger event, and runs one multi-step flow at a
 * time. loadDefinitions fills stepDefinitions and eventIndex. loadSteps replaces the flow's step
 * list unless the same campaign's flow is still unfinished. checkTriggers looks at the current
 * step's trigger events and anchor, and at the events passed in, to decide whether to call
 * showStep. showStep schedules presentStep after the step's delay, and its listener advances
 * stepIndex on each shown step, resets the flow on dismiss or finish, and jumps to a named step;
 * nothing is loaded or shown while CoreManager reports suppression.
 */
package app.data;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

import app.campaign.trigger.ActionDisplayManager;
import app.campaign.trigger.ActionHandler;
import app.campaign.trigger.DialogPresenter;
import app.campaign.trigger.OverlayBuilder;
import app.campaign.trigger.ViewBoundsCheck;
import app.mediapreview.MediaPlayback;
import app.mediapreview.VibrationHelper;
import app.campaign.trigger.CoreManager;
import app.campaign.trigger.EventTriggers;
import app.engine.DecisionFlowTracker;
import app.engine.DelayedRunnableTask;
import app.mediapreview.ActionCallback;
import app.mediapreview.ElementInspector;
import app.logging.Logger;
import sdk.api.ApiEndpoints;

public final class FlowManager {
    /**
     * Maps each campaign id to its StepDefinition; a later definition with the same id replaces
     * the earlier one.
     */
    public ConcurrentHashMap stepDefinitions;
    /**
     * Maps each trigger event name to the set of campaign ids it can start; loadDefinitions adds
     * ids to these sets and removeStepDefinition takes them out.
     */
    public HashMap eventIndex;
    /**
     * Holds the valid steps of the active flow, in the order they arrived.
     */
    public ArrayList<FlowStep> steps;
    /**
     * Points at the next step to show; once every step has been shown it equals steps.size(), so
     * currentStep returns null.
     */
    public Integer stepIndex;
    /**
     * Identifies the active flow: sent with each show event, and compared by loadSteps to keep an
     * unfinished flow.
     */
    public String campaignId;
    public String contextId;

    public FlowManager() {
        stepDefinitions = new ConcurrentHashMap();
        eventIndex = new HashMap();
        steps = new ArrayList();
        stepIndex = 0;
        campaignId = "";
        contextId = "";
    }

    public void loadSteps(String campaignId, String contextId, JSONArray steps) {
        if (CoreManager.getInstance().isSuppressed()) {
            return ;
        }
        // Keep an unfinished flow of the same campaign.
        if (this.steps.size() > this.stepIndex && this.campaignId.equals(campaignId)) {
            return ;
        }

        // Resets before parsing so that a replaced flow starts at its first step. Example: with
        // three steps, stepIndex 1 and the same campaignId, the flow is kept; a different
        // campaign, or stepIndex 3, gets here.
        this.steps.clear();
        this.stepIndex = 0;
        this.campaignId = campaignId;
        this.contextId = contextId;

        // Steps that fail to parse or come back invalid are dropped, so stepIndex counts only the
        // kept steps.
        for (int i = 0; i < steps.length(); i++) {
            try {
                FlowStep step = new FlowStep(steps.getJSONObject(i));
                if (step.valid) {
                    this.steps.add(step);
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }

    public void loadDefinitions(JSONArray definitions) {
        for (int i = 0; i < definitions.length(); i++) {
            try {
                StepDefinition stepDefinition = new StepDefinition(definitions.getJSONObject(i));
                // A definition needs a non-empty campaign id, trigger events, user filters, a flow
                // type and an anchor (an element id or a valid selector); otherwise it is skipped
                // without error.
                if (stepDefinition.campaignId == null || stepDefinition.triggerEvents == null || stepDefinition.userFilters == null || stepDefinition.flowType == null ||
                        (stepDefinition.clientElementId == null && !ElementSelector.isValid(stepDefinition.clientElementSelector))  || stepDefinition.campaignId.equals(""))
                    continue;

                this.stepDefinitions.put(stepDefinition.campaignId, stepDefinition);
                // Each event gets its set on first use, so one event can start several campaigns
                // and a repeated id is stored once.
                for (String event : (ArrayList<String>) stepDefinition.triggerEvents) {
                    if (!this.eventIndex.containsKey(event)) {
                        this.eventIndex.put(event, new HashSet());
                    }
                    ((Set)this.eventIndex.get(event)).add(stepDefinition.campaignId);
                }
                // DECISION flows are also registered with DecisionFlowTracker.
                if (stepDefinition.flowType.equals("DECISION")) {
                    DecisionFlowTracker.addDecisionFlow(stepDefinition);
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }

    public void removeStepDefinition(String stepDefinitionId) {
        if (stepDefinitionId == null || !this.stepDefinitions.containsKey(stepDefinitionId)) {
            return;
        }

        StepDefinition stepDefinition = (StepDefinition)this.stepDefinitions.get(stepDefinitionId);
        if (stepDefinition == null || stepDefinition.triggerEvents == null) {
            return;
        }

        // Removes the id from each event set that lists it; the definition itself stays in
        // stepDefinitions unless its trigger list is empty.
        for (String event : (ArrayList<String>) stepDefinition.triggerEvents) {
            if (this.eventIndex.containsKey(event) && ((Set)this.eventIndex.get(event)).contains(stepDefinition.campaignId)) {
                ((Set)this.eventIndex.get(event)).remove(stepDefinition.campaignId);
            }
        }

        if (stepDefinition.triggerEvents.size() == 0) {
            this.stepDefinitions.remove(stepDefinitionId);
        }
    }

    public FlowStep currentStep() {
        // Returns null when no flow is loaded or every step has been shown.
        if (this.steps == null || this.stepIndex == null || this.steps.size() <= this.stepIndex) {
            return null;
        }
        return (FlowStep)this.steps.get(this.stepIndex);
    }

    public void checkTriggers(Context context, Set<String> eventsToCheck, boolean checkAll) {
        // Without a resumed activity there is nowhere to draw, so nothing is checked.
        Activity resumedActivity = EventTriggers.getResumedActivity(context);
        if (resumedActivity == null) {
            return;
        }

        if (CoreManager.getInstance().isSuppressed()) {
            return;
        }

        FlowStep step = currentStep();
        // A step with no trigger events and no anchor is shown at once when no specific events are
        // passed.
        if (step != null && (step.triggerEvents.size() == 0 && step.clientElementId.isEmpty()) && (!ElementSelector.isValid(step.clientElementSelector)) && eventsToCheck == null) {
            showStep(resumedActivity);
            return;
        }

        // Every later case needs a current step that has trigger events.
        if (step == null || step.triggerEvents.size() == 0) {
            return;
        }

        // checkAll shows the step whatever the events and anchor.
        if (checkAll) {
            showStep(resumedActivity);
            return;
        } else {
            // With events given, only unanchored steps qualify, and only when one of their trigger
            // events is among the events. Example: triggers [open, purchase] and events {open}
            // intersect in {open}, so the step is shown.
            if (eventsToCheck != null) {
                if (!step.clientElementId.isEmpty() || ElementSelector.isValid(step.clientElementSelector)) {
                    return;
                }
                Set intersection = new HashSet(step.triggerEvents);
                intersection.retainAll(eventsToCheck);
                if (intersection.isEmpty()) {
                    return;
                }
                showStep(resumedActivity);
            } else if (eventsToCheck == null) {
                // Without events, only anchored steps go on; they wait for the current screen name
                // to be among their trigger events.
                if (step.clientElementId.isEmpty() && (!ElementSelector.isValid(step.clientElementSelector))) {
                    return ;
                }

                // Element-anchored steps are shown once their element is found on screen.
                if (step.triggerEvents.contains(CoreManager.getInstance().currentScreen)) {
                    ElementInspector.getInstance().elementAccessor.performClick(resumedActivity, step.clientFragmentId, step.clientElementId, step.clientElementSelector, new ActionCallback() {
                        @Override
                        public void onActionResult(ActionResult result) {
                            // A null result leaves the step unshown.
                            if (result == null) {
                                return ;
                            }

                            showStep(resumedActivity);
                        }
                        }
                    );
                }
            }
        }
    }

    /**
     * Shows a step with its audio, haptics, action handler and presenter. An anchored step first
     * has its element found: tooltip-like types (FlowStep.STEP_TYPES) are drawn on it by
     * OverlayBuilder, the others shown once ViewBoundsCheck sees the anchor on screen.
     */
    public static void presentStep(Activity activity, FlowStep step, ActionDisplayManager.ActionListener listener) {
        // Audio, haptics and the presenter are built on each call and shared by the handler and by
        // whichever anchor callback is chosen.
        MediaPlayback audio = new MediaPlayback(activity, step);
        VibrationHelper haptics = new VibrationHelper(activity, step);
        DialogPresenter presenter = new DialogPresenter(listener, step);
        ActionHandler handler = new ActionHandler(step, audio, haptics, listener, activity);
        // The handler takes results only for the current action's step.
        ActionDisplayManager.getInstance().currentAction = step;
        if (step.clientElementId.isEmpty() && !ElementSelector.isValid(step.clientElementSelector)) {
            ActionDisplayManager.showAction(step, activity, handler, presenter, audio, haptics);
            return;
        }
        ActionCallback onAnchor = FlowStep.STEP_TYPES.contains(step.stepType)
                ? new OverlayBuilder(presenter, audio, haptics, step, activity, listener, handler)
                : new ViewBoundsCheck(presenter, audio, haptics, step, activity, listener, handler);
        ElementInspector.getInstance().elementAccessor.performClick(activity, step.clientFragmentId, step.clientElementId, step.clientElementSelector, onAnchor);
    }

    /**
     * Builds a listener that moves the flow along as the display reports back, then schedules
     * presentStep after step.delay.
     */
    public void showStep(Activity activity) {
        FlowStep step = currentStep();
        if (step == null) {
            return;
        }

        Logger.log("Showing Flow Step " + step.stepId);

        ActionDisplayManager.ActionListener listener = new ActionDisplayManager.ActionListener() {
            @Override
            public void onDismissed() {
                // Dismissing ends the flow; the empty list lets loadSteps accept any campaign
                // next.
                steps.clear();
                stepIndex = 0;
            }

            @Override
            public void onShown(String stepId) {
                // Only a show of the flow's first step counts a new session.
                if (steps != null && !steps.isEmpty() && steps.get(0).stepId.equals(stepId)) {
                    CoreManager.getInstance().incrementSessionCount();
                }
                // Moves past the shown step, so the last show is tracked with the final flag true.
                // Example: with three steps, showing the third moves stepIndex from 2 to 3, which
                // equals steps.size().
                if (currentStep() != null) {
                    stepIndex += 1;
                }
                Logger.log("Shown Flow Step " + stepId);
                ApiEndpoints.trackStepEvent(campaignId, stepId, contextId, "show", "", steps.size() == stepIndex);
            }

            @Override
            public void finishFlow() {
                steps.clear();
                stepIndex = 0;
            }

            @Override
            public void skipToCampaign(String flowId, String targetStepId) {
                // Goes on at the named step of this flow; an unknown step changes nothing.
                for (int i = 0; i < steps.size(); i++) {
                    if (steps.get(i).stepId.equals(targetStepId)) {
                        stepIndex = i;
                        showStep(activity);
                        return;
                    }
                }
            }
        };

        // While suppressed, the listener is built but nothing is scheduled. Otherwise CoreManager
        // is marked silent and the stored bounds are cleared before the delayed present.
        if (!CoreManager.getInstance().isSuppressed()) {
            CoreManager.getInstance().isSilent = true;
            ActionDisplayManager.getInstance().bounds = null;
            androidx.preference.TaskExecutor.execute(new DelayedRunnableTask(() -> presentStep(activity, step, listener), step.delay));
        }
    }
}
