package app.clevertap.settings;

import banner.BannerLoader;

import android.content.Context;

import com.clevertap.android.sdk.CleverTapInstanceConfig;
import com.clevertap.android.sdk.m_2;
import com.clevertap.android.sdk.o_2;

import storage.SettingsFileStore;

import tasks.TaskExecutors;

@Deprecated
public final class SettingsManagerFactory {

    @Deprecated
    public static NotificationsApiClient create(Context context, o_2 idProvider,
                                                CleverTapInstanceConfig config, BannerLoader bannerLoader, m_2 sdkComponent,
                                                TaskExecutors executors) {

        // The account id from the provider keys the settings manager.
        String accountId = idProvider.x();
        SettingsFileStore settingsStore = new SettingsFileStore(context,
                config);

        // The manager and the client share one file store instance.
        SettingsManager settingsManager = new SettingsManager(accountId, config, settingsStore);

        return new NotificationsApiClient(config, bannerLoader, sdkComponent, executors, settingsManager, settingsStore);
    }
}
