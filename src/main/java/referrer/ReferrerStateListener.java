package referrer;

import com.android.installreferrer.api.InstallReferrerStateListener;

import com.welmetix.welmetix.internal.logs.Logger;

import java.util.Objects;
import java.util.concurrent.Executors;

final class ReferrerStateListener implements InstallReferrerStateListener {
    final ReferrerManager manager;

    @Override
    public final void onInstallReferrerServiceDisconnected() {
        Logger.log(Logger.LogLevel.INFO, "NV-GPIR", "Trying to restart the connection.!!", 1);
        this.manager.connect();
    }

    @Override
    public final void onInstallReferrerSetupFinished(int responseCode) {
        Logger.LogLevel logLevel = Logger.LogLevel.INFO;
        Logger.log(logLevel, "NV-GPIR", "PlayStore Connection Setup completed!!", 0);
        if (responseCode != 0) {
            ReferrerManager.clickIdChecked(manager.context);
            if (responseCode != 1) {
                if (responseCode != 2) {
                    return;
                }
                Logger.log(logLevel, "NV-GPIR", "API not available on the current Play Store app.!!", 1);
                return;
            } else {
                Logger.log(logLevel, "NV-GPIR", "Connection couldn't be established.!!", 1);
                return;
            }
        }
        Logger.log(logLevel, "NV-GPIR", "Connection established.!!", 1);
        ReferrerManager referrerManager = this.manager;
        Objects.requireNonNull(referrerManager);
        Logger.log(logLevel, "NV-GPIR", "IN getReferrerDetails!!", 2);
        Executors.newSingleThreadExecutor().execute(() -> ReferrerManager.readReferrerDetails(referrerManager));
    }

    ReferrerStateListener(ReferrerManager referrerManager) {
        this.manager = referrerManager;
    }
}
