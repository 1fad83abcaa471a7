/*
 * Holds a stories widget: the stories parsed from "storiesData" and the display settings from
 * "storySettings". When either key is missing, the object keeps its empty defaults, which match
 * the no-argument constructor.
 */
package app.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WidgetLayout {
    public ArrayList stories;
    public WidgetPlacement settings;
    public boolean hasStories;

    public WidgetLayout(JSONObject storiesWidget) {
        this.stories = new ArrayList();
        this.settings = new WidgetPlacement();
        this.hasStories = false;
        try {
            if (storiesWidget.has("storiesData") && storiesWidget.has("storySettings")) {
                JSONArray storiesDataArr = storiesWidget.getJSONArray("storiesData");
                ArrayList<NamedItem> stories = new ArrayList<>();

                // A story element that is not a JSON object is logged and skipped.
                for (int iStory = 0; iStory < storiesDataArr.length(); ++iStory) {
                    try {
                        JSONObject storyData = storiesDataArr.getJSONObject(iStory);
                        stories.add(new NamedItem(storyData));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Stories are stored before settings are read. A non-object "storySettings"
                // therefore keeps the stories but leaves default settings and hasStories false,
                // because the exception jumps past the size check.
                this.stories = stories;
                this.settings = new WidgetPlacement(storiesWidget.getJSONObject("storySettings"));
                if (this.stories.size() > 0) this.hasStories = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public WidgetLayout() {
        this.stories = new ArrayList();
        this.settings = new WidgetPlacement();
        this.hasStories = false;
    }
}
