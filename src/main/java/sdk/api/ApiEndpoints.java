/*
 * Every call here follows one path: build a JSON body string, get SdkApi from ServiceLocator, and
 * attach headers built fresh from CoreManager's current identity. The Retrofit call then goes to
 * send, which enqueues it and turns the reply into a ResponseCallback outcome. Only uploadEvents
 * and sendWidgetEvents pass a callback; the other calls send and forget.
 */
package sdk.api;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import app.campaign.trigger.CoreManager;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry to the in-app server: the request headers (api key, user and device) and the calls
 * that report events, flow and story actions, feature flags, push permission and captured pages.
 */
public final class ApiEndpoints {

    /** Headers sent with every call; the argument is unused by all callers. */
    public static Map<String, String> headers(Object unused) {
        CoreManager core = CoreManager.getInstance();
        Map<String, String> headers = new HashMap<>();
        // Null identity values go out as empty strings, so every header is always present; the
        // apikey header takes CoreManager.userId.
        headers.put("apikey", core.userId == null ? "" : core.userId);
        headers.put("userid", core.userIdentity.userId == null ? "" : core.userIdentity.userId);
        headers.put("deviceid", core.userIdentity.deviceId == null ? "" : core.userIdentity.deviceId);
        headers.put("platform", "android");
        headers.put("locale", core.locale);
        headers.put("sdkversion", String.valueOf(core.eventBuffer.sdkVersion));
        headers.put("appversion", String.valueOf(core.eventBuffer.appVersion));
        return headers;
    }

    public static Map<String, String> getUrl(Object unused) {
        // getUrl, getQueryParams and getEndpoint all return the same map that headers builds.
        return headers(null);
    }

    public static Map<String, String> getQueryParams(Object unused) {
        return headers(null);
    }

    public static Map<String, String> getEndpoint(Context unused) {
        return headers(null);
    }

    private static SdkApi api() {
        // Fetched per call, so each request uses the client for the current base URL.
        return ServiceLocator.getInstance().getService(SdkApi.class);
    }

    /** Sends a batch of events ({eventName, properties, timestamp}) to /sdk/event/track. */
    public static void uploadEvents(JSONArray events, ResponseCallback callback) {
        try {
            // The batch is wrapped as {events: [...]}. If building it fails, no request is made
            // and the callback gets onFailure directly.
            String body = new JSONObject().put("events", events).toString();
            send(api().trackEvent(headers(null), body), callback);
        } catch (JSONException e) {
            if (callback != null) callback.onFailure();
        }
    }

    /** Events that active studies wait for; the reply may list widgets to reload. */
    public static void sendWidgetEvents(JSONArray events, ResponseCallback callback) {
        // Same endpoint and body as uploadEvents.
        uploadEvents(events, callback);
    }

    /** A flow step action ("show", "click", ...) to /sdk/flow/save-action. */
    public static void trackStepEvent(String campaignId, String stepId, String contextId, String action, String value, boolean isLastStep) {
        JSONObject body = new JSONObject();
        try {
            // org.json's put drops a key whose value is null, so a null contextId or value is left
            // out of the body instead of being sent as null.
            body.put("campaignId", campaignId).put("stepId", stepId).put("contextId", contextId)
                    .put("action", action).put("value", value).put("isLastStep", isLastStep);
        } catch (JSONException ignored) {
        }
        send(api().saveFlowAction(headers(null), body.toString()), null);
    }

    /** A story slide action (show, click, videoWatched). */
    public static void trackEvent(String storyId, String slideId, String action, String value, boolean isLastSlide) {
        // Story ids travel in the campaignId and stepId fields with no contextId, so story and
        // flow actions share one endpoint.
        trackStepEvent(storyId, slideId, null, action, value, isLastSlide);
    }

    /** A widget step action ("show", "click", ...) to /sdk/flow/save-action, with the widget campaign's labels. */
    public static void sendEvent(String widgetId, String stepId, String action, String value, Boolean isLastStep,
                                 String rewardData, String clickType, String payload, JSONObject labels) {
        JSONObject body = new JSONObject();
        try {
            // A null isLastStep, rewardData, clickType, payload or labels is likewise left out.
            body.put("widgetId", widgetId).put("stepId", stepId).put("action", action).put("value", value)
                    .put("isLastStep", isLastStep).put("rewardData", rewardData).put("clickType", clickType)
                    .put("payload", payload).put("labels", labels);
        } catch (JSONException ignored) {
        }
        send(api().saveFlowAction(headers(null), body.toString()), null);
    }

    /** A widget held back from this user (control group), tracked as "Plotline Control Group Assigned". */
    public static void reportWidget(String widgetId) {
        try {
            // This goes through the SDK's general event tracking, not a direct server call from
            // this class.
            app.fonts.ViewFinder.trackEvent("Plotline Control Group Assigned", new JSONObject().put("widgetId", widgetId), null);
        } catch (JSONException ignored) {
        }
    }

    /** New or changed feature flags, with the user's flag attributes. */
    public static void sendEvents(JSONArray featureFlags, JSONObject attributes) {
        JSONObject body = new JSONObject();
        try {
            body.put("featureFlags", featureFlags).put("attributes", attributes);
        } catch (JSONException ignored) {
        }
        // Flags and attributes go to the feature flag endpoint, with no reply handling.
        send(api().saveFeatureFlagAction(headers(null), body.toString()), null);
    }

    public static void setPushPermission(boolean granted) {
        JSONObject body = new JSONObject();
        try {
            body.put("isPushPermissionGranted", granted);
        } catch (JSONException ignored) {
        }
        send(api().savePermission(headers(null), body.toString()), null);
    }

    /** Registers a captured page after its screenshot was uploaded under key. */
    public static void submitScreenshot(String key, String clientPageId, int height, int width, JSONArray widgets, String orientation) {
        JSONObject body = new JSONObject();
        try {
            body.put("key", key).put("clientPageId", clientPageId).put("height", height).put("width", width)
                    .put("widgets", widgets).put("orientation", orientation);
        } catch (JSONException ignored) {
        }
        send(api().registerPage(headers(null), body.toString()), null);
    }

    private static void send(Call<ResponseBody> call, final ResponseCallback callback) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> c, Response<ResponseBody> response) {
                // Calls without a callback end here, and nothing is read from the reply.
                if (callback == null) return;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // A response body can be read only once, so the text is taken before
                        // parsing.
                        String text = response.body().string();
                        // An empty body counts as success with an empty object. A body that is not
                        // a JSON object, such as [1], throws JSONException and ends in onFailure.
                        callback.onSuccess(text.isEmpty() ? new JSONObject() : new JSONObject(text));
                        return;
                    }
                } catch (IOException | JSONException e) {
                    ApiLog.error("API", e.toString());
                }
                // Reached for error statuses, a null body, and read or parse failures.
                callback.onFailure();
            }

            @Override
            public void onFailure(Call<ResponseBody> c, Throwable t) {
                // Network failures are always logged, whether or not a callback was given.
                ApiLog.error("API", String.valueOf(t));
                if (callback != null) callback.onFailure();
            }
        });
    }
}
