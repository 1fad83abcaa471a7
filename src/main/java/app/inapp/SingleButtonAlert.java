/*
 * Builds a one-button dialog whose body is a WebView rendering the notification's HTML
 * description, with JavaScript enabled and the helper's bridge exposed as "NV". The constructor
 * does all the work: it creates an InAppBannerHandler, builds the view tree, creates the
 * AlertDialog, hands it to the helper, reports a view and then styles the window. The dialog is
 * not shown here; AlertPageClient shows it once the page finishes loading. Any exception during
 * construction is logged and leaves the remaining fields unset.
 */
package app.inapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.welmetix.welmetix.internal.logs.Logger;

import logging.ErrorLogger;

public final class SingleButtonAlert {
    Context context;
    /**
     * AlertPageClient reads this through the owner, so it must be set before the page finishes; it
     * stays null if construction fails before create().
     */
    AlertDialog dialog;
    RelativeLayout root;
    WebView webView;
    NotificationData notification;
    InAppBannerHandler helper;


    SingleButtonAlert(Context context, NotificationData notification, InAppManager parent) {
        this.context = context;
        this.notification = notification;
        this.helper = new InAppBannerHandler(context, notification,parent);
        try {
            Logger.b(this.context, Logger.LogLevel.INFO, "NV-AD", "show_alert", 0);
            root = new RelativeLayout(this.context);
            RelativeLayout.LayoutParams containerParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // -1 is RelativeLayout.TRUE, which switches the centring rule on.
            containerParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            root.setLayoutParams(containerParam);

            webView = new WebView(this.context);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            webView.setLayoutParams(param);
            webView.loadDataWithBaseURL(null, this.notification.description, "text/html", "utf-8", null);
            final String notificationId = this.notification.notificationId;
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(helper.jsBridge, "NV");
            String dialogColor = this.notification.bgColor;
            helper.setViewColor(dialogColor, webView);
            root.addView(webView);


            String actionText;

            if (this.notification.actionText != null && !this.notification.actionText.equals("null") && !this.notification.actionText.isEmpty()) {
                actionText = this.notification.actionText;
            } else {
                // A missing, empty or literal "null" label falls back to "OK".
                actionText = "OK";
            }


            // The cast requires an Activity context. Any other Context throws here, the catch
            // below logs it, and no dialog is built.
            Activity activity = (Activity) context;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
            builder.setCancelable(true);
            builder.setView(root);

            builder.setPositiveButton(actionText, new SingleButtonClickListener(this));

            dialog = builder.create();
            helper.dialog = dialog;
            // The view is reported when the dialog is created, before the page has loaded or
            // anything is shown.
            helper.notifyServerViews();


            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                GradientDrawable t = new GradientDrawable();
                String backgroundColor = this.notification.bgColor;
                helper.setDrawableColor(backgroundColor, t);
                // Gives the window background a 15-pixel corner radius.
                t.setCornerRadius(0x000F);
                window.setBackgroundDrawable(t);
                window.setGravity(Gravity.CENTER);
            }

            webView.setWebViewClient(new AlertPageClient(this));
        } catch (Exception e) {
            ErrorLogger.logException("Error2 = ", e, Logger.LogLevel.ERROR, "NV-AD", 0);
        }
    }


}
