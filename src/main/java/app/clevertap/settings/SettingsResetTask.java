package app.clevertap.settings;

import storage.SettingsFileStore;

import java.util.concurrent.Callable;

final class SettingsResetTask implements Callable<Object> {
    final SettingsManager settingsManager;
    final SettingsFileStore settingsStore;

    SettingsResetTask(SettingsManager settingsManager, SettingsFileStore settingsStore) {
        this.settingsManager = settingsManager;
        this.settingsStore = settingsStore;
    }
    @Override
    public final Object call() throws Exception {
        // Locks this task instance only, so separate task instances do not block each other.
        synchronized (SettingsResetTask.this) {
            try {
                String location = settingsManager.getSettingsFilePath();
                settingsStore.deleteFile(location);
                settingsManager.config.m().b(SettingsLog.getLogTag(settingsManager.config),
                        "Deleted settings file" + location);
            } catch (Exception e) {
                e.printStackTrace();
                settingsManager.config.m().b(SettingsLog.getLogTag(settingsManager.config),
                        "Error while resetting settings" + e.getLocalizedMessage());
            }
            return null;
        }
    }
}
