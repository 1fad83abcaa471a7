/*
 * Receives the campaigns found eligible after a page inspection. It marks the matching inspected
 * elements as shown on their PageInspector, so later passes skip them, and then triggers the
 * campaigns. Only FLOW campaigns with a known step definition contribute ids. Elements flagged
 * pending are never marked, so they can be matched again. The step-eligible list is not used.
 */
package app.engine;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.campaign.trigger.CoreManager;
import app.campaign.trigger.EventTriggers;
import app.data.Campaign;
import app.data.StepDefinition;
import app.mediapreview.FlowInfo;
import app.storage.ChangeListener;
import app.logging.Logger;

public final class EligibilityCallback implements ChangeListener {

    public final PageInspector inspector;
    public final List<FlowInfo> elements;
    public final Context context;

    public EligibilityCallback(PageInspector inspector, List<FlowInfo> elements,
                               Context context) {
        this.inspector = inspector;
        this.elements = elements;
        this.context = context;
    }

    @Override
    public final void onChanged(List<Campaign> eligibleCampaigns, List<Campaign> stepEligibleCampaigns) {
        PageInspector inspector = this.inspector;
        List<FlowInfo> elements = this.elements;
        Context context = this.context;
        Logger.debug("Found Eligible campaigns: " + eligibleCampaigns.size());
        // An empty list returns before anything is marked or triggered.
        if (eligibleCampaigns.size() == 0) {
            return;
        }
        try {
            ArrayList<String> eligibleFlowIds = new ArrayList<>();
            for (Campaign eligible: eligibleCampaigns) {
                if (eligible.type.equals("FLOW")) {
                    StepDefinition flow =
                            (StepDefinition) CoreManager.getInstance().flowManager.stepDefinitions.get(eligible.campaignId);
                    if (flow != null) {
                        eligibleFlowIds.add(flow.campaignId);
                    }
                }
            }
            for (FlowInfo elm : elements) {
                if (eligibleFlowIds.contains(elm.flowId) && !elm.pending) {
                    // This key is the one PageInspector checks before offering an element again.
                    inspector.shownElementKeys.add(elm.buildKey());
                }
            }
            // All eligible campaigns are triggered, including ones whose type is not FLOW.
            EventTriggers.triggerCampaigns(eligibleCampaigns, null, null, null,
                    context, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
