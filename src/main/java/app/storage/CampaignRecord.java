/*
 * Holds one campaign's fields; only id is marked non-null, the rest may be null.
 */
package app.storage;

import androidx.annotation.NonNull;

public final class CampaignRecord {

    @NonNull
    public String id;

    public Integer priority;

    public Long startsAt;

    public Long expiresAt;

    public String title;

    public String category;
}
