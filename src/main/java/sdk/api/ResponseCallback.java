/*
 * ApiEndpoints.send calls exactly one of these two for each request that has a callback.
 */
package sdk.api;

import org.json.JSONObject;

/** Outcome of an ApiEndpoints call: the parsed reply, or a failure (no reply or an error status). */
public interface ResponseCallback {
    void onSuccess(JSONObject response);

    void onFailure();
}
