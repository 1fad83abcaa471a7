package referrer;

import app.session.ScreenTracker;

import prefs.PreferenceLoader;

import logging.ErrorLogger;

import core.CenterApi;

import com.welmetix.welmetix.internal.logs.Logger;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;

import java.util.Objects;
import java.util.concurrent.Executors;

public final class ReferrerManager implements CenterApi {
    Context context;
    private InstallReferrerClient referrerClient;

    public ReferrerManager(Context context) {
        this.context = context;
    }

    public static void startConnection(ReferrerManager referrerManager) {
        referrerManager.referrerClient = InstallReferrerClient.newBuilder(referrerManager.context).build();
        referrerManager.referrerClient.startConnection(new ReferrerStateListener(referrerManager));
    }

    /** The install referrer was read, or cannot be: requests that wait for its click id (nv_anal_id) go on. */
    static void clickIdChecked(Context context) {
        context.getSharedPreferences("WelmeTix", Context.MODE_PRIVATE).edit().putBoolean("ClickIdCheck", true).apply();
    }

    public static void readReferrerDetails(ReferrerManager referrerManager) {
        Objects.requireNonNull(referrerManager);
        try {
            if (referrerManager.referrerClient == null || !referrerManager.referrerClient.isReady()) {
                Logger.log(Logger.LogLevel.ERROR, "NV-GPIR", "Found instance of InstallReferrerClient NULL.", 1);
                clickIdChecked(referrerManager.context);
            } else {
                ReferrerDetails installReferrer = referrerManager.referrerClient.getInstallReferrer();
                if (installReferrer != null) {
                    String referrerUrl = installReferrer.getInstallReferrer();
                    long referrerClickTimestampSeconds = installReferrer.getReferrerClickTimestampSeconds();
                    long installBeginTimestampSeconds = installReferrer.getInstallBeginTimestampSeconds();
                    boolean googlePlayInstantParam = installReferrer.getGooglePlayInstantParam();
                    Logger.logWithContext(referrerManager.context, Logger.LogLevel.INFO, "NV-GPIR", "Referrer Details = **********ReferrerInfo Details**********\nReferrerUrl => " + referrerUrl + "\nReferrerClickTime => " + referrerClickTimestampSeconds + "\nAppInstallTime => " + installBeginTimestampSeconds + "\nInstantExperienceLaunched => " + googlePlayInstantParam, 2);
                    Logger.logWithContext(referrerManager.context, Logger.LogLevel.INFO, "NV-GPIR", "AppInstallTime => " + installBeginTimestampSeconds + ", ReferrerClickTime => " + referrerClickTimestampSeconds, 1);
                    Logger.log(Logger.LogLevel.INFO, "NV-GPIR", "IN parseReferrerData!!", 2);
                    new PreferenceLoader(referrerManager.context).load(new ReferrerCallback(referrerManager, referrerClickTimestampSeconds, installBeginTimestampSeconds, googlePlayInstantParam, referrerUrl));
                } else {
                    Logger.logWithContext(referrerManager.context, Logger.LogLevel.INFO, "NV-GPIR", "No Referrer Found!!", 0);
                    clickIdChecked(referrerManager.context);
                }
                referrerManager.referrerClient.endConnection();
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error1 = ", e, Logger.LogLevel.ERROR, "NV-GPIR", 0);
            clickIdChecked(referrerManager.context);
        }
    }

    public final void connect() {
        Logger.log(Logger.LogLevel.INFO, "NV-GPIR", "Connecting to PlayStore...", 1);
        ScreenTracker.getInstance().setReferrerRequested(true);
        Executors.newSingleThreadExecutor().execute(() -> startConnection(this));
    }
}
