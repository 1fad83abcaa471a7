/*
 * Stand-in for the vendor KYC SDK's internal crash reporter over Sentry (the SDK is not served):
 * points the Sentry options at the DSN it is given.
 */
package co.belrabex.crashguard;

import co.belrabex.crashguard.objects.CrashguardConfig;
import io.sentry.android.core.SentryAndroidOptions;

public final class CrashGuard {
    private CrashGuard() {}

    public static void a(String dsn, CrashguardConfig config, SentryAndroidOptions options) {
        options.setDsn(dsn);
    }
}
