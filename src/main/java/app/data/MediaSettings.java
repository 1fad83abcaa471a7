/*
 * Holds the video and picture-in-picture settings of one media item, parsed from a JSON object or
 * left at built-in defaults. Both constructors first assign the same defaults. The JSON
 * constructor then reads three optional keys outside its try block, so those keys are read even
 * when a required key is missing. Inside the try block, keys are read in a fixed order, and the
 * first JSONException ends reading. The two static helpers classify a URL string as a web address
 * or a stream playlist.
 */
package app.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video playback and picture-in-picture settings. margin stays null here and is set only by the
 * JSON constructor.
 */
public final class MediaSettings {
    /**
     * Boxed Booleans are never null after either constructor, because both assign every one of
     * them before any parsing.
     */
    public Boolean autoplay;
    public Boolean repeat;
    public String playButtonUrl;
    public String pauseButtonUrl;
    public String muteUrl;
    public String unmuteUrl;
    public Boolean defaultMute;
    public Boolean showMuteButton;
    public String hlsUrl;
    public Boolean isBackground;
    public String minimizeUrl;
    public String expandUrl;
    public String closeButtonUrl;
    /**
     * Sizes and offsets of the PiP window, its icons and the loader. The no-argument defaults are
     * 200, 36, 40, 10 and 80, with both offsets 0.
     */
    public int pipWidth;
    public int minPipIconSize;
    public int maxPipIconSize;
    public int pipIconMargin;
    public int loaderSize;
    /**
     * When set, holds four floats. Values from the JSON array overwrite the defaults {30, 15, 0,
     * 0} one by one from index 0.
     */
    public float[] margin;
    public Boolean visibleByDefault;
    public int pipOffsetX;
    public int pipOffsetY;
    public String loadingLottie;
    public String position;

    /**
     * Gives a fully usable object without JSON. Its mute and unmute URLs are "" rather than the
     * fallback images the JSON constructor uses.
     */
    public MediaSettings() {
        this.autoplay = true;
        this.repeat = true;
        this.playButtonUrl = "";
        this.pauseButtonUrl = "";
        this.muteUrl = "";
        this.unmuteUrl = "";
        this.defaultMute = false;
        this.showMuteButton = true;
        this.hlsUrl = "";
        this.isBackground = false;
        this.minimizeUrl = "";
        this.expandUrl = "";
        this.closeButtonUrl = "";
        this.pipWidth = 200;
        this.minPipIconSize = 36;
        this.maxPipIconSize = 40;
        this.pipIconMargin = 10;
        this.loaderSize = 80;
        this.visibleByDefault = true;
        this.pipOffsetX = 0;
        this.pipOffsetY = 0;
        this.loadingLottie = "https://cdn.sdk.example/media/default-loader.lottie";
        // The default is "END". A JSON object can replace it only when its "position" key holds a
        // non-null value.
        this.position = "END";
    }

    /**
     * The defaults repeat the no-argument constructor. A JSONException stops parsing at the
     * failing key, and all later fields keep their defaults.
     */
    public MediaSettings(final JSONObject mediaInfoMediaJson) {
        // Defaults are assigned before anything is read, so a JSONException partway through leaves
        // every later field at these values.
        this.autoplay = true;
        this.repeat = true;
        this.playButtonUrl = "";
        this.pauseButtonUrl = "";
        this.muteUrl = "";
        this.unmuteUrl = "";
        this.defaultMute = false;
        this.showMuteButton = true;
        this.hlsUrl = "";
        this.isBackground = false;
        this.minimizeUrl = "";
        this.expandUrl = "";
        this.closeButtonUrl = "";
        this.pipWidth = 200;
        this.minPipIconSize = 36;
        this.maxPipIconSize = 40;
        this.pipIconMargin = 10;
        this.loaderSize = 80;
        this.visibleByDefault = true;
        this.pipOffsetX = 0;
        this.pipOffsetY = 0;
        this.loadingLottie = "https://cdn.sdk.example/media/default-loader.lottie";
        this.position = "END";
        // These three are read before the try block, so a payload without "autoplay" still yields
        // linkIcon, aspectWidth and aspectHeight. Field initializers run before this body even
        // though they are declared at the end of the class, so these reads are not overwritten.
        this.linkIcon = mediaInfoMediaJson.optString("linkIcon", "");
        this.aspectWidth = mediaInfoMediaJson.optInt("aspectWidth", 0);
        this.aspectHeight = mediaInfoMediaJson.optInt("aspectHeight", 0);
        try {
            // autoplay, repeat, playButtonUrl, pauseButtonUrl and defaultMute are required. If any
            // is missing, hlsUrl, margin and position are not read, and margin stays null.
            this.autoplay  = mediaInfoMediaJson.getBoolean("autoplay");
            this.repeat = mediaInfoMediaJson.getBoolean("repeat");
            this.playButtonUrl = mediaInfoMediaJson.getString("playButtonUrl");
            this.pauseButtonUrl = mediaInfoMediaJson.getString("pauseButtonUrl");
            // When a JSON object is given, missing mute or unmute keys fall back to built-in image
            // URLs. The no-argument constructor leaves them "".
            this.muteUrl = mediaInfoMediaJson.optString("muteUrl", "https://cdn.sdk.example/template-images/mute-button.png");
            this.unmuteUrl = mediaInfoMediaJson.optString("unmuteUrl", "https://cdn.sdk.example/template-images/unmute-button.png");
            this.defaultMute = mediaInfoMediaJson.getBoolean("defaultMute");
            // optBoolean never throws. A missing key, or a value that is not a boolean, gives
            // true.
            this.showMuteButton = mediaInfoMediaJson.optBoolean("showMuteButton", true);
            this.hlsUrl = mediaInfoMediaJson.optString("hlsUrl", "");
            // The has() checks keep defaults for absent keys. A key that is present with the wrong
            // type still throws in getBoolean, getString or getInt, which ends parsing there.
            if(mediaInfoMediaJson.has("isBackground") )
                this.isBackground = mediaInfoMediaJson.getBoolean("isBackground");
            if(mediaInfoMediaJson.has("minimizeUrl"))
                this.minimizeUrl = mediaInfoMediaJson.getString("minimizeUrl");
            if(mediaInfoMediaJson.has("expandUrl"))
                this.expandUrl = mediaInfoMediaJson.getString("expandUrl");
            if(mediaInfoMediaJson.has("closeButtonUrl"))
                this.closeButtonUrl = mediaInfoMediaJson.getString("closeButtonUrl");
            if(mediaInfoMediaJson.has("pipWidth"))
                this.pipWidth = mediaInfoMediaJson.getInt("pipWidth");
            if(mediaInfoMediaJson.has("minPipIconSize"))
                this.minPipIconSize = mediaInfoMediaJson.getInt("minPipIconSize");
            if(mediaInfoMediaJson.has("maxPipIconSize"))
                this.maxPipIconSize = mediaInfoMediaJson.getInt("maxPipIconSize");
            if(mediaInfoMediaJson.has("pipIconMargin"))
                this.pipIconMargin = mediaInfoMediaJson.getInt("pipIconMargin");
            if(mediaInfoMediaJson.has("loadingLottie"))
                this.loadingLottie = mediaInfoMediaJson.getString("loadingLottie");
            if(mediaInfoMediaJson.has("loaderSize"))
                this.loaderSize = mediaInfoMediaJson.getInt("loaderSize");
            // optJSONArray gives null when "margin" is missing or is not an array. In that case
            // the margin defaults below are kept unchanged.
            JSONArray marginFilter = mediaInfoMediaJson.optJSONArray("margin");
            // Given entries overwrite from index 0, so [10] gives {10, 15, 0, 0}. More than four
            // entries throws ArrayIndexOutOfBoundsException. The JSONException catch below does
            // not handle it, so it leaves the constructor.
            this.margin = new float[]{30.0f, 15.0f, 0.0f, 0.0f};
            // margin is assigned before the loop runs. A non-numeric entry throws JSONException
            // from getDouble, which leaves earlier entries written and later ones at their
            // defaults. For example, [5, "x"] gives {5, 15, 0, 0}.
            if (marginFilter != null)
                for (int i = 0; i < marginFilter.length(); ++i)
                    this.margin[i] = (float)marginFilter.getDouble(i);
            // isNull is true for both a missing key and a JSON null, so position stays "END" in
            // both cases.
            if(!mediaInfoMediaJson.isNull("position"))
                this.position = mediaInfoMediaJson.optString("position", "END");
        } catch (final JSONException ignored) {}
    }

    /**
     * A null url gives false. The suffix match is case-sensitive and exact, so "a.M3U8" or
     * "a.m3u8?x=1" gives false.
     */
    /** A web address (http or https), as opposed to a cached file's name. */
    public static boolean isUrl(final String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isHlsUrl(final String url) {
        return url != null && url.endsWith(".m3u8");
    }

    /** The PiP dialog's link button icon and the video's aspect ratio (0 when not given). */
    public String linkIcon = "";
    public int aspectWidth;
    public int aspectHeight;
}
