/*
 * Declares the callback that receives the uid wrapped in a JSONObject.
 */
package callbacks;

import org.json.JSONObject;

/** The host's listener for the uid the push SDK's server gives: {"nv_uid": ...}. */
public interface UidCallback {
    void onUidReceived(JSONObject uid);
}
