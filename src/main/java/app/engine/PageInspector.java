/*
 * Polls one named page on the main thread for on-screen elements that trigger flows and campaigns.
 * Each inspect pass first checks SDK state. It then builds FlowInfo targets from the active step
 * and the flows indexed for the page, and asks the element accessor which targets are visible.
 * Finally it either rechecks triggers for the active flow or starts an eligibility check. A scroll
 * listener on the decor view records the last scroll time so that searches wait for scrolling to
 * settle, and shownElementKeys keeps an element from being offered twice.
 */
package app.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

import app.campaign.trigger.ActionDisplayManager;
import app.campaign.trigger.CoreManager;
import app.data.Campaign;
import app.data.ElementSelector;
import app.data.FlowManager;
import app.data.FlowStep;
import app.data.StepDefinition;
import app.mediapreview.ElementInspector;
import app.mediapreview.ElementListCallback;
import app.mediapreview.FlowInfo;
import app.logging.Logger;

public final class PageInspector {
    /**
     * Name of the page that this inspector is responsible for.
     */
    public String pageName;
    /**
     * Keys of elements already handled on this page, which are not inspected again.
     */
    public HashSet<String> shownElementKeys = new HashSet<>();

    /**
     * When set, the next inspection removes the scroll listener and stops.
     */
    public boolean scrolling = false;
    /**
     * Last time the page scrolled at.
     */
    public long lastScrollTime = 0L;
    /**
     * The listener is kept in a field so the same instance can be removed in inspect.
     */
    public ViewTreeObserver.OnScrollChangedListener scrollListener;

    public PageInspector(String pageName) {
        this.pageName = pageName;
        // Each scroll updates lastScrollTime, which inspect compares against retryDelayMs.
        this.scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public final void onScrollChanged() {
                lastScrollTime = System.currentTimeMillis();
                Logger.debug("Scrolled");
            }
        };
        Activity activity = CoreManager.getInstance().getCurrentActivity();
        if (activity != null) {
            try {
                // The listener is registered only if an activity exists at construction. Otherwise
                // lastScrollTime stays 0 and the scroll gate never blocks a search.
                activity.getWindow().getDecorView().getViewTreeObserver().addOnScrollChangedListener(scrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void inspect(Context context) {
        // Until the SDK is initialised, each pass only schedules the next one. Nothing below runs.
        if (!CoreManager.getInstance().isInitialized) {
            scheduleInspection(context);
            return;
        }
        // With auto-tracking off, the polling loop ends here without scheduling another pass.
        if (!CoreManager.getInstance().isAutoTrack) {
            return;
        }
        String currentPage = CoreManager.getInstance().currentScreen;
        Activity activity = CoreManager.getInstance().getCurrentActivity();
        List<Fragment> fragments = CoreManager.getInstance().getFragments();
        Logger.debug("Inspect Page: " + currentPage);
        // A missing page, activity or fragment list also ends polling without rescheduling.
        if (currentPage == null || activity == null ||
                fragments == null) {
            return;
        }
        if (!currentPage.equals(pageName)) {
            // Another page is shown, so this inspector stops
            return;
        }
        // Opted-out users keep being polled, but nothing is searched while the opt-out holds.
        if (CoreManager.getInstance().isOptedOut) {
            scheduleInspection(context);
            return;
        }
        // Once `scrolling` is set, this pass unregisters the scroll listener and polling stops for
        // good.
        if (scrolling) {
            // Stop listening for scrolls and stop inspecting
            try {
                activity.getWindow().getDecorView().getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        FlowManager flowManager = CoreManager.getInstance().flowManager;
        // Find out which elements we need to show, by looking at all eligible flows' steps
        ArrayList<FlowInfo> elements = new ArrayList<>();
        // Elements are searched only once enough time has passed since the last scroll.
        boolean scrollEnded = System.currentTimeMillis() - lastScrollTime
                        >= CoreManager.getInstance().retryDelayMs;

        // Example: with retryDelayMs 500 and a scroll at t=1000, no search happens until t>=1500.
        // Until then `elements` stays empty.
        if (!CoreManager.getInstance().isSuppressed() && scrollEnded) {
            Logger.debug("Searching for Elements: " + currentPage);

            FlowStep activeStep = flowManager.currentStep();
            // The active step has no pages and no element to wait for
            if (activeStep != null && activeStep.triggerEvents.size() == 0 &&
                    activeStep.clientElementId.isEmpty() &&
                    !ElementSelector.isValid(activeStep.clientElementSelector)) {
                // An active step with no page triggers and no element target has nothing to find,
                // so its triggers are rechecked at once and the element search is skipped.
                CoreManager.getInstance().flowManager.checkTriggers(context, null, false);
                scheduleInspection(context);
                return;
            }

            // The active step's element is searched only on one of its trigger pages. It is added
            // without a shownElementKeys check and is flagged as activeFlow.
            if (activeStep != null && activeStep.triggerEvents.contains(currentPage) && (!activeStep.clientElementId.isEmpty() ||
                    ElementSelector.isValid(activeStep.clientElementSelector))) {
                FlowInfo element = new FlowInfo(activeStep.stepId, currentPage, activeStep.clientFragmentId,
                        activeStep.clientElementId,
                        activeStep.marginFilter, activeStep.clientElementSelector);
                element.activeFlow = true;
                elements.add(element);
            }

            Set<String> flowIds = new HashSet<>();
            // eventIndex maps a page name to flow ids; a page with no entry leaves the set empty.
            if (flowManager.eventIndex.containsKey(currentPage)) {
                flowIds = (Set<String>) flowManager.eventIndex.get(currentPage);
            }
            if (flowIds != null && flowIds.size() > 0) {
                for (String flowId : flowIds) {
                    StepDefinition flow = (StepDefinition) flowManager.stepDefinitions.get(flowId);
                    if (flow != null && (!flow.clientElementId.isEmpty() || ElementSelector.isValid(flow.clientElementSelector))) {
                        FlowInfo element = new FlowInfo(flow.campaignId,
                                currentPage, flow.clientFragmentId, flow.clientElementId, flow.marginFilter, flow.clientElementSelector);
                        // Repeat-trigger flows are marked pending, so EligibilityCallback never
                        // records them as shown and they can match again later.
                        if (flow.repeatTrigger) {
                            element.pending = true;
                        }
                        // Elements whose key is already recorded as shown are not searched again.
                        if (!shownElementKeys.contains(element.buildKey())) {
                            elements.add(element);
                        }
                    }
                }
            }
        } else {
            // This branch also runs while scrolling is still settling, but it acts only when
            // suppressed. The displayed step's element is then looked up again and handed to a
            // dismisser.
            if (CoreManager.getInstance().isSuppressed()) {
                FlowStep activeStep =
                        ActionDisplayManager.getInstance().currentAction;
                // Step types in STEP_TYPES that are non-sticky or show a backdrop are checked by
                // exact bounds (PlainStepDismisser). Other steps with an element target are
                // checked by visibility (ContextStepDismisser).
                if (activeStep != null && FlowStep.STEP_TYPES.contains(activeStep.stepType) &&
                        (!activeStep.sticky || activeStep.showBackdrop)) {
                    ElementInspector.getInstance().elementAccessor.performClick(
                            CoreManager.getInstance().getCurrentActivity(), activeStep.clientFragmentId, activeStep.clientElementId,
                            activeStep.clientElementSelector, new PlainStepDismisser(activeStep));
                } else if (activeStep != null && (!activeStep.clientElementId.isEmpty() || ElementSelector.isValid(activeStep.clientElementSelector))) {
                    ElementInspector.getInstance().elementAccessor.performClick(
                            CoreManager.getInstance().getCurrentActivity(),
                            activeStep.clientFragmentId,
                            activeStep.clientElementId,
                            activeStep.clientElementSelector, new ContextStepDismisser(activeStep, context));
                }
            }
        }

        // When suppressed, `elements` is always empty because the search branch was skipped, so
        // the pass only reschedules.
        if (CoreManager.getInstance().isSuppressed()) {
            // While suppressed, only the next inspection is scheduled.
            scheduleInspection(context);
            return;
        }
        if (elements.size() > 0) {
            JSONArray jelements = new JSONArray();
            for (FlowInfo elm : elements) {
                jelements.put(elm.clientElementId + "," + elm.clientFragmentId);
            }
            Logger.debug("Inspect Element:" + jelements.toString());
        }
        // Filtering runs even when `elements` is empty, for example during scroll settling, so
        // page campaigns are still collected in the callback.
        ElementInspector.getInstance().elementAccessor.filterVisibleElements(activity, elements, new ElementListCallback() {
            @Override
            public final void onElementsFiltered(List<FlowInfo> elements) {
                ArrayList<Campaign> eligibleCampaigns = new ArrayList<>();
                // Page campaigns without element triggers are always checked
                for (Map.Entry<?, ?> entry : (Set<Map.Entry<?, ?>>) flowManager.stepDefinitions.entrySet()) {
                    StepDefinition flow = (StepDefinition) entry.getValue();
                    if (flow != null && flow.flowType.equals("PAGE") && (flow.elementTriggers.size() == 0)
                            && flow.pageTrigger != null) {
                        eligibleCampaigns.add(flow);
                    }
                }

                boolean activeElementFound = false;
                for (FlowInfo elm : elements) {
                    // For active flows
                    if (elm.activeFlow) {
                        // The active step's element is marked as shown and is not added as a
                        // campaign.
                        activeElementFound = true;
                        shownElementKeys.add(elm.buildKey());
                        continue;
                    }

                    StepDefinition flow =
                            (StepDefinition) CoreManager.getInstance().flowManager.stepDefinitions
                                    .get(elm.flowId);
                    if (flow != null) {
                        eligibleCampaigns.add(flow);
                    }
                }
                // Finding the active element takes precedence. Triggers are rechecked, and no
                // eligibility check runs this pass, not even for page campaigns.
                if (activeElementFound) {
                    CoreManager.getInstance().flowManager.checkTriggers(context, null, false);
                } else if (eligibleCampaigns.size() > 0) {
                    Logger.debug("Eligibility check start with " + eligibleCampaigns.size() +
                            " campaigns");
                    // EligibilityCallback later marks the matched elements as shown and triggers
                    // the campaigns.
                    Campaign.saveCampaigns(eligibleCampaigns, new EligibilityCallback(PageInspector.this, elements, context));
                }
                // The next pass is scheduled only from this callback, so if filtering never
                // reports back, polling stops.
                scheduleInspection(context);
                if (elements.size() > 0) {
                    JSONArray jelements = new JSONArray();
                    for (FlowInfo elm : elements) {
                        jelements.put(elm.clientElementId + "," + elm.clientFragmentId);
                    }
                    Logger.debug("Elements Found:" + jelements.toString());
                }
            }
        });
    }

    /**
     * Every repeat, including the waits before initialization and during opt-out, uses
     * initialDelayMs.
     */
    public final void scheduleInspection(Context context) {
        // Inspects this page again after the configured delay
        new Handler(Looper.getMainLooper()).postDelayed(() -> inspect(context),
                CoreManager.getInstance().initialDelayMs);
    }
}
