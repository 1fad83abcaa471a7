/*
 * Builds one story slide from JSON. Each field keeps its default when its key is absent, so a null
 * or empty object still gives a usable slide.
 */
package app.data;

import org.json.JSONObject;

/** One slide of a story: its id and name, how long it shows (ms) and its layout. */
public final class WidgetItem {
    public String id = "";
    public String name = "";
    public long duration = 5000;
    public MediaInfo content = new MediaInfo();

    public WidgetItem(JSONObject json) {
        if (json == null) return;
        // "id" wins when present. Otherwise "slideId" is used, and "" when neither key exists.
        id = json.optString("id", json.optString("slideId", ""));
        name = json.optString("name", "");
        // A missing or non-numeric "duration" keeps the default of 5000.
        duration = json.optLong("duration", duration);
        // When "content" is missing or not an object, content stays the default MediaInfo and is
        // never null.
        if (json.optJSONObject("content") != null) {
            content = new MediaInfo(json.optJSONObject("content"));
        }
    }
}
