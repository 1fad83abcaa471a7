/*
 * Stateless shared click handler that LegacyPopupBuilder attaches to its second button. Each click
 * reports false to the requester held in NVPushPermissionActivity's static field, if one is set.
 */
package popup;

import android.view.View;

import co.belrabex.hypersnapsdk.liveness.ui.texturetracker.h_2;

import com.welmetix.welmetix.permission.NVPushPermissionActivity;

public final class DenyClickListener implements View.OnClickListener {
    public static final DenyClickListener instance = new DenyClickListener();
    private DenyClickListener() {
    }
    @Override
    public final void onClick(View view) {
        h_2 pushPermissionRequester = NVPushPermissionActivity.textureTracker;
        if (pushPermissionRequester != null){
            pushPermissionRequester.onPermissionResult(false);
        }
    }
}
