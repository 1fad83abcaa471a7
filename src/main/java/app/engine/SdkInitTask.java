/*
 * Starts the library: gathers app and device details, records version information in preferences,
 * then loads the server configuration and applies it to the CoreManager singleton. The constructor
 * runs on the caller's thread and saves preferences. It also fires an app-updated event when the
 * version code has risen. doInBackground copies the device details into the event buffer, then
 * either reuses a cached init response that is still within its time-to-live or requests a fresh
 * one. Either way, the response reaches applyServerConfig. That method sets flags, lists and
 * stores on CoreManager, marks initialisation complete, and then drains the callbacks, screen
 * events and user properties queued before init. Page capture and WebView warm-up are posted to
 * the main looper.
 */
package app.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.preference.TaskExecutor;

import app.callback.FailureCallback;
import app.campaign.trigger.ActionDisplayManager;
import app.campaign.trigger.CoreManager;
import app.campaign.trigger.EventTriggers;
import app.data.ApiClient;
import app.data.AppInfoHolder;
import app.data.EventBuffer;
import app.data.FlowManager;
import app.data.JourneyManager;
import app.fonts.ViewFinder;
import app.storage.InitData;
import app.storage.InitDataFetchTask;
import app.storage.FeatureFlagSyncTask;
import app.storage.WidgetSyncTask;
import sdk.api.ApiEndpoints;
import sdk.api.InitCallback;
import sdk.api.JsonCallback;
import sdk.api.SdkApi;
import sdk.api.ServiceLocator;
import app.mediapreview.ViewUtils;


import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import so.plotline.insights.Database.PrefsStore;

public final class SdkInitTask extends AsyncTask<Void, Void, Void>
{
    /**
     * Also copied into CoreManager.userId at the start of doInBackground.
     */
    public String apiKey;
    public String clientToken;
    public Context appContext;
    public String appVersion = "";
    public String sdkVersion = "";
    public String appVersionCode = "";
    public String deviceModel = "";
    public String deviceManufacturer = "";

    @SuppressLint("HardwareIds")
    public SdkInitTask(Context context, String key, String clientToken) {
        appContext = context.getApplicationContext();
        try {
            CoreManager.getInstance().initDatabase(context);
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
            PrefsStore.put(context, "apiKey", key);
            PrefsStore.put(context, "endpoint", CoreManager.getInstance().baseUrl);
            PrefsStore.put(context, "appVersion", appVersion);
            deviceModel = Build.MODEL;
            deviceManufacturer = Build.MANUFACTURER;

            // The version code is kept as a string in preferences. It is compared with the stored
            // one to detect an upgrade.
            appVersionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            String storedAppVersion = PrefsStore.get(context, "appVersionCode", "");
            // An empty stored value means no earlier run recorded a code, so no update event is
            // sent. For example, stored "41" and current 42 send "Default: App Updated" with
            // oldVersion "41" and currentVersion 42. An equal or lower code, or a stored 0, sends
            // nothing.
            if (!storedAppVersion.isEmpty()) {
                int oldAppVersionCode = Integer.valueOf(storedAppVersion);
                int newAppVersionCode = Integer.valueOf(appVersionCode);
                if (!(oldAppVersionCode == 0) && newAppVersionCode > oldAppVersionCode) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("oldVersion", storedAppVersion);
                    jsonObject.put("currentVersion", newAppVersionCode);
                    CoreManager.trackEvent("Default: App Updated", jsonObject);
                }
            }
            // The current code is saved after the comparison, so the next launch compares against
            // this version.
            PrefsStore.put(context, "appVersionCode", appVersionCode);

            CoreManager.getInstance().settingsStore=new AppInfoHolder(appContext);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        apiKey = key;
        this.clientToken = clientToken;
    }

    @Override
    public final Void doInBackground(Void... voids) {
        // Device and version details gathered in the constructor are put on the shared event
        // buffer before any configuration is applied.
        CoreManager coreManager = CoreManager.getInstance();
        coreManager.userId = apiKey;
        EventBuffer eventBuffer = coreManager.eventBuffer;
        eventBuffer.appVersion = appVersion;
        eventBuffer.sdkVersion = sdkVersion;
        eventBuffer.appVersionCode = appVersionCode;
        eventBuffer.deviceModel = deviceModel;
        eventBuffer.deviceManufacturer = deviceManufacturer;

        // Use the cached init response while it has not expired
        JSONObject jsonObject = null;
        try {
            InitData cachedData = InitDataFetchTask.fetchInitData();
            if (cachedData != null) {
                // The cache is used only when both ttl and lastInitTime are present and the
                // elapsed time does not exceed ttl. With ttl 3600000 and a last init 30 minutes
                // ago, elapsed 1800000 ≤ 3600000, so the cached JSON is reused. Any error while
                // reading or parsing leaves jsonObject null and forces the network path.
                if ((cachedData.ttl != null) && (cachedData.lastInitTime != null)) {
                    long now = System.currentTimeMillis();
                    if (now - cachedData.lastInitTime <= cachedData.ttl) {
                        jsonObject = new JSONObject(cachedData.initData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If it's empty, send a network request for data
        if (jsonObject == null) {
            JsonCallback callback = new JsonCallback() {
                @Override
                public void onResult(JSONObject responseJson) {
                    // A null response leaves the configuration unapplied, so isInitialized is not
                    // set by this call.
                    if (responseJson != null) {
                        applyServerConfig(responseJson);
                    }
                }
            };
            SdkApi sdkApi = ServiceLocator.getClient().create(SdkApi.class);
            CoreManager.getInstance();
            JSONObject jsonObjectBody = new JSONObject();
            // send old response body if it exists
            String oldResponse = null;
            // The stored response is read again, even if expired, and sent as oldResponseBody.
            // InitCallback also receives it, along with the callback that applies the result.
            InitData cachedData = InitDataFetchTask.fetchInitData();
            if (cachedData!= null) {
                oldResponse = cachedData.initData;
            }
            if (oldResponse != null) {
                try {
                    jsonObjectBody.put("oldResponseBody", oldResponse);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            sdkApi.init(ApiEndpoints.headers(null), jsonObjectBody.toString()).enqueue(new InitCallback(oldResponse, callback));

        } else {
            // Set values from json object
            applyServerConfig(jsonObject);
        }


        return null;
    }

    /**
     * pageCaptureUsers maps a user or device id to its test-user token. When this user is listed,
     * page capture is switched on (pushEnabled) with that token, and its overlay is shown on the
     * current activity.
     */
    public static void enablePageCapture() {
        CoreManager core = CoreManager.getInstance();
        // The user id is looked up first and the device id is the fallback. An empty result means
        // this user is not listed, and nothing changes.
        String token = core.config.optString(core.userIdentity.userId, core.config.optString(core.userIdentity.deviceId, ""));
        if (token.isEmpty()) return;
        core.pendingScreen = token;
        core.pushEnabled = true;
        // The focus listener is registered only when an activity is current. This method runs from
        // a main-looper post in applyServerConfig.
        if (core.getCurrentActivity() != null) {
            ActionDisplayManager.registerFocusListener(core.getCurrentActivity());
        }
    }

    /**
     * Applies one init response to the CoreManager singleton. It is used for both cached and fresh
     * responses. The first try block needs "events", "attributes", "studies" and
     * "compositeCodeEvents" to be arrays. If any is missing, the exception returns early, and none
     * of the later settings, including isInitialized, are applied. Later steps run in sequence
     * inside a second try, so a failing step skips everything after it.
     */
    public final void applyServerConfig(@NonNull JSONObject app_settings) {
        JSONArray events = new JSONArray();
        JSONArray attributes = new JSONArray();
        JSONArray studies = new JSONArray();
        JSONObject config = new JSONObject();
        JSONArray storedEvents = new JSONArray();
        JSONArray storedAttributes = new JSONArray();
        JSONArray metricEvents = new JSONArray();
        JSONArray widgetData = new JSONArray();
        ArrayList<JSONObject> finalCodeJSONArray = new ArrayList<>();
        HashMap<String, ArrayList<JSONObject>> localCodeEvents = new HashMap<>();
        try {
            events = app_settings.getJSONArray("events");
            attributes = app_settings.getJSONArray("attributes");
            studies = app_settings.getJSONArray("studies");


            JSONArray compositeCodeEventsJSONArray = app_settings.getJSONArray("compositeCodeEvents");
            if (compositeCodeEventsJSONArray != null) {
                for (int i = 0; i < compositeCodeEventsJSONArray.length(); i++) {
                    try {
                        finalCodeJSONArray.add(compositeCodeEventsJSONArray.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Groups composite code events by codeEventName. Two entries named "purchase" become
            // one key holding a list of both. An entry without codeEventName throws and aborts the
            // method.
            for (JSONObject tempJsonObj : finalCodeJSONArray) {
                String eventName = tempJsonObj.getString("codeEventName");
                if (!localCodeEvents.containsKey(eventName)) {
                    localCodeEvents.put(eventName, new ArrayList<>());
                }
                localCodeEvents.get(eventName).add(tempJsonObj);
            }

            // Register events
            if (app_settings.has("shouldRegisterAttributesEvents")) {
                CoreManager.getInstance().isEnabled = app_settings.getBoolean("shouldRegisterAttributesEvents");
            }

            // Enable flows setting
            if (app_settings.has("shouldEnableFlows")) {
                CoreManager.getInstance().isAutoTrack = app_settings.getBoolean("shouldEnableFlows");
            }

            // searchIntervalMillis
            if (app_settings.has("searchIntervalMillis")) {
                CoreManager.getInstance().initialDelayMs = app_settings.getLong("searchIntervalMillis");
            }

            // scrollIntervalMillis
            if (app_settings.has("scrollIntervalMillis")) {
                CoreManager.getInstance().retryDelayMs = app_settings.getLong("scrollIntervalMillis");
            }

            if (app_settings.has("productColors")) {
                CoreManager.applyStudyStyles(app_settings.getJSONObject("productColors"));
            }

            // Study landscape width
            if (app_settings.has("studyLandscapeWidth")) {
                CoreManager.getInstance().lastStudyIndex = app_settings.getInt("studyLandscapeWidth");
            }

            // Journeys
            if (app_settings.has("journeys")) {
                JSONArray journeys = app_settings.getJSONArray("journeys");
                JourneyManager cache = CoreManager.getInstance().widgetStore;
                // Existing journeys are cleared before loading, so a new response replaces rather
                // than merges them.
                if (cache.journeys != null && cache.journeys.size() > 0) {
                    cache.journeys.clear();
                }
                CoreManager.getInstance().widgetStore.loadJourneys(journeys);

                // Initialize Event Cache if null
                int decisionTaskInterval = 10;
                if (app_settings.has("decisionTaskInterval")) {
                    decisionTaskInterval = app_settings.getInt("decisionTaskInterval");
                }
                // The tracker is created only once. A later response with a different
                // decisionTaskInterval does not change the running interval, which defaults to 10.
                if (CoreManager.getInstance().eventCache == null) {
                    CoreManager.getInstance().eventCache = new DecisionFlowTracker(decisionTaskInterval);
                }

            }

            // flows
            if (app_settings.has("flows")) {
                JSONArray flows = app_settings.getJSONArray("flows");
                FlowManager cache = CoreManager.getInstance().flowManager;
                // Flow step definitions are replaced in the same way as journeys.
                if (cache.stepDefinitions != null && cache.stepDefinitions.size() > 0) {
                    cache.stepDefinitions.clear();
                }
                CoreManager.getInstance().flowManager.loadDefinitions(flows);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Page capture user configuration
        if (app_settings.has("pageCaptureUsers")) {
            try {
                // The mapping is stored before the post, so enablePageCapture reads it on the main
                // thread. A failure here is logged and does not stop the remaining configuration.
                CoreManager.getInstance().config = app_settings.getJSONObject("pageCaptureUsers");
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(SdkInitTask::enablePageCapture);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            if (app_settings.has("metricEventsType")) {
                String type = app_settings.optString("metricEventsType", "NONE");
                CoreManager.getInstance().connectionState = type;
                // Batching is set up only for "ALL" or "SELECTED". Any other value, or the default
                // "NONE", is still stored as the connection state.
                if (type.equals("ALL") || type.equals("SELECTED")) {
                    int eventsBatch = 100;
                    if (app_settings.has("maxEventsBatch")) {
                        eventsBatch = app_settings.getInt("maxEventsBatch");
                    }
                    int eventsTimer = 30;
                    if (app_settings.has("maxEventsWaitTime")) {
                        eventsTimer = app_settings.getInt("maxEventsWaitTime");
                    }

                    // Initialize event buffer with settings
                    if (CoreManager.getInstance().profileStore == null) {
                        CoreManager.getInstance().profileStore = new EventBatchUploader(eventsBatch, eventsTimer);
                    }

                    // Fetch events and attributes if type selected
                    if (type.equals("SELECTED")) {
                        storedEvents = app_settings.optJSONArray("storedEvents");
                        storedAttributes = app_settings.optJSONArray("storedAttributes");

                        // Set event and attribute allow list
                        CoreManager.getInstance().visitedActivities = ViewFinder.toStringSet(storedEvents);
                        CoreManager.getInstance().visitedScreens = ViewFinder.toStringSet(storedAttributes);
                    }
                }
            }

            // Get User Metrics Details
            if (app_settings.has("metricEvents")) {
                metricEvents = app_settings.getJSONArray("metricEvents");

                // Set metric event names
                CoreManager.getInstance().activeStudyIds = ViewFinder.toStringSet(metricEvents);
            }

            if (app_settings.has("realtimeAttributes")) {
                // The metricEvents variable is reused here for the realtime attribute names.
                metricEvents = app_settings.getJSONArray("realtimeAttributes");

                // Set realtime attribute names
                CoreManager.getInstance().dismissedIds = ViewFinder.toStringSet(metricEvents);
            }

            // Session limit
            if (app_settings.has("sessionLimit")) {
                int limit = app_settings.optInt("sessionLimit", 0);
                CoreManager.getInstance().activityCount = limit;
            }

            // MinVideoDuration
            if (app_settings.has("minVideoAnalyticsDuration")) {
                CoreManager.getInstance().retryCount = app_settings.getInt("minVideoAnalyticsDuration");
            }
            if (app_settings.has("widgets")) {
                widgetData = app_settings.getJSONArray("widgets");
                // Widget syncing runs on a separate executor. shouldReloadWidgets defaults to
                // false when absent.
                boolean refreshAll = app_settings.optBoolean("shouldReloadWidgets", false);
                // Sync widget data
                TaskExecutor.execute(new WidgetSyncTask(widgetData, refreshAll));
            }
            if (app_settings.has("shouldDetectOverlappingFragments")) {
                boolean optedOut = app_settings.optBoolean("shouldDetectOverlappingFragments", false);
                CoreManager.getInstance().isOptedOutOfPush = optedOut;
            }

            if (app_settings.has("shouldAllowConcurrentTriggers")) {
                CoreManager.getInstance().shouldAllowConcurrentTriggers = app_settings.optBoolean("shouldAllowConcurrentTriggers", false);
            }

            // Set feature flags
            if (app_settings.has("featureFlags")) {
                JSONArray flags = app_settings.getJSONArray("featureFlags");
                TaskExecutor.execute(new FeatureFlagSyncTask(appContext, flags));
            }

            // Set event and attribute allow lists
            CoreManager.getInstance().seenIds = ViewFinder.toStringSet(events);
            CoreManager.getInstance().shownIds = ViewFinder.toStringSet(attributes);
            CoreManager.getInstance().pendingPayloads = localCodeEvents;

            // Write study configurations
            ApiClient studyManager = CoreManager.getInstance().apiClient;
            // Indexed campaigns are cleared first, so only studies from this response remain.
            if (studyManager.campaignsById != null && studyManager.campaignsById.size() > 0) {
                studyManager.campaignsById.clear();
            }
            CoreManager.getInstance().apiClient.indexCampaigns(studies);

            // Mark SDK as initialised
            CoreManager.getInstance().isInitialized = true;

            // Send app info request
            CoreManager.enqueueRequest(new JSONObject());

            // Track default app open event
            EventTriggers.trackEvent("Default: App Open", null, null);

            Log.d("Plotline", "Plotline SDK successfully initialized");

            // Server side event tracking
            if (app_settings.has("serverEvents")) {
                try {
                    JSONArray serverEvents = app_settings.getJSONArray("serverEvents");
                    // A malformed entry stops the remaining server events. Its own catch keeps the
                    // rest of initialisation going.
                    for (int i = 0; i < serverEvents.length(); i++) {
                        JSONObject obj = serverEvents.getJSONObject(i);
                        // Send event to track
                        CoreManager.trackEvent(obj.getString("eventName"), obj.getJSONObject("properties"));
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            if (app_settings.has("res")) {
                try {
                    JSONArray resourcesArray = app_settings.getJSONArray("res");
                    for (int i = 0; i < resourcesArray.length(); i++) {
                        String resourceString = resourcesArray.getString(i);
                        // Each resource string is loaded with no callback, only to have the bitmap
                        // fetched ahead of use.
                        ViewUtils.loadBitmapWithCallback(
                                resourceString,
                                appContext,
                                null
                        );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Run queued callbacks
            for (FailureCallback c : CoreManager.getInstance().inAppQueue) {
                try {
                    c.execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            CoreManager.getInstance().inAppQueue = new ArrayList<>();

            // Track queued events
            ArrayList<Pair<String, JSONObject>> screens = new ArrayList<>(CoreManager.getInstance().screensQueue);
            for (Pair<String, JSONObject> e : screens) {
                CoreManager.trackEvent(e.first, e.second);
            }
            CoreManager.getInstance().screensQueue = new ArrayList<>();


            // Send queued user properties
            if (CoreManager.getInstance().userProperties.length() > 0) {
                CoreManager.enqueueRequest(CoreManager.getInstance().userProperties);
                CoreManager.getInstance().userProperties = new JSONObject();
            }

            // Init user identity
            CoreManager.getInstance().userIdentity.initialize(appContext);

            // webview js init
            if (app_settings.optBoolean("shouldInitializeWebView", true)) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                // Creating one WebView on the main thread loads the WebView engine before a step needs it.
                Runnable initJSRunnable = () -> new android.webkit.WebView(appContext);
                mainHandler.post(initJSRunnable);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
