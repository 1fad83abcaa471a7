/*
 * A one-method callback; each status result arrives as an org.json JSONObject.
 */
package listeners;

import org.json.JSONObject;

/** The host's listener for the push SDK's status results. */
public interface StatusListener {
    void onResult(JSONObject result);
}
