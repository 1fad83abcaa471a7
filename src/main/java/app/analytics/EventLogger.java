/*
 * Builds one JSON body from a step action's fields and sends it as a raw string through the SdkApi
 * service, without waiting. The reply is ignored on success, and a failure is only logged under
 * the API tag. The caller therefore never learns the outcome.
 */
package app.analytics;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import sdk.api.ApiEndpoints;
import sdk.api.ApiLog;
import sdk.api.SdkApi;
import sdk.api.ServiceLocator;

/**
 * Logs what the user did on a flow step (a click on one of its elements) to /sdk/flow/save-action,
 * like the "show" that ApiEndpoints.trackStepEvent sends, with the element, the action it ran
 * and the rewards involved.
 */
public final class EventLogger {
    public static void logEvent(String campaignId, String stepId, String contextId, String action, String elementId,
                                boolean isLastStep, String rewardId, String userRewardId, String actionType,
                                String payload, JSONObject properties) {
        // JSONObject.put removes a key whose value is null, so unset reward ids, payload or
        // properties are left out of the body rather than sent as null.
        JSONObject body = new JSONObject();
        try {
            body.put("campaignId", campaignId).put("stepId", stepId).put("contextId", contextId)
                    .put("action", action).put("value", elementId).put("isLastStep", isLastStep)
                    .put("rewardId", rewardId).put("userRewardId", userRewardId)
                    .put("actionType", actionType).put("payload", payload).put("properties", properties);
        } catch (JSONException ignored) {
        }
        // enqueue returns at once; Retrofit runs the request in the background.
        ServiceLocator.getInstance().getService(SdkApi.class)
                .saveFlowAction(ApiEndpoints.headers(null), body.toString())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ApiLog.error("API", String.valueOf(t));
                    }
                });
    }
}
