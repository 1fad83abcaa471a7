/*
 * Parses a style object from JSON, accepting alternate keys for some fields. It clones with its
 * own copies of the two font lists, so a copy's lists can change without touching the original.
 */
package app.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The style of a layout node or a survey part: colours, border, corners, text size and font, HTML
 * text styles and a background image or Lottie.
 */
public final class ColorEntry implements Cloneable {
    public String backgroundColor = "";
    public String textColor = "";
    public String borderColor;
    /**
     * The boxed fields stay null when their key is absent, so callers can tell "unset" from 0.
     */
    public Integer cornerRadius;
    public Integer borderWidth;
    public Integer textSize;
    public Float letterSpacing;
    public int maxLines = 0;
    public List<String> fontStyles = new ArrayList<>();
    public String fontFamily = "";
    public ArrayList<String> fontFiles = new ArrayList<>();
    public String fontStyle = "";
    public Integer fontWeight;
    public String hint = "";
    public String label = "";
    public String mediaUrl = "";
    public String mediaType = "";
    public String scaleType = "";
    public boolean animated = false;

    public ColorEntry() {
    }

    public ColorEntry(JSONObject json) {
        if (json == null) return;
        backgroundColor = json.optString("backgroundColor", "");
        // textColor falls back to the "color" key, then to "".
        textColor = json.optString("textColor", json.optString("color", ""));
        // Unlike the other strings, borderColor is null when its key is absent.
        borderColor = json.optString("borderColor", null);
        // has() guards each optional number; a value that is present but not numeric becomes 0.
        if (json.has("cornerRadius")) cornerRadius = json.optInt("cornerRadius");
        if (json.has("borderWidth")) borderWidth = json.optInt("borderWidth");
        if (json.has("fontSize")) textSize = json.optInt("fontSize");
        if (json.has("letterSpacing")) letterSpacing = (float) json.optDouble("letterSpacing");
        maxLines = json.optInt("maxLines", 0);
        JSONArray styles = json.optJSONArray("fontStyles");
        for (int i = 0; styles != null && i < styles.length(); i++) fontStyles.add(styles.optString(i));
        fontFamily = json.optString("fontFamily", "");
        JSONArray files = json.optJSONArray("fontFiles");
        for (int i = 0; files != null && i < files.length(); i++) fontFiles.add(files.optString(i));
        fontStyle = json.optString("fontStyle", "");
        if (json.has("fontWeight")) fontWeight = json.optInt("fontWeight");
        hint = json.optString("hint", "");
        label = json.optString("label", "");
        // mediaUrl is read from "mediaUrl", else from "backgroundImage".
        mediaUrl = json.optString("mediaUrl", json.optString("backgroundImage", ""));
        mediaType = json.optString("mediaType", "");
        scaleType = json.optString("scaleType", "");
        // Without an explicit "animated" key, a LOTTIE media type counts as animated and any other
        // type does not.
        animated = json.optBoolean("animated", "LOTTIE".equals(mediaType));
    }

    /** The background image or Lottie URL, "" when there is none. */
    public String getBackgroundMedia() {
        return mediaUrl == null ? "" : mediaUrl;
    }

    @Override
    public ColorEntry clone() {
        try {
            ColorEntry copy = (ColorEntry) super.clone();
            // super.clone copies only references; the lists are copied so the two entries do not
            // share them, while strings and boxed numbers are immutable and can be shared.
            copy.fontStyles = new ArrayList<>(fontStyles);
            copy.fontFiles = new ArrayList<>(fontFiles);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
