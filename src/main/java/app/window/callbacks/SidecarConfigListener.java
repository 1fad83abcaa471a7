/*
 * A Consumer that ignores the value it is given and, on each accept, calls SidecarCompat.d with
 * the stored SidecarCompat and Activity.
 */
package app.window.callbacks;

import android.app.Activity;

import androidx.window.layout.adapter.sidecar.SidecarCompat;

import androidx.core.util.Consumer;

public final class SidecarConfigListener implements Consumer {
    public final SidecarCompat sidecar;
    public final Activity activity;

    public SidecarConfigListener(SidecarCompat sidecarCompat, Activity activity) {
        this.sidecar = sidecarCompat;
        this.activity = activity;
    }

    @Override
    public final void accept(Object obj) {
        SidecarCompat.d(sidecar, activity);
    }
}
