/*
 * Parses one layout node from JSON, recursing into its children, and fills typed sub-objects for
 * style, action, grid, animation, video, options, interaction and settings. A node built without
 * JSON, or from null, has valid false. It still has non-null style, action, animation, options and
 * settings to read.
 */
package app.data;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One node of a step's layout tree (CONTAINER, TEXT, BUTTON, IMAGE, VIDEO, WEBVIEW, LOTTIE,
 * CAROUSEL, GRID, ...): its size and placement, style, content or source, the action a tap runs,
 * and its children.
 */
public final class MediaInfo {
    /**
     * Only parsing a non-null object sets valid, so it tells a real node from a default or null
     * one.
     */
    public boolean valid = false;
    public String type = "";
    public List<MediaInfo> children = new ArrayList<>();
    public ColorEntry style = new ColorEntry();
    public ActionInfo action = new ActionInfo();
    public String content = "";
    public String source = "";
    public Float width;
    public Float height;
    public Integer weight = 0;
    public String gravity = "";
    public String orientation = "VERTICAL";
    public String distribution = "";
    public String alignment = "";
    public String horizontalPosition = "";
    public String verticalPosition = "";
    public Integer offsetX = 0;
    public Integer offsetY = 0;
    /** Top, end, bottom, start, in dp. */
    public float[] margins = new float[4];
    public float[] paddings = new float[4];
    public GridLayout grid;
    public Animation animation = new Animation(null);
    public Video video;
    public Options options = new Options(null);
    public InteractionInfo interaction;
    public MediaSettings settings = new MediaSettings();
    public boolean preload = false;
    /**
     * Parsing reads only the preload flag; this field is never set here.
     */
    public WebView preloadedWebView;

    public MediaInfo() {
    }

    public MediaInfo(JSONObject json) {
        if (json == null) return;
        valid = true;
        type = json.optString("type", "");
        JSONArray nodes = json.optJSONArray("children");
        for (int i = 0; nodes != null && i < nodes.length(); i++) {
            // An entry that is not an object yields an invalid node instead of being skipped, so
            // child indexes match the JSON array.
            children.add(new MediaInfo(nodes.optJSONObject(i)));
        }
        style = new ColorEntry(json.optJSONObject("style"));
        action = new ActionInfo(json.optJSONObject("action"));
        content = json.optString("content", "");
        // source is read from "source", else from "url".
        source = json.optString("source", json.optString("url", ""));
        // width and height stay null when absent, unlike offsetX and offsetY, which default to 0.
        if (json.has("width")) width = (float) json.optDouble("width");
        if (json.has("height")) height = (float) json.optDouble("height");
        weight = json.optInt("weight", 0);
        gravity = json.optString("gravity", "");
        // orientation keeps VERTICAL when the key is absent.
        orientation = json.optString("orientation", orientation);
        distribution = json.optString("distribution", "");
        alignment = json.optString("alignment", "");
        horizontalPosition = json.optString("horizontalPosition", "");
        verticalPosition = json.optString("verticalPosition", "");
        offsetX = json.optInt("offsetX", 0);
        offsetY = json.optInt("offsetY", 0);
        // Both arrays use the same top, end, bottom, start order.
        margins = edges(json.optJSONArray("margins"));
        paddings = edges(json.optJSONArray("paddings"));
        // grid, video and interaction stay null without an object, and settings keeps its default.
        if (json.optJSONObject("grid") != null) grid = new GridLayout(json.optJSONObject("grid"));
        animation = new Animation(json.optJSONObject("animation"));
        if (json.optJSONObject("video") != null) video = new Video(json.optJSONObject("video"));
        options = new Options(json.optJSONObject("options"));
        if (json.optJSONObject("interaction") != null) interaction = new InteractionInfo(json.optJSONObject("interaction"));
        if (json.optJSONObject("settings") != null) settings = new MediaSettings(json.optJSONObject("settings"));
        preload = json.optBoolean("preload", false);
        // These two fields are declared at the end of the class, but field initialisers run before
        // this body, so the parsed values are not overwritten.
        enabled = json.optBoolean("enabled", true);
        landscapeHeight = json.optInt("landscapeHeight", 0);
    }

    /**
     * Always returns four values: absent entries and non-numbers become 0, and entries past the
     * fourth are ignored. Example: [8, 16] gives {8, 16, 0, 0}, top 8 and end 16.
     */
    private static float[] edges(JSONArray array) {
        float[] edges = new float[4];
        for (int i = 0; array != null && i < 4 && i < array.length(); i++) {
            edges[i] = (float) array.optDouble(i, 0);
        }
        return edges;
    }

    /** How a Lottie node plays. */
    public static final class Animation {
        /**
         * loop stays null when the key is absent, so a caller can apply its own default.
         */
        public Boolean loop;
        public int repeatMode = 1;

        public Animation(JSONObject json) {
            if (json == null) return;
            if (json.has("loop")) loop = json.optBoolean("loop");
            // 1 and 2 match ValueAnimator's RESTART and REVERSE; any value other than "REVERSE"
            // restarts.
            repeatMode = "REVERSE".equals(json.optString("repeatMode")) ? 2 : 1;
        }
    }

    /** A VIDEO node's sources and icons; failed is set when its download failed. */
    public static final class Video {
        public String url;
        public String thumbnailUrl;
        public String previewUrl;
        public String fallbackUrl;
        public String playIconUrl;
        public String pauseIconUrl;
        public boolean disabled;
        public Boolean failed = Boolean.FALSE;

        /**
         * The object must not be null; every URL defaults to "" when absent.
         */
        public Video(JSONObject json) {
            url = json.optString("url", "");
            thumbnailUrl = json.optString("thumbnailUrl", "");
            previewUrl = json.optString("previewUrl", "");
            fallbackUrl = json.optString("fallbackUrl", "");
            playIconUrl = json.optString("playIconUrl", "");
            pauseIconUrl = json.optString("pauseIconUrl", "");
            disabled = json.optBoolean("disabled", false);
        }

        /** The video's pixel size, measured when the story or survey preloads it. */
        public int width;
        public int height;
    }

    /** A floating container's close icon and drag setting. */
    public static final class Options {
        public boolean showCloseIcon;
        public String closeIconUrl = "";
        /**
         * The close icon's width and height default to 24 when not given.
         */
        public int closeIconWidth = 24;
        public int closeIconHeight = 24;
        public boolean dragDisabled;

        public Options(JSONObject json) {
            if (json == null) return;
            showCloseIcon = json.optBoolean("showCloseIcon", false);
            closeIconUrl = json.optString("closeIconUrl", "");
            closeIconWidth = json.optInt("closeIconWidth", closeIconWidth);
            closeIconHeight = json.optInt("closeIconHeight", closeIconHeight);
            dragDisabled = json.optBoolean("dragDisabled", false);
        }
    }

    /** Whether a floating step may show; its bottom sheet's peek height in landscape, in dp. */
    public boolean enabled = true;
    public Integer landscapeHeight = 0;
}
