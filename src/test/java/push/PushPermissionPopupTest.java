/*
 * Shows NVPushPermissionActivity with or without an NVPopupDesign, finds its buttons by visible
 * text with a recursive walk of the decor view, clicks them, and reads the JSON reports the
 * activity passes to SessionStore.popupInfoListener. Tests that need an older platform set
 * Build.VERSION.SDK_INT by reflection around the step that checks it, and reset it in finally so
 * the changed static value never outlasts the test.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmetix.welmetix.permission.NVPopupDesign;
import com.welmetix.welmetix.permission.NVPushPermissionActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import session.SessionStore;

/** The push SDK's custom permission popup: its buttons' answer reaches the activity's outcome. */
@RunWith(RobolectricTestRunner.class)
public class PushPermissionPopupTest {
    /**
     * Each test sets the static listener to its own list, so reports from earlier tests never land
     * here.
     */
    private final List<JSONObject> reports = new ArrayList<>();

    private NVPushPermissionActivity showPopup() {
        SessionStore.popupInfoListener = reports::add;
        // A default-constructed design is passed under the extra key the activity reads for its
        // custom popup.
        Intent intent = new Intent().putExtra("nv_custom_push_permission_popup_data", new NVPopupDesign());
        return Robolectric.buildActivity(NVPushPermissionActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search that returns the first TextView whose text matches exactly, or null if
     * there is none; Button extends TextView, so buttons are found too. contentEquals compares
     * characters, so the CharSequence type getText returns does not matter.
     */
    private static TextView button(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void denyReportsTheRefusalAndCloses() throws Exception {
        NVPushPermissionActivity activity = showPopup();
        button(activity.getWindow().getDecorView(), "Cancel").performClick();
        // Runs anything the click posted before the report is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("fail", reports.get(0).getString("status"));
        assertEquals("Popup launched. User denied SDK's custom popup permission.", reports.get(0).getString("message"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void popupWithoutADesignShowsTheDefaults() {
        SessionStore.popupInfoListener = reports::add;
        NVPushPermissionActivity activity = Robolectric.buildActivity(NVPushPermissionActivity.class, new Intent()).setup().get();

        View popup = activity.getWindow().getDecorView();
        assertTrue(button(popup, "Get Notified  \uD83D\uDD14") != null);
        assertTrue(button(popup, "Allow") != null && button(popup, "Cancel") != null);
        // Showing the popup alone sends no report; reports only follow an answer.
        assertTrue(reports.isEmpty());
    }

    @Test
    public void allowAsksTheSystemForThePermission() {
        NVPushPermissionActivity activity = showPopup();
        // With notifications off, the Allow tap has to go on to a runtime permission request.
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        button(activity.getWindow().getDecorView(), "Allow").performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Checks the request code and permission the activity passed when it requested the
        // permission.
        assertEquals(127, request.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
    }

    @Test
    public void allowBelowAndroid13ReportsAndCloses() throws Exception {
        NVPushPermissionActivity activity = showPopup();
        // S_V2 is API 32, below API 33, where POST_NOTIFICATIONS became a runtime permission, so
        // Allow has nothing to request. The finally resets the field even if the click throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            button(activity.getWindow().getDecorView(), "Allow").performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }

        assertEquals("success", reports.get(0).getString("status"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nativePromptBelowAndroid13ReportsAndCloses() throws Exception {
        SessionStore.popupInfoListener = reports::add;
        // The native-prompt flag skips the custom popup. The outcome is reported during setup, so
        // SDK_INT must be lowered around buildActivity rather than around a click.
        Intent intent = new Intent().putExtra("nv_push_permission_native_prompt", true);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        NVPushPermissionActivity activity;
        try {
            activity = Robolectric.buildActivity(NVPushPermissionActivity.class, intent).setup().get();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }

        assertEquals("success", reports.get(0).getString("status"));
        assertTrue(activity.isFinishing());
    }
}
