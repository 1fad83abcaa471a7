/*
 * Shows the single-button alert once its WebView finishes loading the notification HTML. It then
 * reports a banner impression carrying the notification id, and paints the positive button with
 * the call-to-action text and background colours. Everything is read through the SingleButtonAlert
 * passed in, so that alert's dialog, notification and helper must be set before the page finishes.
 */
package app.inapp;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.welmetix.welmetix.internal.logs.Logger;

import org.json.JSONObject;

import logging.ErrorLogger;
import notify.events.CallbackPoster;

final class AlertPageClient extends WebViewClient {

    final SingleButtonAlert owner;


    AlertPageClient(SingleButtonAlert owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // show() must come first, because an AlertDialog's buttons are not created until then and
        // getButton below would return null.
        owner.dialog.show();
        try {
            JSONObject data = new JSONObject();
            data.put("notification_id", owner.notification.notificationId);
            CallbackPoster callbackPoster = new CallbackPoster();
            callbackPoster.postCallbackWithAttributes("Banner Impression", "success", "InApp Banner Shown.", 15.12, data, "banner");
        } catch (Exception e) {
            ErrorLogger.logException("Error3 = ", e, Logger.LogLevel.ERROR, "NV-AD", 0);
        }
        Button btnPositive = owner.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setTextColor(owner.helper.setViewColor(owner.notification.ctaColor, null));
        btnPositive.setBackgroundColor(owner.helper.setViewColor(owner.notification.ctaBgColor, null));
    }
}
