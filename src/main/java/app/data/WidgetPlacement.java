/*
 * Holds the display settings of a stories widget: thumbnail and border sizes and images,
 * background image size, spacing, padding, title styles, the loader, the close, favourite and
 * video icons, and an optional header. Both constructors assign the same defaults, and the JSON
 * constructor then replaces each one whose key is present. The two default blocks are written out
 * separately, so a changed default has to be changed in both.
 */
package app.data;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WidgetPlacement {
    public int favouriteIconSize;
    public String loadingLottie;
    public MediaInfo widgetHeader;
    public Boolean unseenBorderThroughImageUrl;
    public String unseenBorderUrl;
    public String unseenBorderColor;
    public String seenBorderUrl;
    public String seenBorderColor;
    public String thumbnailType;
    public String closeButtonUrl;
    /**
     * Always four entries; the JSON constructor fills them in array order.
     */
    public float[] padding;
    public ColorEntry storyTitleStyle;
    public ColorEntry slideTitleStyle;
    public float thumbnailSize;
    public float borderThickness;
    public float borderSize;
    public float backgroundImageHeight;
    public float backgroundImageWidth;
    public float backgroundImageBorderRadius;
    public String favouriteIconUrl;
    public float interStorySpacing;
    public int loaderSize;

    /**
     * Every read sits in one try, so the first failure ends parsing and keeps only the values read
     * before it. The catch takes any Exception, not just JSONException, so exceptions thrown by
     * the ColorEntry or MediaInfo constructors also land there.
     */
    public WidgetPlacement(final JSONObject widgetSettings) {
        this.unseenBorderUrl = "";
        this.unseenBorderColor = "";
        this.unseenBorderThroughImageUrl = true;
        this.seenBorderUrl = "";
        this.seenBorderColor = "";
        this.thumbnailType = "THUMBNAIL_TYPE_CIRCLE";
        // The default loader animation address, used when "loadingLottie" is absent.
        this.loadingLottie = "https://cdn.sdk.example/media/default-loader.lottie";
        this.closeButtonUrl = "";
        this.padding = new float[4];
        this.storyTitleStyle = new ColorEntry();
        this.slideTitleStyle = new ColorEntry();
        // The size defaults here are plain numbers, with no unit conversion in this class.
        this.thumbnailSize = 54.0f;
        this.borderSize = 61.0f;
        this.borderThickness = 4.0f;
        this.interStorySpacing = 16.0f;
        this.backgroundImageHeight = 240.0f;
        this.backgroundImageWidth = 135.0f;
        this.backgroundImageBorderRadius = 15.0f;
        this.favouriteIconUrl = "";
        this.favouriteIconSize = 22;
        this.loaderSize = 120;
        try {
            if (widgetSettings.has("unseenBorderUrl"))
                this.unseenBorderUrl = widgetSettings.getString("unseenBorderUrl");
            if (widgetSettings.has("unseenBorderColor"))
                this.unseenBorderColor = widgetSettings.getString("unseenBorderColor");
            if (widgetSettings.has("unseenBorderThroughImageUrl"))
                this.unseenBorderThroughImageUrl = widgetSettings.getBoolean("unseenBorderThroughImageUrl");
            if (widgetSettings.has("seenBorderUrl"))
                this.seenBorderUrl = widgetSettings.getString("seenBorderUrl");
            if (widgetSettings.has("seenBorderColor"))
                this.seenBorderColor = widgetSettings.getString("seenBorderColor");
            if (widgetSettings.has("thumbnailType"))
                this.thumbnailType = widgetSettings.getString("thumbnailType");
            if (widgetSettings.has("closeButtonUrl"))
                this.closeButtonUrl = widgetSettings.getString("closeButtonUrl");
            if (widgetSettings.has("loadingLottie"))
                this.loadingLottie = widgetSettings.getString("loadingLottie");
            // Read as a double and then cast, so a fractional size is truncated: 120.7 becomes
            // 120.
            if (widgetSettings.has("loaderSize"))
                this.loaderSize = (int) widgetSettings.getDouble("loaderSize");
            if (widgetSettings.has("padding")) {
                // Fewer than four numbers leave the rest at 0. A fifth number falls outside the
                // array and throws, which ends parsing through the catch below.
                JSONArray jp = widgetSettings.getJSONArray("padding");
                this.padding = new float[4];
                for (int i = 0; i < jp.length(); ++i) {
                    this.padding[i] = (float) jp.getDouble(i);
                }
            }
            if (widgetSettings.has("storyTitleStyle"))
                this.storyTitleStyle = new ColorEntry(widgetSettings.getJSONObject("storyTitleStyle"));
            if (widgetSettings.has("slideTitleStyle"))
                this.slideTitleStyle = new ColorEntry(widgetSettings.getJSONObject("slideTitleStyle"));
            if (widgetSettings.has("thumbnailSize"))
                this.thumbnailSize = (float) widgetSettings.getDouble("thumbnailSize");
            if (widgetSettings.has("borderSize"))
                this.borderSize = (float) widgetSettings.getDouble("borderSize");
            // Unlike its neighbours, this uses optDouble, which returns NaN instead of throwing
            // for a value that is not a number.
            if (widgetSettings.has("borderThickness"))
                this.borderThickness = (float) widgetSettings.optDouble("borderThickness");
            if (widgetSettings.has("interStorySpacing"))
                this.interStorySpacing = (float) widgetSettings.getDouble("interStorySpacing");
            if (widgetSettings.has("backgroundImageHeight"))
                this.backgroundImageHeight = (float) widgetSettings.getDouble("backgroundImageHeight");
            if (widgetSettings.has("backgroundImageWidth"))
                this.backgroundImageWidth = (float) widgetSettings.getDouble("backgroundImageWidth");
            if (widgetSettings.has("backgroundImageBorderRadius"))
                this.backgroundImageBorderRadius = (float) widgetSettings.getDouble("backgroundImageBorderRadius");
            // These two lookups never throw and fall back to an empty url and a size of 22, but
            // they are skipped when an earlier read throws.
            this.favouriteIconUrl = widgetSettings.optString("favouriteIconUrl", "");
            this.favouriteIconSize = widgetSettings.optInt("favouriteIconSize", 22);
            if (widgetSettings.has("widgetHeader")) {
                // Created only when the key exists; otherwise widgetHeader stays null.
                this.widgetHeader = new MediaInfo(widgetSettings.optJSONObject("widgetHeader"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the same defaults as the JSON constructor; WidgetLayout uses it when no settings were
     * parsed.
     */
    public WidgetPlacement() {
        this.unseenBorderUrl = "";
        this.unseenBorderColor = "";
        this.unseenBorderThroughImageUrl = true;
        this.seenBorderUrl = "";
        this.seenBorderColor = "";
        this.thumbnailType = "THUMBNAIL_TYPE_CIRCLE";
        this.loadingLottie = "https://cdn.sdk.example/media/default-loader.lottie";
        this.closeButtonUrl = "";
        this.padding = new float[4];
        this.storyTitleStyle = new ColorEntry();
        this.slideTitleStyle = new ColorEntry();
        this.thumbnailSize = 54.0f;
        this.borderSize = 61.0f;
        this.borderThickness = 4.0f;
        this.interStorySpacing = 16.0f;
        this.backgroundImageHeight = 240.0f;
        this.backgroundImageWidth = 135.0f;
        this.backgroundImageBorderRadius = 15.0f;
        this.favouriteIconUrl = "";
        this.favouriteIconSize = 22;
        this.loaderSize = 120;
    }

    /** The play icon on the thumbnail of a story with a video page, and its size in dp. */
    public String videoIconUrl = "";
    /**
     * Field initializers run before either constructor's body, so these defaults hold for both
     * constructors even though they are declared last; no JSON key sets them here.
     */
    public float videoIconSize = 20;
}
