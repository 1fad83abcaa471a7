/*
 * Reads a loader's image, colour and width from JSON, keeping white and empty defaults for keys
 * that are absent.
 */
package app.data;

import org.json.JSONObject;

/** A campaign's loader: an image shown full screen while the campaign is fetched. */
public final class InAppMessage {
    public boolean isReady = false;
    public String backgroundColor = "#FFFFFF";
    public String imageUrl = "";
    public int imageWidth = 0;

    public InAppMessage() {
    }

    public InAppMessage(JSONObject json) {
        if (json == null) return;
        imageUrl = json.optString("imageUrl", "");
        backgroundColor = json.optString("backgroundColor", backgroundColor);
        imageWidth = json.optInt("imageWidth", 0);
        // Without an "enabled" key, the loader is ready only when an image URL was given.
        isReady = json.optBoolean("enabled", !imageUrl.isEmpty());
    }
}
