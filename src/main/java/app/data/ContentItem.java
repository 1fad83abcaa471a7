/*
 * Builds a survey question either from explicit values or from a JSON object. In JSON, several
 * fields accept alternate keys, and the question type can force the multi-select and NPS flags.
 * fromJsonArray turns a whole question list into items, keeping their order.
 */
package app.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One survey question: its type (TEXT, MCQ_SINGLE_CHOICE, MCQ_MULTIPLE_CHOICE, SCALE_NPS, PROMPT,
 * SMILEY_RATING), texts, options, scale, colours and media.
 */
public final class ContentItem {
    public String id = "";
    public String type = "";
    public String title = "";
    public String description = "";
    public JSONArray options = new JSONArray();
    public String leftLabel = "";
    public String rightLabel = "";
    public int scaleStart = 0;
    public int scaleEnd = 0;
    public String buttonText = "";
    public String hint = "";
    public String imageUrl = "";
    public int imageWidth = 0;
    public boolean required = false;
    public boolean hideClose = false;
    public boolean multiSelect = false;
    public boolean requiresInput = false;
    public boolean isNps = false;
    /**
     * Default NPS band colours, kept when the JSON gives none.
     */
    public String detractorColor = "#EF4444";
    public String passiveColor = "#F59E0B";
    public String promoterColor = "#22C55E";
    public MediaInfo layout;
    public JSONObject content;
    public MediaInfo media;

    /** A question built in code; the options and the second list are both choice options. */
    public ContentItem(String id, String type, String title, String description, JSONArray options, JSONArray moreOptions,
                       String leftLabel, String rightLabel, int scaleStart, int scaleEnd, String buttonText, String hint) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.description = description;
        // The item keeps the given options array and appends the second list to it, so the
        // caller's array grows too; options must not be null.
        this.options = options;
        for (int i = 0; moreOptions != null && i < moreOptions.length(); i++) this.options.put(moreOptions.opt(i));
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        this.scaleStart = scaleStart;
        this.scaleEnd = scaleEnd;
        this.buttonText = buttonText;
        this.hint = hint;
    }

    /**
     * The JSON object must not be null. Absent fields take defaults: scaleEnd becomes 10 here, so
     * an unset scale runs from 0 to 10.
     */
    public ContentItem(JSONObject json) {
        // questionId wins over id, and questionType over type.
        id = json.optString("questionId", json.optString("id", ""));
        type = json.optString("questionType", json.optString("type", ""));
        title = json.optString("title", "");
        description = json.optString("description", "");
        JSONArray list = json.optJSONArray("options");
        // An absent or non-array options key leaves the empty array, so options is not null after
        // this constructor.
        if (list != null) options = list;
        leftLabel = json.optString("leftLabel", "");
        rightLabel = json.optString("rightLabel", "");
        scaleStart = json.optInt("scaleStart", 0);
        scaleEnd = json.optInt("scaleEnd", 10);
        buttonText = json.optString("buttonText", "");
        hint = json.optString("placeholder", json.optString("hint", ""));
        imageUrl = json.optString("imageUrl", "");
        imageWidth = json.optInt("imageWidth", 0);
        required = json.optBoolean("required", false);
        hideClose = json.optBoolean("hideClose", false);
        // The MCQ_MULTIPLE_CHOICE type turns multiSelect on whatever the flag says; for other
        // types the flag decides.
        multiSelect = "MCQ_MULTIPLE_CHOICE".equals(type) || json.optBoolean("multiSelect", false);
        requiresInput = json.optBoolean("requiresInput", false);
        // Same rule for NPS: a SCALE_NPS type is always NPS.
        isNps = "SCALE_NPS".equals(type) || json.optBoolean("isNps", false);
        detractorColor = json.optString("detractorColor", detractorColor);
        passiveColor = json.optString("passiveColor", passiveColor);
        promoterColor = json.optString("promoterColor", promoterColor);
        // layout and media stay null unless their keys hold objects.
        if (json.optJSONObject("layout") != null) layout = new MediaInfo(json.optJSONObject("layout"));
        content = json.optJSONObject("content");
        if (json.optJSONObject("media") != null) media = new MediaInfo(json.optJSONObject("media"));
    }

    /**
     * A null list gives an empty result, and entries that are not objects are skipped. Example:
     * [{..}, "x", {..}] yields two items in their order.
     */
    public static List<ContentItem> fromJsonArray(JSONArray questions) {
        List<ContentItem> items = new ArrayList<>();
        for (int i = 0; questions != null && i < questions.length(); i++) {
            JSONObject question = questions.optJSONObject(i);
            if (question != null) items.add(new ContentItem(question));
        }
        return items;
    }
}
