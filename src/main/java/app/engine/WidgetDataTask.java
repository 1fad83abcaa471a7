/*
 * Finds a story widget matching an event name and shows it as a dialog. doInBackground parses each
 * stored widget entry, skips widgets that have no stories or whose data is older than their ttl,
 * and filters widgets and stories by user filters. It records the matching story list, its
 * placement settings, the story's position and optionally a named slide's position. onPostExecute
 * reads those fields and, when a match was found, posts a StoryDialogRunnable using the context
 * from the listener.
 */
package app.engine;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import app.data.NamedItem;
import app.data.WidgetItem;
import app.data.WidgetPlacement;
import app.data.WidgetSpec;
import app.holder.ActivityHolder;
import app.logging.Logger;
import app.storage.WidgetData;
import app.story.StoryDialogRunnable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import so.plotline.insights.Database.UrlFilter;

public final class WidgetDataTask extends AsyncTask<Void, Void, Void> {

    public final WidgetCallback listener;
    public final List<WidgetData> dataEntries;
    public String eventName;
    public String itemName;
    /**
     * Stays null when no story matches, which makes onPostExecute skip showing the dialog.
     */
    public ArrayList matchedItems;
    public WidgetPlacement matchedPlacement;
    /**
     * Position of the slide whose name equals itemName within the matched story. It stays 0 when
     * itemName is null or not found.
     */
    public int matchedItemIndex = 0;
    /**
     * Position of the matched story within the filtered story list.
     */
    public int matchedSlideIndex = 0;

    public WidgetDataTask(String eventName, String itemName, List<WidgetData> data, WidgetCallback cb) {
        this.eventName = eventName;
        this.itemName = itemName;
        dataEntries = data;
        listener = cb;
    }

    @Override
    public final Void doInBackground(Void... params) {
        try {
            for (WidgetData entry : dataEntries) {
                JSONArray jsonArray = new JSONArray(entry.widgetData);
                for (int i = 0; i < jsonArray.length(); i++) {
                    WidgetSpec widgetSpec = new WidgetSpec(jsonArray.getJSONObject(i));
                    if (widgetSpec.content.hasStories) {
                        long now = System.currentTimeMillis();
                        // Expired data is skipped. With lastUpdated 10 minutes ago and a ttl of 5
                        // minutes, elapsed exceeds ttl and the widget is ignored.
                        if (now - entry.lastUpdated > widgetSpec.ttl) {
                            Logger.log("Widget Data Expired; Not used");
                        } else {
                            if (UrlFilter.accepts(widgetSpec.userFilters) && widgetSpec.content.hasStories) {
                                ArrayList<NamedItem> filtered = new ArrayList<>();
                                for (NamedItem namedItem : (ArrayList<NamedItem>) widgetSpec.content.stories) {
                                    if (UrlFilter.accepts(namedItem.userFilters)) {
                                        filtered.add(namedItem);
                                    }
                                }
                                // The story list is replaced in place with only the stories the
                                // user filters accept. The match below uses positions within this
                                // filtered list.
                                widgetSpec.content.stories.clear();
                                widgetSpec.content.stories.addAll(filtered);
                                if (widgetSpec.content.stories.size() != 0) {
                                    for (NamedItem namedItem : (ArrayList<NamedItem>) widgetSpec.content.stories) {
                                        // Matches a story whose storyId equals eventName. Every
                                        // match overwrites the earlier one, so the last match
                                        // across all entries and widgets is what gets shown.
                                        if (namedItem.storyId.equals(eventName)) {
                                            matchedItems = widgetSpec.content.stories;
                                            matchedPlacement = widgetSpec.content.settings;
                                            matchedSlideIndex = widgetSpec.content.stories.indexOf(namedItem);
                                            if (itemName != null) {
                                                for (WidgetItem widgetItem : (ArrayList<WidgetItem>) namedItem.slides) {
                                                    if (widgetItem.name.equals(itemName)) {
                                                        // If several slides share the name, the last one's
                                                        // position is kept.
                                                        matchedItemIndex = namedItem.slides.indexOf(widgetItem);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        } catch (Exception ex) {
        }
        // Any exception ends the scan silently and keeps whatever match was recorded so far.
        return null;
    }

    @Override
    public final void onPostExecute(Void res) {
        super.onPostExecute(res);
        if (listener != null) {
            ArrayList matchedItems = this.matchedItems;
            WidgetPlacement widgetPlacement = matchedPlacement;
            int matchedSlideIndex = this.matchedSlideIndex;
            int matchedItemIndex = this.matchedItemIndex;
            // The listener must be an ActivityHolder, since its context is read through this cast.
            Context context = ((ActivityHolder) listener).context;
            if (matchedItems != null && widgetPlacement != null) {
                // Both the stories and their placement are needed. The dialog runnable is posted
                // to the main looper to run after the current message finishes.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                StoryDialogRunnable storyDialogRunnable = new StoryDialogRunnable(context, matchedItems, matchedSlideIndex, widgetPlacement, matchedItemIndex);
                mainHandler.post(storyDialogRunnable);
            }
        }
    }

    // Holder of the context used to show the matched widget
    public interface WidgetCallback {
    }

}
