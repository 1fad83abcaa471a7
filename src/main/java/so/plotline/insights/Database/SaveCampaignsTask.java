/*
 * Splits the given campaigns by UrlFilter.accepts on the worker thread and delivers both lists to
 * the listener in onPostExecute; each instance runs once, like any AsyncTask.
 */
package so.plotline.insights.Database;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import app.data.Campaign;
import app.storage.ChangeListener;

/**
 * Judges the campaigns' user filters (UrlFilter) in the background, then hands the listener, on
 * the main thread, the campaigns that pass and those that do not.
 */
public final class SaveCampaignsTask extends AsyncTask<Void, Void, List<Campaign>> {
    public final List<Campaign> campaigns;
    public final ChangeListener listener;

    public SaveCampaignsTask(List<Campaign> campaigns, ChangeListener listener) {
        this.campaigns = campaigns;
        this.listener = listener;
    }

    /**
     * Filled in doInBackground and read only in onPostExecute, which AsyncTask runs after it
     * completes, so no lock is needed.
     */
    private final List<Campaign> ineligible = new ArrayList<>();

    @Override
    protected List<Campaign> doInBackground(Void... voids) {
        List<Campaign> eligible = new ArrayList<>();
        for (Campaign campaign : campaigns) {
            // A campaign with null userFilters is rejected, so it ends up ineligible.
            if (UrlFilter.accepts(campaign.userFilters)) {
                eligible.add(campaign);
            } else {
                ineligible.add(campaign);
            }
        }
        return eligible;
    }

    @Override
    protected void onPostExecute(List<Campaign> eligible) {
        listener.onChanged(eligible, ineligible);
    }
}
