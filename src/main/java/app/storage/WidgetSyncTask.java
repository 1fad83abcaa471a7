/*
 * Background task that stores a JSON array of widget specs grouped by client element id.
 * doInBackground clears and refills CoreManager's scrollProgress and groups the raw widget objects
 * by element id. It posts the grouped list to the main thread as the active widgets, then rewrites
 * the widget_data table with either the new groups alone or, in merge mode, the new groups merged
 * into the saved rows. When replaceExisting is set, onPostExecute notifies each queued widget load
 * listener and replaces the list. Both flags are set through the constructors and read by these
 * two steps.
 */
package app.storage;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import so.plotline.insights.Database.UrlFilter;
import app.campaign.trigger.CoreManager;
import app.campaign.trigger.WidgetView;
import app.data.WidgetSpec;
import app.logging.Logger;

public final class WidgetSyncTask extends AsyncTask<Void, Void, Void> {
    public final JSONArray widgets;
    public boolean replaceExisting;
    public boolean merge = false;
    public static final int DEFAULT_FLAG = 0;

    /**
     * The one-argument form leaves replaceExisting and merge false.
     */
    public WidgetSyncTask(JSONArray widgets) {
        this.widgets = widgets;
    }

    public WidgetSyncTask(JSONArray widgets, boolean replaceExisting) {
        this.widgets = widgets;
        this.replaceExisting = replaceExisting;
    }

    public WidgetSyncTask(JSONArray widgets, boolean replaceExisting, boolean merge) {
        this.widgets = widgets;
        this.replaceExisting = replaceExisting;
        this.merge = merge;
    }

    public interface Callback {
    }

    @Override
    public final Void doInBackground(Void... params) {
        ArrayList<WidgetData> storyData = new ArrayList<>();
        HashMap<String, JSONArray> widgetMap = new HashMap<>();
        try {
            //clear progress map before populating it with new widgets
            CoreManager.getInstance().scrollProgress.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (int w = 0; w < widgets.length(); w++) {
            try {
                WidgetSpec spec = new WidgetSpec(widgets.getJSONObject(w));
                // A widget is dropped only if all three hold: its flow step is absent or disabled,
                // it has no stories, and its user is in its target group.
                if(!(spec.widgetStep != null && spec.widgetStep.enabled) && !spec.content.hasStories && spec.inTargetGroup) continue;
                // Specs sharing a clientElementId collect into one array, in input order.
                if (!widgetMap.containsKey(spec.clientElementId)) {
                    widgetMap.put(spec.clientElementId, new JSONArray());
                }
                // Only the first spec for an element id that has a positive preloadHeight and
                // passes UrlFilter.accepts sets its scroll progress; the spec is grouped either
                // way.
                if(spec.preloadHeight != null && spec.preloadHeight > 0 && !CoreManager.getInstance().scrollProgress.containsKey(spec.clientElementId)) {
                    if(UrlFilter.accepts(spec.userFilters)) {
                        CoreManager.getInstance().scrollProgress.put(spec.clientElementId, spec.preloadHeight);
                    }
                }

                // The raw JSON object is stored rather than the parsed spec, so fields that
                // WidgetSpec does not read are kept.
                widgetMap.get(spec.clientElementId).put(widgets.getJSONObject(w));
            } catch (Exception e) {
                // A malformed entry is printed and skipped without affecting the others.
                e.printStackTrace();
            }
        }

        try {
            // Each group becomes one WidgetData stamped with the current time; list order follows
            // HashMap iteration, not input order.
            for (String elementId : widgetMap.keySet()) {
                WidgetData data = new WidgetData();
                data.clientElementId = (elementId);
                data.widgetData = widgetMap.get(elementId).toString();
                data.lastUpdated = System.currentTimeMillis();

                storyData.add(data);
            }
            // The grouped list is posted to the main thread before the database is rewritten.
            // On the main thread the widgets become the active ones and the waiting widget views
            // are told.
            final List<WidgetData> synced = storyData;
            new Handler(Looper.getMainLooper()).post(() -> {
                // The main thread receives only the incoming groups, even in merge mode.
                CoreManager.getInstance().activeWidgets = synced;
                CoreManager.getInstance().widgetsLoaded = true;
                Runnable waiting = CoreManager.getInstance().widgetSyncListener;
                // The listener is cleared before it runs, so it fires once for this sync.
                CoreManager.getInstance().widgetSyncListener = null;
                if (waiting != null) waiting.run();
            });

            WidgetDao widgetDao = CoreManager.getInstance().database.getWidgetDataDao();
            List<WidgetData> finalData = storyData;

            // In merge mode the saved rows are written back, followed by incoming rows for new
            // element ids. Each saved row is updated from the incoming row with the same element
            // id, if there is one.
            if (merge) {
                // Example: saved {e1: [w1, w2], e3: [w5]} and incoming {e1: [w2', w3], e2: [w4]}
                // give e1: [w1, w2', w3], keep e3 unchanged, and append e2.
                List<WidgetData> savedData = ((WidgetDataDao) widgetDao).getAll();
                finalData = new ArrayList<>(savedData);
                List<WidgetData> unmatched = new ArrayList<>(storyData);
                for (WidgetData oldWidgetSpec : savedData) {
                    WidgetData newWidgetSpec = null;
                    String elemId = oldWidgetSpec.clientElementId;
                    for (WidgetData currentWidgetSpec : storyData) {
                        if (elemId.equals(currentWidgetSpec.clientElementId)) {
                            newWidgetSpec = currentWidgetSpec;
                            break;
                        }
                    }
                    if (newWidgetSpec != null) {
                        // WidgetData has no equals of its own, so remove matches by identity and
                        // drops exactly this incoming object.
                        unmatched.remove(newWidgetSpec);
                        // A merged row takes the incoming timestamp.
                        oldWidgetSpec.lastUpdated = newWidgetSpec.lastUpdated;
                        JSONArray newWidgets = new JSONArray(newWidgetSpec.widgetData);
                        JSONArray oldWidgets = new JSONArray(oldWidgetSpec.widgetData);

                        JSONArray finalWidgetData = new JSONArray();
                        HashMap<String, JSONObject> objectMap = new HashMap<>();
                        HashSet<String> savedIds = new HashSet<>();
                        for (int w = 0; w < oldWidgets.length(); w++) {
                            JSONObject widget = oldWidgets.getJSONObject(w);
                            objectMap.put(widget.optString("widgetId"), widget);
                            savedIds.add(widget.optString("widgetId"));
                        }
                        for (int w = 0; w < newWidgets.length(); w++) {
                            JSONObject widget = newWidgets.getJSONObject(w);
                            objectMap.put(widget.optString("widgetId"), widget);
                        }
                        // The result follows the saved order, each taking the incoming object when
                        // one shares its id; incoming widgetIds not yet saved are appended after.
                        for (int w = 0; w < oldWidgets.length(); w++) {
                            String widgetId = oldWidgets.getJSONObject(w).optString("widgetId");
                            if (objectMap.containsKey(widgetId)) {
                                finalWidgetData.put(objectMap.get(widgetId));
                            }
                        }
                        for (int w = 0; w < newWidgets.length(); w++) {
                            JSONObject widget = newWidgets.getJSONObject(w);
                            if (savedIds.add(widget.optString("widgetId"))) {
                                finalWidgetData.put(widget);
                            }
                        }
                        oldWidgetSpec.widgetData = finalWidgetData.toString();
                    }
                }
                finalData.addAll(unmatched);
            }

            WidgetData[] finalStories = new WidgetData[finalData.size()];
            finalStories = finalData.toArray(finalStories);

            WidgetDataDao widgetDataDao = (WidgetDataDao) widgetDao;
            // The delete commits in its own transaction before the insert begins, so a failing
            // insert rolls back only the insert.
            widgetDataDao.deleteAll();

            Logger.info("Inserting widgets into DB: "  + finalData.size() );
            widgetDataDao.database.assertNotMainThread();
            widgetDataDao.database.beginTransaction();
            try {
                // All rows are inserted in one transaction, so any insert failure rolls them all
                // back.
                widgetDataDao.insertAdapter.insert(finalStories);
                widgetDataDao.database.setTransactionSuccessful();
            } finally {
                widgetDataDao.database.endTransaction();
            }

        } catch (Exception e) {
            // A failure after grouping is printed; onPostExecute still runs.
            e.printStackTrace();
        }

        return null;
    }


    @Override
    public final void onPostExecute(Void unused) {
        super.onPostExecute(unused);

        // Listeners are notified only when replaceExisting is set; otherwise the list is left as
        // it is.
        if (replaceExisting) {
            for (WidgetView.Listener task : CoreManager.getInstance().widgetLoadListeners) {
                task.onRendered();
            }
            // A fresh list replaces the old one after every listener has been called.
            CoreManager.getInstance().widgetLoadListeners = new ArrayList<>();
        }
    }
}
