/*
 * Static helpers for the notification permission. One starts PermissionActivity with a request
 * flag and another opens the system notification settings for this app. The state helpers compare
 * the current permission with the value stored in PrefsStore and report a change only when the two
 * differ, sending it both as a user attribute and through ApiEndpoints.setPushPermission.
 */
package app.campaign.trigger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import org.json.JSONException;
import org.json.JSONObject;

import permission.PermissionActivity;
import sdk.api.ApiEndpoints;
import so.plotline.insights.Database.PrefsStore;

public final class PushPermissions {

  public static PushPermissions instance;

  public static PushPermissions getInstance() {
    if (instance == null) {
      instance = new PushPermissions();
    }
    return instance;
  }

  /**
   * The request flag is carried inside a nested Bundle stored under the "bundle" extra, not as a
   * top-level extra.
   */
  public static void requestPermission(Activity activity) {
    if (activity == null) return;
    Intent permissionIntent = new Intent(activity, PermissionActivity.class);
    activity.overridePendingTransition(0, 0);
    Bundle bundleLocal = new Bundle();
    bundleLocal.putBoolean("requestPermission", true);
    permissionIntent.putExtra("bundle", bundleLocal);
    activity.startActivity(permissionIntent);
  }

  public static void openNotificationSettings(Activity activity) {
    if (activity == null) return;
    Intent settingsIntent = new Intent();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      settingsIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
      settingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
    } else {
      settingsIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
      settingsIntent.putExtra("app_package", activity.getPackageName());
      settingsIntent.putExtra("app_uid", activity.getApplicationInfo().uid);
    }
    activity.startActivity(settingsIntent);
  }

  public static void updatePermissionState(Context context, boolean granted) {
    try {
      String grantedStr = String.valueOf(granted);

      // If PrefsStore returns the "" default, it parses as false; the first granted report then
      // counts as a change and is stored and sent, while the first denied report is neither stored
      // nor sent.
      boolean storedState = Boolean.parseBoolean(PrefsStore.get(
              context, "isPushPermissionGranted", ""));

      if (storedState != granted) {
        PrefsStore.put(context, "isPushPermissionGranted", grantedStr);

        final JSONObject attrsLocal = new JSONObject()
                .put("isPushPermissionGranted", granted);
        CoreManager.enqueueRequest(attrsLocal);

        ApiEndpoints.setPushPermission(granted);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads the live state from NotificationManagerCompat.areNotificationsEnabled, so a call made
   * after returning from settings picks up any change made there.
   */
  public static void refreshPermission(Context context) {
    updatePermissionState(context, NotificationManagerCompat.from(context).areNotificationsEnabled());
  }
}
