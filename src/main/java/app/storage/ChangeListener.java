/*
 * Callback that receives a local and a remote campaign list when a change occurs.
 */
package app.storage;

import java.util.List;

import app.data.Campaign;

public interface ChangeListener {
    void onChanged(List<Campaign> localCampaigns, List<Campaign> remoteCampaigns);
}
