/*
 * Asks for the notification permission either through the system dialog or through a custom popup,
 * chosen by the nv_push_permission_native_prompt extra in onCreate. Outcomes are written to shared
 * preferences through PreferenceLoader callbacks and reported as a JSON object with status and
 * message to SessionStore.popupInfoListener when one is set. handlePermissionOutcome takes a
 * granted flag for the custom popup; on acceptance it leads into requestPushPermission on API 33
 * and above, or finishBelowTiramisu below it. The system dialog's answer arrives in
 * onRequestPermissionsResult under request code 127. Outcomes end with finish(), and nativePrompt
 * is read by both getTheme and the denial handling.
 */
package com.welmetix.welmetix.permission;

import session.SessionStore;

import app.notifications.PushSettingsWriter;

import prefs.PreferenceLoader;

import popup.LegacyPopupBuilder;
import popup.StylePopupBuilder;

import logging.ErrorLogger;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import co.belrabex.hypersnapsdk.liveness.ui.texturetracker.h_2;

import com.welmetix.welmetix.internal.logs.Logger;
import com.welmetix.welmetix.internal.logs.Logger.LogLevel;

import org.json.JSONObject;

/**
 * Activity that asks for the notification permission, either through a custom popup
 * or directly through the system dialog (Android 13 and above).
 *
 * <p>Features:</p>
 * <ul>
 *   <li>Shows either a custom popup or the native prompt depending on the launching intent</li>
 *   <li>Handles permission result callbacks and reports them to the registered popup info listener</li>
 *   <li>Keeps the popup counters and shown state in local preferences</li>
 * </ul>
 */

public class NVPushPermissionActivity extends Activity {

    /**
     * Created in onCreate and used to run preference callbacks; handlePermissionOutcome reaches it
     * through the activity it is given, so that call must come after onCreate.
     */
    PreferenceLoader popupManager;
    /**
     * Set from the launching intent in onCreate; true selects the system dialog, applies the extra
     * theme style and leaves the shown count unchanged on denial.
     */
    boolean nativePrompt;
    /**
     * Defaults to 1, so missing popup data selects StylePopupBuilder; only a designType of 0
     * selects LegacyPopupBuilder.
     */
    private int popupType = 1;
    /**
     * Static, so each custom popup launch in onCreate replaces it and it outlives the activity
     * instance.
     */
    public static h_2 textureTracker;

    /**
     * Applies an extra style when the native prompt is used.
     */
    @Override
    public final Resources.Theme getTheme() {
        final Resources.Theme theme = super.getTheme();
        // The style resource is applied only on the native prompt path; the custom popup path
        // keeps the default theme.
        if (nativePrompt)
            theme.applyStyle(2131952329, true);
        return super.getTheme();
    }

    /**
     * Initializes the activity and handles either native or custom popup based on the launching intent.
     *
     * @param savedInstanceState the previously saved instance state
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        popupManager = new PreferenceLoader(NVPushPermissionActivity.this);
        // A missing extra reads as false, which selects the custom popup path.
        nativePrompt = getIntent().getBooleanExtra("nv_push_permission_native_prompt", false);

        if (nativePrompt) {
            // POST_NOTIFICATIONS exists only from API 33. On older versions this branch requests
            // nothing, reports the current state and closes the activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                requestPushPermission();
            else
                finishBelowTiramisu();
        } else {
            // A transparent window background means the built popup layout supplies all visible
            // background.
            getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

            try {
                // The extra may be absent, in which case popupType keeps its default of 1.
                final NVPopupDesign data = getIntent().getParcelableExtra("nv_custom_push_permission_popup_data");
                if (data != null) {
                    popupType = data.designType;
                }

                if (popupType == 0) {
                    LegacyPopupBuilder legacyPopupBuilder = new LegacyPopupBuilder(NVPushPermissionActivity.this);
                    // Both builders read the same launching intent to build their view.
                    final View popupView = legacyPopupBuilder.buildPopupLayout(getIntent());
                    setContentView(popupView);
                } else {
                    StylePopupBuilder stylePopupBuilder = new StylePopupBuilder(NVPushPermissionActivity.this);
                    final View popupView = stylePopupBuilder.buildPopupLayout(getIntent());
                    setContentView(popupView);
                }

                textureTracker = new h_2(NVPushPermissionActivity.this, 2);
                // Reached only after the popup view was set, so a builder exception skips the
                // counters. SessionCountCallback raises nv_pushPermissionPopupCount only when the
                // in-session count is 0, then raises the in-session count: stored 3 and 0 become 4
                // and 1, and a second show becomes 4 and 2.
                popupManager.load(new SessionCountCallback());

            } catch (Exception ex) {
                // Any failure building the popup is reported with status error and the activity
                // closes, since there is nothing to show.
                Logger.log(LogLevel.ERROR, "NV-PPA", "Error1 = " + ex, 1);
                String error2 = "Something went wrong with error -----> " + ex;

                try {
                    if (SessionStore.popupInfoListener != null) {
                        JSONObject object = new JSONObject();
                        object.put("status", "error");
                        object.put("message", error2);
                        SessionStore.popupInfoListener.getPopupInfo(object);
                    }
                } catch (Exception exception) {
                    ErrorLogger.logError("Error3 = ", exception, LogLevel.ERROR, "NV-CC", 1);
                }
                finish();
            }
        }
    }

    /**
     * Prompts user for push permission using system dialog (Android 13+).
     */
    private void requestPushPermission() {
        try {
            // With notifications already on, no dialog is shown: the shown flag is set to true,
            // success is reported and the activity closes.
            if (NotificationManagerCompat.from(NVPushPermissionActivity.this).areNotificationsEnabled()) {
                popupManager.load(new AlreadyActiveShownCallback());

                try {
                    if (SessionStore.popupInfoListener != null) {
                        JSONObject object = new JSONObject();
                        object.put("status", "success");
                        object.put("message", "Push permission is already active on this device.");
                        SessionStore.popupInfoListener.getPopupInfo(object);
                    }
                } catch (Exception ex) {
                    Logger.log(LogLevel.ERROR, "NV-CC", "Error3 = " + ex, 1);
                }
                finish();
            } else
                try {
                    // The answer comes back in onRequestPermissionsResult with the same code 127;
                    // the activity stays open until then.
                    ActivityCompat.requestPermissions(NVPushPermissionActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 127);
                } catch (Exception ex) {
                    Logger.log(LogLevel.ERROR, "NV-PPA", "Error2 = " + ex, 1);
                    String error2 = "Something went wrong with error ---> " + ex;
                    try {
                        if (SessionStore.popupInfoListener != null) {
                            JSONObject object = new JSONObject();
                            object.put("status", "error");
                            object.put("message", error2);
                            SessionStore.popupInfoListener.getPopupInfo(object);
                        }
                    } catch (Exception exception) {
                        Logger.log(LogLevel.ERROR, "NV-CC", "Error3 = " + exception, 1);
                    }
                    finish();
                }
        } catch (Exception ex) {
            // Covers failures of the enabled check or of the shown-flag update; these are reported
            // with status error and the activity closes.
            Logger.log(LogLevel.ERROR, "NV-PPA", "Error3 = " + ex, 1);
            String error2 = "Something went wrong with error ----> " + ex;
            try {
                if (SessionStore.popupInfoListener != null) {
                    JSONObject object = new JSONObject();
                    object.put("status", "error");
                    object.put("message", error2);
                    SessionStore.popupInfoListener.getPopupInfo(object);
                }
            } catch (Exception exception) {
                ErrorLogger.logError("Error3 = ", exception, LogLevel.ERROR, "NV-CC", 1);
            }
            finish();
        }
    }

    /**
     * Handles result of push permission request.
     *
     * @param requestCode  the request code
     * @param permissions  requested permissions
     * @param grantResults result of the permission request
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes skip all handling but still reach the finish() at the end.
        if (requestCode == 127) {
            try {
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    popupManager.load(new GrantedShownCallback());
                    new PushSettingsWriter(NVPushPermissionActivity.this).save(false);

                    try {
                        if (SessionStore.popupInfoListener != null) {
                            JSONObject object = new JSONObject();
                            object.put("status", "success");
                            object.put("message", "Popup launched. User granted permission.");
                            SessionStore.popupInfoListener.getPopupInfo(object);
                        }
                    } catch (Exception ex) {
                        Logger.log(LogLevel.ERROR, "NV-CC", "Error3 = " + ex, 1);
                    }
                } else {
                    // On denial the callback raises the shown count only for the custom popup flow
                    // (a stored 2 becomes 3), then clears the shown flag and reports status fail.
                    popupManager.load(sharedPreferences -> {
                        if (!nativePrompt) {
                            int pushPermPopupShownCount = sharedPreferences.getInt("nv_isPushPermissionPopupShownCount", 0) + 1;
                            sharedPreferences.edit().putInt("nv_isPushPermissionPopupShownCount", pushPermPopupShownCount).apply();
                        }
                        sharedPreferences.edit().putBoolean("nv_isPushPermissionPopupShown", false).apply();

                        try {
                            if (SessionStore.popupInfoListener != null) {
                                JSONObject object = new JSONObject();
                                object.put("status", "fail");
                                object.put("message", "Popup launched. User denied permission.");
                                SessionStore.popupInfoListener.getPopupInfo(object);
                            }
                        } catch (Exception ex) {
                            ErrorLogger.logError("Error3 = ", ex, LogLevel.ERROR, "NV-CC", 1);
                        }
                    });
                }
            } catch (Exception ex) {
                // Failures in either branch are reported with status error, and the finish() below
                // still runs.
                Logger.log(LogLevel.ERROR, "NV-PPA", "Error5 = " + ex, 1);
                String error2 = "Something went wrong with error -> " + ex;
                try {
                    if (SessionStore.popupInfoListener != null) {
                        JSONObject object = new JSONObject();
                        object.put("status", "error");
                        object.put("message", error2);
                        SessionStore.popupInfoListener.getPopupInfo(object);
                    }
                } catch (Exception exception) {
                    ErrorLogger.logError("Error3 = ", exception, LogLevel.ERROR, "NV-CC", 1);
                }
            }
        }
        // Closes the activity after any permission result, whatever the branch taken above.
        finish();
    }

    /**
     * Reports the notification state where no runtime permission can be requested, then closes.
     */
    private void finishBelowTiramisu() {
        try {
            if (SessionStore.popupInfoListener != null) {
                // Below API 33 there is no runtime permission, so only the current enabled state
                // is reported: success when enabled, fail otherwise.
                boolean enabled = NotificationManagerCompat.from(NVPushPermissionActivity.this).areNotificationsEnabled();
                JSONObject object = new JSONObject();
                object.put("status", enabled ? "success" : "fail");
                object.put("message", enabled ? "Push permission is already active on this device." : "Push permission cannot be requested on this device.");
                SessionStore.popupInfoListener.getPopupInfo(object);
            }
        } catch (Exception ex) {
            Logger.log(LogLevel.ERROR, "NV-CC", "Error3 = " + ex, 1);
        }
        // Runs even when no listener is set or reporting fails.
        finish();
    }

    /**
     * Consumes every touch event except ACTION_DOWN, which gets the default handling.
     */
    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no view consumed, so this applies to
        // touches outside the popup views.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            return super.onTouchEvent(event);
        else
            return true;
    }

    /**
     * Handles the answer to the custom popup: on acceptance asks for the system permission,
     * otherwise resets the shown state, reports the refusal and closes the activity.
     */
    public static void handlePermissionOutcome(NVPushPermissionActivity permissionActivity, boolean granted) {
        // Acceptance leads to the system dialog only on API 33 and above. On older versions
        // nothing is requested, the current state is reported and the activity closes.
        if (granted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and above this either closes at once when notifications are already
                // on, or waits for onRequestPermissionsResult.
                permissionActivity.requestPushPermission();
            } else {
                permissionActivity.finishBelowTiramisu();
            }
        } else {
            try {
                // A refusal clears the shown flag without touching the shown count, unlike a
                // denial of the system dialog.
                permissionActivity.popupManager.load(new PushPermissionResetCallback());

                try {
                    if (SessionStore.popupInfoListener != null) {
                        JSONObject object = new JSONObject();
                        object.put("status", "fail");
                        object.put("message", "Popup launched. User denied SDK's custom popup permission.");
                        SessionStore.popupInfoListener.getPopupInfo(object);
                    }
                } catch (Exception e) {
                    Logger.log(LogLevel.ERROR, "NV-CC", "Error3 = " + e, 1);
                }
            } catch (Exception ex) {
                // A failure here is reported with status fail and the exception text.
                Logger.log(LogLevel.ERROR, "NV-PPA", "Error4 = " + ex, 1);
                String error2 = "Something went wrong with error --> " + ex;

                try {
                    if (SessionStore.popupInfoListener != null) {
                        JSONObject object = new JSONObject();
                        object.put("status", "fail");
                        object.put("message", error2);
                        SessionStore.popupInfoListener.getPopupInfo(object);
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("Error3 = ", e, LogLevel.ERROR, "NV-CC", 1);
                }
            }
            // Closes the activity on the refusal path whether or not the reset and report
            // succeeded; the acceptance path leaves closing to the methods it calls.
            permissionActivity.finish();
        }
    }
}
