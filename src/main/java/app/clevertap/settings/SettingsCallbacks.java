/*
 * Deprecated listener with three no-argument callbacks: settings loaded, reset, error.
 */
package app.clevertap.settings;

@Deprecated
public interface SettingsCallbacks {

    @Deprecated void onSettingsLoaded();

    @Deprecated void onSettingsReset();

    @Deprecated void onSettingsError();
}
