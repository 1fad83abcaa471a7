/*
 * Reports an in-app notification event to the stats endpoint. The constructor snapshots the
 * manager's context, banner id and page name, the notification's template and id, and a cookie
 * header. sendInAppStats then starts a worker thread that loads preferences, gathers account, user
 * and device values, and URL-encodes them as a form body. A second thread sends that body and logs
 * the Authentication field of the JSON reply. Nothing is sent unless a nonzero account id and an
 * encrypted account id are both stored.
 */
package app.notifications;

import core.CenterApi;
import util.DateUtils;
import device.DeviceInfo;
import app.inapp.InAppManager;
import app.inapp.NotificationData;
import app.session.SessionStore;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import campaign.UtmParams;
import notify.events.JourneyStore;
import prefs.PreferenceLoader;
import logging.ErrorLogger;
import com.welmetix.welmetix.internal.logs.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

public final class InAppStatsSender implements CenterApi {
    String notificationId;
    String pageUrl;
    String action;
    String template;
    String cookieData;
    Context context;

    public InAppStatsSender(InAppManager mgr, NotificationData data) {
        context      = mgr.context;
        // action holds the banner id, not a verb; it is sent under the "action" parameter.
        action       = mgr.bannerId;
        pageUrl      = mgr.pageName;
        template     = data.template;
        notificationId = data.notificationId;
        // The cookie header is built here on the caller's thread, so it reflects the session when
        // the sender is created, not when the stats are sent.
        cookieData   = new SessionStore(context).buildCookieHeader();
    }

    /**
     * Returns immediately; preference reads, waiting and network I/O all happen on background
     * threads, and no result or failure is reported back to the caller.
     */
    public final void sendInAppStats() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Everything below runs inside the load callback, so the request is only assembled
                // once preferences are available.
                new PreferenceLoader(context).load(new PreferenceLoader.PreferenceCallback() {
                    @Override
                    public void onPreferencesLoaded(final SharedPreferences importantData) {
                        // pull out everything from importantData into locals
                        int tempAccountId = importantData.getInt("bid", 0);
                        // Stays null when the key is absent, which, like a zero bid, skips sending
                        // entirely at the check further down.
                        String ban_encrypt = importantData.getString("bid_e", null);
                        String tocken = importantData.getString("mode","");
                        String userID = importantData.getString("userID","");
                        String deviceID = importantData.getString("ANDROID_ID", "");
                        // This is the language's display name, e.g. "English" rather than "en".
                        String language = Locale.getDefault().getDisplayLanguage();

                        JourneyStore journeyStore = new JourneyStore(context);
                        String anal_id = importantData.getString("nv_anal_id", "");
                        // wait for clickID loop
                        boolean ClickIdCheck = importantData.getBoolean("ClickIdCheck", false);
                        // With no stored click id and the ClickIdCheck flag unset, the thread
                        // polls every 500 ms until another writer sets the flag; the loop has no
                        // upper bound, so this thread waits as long as the flag stays false.
                        if (anal_id.equals("") && !(ClickIdCheck)) {
                            while (!(ClickIdCheck)) {
                                ClickIdCheck = importantData.getBoolean("ClickIdCheck", false);
                                try {
                                    // An interrupt is only logged, and the loop keeps polling.
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    Logger.log(Logger.LogLevel.ERROR, "NV-NSA", "Error4 = " + e, 0);
                                }
                            }
                            // Re-read after the flag flips, since the click id may have been
                            // stored meanwhile; it can still be empty.
                            anal_id = importantData.getString("nv_anal_id", "");
                        }

                        // These defaults are sent when DeviceInfo fails: 0 for both versions and
                        // an empty mobile_app_id, which is then left out.
                        int app_version = 0;
                        double os_version = 0;
                        int gmOffset = new DateUtils(context).getGmOffset();

                        JSONObject deviceJson = null;

                        String mobile_app_id = "";

                        try {
                            DeviceInfo deviceInfo = new DeviceInfo(context);
                            app_version = deviceInfo.getAppVersion();
                            os_version = deviceInfo.getOsVersion();
                            mobile_app_id = deviceInfo.getMobileAppId();
                        } catch (Exception e) {
                            ErrorLogger.log("Error6 = ", e, Logger.LogLevel.ERROR, "NV-NSA", 0);
                        }

                        // Device JSON is fetched in its own try, so a failure here keeps the
                        // version values from the block above, and vice versa.
                        try {
                            DeviceInfo deviceInfo = new DeviceInfo(context);
                            deviceJson = deviceInfo.getDeviceJson();
                        } catch (Exception e) {
                            ErrorLogger.log("Error7 = ", e, Logger.LogLevel.ERROR, "NV-NSA", 0);
                        }

                        String subscriptionId = importantData.getString("GCM_Registration_ID", "");

                        // Both account identifiers are required; without either, the whole report
                        // is dropped without logging.
                        if (tempAccountId != 0 && ban_encrypt != null) {
                            try {
                                // Each pair is encoded as key=value and joined with &, e.g.
                                // bid=42&bid_e=.... A null among the required strings makes encode
                                // throw a NullPointerException, which is caught below as Error2,
                                // and nothing is sent.
                                String data = URLEncoder.encode("bid", "UTF-8") +
                                        "=" +
                                        URLEncoder.encode(String.valueOf(tempAccountId), "UTF-8");

                                data += "&" + URLEncoder.encode("bid_e", "UTF-8") +
                                        "=" +
                                        URLEncoder.encode(ban_encrypt, "UTF-8");

                                data += "&" + URLEncoder.encode("notificationID", "UTF-8") +
                                        "=" +
                                        URLEncoder.encode(notificationId, "UTF-8");

                                data += "&" + URLEncoder.encode("action", "UTF-8") +
                                        "=" +
                                        URLEncoder.encode(action, "UTF-8");

                                data += "&" + URLEncoder.encode("pageUrl", "UTF-8") +
                                        "=" +
                                        URLEncoder.encode(pageUrl, "UTF-8");

                                data += "&" + URLEncoder.encode("template", "UTF-8") +
                                        "=" +
                                        URLEncoder.encode(template, "UTF-8");

                                data += "&" + URLEncoder.encode("mode", "UTF-8") +
                                        "=" +
                                        URLEncoder.encode(tocken, "UTF-8");

                                data += "&" + URLEncoder.encode("userID", "UTF-8") +
                                        "=" +
                                        URLEncoder.encode(userID, "UTF-8");

                                // sdk_version is a fixed literal, not read from the build.
                                data += "&" + URLEncoder.encode("sdk_version", "UTF-8") +
                                        "=" +
                                        URLEncoder.encode("5.5.3", "UTF-8");

                                data += "&" + URLEncoder.encode("deviceID", "UTF-8") +
                                        "=" +
                                        URLEncoder.encode(deviceID, "UTF-8");

                                // device is always the constant 1.
                                data += "&" + URLEncoder.encode("device", "UTF-8") +
                                        "=" +
                                        URLEncoder.encode("1", "UTF-8");

                                data += "&" + URLEncoder.encode("language", "UTF-8") +
                                        "=" +
                                        URLEncoder.encode(language, "UTF-8");

                                data += "&" + URLEncoder.encode("clickID", "UTF-8") +
                                        "=" +
                                        URLEncoder.encode(anal_id, "UTF-8");

                                data += "&" + URLEncoder.encode("subscriptionId", "UTF-8") +
                                        "=" +
                                        URLEncoder.encode(subscriptionId, "UTF-8");

                                // Numbers go through String.valueOf, so os_version is sent in
                                // double form, e.g. 13.0.
                                data += "&" + URLEncoder.encode("gmOffset", "UTF-8") +
                                        "=" +
                                        URLEncoder.encode(String.valueOf(gmOffset), "UTF-8");

                                data += "&" + URLEncoder.encode("app_version", "UTF-8") +
                                        "=" +
                                        URLEncoder.encode(String.valueOf(app_version), "UTF-8");

                                data += "&" + URLEncoder.encode("os_version", "UTF-8") +
                                        "=" +
                                        URLEncoder.encode(String.valueOf(os_version), "UTF-8");

                                // From here on, optional parameters are appended only when present
                                // and non-empty, so the server sees them missing rather than
                                // blank.
                                if (cookieData != null && !cookieData.isEmpty()) {
                                    data += "&" +
                                            URLEncoder.encode("cookieData", "UTF-8") +
                                            "=" +
                                            URLEncoder.encode(cookieData, "UTF-8");
                                }
                                // pushId is the static field of the session package's
                                // SessionStore, a different class from the app.session
                                // SessionStore used in the constructor.
                                if(session.SessionStore.pushId != null && !session.SessionStore.pushId.isEmpty()) {
                                    data += "&" +
                                            URLEncoder.encode("push", "UTF-8") +
                                            "=" +
                                            URLEncoder.encode(session.SessionStore.pushId, "UTF-8");
                                }
                                // An encoding failure for journey is caught locally, so the
                                // remaining optional parameters are still added.
                                StringBuilder journey = journeyStore.getValidJourneyIds();
                                if (journey != null) {
                                    try {
                                        data += "&" + URLEncoder.encode("journey", "UTF-8") +
                                                "=" + URLEncoder.encode(String.valueOf(journey), "UTF-8");
                                    } catch (Exception e) {
                                        Logger.log(Logger.LogLevel.ERROR, "NV-NSA", "Error3 = " + e, 0);
                                    }
                                }

                                if (mobile_app_id != null && !mobile_app_id.isEmpty()) {
                                    data += "&" + URLEncoder.encode("mobile_app_id", "UTF-8") +
                                            "=" +
                                            URLEncoder.encode(String.valueOf(mobile_app_id), "UTF-8");
                                }
                                if (deviceJson != null && deviceJson.length() > 0) {
                                    data += "&" + URLEncoder.encode("device_info", "UTF-8") +
                                            "=" +
                                            URLEncoder.encode(String.valueOf(deviceJson), "UTF-8");
                                }

                                // utm_params is sent as the JSON text of the shared static
                                // campaign parameters, only when that object has at least one key.
                                JSONObject utmParams = UtmParams.params;
                                if (utmParams != null && utmParams.length() > 0) {
                                    data += "&" + URLEncoder.encode("utm_params", "UTF-8") +
                                            "=" +
                                            URLEncoder.encode(String.valueOf(UtmParams.params), "UTF-8");
                                }

                                // Copied into a final local so the inner Runnable can capture it;
                                // the send runs on its own thread, so this callback returns before
                                // the request completes.
                                final String payload = data;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Any exception in the request, including a reply that is
                                        // not JSON, is only printed; there is no retry.
                                        try {
                                            // build URL
                                            URL url = new URL(
                                                    session.SessionStore.server("stats.push-platform.example")
                                                            .path("mobile/api/stats")
                                                            .build()
                                                            .toString()
                                            );
                                            // write payload
                                            URLConnection conn = url.openConnection();
                                            // setDoOutput makes the connection send a body, which
                                            // for HTTP switches the request method to POST.
                                            conn.setDoOutput(true);
                                            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                                            wr.write(payload);
                                            // Flushing pushes the buffered body to the connection
                                            // before the response is read.
                                            wr.flush();

                                            // read response
                                            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            JSONObject response = null;
                                            StringBuilder sb = new StringBuilder();
                                            String line;
                                            // Lines are joined with \n; an empty body leaves
                                            // response null, and nothing is logged.
                                            while ((line = br.readLine()) != null) {
                                                sb.append(line).append("\n");
                                            }
                                            if (sb.length() > 0) {
                                                response = new JSONObject(sb.toString());
                                            }

                                            // Only the Authentication field is inspected:
                                            // "success" logs a confirmation, any other value is
                                            // logged as-is, and a reply without the field is
                                            // ignored.
                                            if (response != null && response.has("Authentication")) {
                                                String authString = response.getString("Authentication");
                                                if (authString.equals("success")) {
                                                    Logger.log(Logger.LogLevel.INFO, "NV-NSA", "Authentication >> " + authString + ", " + "InApp Stats successfully sended!!", 2);
                                                } else {
                                                    Logger.log(Logger.LogLevel.INFO, "NV-NSA", "Authentication >> " + authString, 2);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();


                            } catch (IOException e) {
                                // Within this try, the encode calls are what declare IOException;
                                // network errors happen on the inner thread and never reach here.
                                Logger.log(Logger.LogLevel.ERROR, "NV-NSA", "Error1 = " + e, 1);
                            } catch (Exception e) {
                                ErrorLogger.log("Error2 = ", e, Logger.LogLevel.ERROR, "NV-NSA", 1);
                            }
                        }
                    }
                });
            }
        }).start();
    }
}
