/*
 * Shows the two-button dialog once its WebView finishes loading the notification HTML. It then
 * reports a banner impression with the notification id, and paints both dialog buttons with the
 * same call-to-action text and background colours. It works entirely through the TwoButtonDialog
 * passed in, whose dialog, notification and helper must be set before the page finishes.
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

final class DialogPageClient extends WebViewClient {

    final TwoButtonDialog owner;

    DialogPageClient(TwoButtonDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Showing creates the buttons; getButton returns null for them until the dialog has been
        // shown.
        owner.dialog.show();
        try {
            JSONObject data = new JSONObject();
            data.put("notification_id", owner.notification.notificationId);
            CallbackPoster callbackPoster = new CallbackPoster();
            callbackPoster.postCallbackWithAttributes("Banner Impression", "success", "InApp Banner Shown.", 15.13, data, "banner");
        } catch (Exception e) {
            ErrorLogger.logException("Error4 = ", e, Logger.LogLevel.ERROR, "NV-CD", 0);
        }

        Button btnPositive = owner.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setTextColor(owner.helper.setViewColor(owner.notification.ctaColor, null));
        btnPositive.setBackgroundColor(owner.helper.setViewColor(owner.notification.ctaBgColor, null));

        Button btnNegative = owner.dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnNegative.setTextColor(owner.helper.setViewColor(owner.notification.ctaColor, null));
        btnNegative.setBackgroundColor(owner.helper.setViewColor(owner.notification.ctaBgColor, null));
    }
}
