/*
 * Stand-in for the Play Store's install referrer service (the host's GetInstallReferrerService,
 * which the installreferrer library binds to): it answers the library's one call with the
 * referrer details it was given.
 */
package play.referrer;

import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

public final class PlayReferrerService extends IGetInstallReferrerService.Stub {
    final String referrer;
    final long clickSeconds, installSeconds;
    final boolean instant;

    public PlayReferrerService(String referrer, long clickSeconds, long installSeconds, boolean instant) {
        this.referrer = referrer;
        this.clickSeconds = clickSeconds;
        this.installSeconds = installSeconds;
        this.instant = instant;
    }

    /** The details of this install, under the keys the library reads. */
    @Override
    public Bundle c(Bundle request) {
        // Ignores the request; the Play Store service answers for the package the request names.
        Bundle details = new Bundle();
        details.putString("install_referrer", referrer);
        details.putLong("referrer_click_timestamp_seconds", clickSeconds);
        details.putLong("install_begin_timestamp_seconds", installSeconds);
        details.putBoolean("google_play_instant", instant);
        return details;
    }
}
