/*
 * Reads the host's build-time switches by resource name at run time, so a host that defines none
 * gets the defaults.
 */
package config;

import android.content.Context;

/** The host app's switches for the push SDK, as bool resources. */
public final class SdkConfig {
    final Context context;

    public SdkConfig(Context context) {
        this.context = context;
    }

    /** The bool welmetix_disable_pue: pending user calls are not sent. */
    public boolean isPueDisabled() {
        int id = context.getResources().getIdentifier("welmetix_disable_pue", "bool", context.getPackageName());
        // getIdentifier returns 0 when the host has no such bool, and that reads as false.
        return id != 0 && context.getResources().getBoolean(id);
    }
}
