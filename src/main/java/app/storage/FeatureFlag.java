/*
 * Fields of one feature flag; featureFlagId is marked non-null, the others may be null.
 */
package app.storage;

import androidx.annotation.NonNull;

public final class FeatureFlag {
    @NonNull
    public String featureFlagId;

    public String key;

    public Boolean inTargetGroup;

    public String experimentType;

    public String variantId;

    public String payload;
}
