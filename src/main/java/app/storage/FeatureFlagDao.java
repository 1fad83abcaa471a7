/*
 * Declares a lookup of one feature flag row by id and an update that rewrites its fields.
 */
package app.storage;

/** Access to the feature_flags table. */
public interface FeatureFlagDao {
    FeatureFlag findFlag(String featureFlagId);

    void update(String featureFlagId, String key, Boolean inTargetGroup, String experimentType, String variantId, String payload);
}
