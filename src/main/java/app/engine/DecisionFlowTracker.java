/*
 * Holds a lock-guarded list of decision campaigns and, on a single-thread scheduler, periodically
 * passes a copy of that list to Campaign.saveCampaigns with a listener. Flows are added through
 * the static addDecisionFlow, which reaches the shared instance through CoreManager, and removed
 * through removeDecisionFlow; both hold `lock` while changing `flows`. The first run comes one
 * full interval after construction.
 */
package app.engine;

import app.campaign.trigger.CoreManager;
import app.data.Campaign;
import app.data.StepDefinition;
import app.logging.Logger;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps the pending decision flows and runs a periodic task at a fixed interval.
 */
public final class DecisionFlowTracker {
    public final ReentrantLock lock = new ReentrantLock();
    public ArrayList<Campaign> flows = new ArrayList<>();
    /**
     * With a single thread, scheduled runs never overlap one another.
     */
    public final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    public DecisionFlowTracker(int intervalSeconds) {
        Logger.debug("DecisionTask initialized" +
                " with intervalTime:" + intervalSeconds);
        // Each run judges the pending decision flows again; the listener logs and drops them.
        Runnable command = () -> Campaign.saveCampaigns(new ArrayList<>(flows), new app.channels.ViewCallback(this, 7));
        scheduler.scheduleAtFixedRate(command, intervalSeconds,
                intervalSeconds, TimeUnit.SECONDS);
    }

    public static void addDecisionFlow(StepDefinition flow) {
        // Returns silently until the shared tracker exists, so decision flows offered before then
        // are not kept.
        if (CoreManager.getInstance().eventCache == null)
            return;
        if (flow.flowType != null && flow.flowType.equals("DECISION")) {
            DecisionFlowTracker eventCache = CoreManager.getInstance().eventCache;
            eventCache.lock.lock();
            boolean exists = false;
            // Flows are deduplicated by campaignId, so adding a flow whose id is already listed
            // changes nothing.
            for (Campaign flow_: eventCache.flows) {
                if (flow_.campaignId.equals(flow.campaignId))
                    exists = true;
            }
            try {
                if (flow.flowType.equals("DECISION") && !exists) {
                    Logger.debug("Adding Decision Flow: " + flow.campaignId);
                    eventCache.flows.add(flow);
                }
            } finally {
                eventCache.lock.unlock();
            }
        }
    }

    /**
     * Removes at most the first entry with a matching id.
     */
    public final void removeDecisionFlow(Campaign flow) {
        lock.lock();
        Logger.debug("Removing Decision Flow: " + flow.campaignId);
        try {
            for (Campaign flow_ : flows) {
                if (flow_.campaignId.equals(flow.campaignId)) {
                    flows.remove(flow_);
                    // Leaving the for-each right after remove keeps the iterator from advancing
                    // over the changed list, which would throw ConcurrentModificationException.
                    break;
                }
            }
        } finally {
            lock.unlock();
        }
    }
}
