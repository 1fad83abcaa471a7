/*
 * Background task that turns a JSON array of flag specs into stored feature flags and one upload.
 * doInBackground parses and filters the specs and saves the in-target-group ones through
 * SharedPrefsStore. It builds event attributes that list the control-group campaign ids, then
 * inserts or updates a stored flag for each non-test spec whose stored copy is missing or differs,
 * and sends those specs together with the attributes. onPostExecute then runs and clears
 * CoreManager's sessionQueue on the main thread and switches logging on. Errors are printed and
 * swallowed at each level, so one bad spec is skipped rather than ending the run.
 */
package app.storage;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import so.plotline.insights.Database.UrlFilter;
import app.campaign.trigger.CoreManager;
import app.data.FeatureFlagCampaign;
import sdk.api.ApiEndpoints;

public final class FeatureFlagSyncTask extends AsyncTask<Void, Void, Void> {

    public final Context appContext;
    public final JSONArray flagSpecs;


    public FeatureFlagSyncTask(Context context, JSONArray flagSpecs) {
        // Keeps the application context rather than the one passed in, so the task holds no
        // reference to the caller's own context.
        this.appContext = context.getApplicationContext();
        this.flagSpecs = flagSpecs;
    }

    /**
     * Returns true only when every compared field is non-null on both sides and each pair agrees;
     * a null on either side counts as a mismatch, so doInBackground rewrites that stored flag.
     */
    public final Boolean flagsMatch(FeatureFlag flag, FeatureFlagCampaign spec) {
        if (flag.inTargetGroup == null ||
                flag.key == null || flag.experimentType == null || flag.variantId == null ||
                flag.payload == null)
            return false;
        if (spec.inTargetGroup == null ||
                spec.key == null || spec.experimentType == null || spec.variantId == null ||
                spec.payload == null)
            return false;
        if (flag.inTargetGroup != spec.inTargetGroup)
            return false;
        if (!flag.key.equals(spec.key))
            return false;
        if (!flag.experimentType.equals(spec.experimentType))
            return false;
        if (!flag.variantId.equals(spec.variantId))
            return false;
        if (!flag.payload.equals(spec.payload))
            return false;
        return true;
    }
    @Override
    public final Void doInBackground(Void... params) {
        try {

            ArrayList<FeatureFlagCampaign> specs = new ArrayList<>();
            // Records keys already claimed by an in-target-group spec; only those keys block later
            // specs with the same key, while control-group specs never block one.
            HashMap<String, FeatureFlagCampaign> outputMap = new HashMap<>();

            for(int p = 0; p < flagSpecs.length(); p++) {
                try {
                    FeatureFlagCampaign spec = new FeatureFlagCampaign(flagSpecs.getJSONObject(p));
                    // Specs with a null or empty campaign id or null user filters are skipped, as
                    // are specs whose key is already claimed and specs that UrlFilter.accepts
                    // rejects.
                    if(spec.campaignId == null || spec.userFilters == null || spec.campaignId.equals("")) continue;
                    if(outputMap.containsKey(spec.key)) continue;
                    if(!UrlFilter.accepts(spec.userFilters)) continue;

                    // Every surviving spec goes into specs; only an in-target-group spec also
                    // claims its key in outputMap.
                    if(!spec.inTargetGroup) {
                        specs.add(spec);
                    } else {
                        specs.add(spec);
                        outputMap.put(spec.key, spec);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            JSONObject eventAttrs = new JSONObject();
            JSONArray featureArray = new JSONArray();

            HashMap<String, String> prefProps = new HashMap<>();

            // Example: spec A (in target group, key k) and spec B (control, campaign id c2) give
            // eventAttrs with k mapped to A's string plus the control-flag array [c2], and
            // prefProps {k: A's string}.
            for(FeatureFlagCampaign spec : specs) {
                if (spec.inTargetGroup) {
                    eventAttrs.put(spec.key, spec.toString());
                    prefProps.put(spec.key, spec.toString());
                } else {
                    featureArray.put(spec.campaignId);
                }
            }
            // Receives only the in-target-group entries, and is called even when there are none.
            SharedPrefsStore.replaceAll(appContext, prefProps);
            eventAttrs.put("plotlineControlFlags", featureArray);


            JSONArray campaignInsights = new JSONArray();

            FeatureFlagDao storyViewDao = CoreManager.getInstance().database.getFeatureFlagDao();

            for(FeatureFlagCampaign spec : specs) {
                // Test-user specs are neither stored nor reported.
                if(spec.isTestUser == true) continue;

                FeatureFlagDaoImpl flagDao = (FeatureFlagDaoImpl) storyViewDao;
                FeatureFlag oldFeature = flagDao.findFlag(spec.campaignId);
                // A flag not yet stored is reported and inserted in a transaction; endTransaction
                // in finally runs even if the insert throws, and the insert is kept only if
                // setTransactionSuccessful was reached.
                if (oldFeature == null) {
                    campaignInsights.put(spec.toJson());
                    FeatureFlag finalFeature = new FeatureFlag();
                    finalFeature.featureFlagId = spec.campaignId;
                    finalFeature.inTargetGroup = spec.inTargetGroup;
                    finalFeature.key = spec.key;
                    finalFeature.variantId = spec.variantId;
                    finalFeature.experimentType = spec.experimentType;
                    finalFeature.payload = spec.payload;
                    FeatureFlag[] newFlags = {finalFeature};
                    flagDao.__db.assertNotMainThread();
                    flagDao.__db.beginTransaction();
                    try {
                        flagDao.__insertAdapter.insert(newFlags);
                        flagDao.__db.setTransactionSuccessful();
                    } finally {
                        flagDao.__db.endTransaction();
                    }
                } else if (!flagsMatch(oldFeature, spec)) {
                    campaignInsights.put(spec.toJson());
                    flagDao.update(
                            spec.campaignId, spec.key,
                            spec.inTargetGroup, spec.experimentType, spec.variantId,
                            spec.payload
                    );
                }
            }

            // Reached on each run that gets this far, even when campaignInsights is empty.
            ApiEndpoints.sendEvents(campaignInsights, eventAttrs);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    @Override
    public final void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        try {
            // Each queued Runnable runs in its own try, so one failure does not stop the rest; the
            // queue is cleared only after all of them have run.
            for(Runnable b : CoreManager.getInstance().sessionQueue) {
                try {
                    b.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            CoreManager coreManager = CoreManager.getInstance();
            try {
                coreManager.sessionQueue.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set only after the queue has been run and cleared without an exception reaching the
            // outer catch.
            CoreManager.getInstance().isLoggingEnabled = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
