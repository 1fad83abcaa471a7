package popup;

import android.os.Build;
import android.view.View;

import co.belrabex.hypersnapsdk.liveness.ui.texturetracker.h_2;

import com.welmetix.welmetix.permission.NVPushPermissionActivity;

public final class AllowButtonListener implements View.OnClickListener {
    /**
     * Stateless, so one shared instance serves every popup; a private constructor keeps it the
     * only one.
     */
    public static final AllowButtonListener instance = new AllowButtonListener();
    private AllowButtonListener() {}

    @Override
    public final void onClick(View view) {

        // On API levels below 33 a click does nothing. From 33 on, a set requester receives true.
        if (Build.VERSION.SDK_INT >= 33) {
            h_2 pushPermissionRequester = NVPushPermissionActivity.textureTracker;
            if (pushPermissionRequester != null){
                pushPermissionRequester.onPermissionResult(true);
            }
        }
    }
}
