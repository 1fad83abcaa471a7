/*
 * A one-method callback taking one JSONObject; CampaignRequestCallback passes one to
 * ConfigCallback.
 */
package sdk.api;

import org.json.JSONObject;

/** Receives a server reply, or the JSON a task produced from it. */
public interface JsonCallback {
    void onResult(JSONObject response);
}
