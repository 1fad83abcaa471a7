/*
 * Routes each tracked event through pooling, server registration, derived-name matching,
 * forwarding, recording and campaign lookup, with all shared state held in the CoreManager
 * singleton. trackEvent builds a set of event names from the tracked name plus any composite names
 * whose property filters match. That one set drives trigger checks, uploads and lookups in three
 * campaign indexes. Matching campaigns go to Campaign.saveCampaigns with a
 * CampaignTriggerListener. triggerCampaigns takes an eligible list, applies suppression and the
 * per-session limit, may show a loader popup on the main thread, and queues an attribute fetch
 * whose callback carries a CampaignTriggerHandler.
 */
package app.campaign.trigger;

import app.fonts.ViewFinder;

import app.data.InAppMessage;
import app.data.JourneyStep;
import app.data.ApiClient;
import app.data.Campaign;
import app.data.FlowManager;
import app.data.StepDefinition;
import app.data.ElementSelector;
import app.data.LocalCampaign;

import sdk.api.ServiceLocator;
import sdk.api.SdkApi;
import sdk.api.ApiEndpoints;
import sdk.api.MediaSourceProvider;
import sdk.api.ResponseCallback;
import sdk.api.CampaignRequestCallback;

import app.engine.AttributesFetchTask;
import app.engine.PropertyFilterEvaluator;
import app.engine.EventBatchUploader;

import app.storage.WidgetSyncTask;
import app.storage.EventRecordTask;

import app.events.EventMessage;

import app.logging.Logger;
import app.feedback.ui.ImagePopupWindow;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.preference.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods; every piece of mutable state it reads or writes is reached through
 * CoreManager.getInstance().
 */
public final class EventTriggers {

    /**
     * Track Event Method
     *
     * @param eventName  Event Name
     * @param properties Event Property
     * @param context    Context.
     */
    public static void trackEvent(@NonNull String eventName, @Nullable JSONObject properties, Context context) {

        // properties is replaced before any other use, so the pooled pair and every later step see
        // the filtered object.
        properties = ViewFinder.filterLongValues(properties);

        CoreManager manager = CoreManager.getInstance();
        // When isInitialized is false, the event is only pooled and the method returns. None of the
        // recording, forwarding or campaign checks below run for it.
        if (!manager.isInitialized) {
            // Pool the event, keeping at most 100 of them
            try {
                Pair<String, JSONObject> pair = new Pair<>(eventName, properties);
                // When the pool already holds 100 entries, index 0 (the oldest) is dropped first,
                // so the pool stays at 100 in arrival order; the 101st event evicts the first.
                if (manager.screensQueue.size() >= 100) {
                    manager.screensQueue.remove(0);
                }
                manager.screensQueue.add(pair);
            } catch (Exception e) {
                // A failure while pooling is only printed; the method still returns and that event
                // is lost.
                e.printStackTrace();
            }
            return;
        }

        FlowManager sm = CoreManager.getInstance().flowManager;
        ApiClient am = CoreManager.getInstance().apiClient;

        // Starts with the tracked name only; derived names are added below, and as a set it
        // collapses duplicates.
        Set<String> eventNames = new HashSet<>();
        eventNames.add(eventName);

        // Registration runs only when enabled and the name is not in seenIds, and only property
        // keys are sent, never values; this method does not add the name to seenIds itself.
        if (manager.isEnabled && !(manager.seenIds.contains(eventName))) {
            ArrayList<String> propertyKeys = new ArrayList<>();
            if (properties != null) {
                Iterator<String> iterator = properties.keys();
                while (iterator.hasNext()) {
                    propertyKeys.add(iterator.next());
                }
            }
            // Enqueued without waiting; the outcome goes to MediaSourceProvider and does not
            // affect the steps below.
            ServiceLocator.getInstance().getService(SdkApi.class).registerEvent(ApiEndpoints.getUrl(null), getLimitedEvent(eventName, propertyKeys).toString()).enqueue(new MediaSourceProvider());
        }

        // Checking which other event names can be triggered by the current event based on properties
        if (properties != null && manager.pendingPayloads.size() > 0) {
            List<JSONObject> eventList = manager.pendingPayloads.get(eventName);
            if (eventList != null && eventList.size() > 0) {
                ArrayList<String> validPayloads = new ArrayList<>();
                for (JSONObject jo : eventList) {
                    try {
                        if (PropertyFilterEvaluator.evaluateCompositeEvent(jo, properties)) {
                            validPayloads.add(jo.getString("name"));
                        }
                    } catch (JSONException e) {
                        // The try sits inside the loop, so a definition without "name" is skipped
                        // and the rest are still checked.
                        e.printStackTrace();
                    }
                }
                eventNames.addAll(validPayloads);
            }
        }

        // Trigger checks get the full set, so derived names can fire triggers just like the
        // tracked one.
        sm.checkTriggers(context, eventNames, false);
        String connectionState = CoreManager.getInstance().connectionState;
        // connectionState is dereferenced directly, so it must be non-null by this point.
        if (connectionState.equals("ALL") || connectionState.equals("SELECTED") || CoreManager.getInstance().activeStudyIds.size() > 0) {
            JSONArray events = new JSONArray();
            try {
                for (String test : eventNames) {
                    JSONObject toSend = new JSONObject();
                    toSend.put("eventName", test);
                    // Only the entry for the tracked name carries properties; derived names are
                    // sent bare.
                    if (properties != null && eventName.equals(test))
                        toSend.put("properties", properties);

                    // Priority per name: active study ids go into one batched request; otherwise
                    // ALL enqueues every name, and SELECTED enqueues only names in
                    // visitedActivities. With SELECTED, names {A, B}, visitedActivities {B} and no
                    // studies, only B is enqueued.
                    if (CoreManager.getInstance().activeStudyIds.contains(test)) {
                        events.put(toSend);
                    } else if (connectionState.equals("ALL")) {
                        EventBatchUploader.enqueueEvent(new EventMessage(toSend));
                    } else if (connectionState.equals("SELECTED") && CoreManager.getInstance().visitedActivities.contains(test)) {
                        EventBatchUploader.enqueueEvent(new EventMessage(toSend));
                    }
                }
            } catch (JSONException e) {
                // A JSONException ends the loop early; entries already placed or enqueued stay.
                e.printStackTrace();
            }
            if (events.length() > 0) {
                // On success, a non-empty data.updatedWidgets array starts a WidgetSyncTask; parse
                // errors and failures are ignored.
                ApiEndpoints.sendWidgetEvents(events, new ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            JSONObject response = jsonObject.getJSONObject("data");
                            JSONArray detected = response.optJSONArray("updatedWidgets");
                            if (detected != null && detected.length() > 0) {
                                TaskExecutor.execute(new WidgetSyncTask(detected, true, true));
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }

        }
        // Recording runs whether or not anything was forwarded above.
        TaskExecutor.execute(new EventRecordTask(eventName, eventNames, properties));

        // Checking if the current event has any waiting campaigns.
        Set<String> campaignIds = getTriggeringCampaigns(am.campaignIdsByEvent, eventNames);
        Set<String> tempCampaignIds = getTriggeringCampaigns(sm.eventIndex, eventNames);
        Set<String> styleIds = getTriggeringCampaigns(CoreManager.getInstance().widgetStore.eventIndex, eventNames);


        List<Campaign> campaignList = new ArrayList<>();
        if (tempCampaignIds.size() > 0) {
            for (String id : tempCampaignIds) {
                // Ids missing from stepDefinitions are skipped; a step joins only when
                // clientElementId is empty and ElementSelector.isEmpty reports false for its
                // flowType.
                StepDefinition sd = (StepDefinition) sm.stepDefinitions.get(id);
                if (sd == null) {
                    continue;
                }
                if (sd.clientElementId.isEmpty()) { // No anchor element
                    if (!ElementSelector.isEmpty(sd.flowType)) {
                        campaignList.add(sd);
                    }
                }
            }
        }
        // The list ends up ordered as step definitions, then local campaigns, then journey steps;
        // within each group the order follows HashSet iteration.
        if (campaignIds.size() > 0) {
            for (String id : campaignIds) {
                LocalCampaign lc = (LocalCampaign) am.campaignsById.get(id);
                if (lc == null) {
                    continue;
                }
                campaignList.add(lc);
            }
        }
        if (styleIds.size() > 0) {
            for (String id : styleIds) {
                JourneyStep js = (JourneyStep) CoreManager.getInstance().widgetStore.journeys.get(id);
                if (js == null) {
                    continue;
                }
                campaignList.add(js);
            }
        }

        // With no candidates, no eligibility check or listener is created.
        if (campaignList.size() > 0) {
            Logger.log("Eligibility check start with " + campaignList.size() + " campaigns");
            // Judge eligibility of each campaign
            Campaign.saveCampaigns(campaignList, new CampaignTriggerListener(eventName, eventNames, properties, context));
        }
    }

    // Collects the campaign ids indexed under any of the given event names
    private static Set<String> getTriggeringCampaigns(Map<String, Set<String>> eventIndex, Set<String> eventNames) {
        // With index {A: {c1, c2}, B: {c2}} and names {A, B}, the result is {c1, c2}; absent names
        // and null sets add nothing.
        Set<String> campaignIds = new HashSet<>();
        for (String name : eventNames) {
            if (eventIndex.containsKey(name)) {
                Set<String> ids = eventIndex.get(name);
                if (ids != null) {
                    campaignIds.addAll(ids);
                }
            }
        }
        return campaignIds;
    }


    /**
     * For "purchase" with keys ["price", "sku"] this yields
     * {"eventName":"purchase","propertyKeys":["price","sku"]}; on a JSONException the partly
     * filled object is still returned.
     */
    private static JSONObject getLimitedEvent(String eventName, List<String> propertyKeys) {
        JSONObject event = new JSONObject();
        try {
            event.put("eventName", eventName);
            JSONArray propArray = new JSONArray();
            for (String prop : propertyKeys) {
                propArray.put(prop);
            }
            event.put("propertyKeys", propArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event;
    }

    public static void triggerCampaigns(List<Campaign> eligibleCampaigns, @NonNull String eventName, @NonNull Set<String> eventNames, @Nullable JSONObject properties, Context context, boolean isWidgetEvent) {
        try {
            // Runs before the suppression check below: if the current flow's step repeats and
            // messages are suppressed, isSilent is cleared and reportActivityPaused is posted to
            // the main thread.
            StepDefinition sd = (StepDefinition) CoreManager.getInstance().flowManager.stepDefinitions.get(CoreManager.getInstance().flowManager.campaignId);
            if (sd != null && sd.repeatTrigger && CoreManager.getInstance().isSuppressed()) {
                CoreManager.getInstance().isSilent = false;
                new Handler(Looper.getMainLooper()).post(ActivityTracker::reportActivityPaused);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Check Message suppression
        if (eligibleCampaigns.isEmpty() || CoreManager.getInstance().isSuppressed())
            return;

        // Check campaign per session limit
        CoreManager manager = CoreManager.getInstance();
        boolean limitReached;
        try {
            // An activityCount of 0 means no limit. With activityCount 3 and sessionCount 3 the
            // limit is reached, and only campaigns with shouldIgnoreFreqCap survive. Any exception
            // counts as not reached.
            int limit = manager.activityCount;
            limitReached = limit != 0 && manager.sessionCount >= limit;
        } catch (Exception e) {
            limitReached = false;
        }
        if (limitReached) {
            //exceed limit.
            Logger.log("Exceeded Session Campaign Limit");
            List<Campaign> sessionRequired = new ArrayList<>();
            for (Campaign cam : eligibleCampaigns) {
                if (cam.shouldIgnoreFreqCap) {
                    sessionRequired.add(cam);
                }
            }
            eligibleCampaigns = sessionRequired;
        }
        // The list can become empty after the per-session filter.
        if (eligibleCampaigns.isEmpty())
            return;

        // Set StartTime
        try {
            for (Campaign cam : eligibleCampaigns) {
                // Each campaign id gets a start time paired with null; a repeated id keeps the
                // later entry.
                CoreManager.getInstance().screenTimings.put(cam.campaignId, new Pair<>(System.currentTimeMillis(), null));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Post the first ready in-app message

        InAppMessage ia = null;
        // Only the first campaign in list order with a ready loaderSettings supplies a loader;
        // other loaders are not shown.
        for (Campaign cam : eligibleCampaigns) {
            InAppMessage iam = cam.loaderSettings;
            if (iam != null && iam.isReady) {
                ia = iam;
                break;
            }
        }
        if (ia != null) {
            // The loader shows until the campaign's own view replaces it (DialogPresenter and
            // StudyDisplayTask dismiss it).
            final InAppMessage loader = ia;
            // Runs later on the main thread. If no started or resumed activity exists then, no
            // popup is shown and progressDialog is left unchanged.
            new Handler(Looper.getMainLooper()).post(() -> {
                Activity activity = getResumedActivity(null);
                if (activity == null) return;
                ImagePopupWindow popup = new ImagePopupWindow(loader);
                ActionDisplayManager.getInstance().progressDialog = popup;
                popup.showAtLocation(activity.getWindow().getDecorView(), android.view.Gravity.CENTER, 0, 0);
            });
        }


        CampaignTriggerHandler mainTask = new CampaignTriggerHandler(context, eventNames, isWidgetEvent);
        Set<String> eventSet = new HashSet<>();
        HashMap<String, Set<String>> events = new HashMap<>();
        // User attribute names from all campaigns merge into one set, and eventAttributes merge
        // per key. Campaign 1 {purchase: [price]} and campaign 2 {purchase: [sku], view: [id]}
        // give {purchase: {price, sku}, view: {id}}.
        for (Campaign cam : eligibleCampaigns) {
            eventSet.addAll(cam.userAttributes);
            JSONObject obj = cam.eventAttributes;
            HashMap<String, Set<String>> map = new HashMap<>();
            // eventAttributes must be non-null here; a key whose value is not an array is printed
            // and left out.
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONArray jo;
                try {
                    jo = obj.getJSONArray(key);
                    map.put(key, ViewFinder.toStringSet(jo));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            for (Map.Entry<String, Set<String>> entry : map.entrySet()) {
                String key = entry.getKey();
                Set<String> value = entry.getValue();
                if (events.containsKey(key)) {
                    Set<String> temp = events.get(key);
                    temp.addAll(value);
                } else {
                    // A new set is stored so later addAll calls extend the merged copy rather than
                    // the set built for one campaign.
                    events.put(key, new HashSet<>(value));
                }
            }
        }
        SdkApi sdkApi = ServiceLocator.getInstance().getService(SdkApi.class);

        // Unless concurrent triggers are allowed, isSilent is set before the attribute fetch is
        // queued.
        if (!CoreManager.getInstance().getShouldAllowConcurrentTriggers()) {
            CoreManager.getInstance().isSilent = true;
        }
        // The callback gets the whole eligible list, the tracked name and its properties, plus the
        // handler built from the full name set; the fetch is queued only after isSilent is set.
        CampaignRequestCallback cb = new CampaignRequestCallback(eligibleCampaigns, eventName, properties, sdkApi, mainTask );
        AttributesFetchTask task = new AttributesFetchTask(new ArrayList<>(eventSet), events, cb);
        TaskExecutor.execute(task);
    }

    /**
     * Unwraps the given context, or the current activity when none is given. A FragmentActivity is
     * returned only in STARTED or RESUMED state; any other Activity is returned without a state
     * check.
     */
    public static Activity getResumedActivity(Context context) {
        Activity resumedActivity = null;
        if (context != null) {
            resumedActivity = findActivity(context);
        } else {
            resumedActivity = findActivity(CoreManager.getInstance().getCurrentActivity());
        }
        if (resumedActivity != null && resumedActivity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) resumedActivity;
            if (fragmentActivity.getLifecycle().getCurrentState() != Lifecycle.State.RESUMED && fragmentActivity.getLifecycle().getCurrentState() != Lifecycle.State.STARTED) {
                resumedActivity = null;
            }
        }
        return resumedActivity;
    }

    /**
     * Follows getBaseContext through the wrapper chain until an Activity appears. Returns null at
     * the first context that is not a ContextWrapper, including null.
     */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

}
