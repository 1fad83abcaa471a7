package permission;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import app.campaign.trigger.PushPermissions;

/**
 * Asks for the notification permission when started with "bundle" → "requestPermission", then
 * reports the resulting state and closes.
 */
public final class PermissionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null && bundle.getBoolean("requestPermission") && Build.VERSION.SDK_INT >= 33) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PushPermissions.refreshPermission(this);
        finish();
    }
}
