/*
 * Builds a product-config controller without keeping any state of its own. It reads the device ID,
 * creates a FileUtils store from the context and config, and wraps both in a
 * ProductConfigSettings. It then hands that settings object, the same store, and the analytics,
 * metadata and callback collaborators to the controller. Each call makes fresh objects.
 */
package com.clevertap.android.sdk.product_config;

import com.clevertap.android.sdk.BaseAnalyticsManager;

import android.content.Context;

import com.clevertap.android.sdk.CleverTapInstanceConfig;
import com.clevertap.android.sdk.CoreMetaData;
import com.clevertap.android.sdk.DeviceInfo;

import com.clevertap.android.sdk.utils.FileUtils;

import com.clevertap.android.sdk.BaseCallbackManager;

@Deprecated
public final class SettingsManagerFactory {

    @Deprecated
    public static CTProductConfigController create(Context context, DeviceInfo idProvider,
                                                CleverTapInstanceConfig config, BaseAnalyticsManager bannerLoader, CoreMetaData sdkComponent,
                                                BaseCallbackManager executors) {

        // The account id from the provider keys the settings manager.
        String accountId = idProvider.getDeviceID();
        // The store is built from the same context and config that the controller later receives,
        // so both work against one configured instance.
        FileUtils settingsStore = new FileUtils(context,
                config);

        // The manager and the client share one file store instance.
        ProductConfigSettings settingsManager = new ProductConfigSettings(accountId, config, settingsStore);

        // The controller receives the settings manager and also the store directly.
        return new CTProductConfigController(config, bannerLoader, sdkComponent, executors, settingsManager, settingsStore);
    }
}
