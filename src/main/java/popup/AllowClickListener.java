package popup;

import android.view.View;

import co.belrabex.hypersnapsdk.liveness.ui.texturetracker.h_2;

import com.welmetix.welmetix.permission.NVPushPermissionActivity;

/**
 * Stateless, so one shared instance serves every popup; a private constructor keeps it the only
 * one.
 */
public final class AllowClickListener implements View.OnClickListener {
    public static final AllowClickListener instance = new AllowClickListener();
    private AllowClickListener() {}

    @Override
    public final void onClick(View view) {

        // A set requester receives true on every API level; below 33 the activity then reports
        // the current state and closes.
        h_2 pushPermissionRequester = NVPushPermissionActivity.textureTracker;
        if (pushPermissionRequester != null){
            pushPermissionRequester.onPermissionResult(true);
        }
    }
}
