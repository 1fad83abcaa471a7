/*
 * Finds, in the background, the first cached widget spec stored under an element key that is still
 * fresh and passes its user filters, and passes it, or null, to a listener on the main thread.
 * Specs are read in array order from the stored JSON. Story specs keep only their accepted
 * stories, and specs outside the target group are reported through ApiEndpoints instead of being
 * returned.
 */
package app.storage;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;

import so.plotline.insights.Database.UrlFilter;
import so.plotline.insights.Database.UserDatabase;
import sdk.api.ApiEndpoints;
import app.campaign.trigger.CoreManager;
import app.logging.Logger;
import app.data.NamedItem;
import app.data.WidgetSpec;

public final class WidgetLoadTask extends AsyncTask<Void, Void, WidgetSpec> {
    /**
     * Static, so a campaign reported by one task is not reported again by later tasks in the same
     * process.
     */
    public static final HashSet<String> reportedIds = new HashSet<>();
    public interface WidgetLoadListener {
        void onWidgetLoaded(WidgetSpec resp);
    }
    public final String key;
    public final WidgetLoadListener listener;

    public WidgetLoadTask(Context context, String key, WidgetLoadListener listener) {
        this.key = key;
        this.listener = listener;
        // Opens the database on the calling thread, before doInBackground reads CoreManager's
        // database.
        CoreManager.getInstance().initDatabase(context);
    }

    @Override
    public final WidgetSpec doInBackground(Void... voids) {
        try {
            UserDatabase db = CoreManager.getInstance().database;
            WidgetDao dao = db.getWidgetDataDao();
            WidgetData widgetData = ((WidgetDataDao) dao).findByElementId(key);
            if (widgetData != null) {
                JSONArray array = new JSONArray(widgetData.widgetData);
                for (int i = 0; i < array.length(); i++) {
                    WidgetSpec spec = new WidgetSpec(array.getJSONObject(i));
                    // Skips a spec that is in the target group but has no enabled widget step and
                    // no stories.
                    if (!(spec.widgetStep != null && spec.widgetStep.enabled) && !spec.content.hasStories && spec.inTargetGroup) {
                        continue;
                    }
                    // Age is measured from the row's lastUpdated: a row saved 1000 ms ago with a
                    // ttl of 500 is expired and skipped.
                    if (System.currentTimeMillis() - widgetData.lastUpdated > spec.ttl) {
                        Logger.log("Widget Data Expired; Not used");
                        continue;
                    }
                    Logger.log("Loaded Widget Data Successfully, " + spec.campaignId);
                    // Specs whose user filters do not hold are skipped, and the loop moves on to the
                    // next one.
                    if (UrlFilter.accepts(spec.userFilters)) {
                        // keep only the stories whose user filters hold
                        if (spec.content.hasStories) {
                            ArrayList<NamedItem> images = new ArrayList<>();
                            for (NamedItem img: (ArrayList<NamedItem>) spec.content.stories) {
                                if (UrlFilter.accepts(img.userFilters))
                                    images.add(img);
                            }
                            spec.content.stories.clear();
                            spec.content.stories.addAll(images);
                            // A story spec left with no accepted stories is not returned, and the
                            // search moves on to the next spec.
                            if (spec.content.stories.size() == 0) {
                                continue;
                            }
                            return spec;
                        } else if (!spec.inTargetGroup) {
                            // report each id only once
                            if (!reportedIds.contains(spec.campaignId)) {
                                ApiEndpoints.reportWidget(spec.campaignId);
                                reportedIds.add(spec.campaignId);
                            }
                            continue;
                        }
                        // An in-target-group spec without stories is returned as it is.
                        return spec;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no row exists, no spec qualifies or an exception occurs, so the listener
        // gets null.
        return null;
    }

    @Override
    public final void onPostExecute(WidgetSpec resp) {
        super.onPostExecute(resp);
        if (this.listener != null) {
            listener.onWidgetLoaded(resp);
        }
    }
}
