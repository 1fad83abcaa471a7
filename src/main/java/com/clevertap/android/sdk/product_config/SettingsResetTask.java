/*
 * A Callable that deletes the settings file at the path ProductConfigSettings reports, then logs
 * the outcome through the config's logger. It works on the manager and store given at
 * construction. It catches any Exception and always returns null, so a failed delete does not
 * reach whoever runs it.
 */
package com.clevertap.android.sdk.product_config;

import com.clevertap.android.sdk.utils.FileUtils;

import java.util.concurrent.Callable;

final class SettingsResetTask implements Callable<Object> {
    final ProductConfigSettings settingsManager;
    final FileUtils settingsStore;

    SettingsResetTask(ProductConfigSettings settingsManager, FileUtils settingsStore) {
        this.settingsManager = settingsManager;
        this.settingsStore = settingsStore;
    }
    @Override
    public final Object call() throws Exception {
        // Locks this task instance only, so separate task instances do not block each other.
        synchronized (SettingsResetTask.this) {
            try {
                // The path is read when call runs, not at construction.
                String location = settingsManager.getFullPath();
                settingsStore.deleteFile(location);
                settingsManager.config.getLogger().verbose(ProductConfigUtil.getLogTag(settingsManager.config),
                        "Deleted settings file" + location);
            } catch (Exception e) {
                e.printStackTrace();
                settingsManager.config.getLogger().verbose(ProductConfigUtil.getLogTag(settingsManager.config),
                        "Error while resetting settings" + e.getLocalizedMessage());
            }
            // The result is null on success and on failure alike.
            return null;
        }
    }
}
