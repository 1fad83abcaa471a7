/*
 * Runs the Android 13+ notification permission request and always ends by having PushPermissions
 * record the current state, then closing itself. Without a prompt, this happens at once in
 * onCreate; with a prompt, it happens in onRequestPermissionsResult.
 */
package permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import app.campaign.trigger.PushPermissions;

/**
 * A window-less activity that asks for the notification permission when its intent's "bundle"
 * extra holds requestPermission = true, then records the resulting state and closes.
 */
public class PermissionActivity extends Activity {
    public static final int REQUEST_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        boolean request = bundle != null && bundle.getBoolean("requestPermission", false);
        // The prompt is skipped below API 33, which has no runtime notification permission, and
        // when the permission is already granted.
        if (request && Build.VERSION.SDK_INT >= 33
                && checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, REQUEST_CODE);
            // Returning keeps the activity open until the system dialog answers.
            return;
        }
        PushPermissions.refreshPermission(this);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The state is refreshed whatever the answer or request code.
        PushPermissions.refreshPermission(this);
        finish();
    }
}
