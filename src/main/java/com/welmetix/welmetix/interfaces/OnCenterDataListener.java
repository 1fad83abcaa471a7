/*
 * A single callback through which the host receives the center's data as one JSON object.
 */
package com.welmetix.welmetix.interfaces;

import org.json.JSONObject;

/** The host's listener for the notification center's list. */
public interface OnCenterDataListener {
    void getData(JSONObject data);
}
