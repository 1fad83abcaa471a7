/*
 * Holds one story parsed from JSON: its id, thumbnail, title, background image, user filters,
 * favourite flag and one WidgetItem per slide. The input object itself is kept in json, and
 * toString returns its text.
 */
package app.data;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NamedItem {
    public JSONObject json = new JSONObject();
    public String storyId;
    public String thumbnailImg;
    public String storyTitle = "";
    public String backgroundImg = "";
    public ArrayList userFilters;
    public ArrayList slides;
    public boolean favourite = false;

    public NamedItem(JSONObject storyJson) {
        this.userFilters = new ArrayList();
        this.slides = new ArrayList();

        try {
            // Stored before any read that can throw, so toString still returns the input when a
            // required key is missing.
            this.json = storyJson;
            // storyId, thumbnailImg, storyTitle, userFilters and slidesData are required, in that
            // order. The first one missing ends parsing and leaves later fields at their defaults,
            // for example empty slides and favourite false.
            this.storyId = storyJson.getString("storyId");
            this.thumbnailImg = storyJson.getString("thumbnailImg");
            this.storyTitle = storyJson.getString("storyTitle");
            this.backgroundImg = storyJson.optString("backgroundImg", "");
            List<FilterParser> selectStatements = FilterParser.parseFilters(storyJson.getJSONArray("userFilters"));
            this.userFilters = (ArrayList) selectStatements;
            JSONArray slidesDataJsonArray = storyJson.getJSONArray("slidesData");
            ArrayList<WidgetItem> widgets = new ArrayList<WidgetItem>();
            for (int iSlide = 0; iSlide < slidesDataJsonArray.length(); ++iSlide) {
                try {
                    JSONObject slide = slidesDataJsonArray.getJSONObject(iSlide);
                    widgets.add(new WidgetItem(slide));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            this.slides = widgets;
            this.favourite = storyJson.optBoolean("isFavourite", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @NonNull
    public final String toString() {
        return this.json.toString();
    }
}
