/*
 * Background task that records user attributes and reports them. The constructor runs on the
 * calling thread and forwards matching attribute values to each queued StoryViewRequest's dao. If
 * CoreManager is not initialized, doInBackground merges the attributes into userProperties in
 * memory. Once it is initialized, the task fills device defaults into an empty object, registers
 * names not in shownIds, upserts each attribute into the database, and enqueues or uploads an
 * $identify event based on dismissedIds and connectionState. Most of the shared state it reads and
 * writes lives on the CoreManager singleton.
 */
package app.storage;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.campaign.trigger.CoreManager;
import app.fonts.ViewFinder;
import sdk.api.ApiEndpoints;
import sdk.api.SdkApi;
import sdk.api.ServiceLocator;
import app.engine.EventBatchUploader;
import app.events.EventMessage;
import app.logging.Logger;
import sdk.api.MediaSourceProvider;

public final class UserAttributesTask extends AsyncTask<Void, Void, Void> {

    public final JSONObject attributes;


    public UserAttributesTask(JSONObject attrs) {
        // The stored attributes are the result of ViewFinder.filterLongValues, while the
        // forwarding below reads the attrs argument as given.
        this.attributes = ViewFinder.filterLongValues(attrs);

        int numberOfTaskInQueue = CoreManager.getInstance().triggerQueue.size();

        // Nothing is forwarded when triggerQueue is empty.
        if (numberOfTaskInQueue != 0) {
            HashMap<String, String> data = new HashMap<>();

            // Values are copied as strings; a key whose getString throws is left out of data.
            Iterator<String> keys = attrs.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    data.put(key, attrs.getString(key));
                } catch (JSONException e) {
                    // Something went wrong!
                }
            }
            // Example: a request with storyIds [a, b] and attrs {a: 1, c: 2} gets onChanged({a:
            // "1"}); a request that matches no key is not called.
            for (StoryViewRequest request : CoreManager.getInstance().triggerQueue) {
                HashMap<String, String> dataToSend = new HashMap<>();
                for (String storyId : request.storyIds) {
                    if (data.containsKey(storyId)) {
                        dataToSend.put(storyId, data.get(storyId));
                    }
                }
                if (dataToSend.keySet().size() > 0) {
                    try {
                        request.dao.onChanged(dataToSend);
                    } catch (Exception e) {
                        // A failing dao is printed and skipped, so the remaining requests are
                        // still served.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public final Void doInBackground(Void... params) {

        // When isInitialized is false, the attributes are only merged into the in-memory userAttrs.
        // Nothing is stored, registered or uploaded.
        if (!CoreManager.getInstance().isInitialized) {
            CoreManager coreManager = CoreManager.getInstance();
            JSONObject userAttrs = coreManager.userProperties;
            try {
                Iterator<String> keys = attributes.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    userAttrs.put(key, attributes.get(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            coreManager.userProperties = userAttrs;
        } else {
            // An empty attribute object is filled with device and app details, the locale and the
            // user id from CoreManager; a non-empty object is sent as given.
            if (attributes != null && attributes.length() == 0) {
                try {
                    attributes.put("os", "Android");
                    attributes.put("deviceModel", CoreManager.getInstance().eventBuffer.deviceModel);
                    attributes.put("deviceManufacturer", CoreManager.getInstance().eventBuffer.deviceManufacturer);
                    attributes.put("appVersionCode", CoreManager.getInstance().eventBuffer.appVersionCode);
                    attributes.put("appVersion", CoreManager.getInstance().eventBuffer.appVersion);
                    attributes.put("androidVersion", CoreManager.getInstance().eventBuffer.androidVersion);
                    attributes.put("sdkVersion", "4.3.4");
                    attributes.put("locale", CoreManager.getInstance().locale);
                    attributes.put("userId", CoreManager.getInstance().userIdentity.userId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Only attribute names absent from shownIds are collected; the register request goes
            // out only when isEnabled is set and at least one name is new.
            JSONArray newAttributes = new JSONArray();
            Iterator<String> keys = attributes.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                if (!CoreManager.getInstance().shownIds.contains(key))
                    newAttributes.put(key);
            }
            if (CoreManager.getInstance().isEnabled && newAttributes.length() > 0) {
                SdkApi sdkApi = ServiceLocator.getInstance().get(SdkApi.class);
                CoreManager.getInstance();
                JSONObject body = new JSONObject();
                try {
                    body.put("attributes", newAttributes);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The request is handed to enqueue with a MediaSourceProvider, and doInBackground
                // continues without reading any response.
                sdkApi.registerAttribute(ApiEndpoints.getQueryParams(null), body.toString()
                ).enqueue(new MediaSourceProvider());
            }

            // When no database is set, the upsert and the upload below are both skipped.
            if (CoreManager.getInstance().database != null) {
                try {
                    AttributeDao attributeDao = CoreManager.getInstance().database.getAttributeDao();
                    Iterator<String> keysIt = attributes.keys();
                    while (keysIt.hasNext()) {
                        String key = keysIt.next();
                        AttributeDaoImpl attributeDaoImpl = (AttributeDaoImpl) attributeDao;
                        // Upsert per key: a missing row is inserted and an existing row gets its
                        // value updated; values are stored through getString, and a key whose
                        // getString throws is skipped while the loop continues.
                        Attribute existingAttribute = attributeDaoImpl.getAttribute(key);
                        try {
                            if (existingAttribute == null) {
                                Attribute newAttribute = new Attribute();
                                newAttribute.attributeName = key;
                                newAttribute.attributeValue = attributes.getString(key);
                                attributeDaoImpl.insertAttributes(newAttribute);
                            } else {
                                attributeDaoImpl.updateAttribute(key, attributes.getString(key));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // For uploading user attributes
                    final String STARGAZER_MODE = CoreManager.getInstance().connectionState;
                    final Set<String> dismissedIds = CoreManager.getInstance().dismissedIds;
                    Iterator<String> atrIterator = attributes.keys();
                    boolean containsDismissedAttr = false;
                    // The scan stops at the first attribute name found in dismissedIds, and it
                    // does not run when dismissedIds is null or empty.
                    if (dismissedIds != null && !dismissedIds.isEmpty()) {
                        while (atrIterator.hasNext()) {
                            String key = atrIterator.next();
                            if (dismissedIds.contains(key)) {
                                containsDismissedAttr = true;
                                break;
                            }
                        }
                    }

                    // First match wins: any dismissed attribute sends all attributes as one
                    // $identify event through ApiEndpoints.uploadEvents; otherwise mode ALL
                    // enqueues all attributes, mode SELECTED enqueues only names in
                    // visitedScreens, and any other mode sends nothing.
                    if (containsDismissedAttr) {
                        ApiEndpoints.uploadEvents(
                                new JSONArray().put(new JSONObject().put("eventName", "$identify").put("properties", attributes)),
                                null
                        );
                    } else if (STARGAZER_MODE.equals("ALL")) {
                        Logger.info("Uploading Attributes" + attributes);
                        EventBatchUploader.enqueueEvent(new EventMessage("$identify", attributes));
                    } else if (STARGAZER_MODE.equals("SELECTED")) {
                        // Example: attributes {a: x, b: y} with visitedScreens holding only b
                        // enqueue $identify with {b: y}; with no match, or with empty
                        // visitedScreens, nothing is enqueued.
                        JSONObject eventAttrs = new JSONObject();
                        if (!CoreManager.getInstance().visitedScreens.isEmpty()) {
                            Iterator<String> screenIt = attributes.keys();
                            while (screenIt.hasNext()) {
                                String key = screenIt.next();
                                if (CoreManager.getInstance().visitedScreens.contains(key)) {
                                    eventAttrs.put(key, attributes.getString(key));
                                }
                            }
                        }
                        if (eventAttrs.length() > 0) {
                            EventBatchUploader.enqueueEvent(new EventMessage("$identify", eventAttrs));
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the database or upload steps is printed and ends those
                    // steps; the task still returns normally.
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
