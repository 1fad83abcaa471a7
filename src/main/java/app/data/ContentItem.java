package app.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One survey question: its type (TEXT, MCQ_SINGLE_CHOICE, MCQ_MULTIPLE_CHOICE, SCALE_NPS, PROMPT,
 * SMILEY_RATING), texts, options, scale, image or media, and the flags the question views read.
 */
public final class ContentItem {
    public String id = "";
    public String type = "";
    public String title = "";
    public String description = "";
    public String buttonText = "";
    public String hint = "";
    public JSONArray options = new JSONArray();
    public JSONArray smileyOptions = new JSONArray();
    public String imageUrl = "";
    public int imageWidth = 0;
    public boolean required = false;
    public boolean hideClose = false;
    public boolean multiSelect = false;
    public boolean requiresInput = false;
    public int scaleStart = 0;
    public int scaleEnd = 10;
    public boolean isNps = false;
    public String leftLabel = "";
    public String rightLabel = "";
    public String detractorColor = "#E53935";
    public String passiveColor = "#FFB300";
    public String promoterColor = "#43A047";
    public MediaInfo media;
    public MediaInfo layout;
    public String content;

    public ContentItem(String id, String type, String title, String description, JSONArray options, JSONArray smileyOptions,
                       String leftLabel, String rightLabel, int scaleStart, int scaleEnd, String buttonText, String hint) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.description = description;
        this.options = options;
        this.smileyOptions = smileyOptions;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        this.scaleStart = scaleStart;
        this.scaleEnd = scaleEnd;
        this.buttonText = buttonText;
        this.hint = hint;
    }

    public ContentItem(JSONObject json) {
        this(json.optString("questionId", json.optString("id", "")), json.optString("questionType", json.optString("type", "")),
                json.optString("title", ""), json.optString("description", ""), array(json, "options"), array(json, "smileyOptions"),
                json.optString("leftLabel", ""), json.optString("rightLabel", ""), json.optInt("scaleStart", 0), json.optInt("scaleEnd", 10),
                json.optString("buttonText", ""), json.optString("placeholder", ""));
        imageUrl = json.optString("imageUrl", "");
        imageWidth = json.optInt("imageWidth", 0);
        required = json.optBoolean("required", false);
        hideClose = json.optBoolean("hideCloseIcon", false);
        multiSelect = json.optBoolean("multiSelect", "MCQ_MULTIPLE_CHOICE".equals(type));
        requiresInput = json.optBoolean("requiresInput", required);
        isNps = json.optBoolean("isNps", true);
        detractorColor = json.optString("detractorColor", detractorColor);
        passiveColor = json.optString("passiveColor", passiveColor);
        promoterColor = json.optString("promoterColor", promoterColor);
        if (json.optJSONObject("media") != null) media = new MediaInfo(json.optJSONObject("media"));
        if (json.optJSONObject("layout") != null) layout = new MediaInfo(json.optJSONObject("layout"));
        if (json.has("content")) content = json.optString("content");
    }

    private static JSONArray array(JSONObject json, String key) {
        JSONArray array = json.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    /** The questions of a study, in order; entries that are not objects are skipped. */
    public static List<ContentItem> fromJsonArray(JSONArray questions) {
        List<ContentItem> items = new ArrayList<>();
        for (int i = 0; questions != null && i < questions.length(); i++) {
            JSONObject question = questions.optJSONObject(i);
            if (question != null) items.add(new ContentItem(question));
        }
        return items;
    }
}
