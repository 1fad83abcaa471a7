/*
 * Fetches the inbox on a background thread. It posts a form to the session store's server, parses
 * the reply into row details and stores the list. It then hands the list to two one-shot
 * listeners. A failure still completes the hand-off with whatever was parsed so far, so waiting
 * listeners are never left without an answer.
 */
package app.notifications;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import app.messaging.NotificationListController;

import callbacks.NotificationListListener;

import com.welmetix.welmetix.center.NotificationsListActivity;
import com.welmetix.welmetix.center.NotificationsListDetails;
import com.welmetix.welmetix.internal.logs.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import listeners.ListListener;

import org.json.JSONArray;
import org.json.JSONObject;

import session.SessionStore;

/**
 * Fetches the device's inbox from the push SDK's server, keeps it in SessionStore.notificationList
 * and hands it to whichever waits for it: the inbox activity (NotificationsListActivity.listListener)
 * or the host's list (NotificationListController.callback). Each listener gets one answer.
 */
public final class NotificationCenterFetcher {
    /**
     * Inputs of the form, fixed at construction. Any string may be null, and enc() sends a null
     * value as "".
     */
    final Context context;
    final int bid;
    final String bidEncoded, registrationId, androidId, userId;

    public NotificationCenterFetcher(Context context, int bid, String bidEncoded, String registrationId, String androidId, String userId) {
        this.context = context;
        this.bid = bid;
        this.bidEncoded = bidEncoded;
        this.registrationId = registrationId;
        this.androidId = androidId;
        this.userId = userId;
    }

    /**
     * Each call starts a new thread and a new request. Concurrent calls each overwrite
     * SessionStore.notificationList, and the last one to finish wins.
     */
    public void activate() {
        new Thread(() -> {
            ArrayList<NotificationsListDetails> list = new ArrayList<>();
            try {
                // String values are URL-encoded, while bid is an int and is appended as is.
                String form = "bid=" + bid + "&bid_e=" + enc(bidEncoded) + "&deviceID=" + enc(androidId)
                        + "&gcm_id=" + enc(registrationId) + "&userID=" + enc(userId) + "&device=1&sdk_version=5.5.3";
                Uri uri = SessionStore.server("mobile.welmetix.com").path("mobile/api/notification_center").build();
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                // Enabling output makes HttpURLConnection send a POST with the form as its body.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    // The loop stops at the stream's end, where read returns -1. The reply is
                    // collected whole before parsing.
                    for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                }
                // Decoded as UTF-8 to match the charset used for the request body.
                JSONObject reply = new JSONObject(body.toString("UTF-8"));
                JSONArray entries = reply.optJSONArray("notifications");
                // Rows are added only when "Authentication" is exactly "success" and
                // "notifications" is an array. Otherwise the list stays empty.
                if ("success".equals(reply.optString("Authentication")) && entries != null) {
                    for (int i = 0; i < entries.length(); i++) list.add(toDetails(entries.getJSONObject(i)));
                }
            } catch (Exception e) {
                Logger.log(Logger.LogLevel.ERROR, "NV-FNC", "Notification center fetch failed: " + e, 0);
            }
            // The list is stored even when empty, so readers see the outcome of the last fetch.
            SessionStore.notificationList = list;
            // Each listener is read and cleared before it is called. That gives every waiting
            // listener exactly one answer, and a listener set again during its own callback waits
            // for the next fetch.
            NotificationListListener inbox = NotificationsListActivity.listListener;
            NotificationsListActivity.listListener = null;
            if (inbox != null) inbox.onListLoaded(list);
            ListListener host = NotificationListController.callback;
            NotificationListController.callback = null;
            if (host != null) host.receiveList(list);
        }).start();
    }

    /**
     * A null value is encoded as an empty string, so the form always contains every key.
     */
    static String enc(String value) throws java.io.UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /** One inbox entry as the rows read it. */
    static NotificationsListDetails toDetails(JSONObject entry) {
        NotificationsListDetails d = new NotificationsListDetails();
        d.nidValue = entry.optString("notificationId");
        d.nid = entry.optString("title");
        d.titleText = entry.optString("message");
        d.bodyText = entry.optString("summary");
        // A row whose summary is "" hides this view with GONE rather than leaving blank space.
        d.titleVisibility = d.bodyText.isEmpty() ? View.GONE : View.VISIBLE;
        d.footerText = entry.optString("type", "1");
        d.subtitleText = entry.optString("icon");
        d.deepLink = entry.optString("richImageUrl");
        d.sentTime = entry.optString("url");
        d.buttonOneText = entry.optString("target", "0");
        d.category = entry.optString("time");
        d.templateName = entry.optString("tag", "tag");
        d.templateId = entry.optString("campaignLabel");
        d.linkText = entry.optString("coupon");
        d.bodyVisibility = d.linkText.isEmpty() ? View.GONE : View.VISIBLE;
        d.buttonOneLink = entry.optString("btnTitleOne");
        d.buttonTwoText = entry.optString("btnUrlOne");
        d.buttonThreeLink = entry.optString("btnTargetOne");
        d.extraLink = entry.optString("btnResourceOne");
        d.buttonTwoLink = entry.optString("btnTitleTwo");
        d.buttonThreeText = entry.optString("btnUrlTwo");
        d.extraText = entry.optString("btnTargetTwo");
        d.extraTitle = entry.optString("btnResourceTwo");
        d.closeVisibility = d.buttonOneLink.isEmpty() ? View.GONE : View.VISIBLE;
        d.extraVisibility = d.buttonTwoLink.isEmpty() ? View.GONE : View.VISIBLE;
        // The button row shows when either button has a title. With both titles empty it is GONE.
        d.buttonVisibility = d.closeVisibility == View.VISIBLE || d.extraVisibility == View.VISIBLE ? View.VISIBLE : View.GONE;
        // The image shows only for a single-character type found in "2356". For example, "3" shows
        // the image, while "23" and "" do not, even though contains() is true for them, because
        // their length is not 1.
        d.imageVisibility = "2356".contains(d.footerText) && d.footerText.length() == 1 ? View.VISIBLE : View.GONE;
        // The actions array is never null, but tabKeysJson is null when "tabs" is missing.
        d.actionsJson = entry.optJSONArray("parameters") != null ? entry.optJSONArray("parameters") : new JSONArray();
        d.tabKeysJson = entry.optJSONArray("tabs");
        // Carousel (type 6), slider (type 3) and animation (type 5) images with their targets.
        ArrayList<String> images = new ArrayList<>(), targets = new ArrayList<>(), values = new ArrayList<>();
        JSONArray carousel = entry.optJSONArray("crousel");
        // A missing or non-array "crousel" leaves all three lists empty.
        for (int i = 0; carousel != null && i < carousel.length(); i++) {
            JSONObject image = carousel.optJSONObject(i);
            images.add(image.optString("imageUrl"));
            targets.add(image.optString("imageTarget"));
            values.add(image.optString("imageTargetVal"));
        }
        // The same three list objects are assigned to several fields, so changing one field's list
        // changes the others that share it.
        d.firstStringList = images;
        d.secondStringList = images;
        d.thirdStringList = targets;
        d.fourthStringList = values;
        d.fifthStringList = images;
        d.sixthStringList = targets;
        d.seventhStringList = values;
        return d;
    }
}
