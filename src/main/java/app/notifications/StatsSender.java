/*
 * Collects identifiers and device details for one notification event and hands them to StatsPoster
 * as a form-encoded POST body. send starts a thread that asks PreferenceLoader for the shared
 * preferences, and all further work happens inside that callback: it reads stored ids, may wait
 * for a click id flag, builds the body and starts a second thread running StatsPoster. The
 * constructor arguments set the event fields and, in the longer form, the target URL. No request
 * is made unless the stored bid is non-zero and bid_e is present.
 */
package app.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

import core.CenterApi;
import util.DateUtils;
import device.DeviceInfo;
import app.session.SessionStore;
import com.welmetix.welmetix.internal.logs.Logger;
import campaign.UtmParams;
import notify.events.JourneyStore;
import prefs.PreferenceLoader;
import logging.ErrorLogger;

public final class StatsSender implements CenterApi {

    /**
     * Per-event values from the constructor; eventKind picks which of the clickType or actionType
     * parameters carries eventValue, and sid is sent only when non-null.
     */
    String notificationId, sid, type, eventKind, eventValue;
    Context context;
    /**
     * Filled on the background thread from SessionStore's cookie header before the body is built;
     * if that throws it stays null and is left out.
     */
    private String cookieData;
    /**
     * Null with the shorter constructor, which makes send fall back to the built-in stats
     * endpoint.
     */
    private String baseUrl;

    public  StatsSender(Context activity, String notificationId, String sid, String type,String eventKind,String eventValue, String baseUrl) {
        context = activity;
        this.notificationId = notificationId;
        this.sid = sid;
        this.type = type;
        this.eventKind = eventKind;
        this.eventValue = eventValue;
        this.baseUrl = baseUrl;
    }

    public  StatsSender(Context activity, String notificationId, String sid, String type,String eventKind,String eventValue) {
        context = activity;
        this.notificationId = notificationId;
        this.sid = sid;
        this.type = type;
        this.eventKind = eventKind;
        this.eventValue = eventValue;
    }

    @Override
    public void send() {

        // The whole job, including any wait for the click id, runs off the calling thread, so send
        // returns at once and gives the caller no result or error.
        new Thread() {
            public void run() {
                new PreferenceLoader(StatsSender.this.context).load(new PreferenceLoader.PreferenceCallback() {
                    @Override
                    public void onPreferencesLoaded(SharedPreferences preferences) {
                        try {
                            SessionStore sessionStore = new SessionStore(StatsSender.this.context);
                            StatsSender.this.cookieData = sessionStore.buildCookieHeader();
                        } catch (Exception e) {
                            ErrorLogger.log("Error3 = ", e, Logger.LogLevel.ERROR, "NV-SSC", 0);
                        }
                        // A missing bid reads as 0 and a missing bid_e as null; either one later
                        // skips the request entirely.
                        int bidd = preferences.getInt("bid", 0);
                        String bide = preferences.getString("bid_e", null);
                        String userID = preferences.getString("userID", "");
                        String deviceID = preferences.getString("ANDROID_ID", "");
                        String language = Locale.getDefault().getDisplayLanguage();
                        JourneyStore journeyStore = new JourneyStore(StatsSender.this.context);
                        String clickID = preferences.getString("nv_anal_id", "");

                        //Delay requests until clickId is available
                        boolean ClickIdCheck = preferences.getBoolean("ClickIdCheck", false);
                        // This thread waits only when the click id is empty and the ClickIdCheck
                        // flag is still false; it re-reads the flag every 500 ms, with no time
                        // limit, until some other code sets it, then reads nv_anal_id again, which
                        // may still be empty.
                        if (clickID.equals("") && ClickIdCheck == false) {

                            while (!ClickIdCheck) {
                                ClickIdCheck = preferences.getBoolean("ClickIdCheck", false);
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    // An interrupt is only logged, and the loop keeps polling.
                                    Logger.log(Logger.LogLevel.ERROR, "NV-SSC", "Error4 = " + e, 0);
                                }
                            }
                            clickID = preferences.getString("nv_anal_id", "");
                        }

                        String gcm_registration_id = preferences.getString("GCM_Registration_ID", "");

                        int gmOffset = new DateUtils(StatsSender.this.context).getGmOffset();

                        DeviceInfo deviceInfo = new DeviceInfo(StatsSender.this.context);
                        // Defaults sent when DeviceInfo throws: app_version=0, os_version=0.0 and
                        // an empty mobile app id, which is then omitted.
                        int appVersion = 0;
                        double osVersion = 0;
                        String mobileAppId = "";
                        try {
                            appVersion = deviceInfo.getAppVersion();
                            osVersion = deviceInfo.getOsVersion();
                            mobileAppId = deviceInfo.getMobileAppId();
                        } catch (Exception e) {
                            ErrorLogger.log("Error6 = ", e, Logger.LogLevel.ERROR, "NV-SSC", 0);
                        }

                        JSONObject deviceInfoJson = null;
                        try {
                            deviceInfoJson = deviceInfo.toJson();
                        } catch (Exception e) {
                            ErrorLogger.log("Error7 = ", e, Logger.LogLevel.ERROR, "NV-SSC", 0);
                        }

                        try {
                            if (bidd != 0 && bide != null) {
                                Uri.Builder builder;
                                String params;
                                // A custom base URL without "?" gets one appended to the field
                                // itself, so a later send on the same object finds it and adds no
                                // second one; for example host/stats becomes host/stats?.
                                if (StatsSender.this.baseUrl != null && !StatsSender.this.baseUrl.isEmpty()) {
                                    if (!StatsSender.this.baseUrl.contains("?")) {
                                        StatsSender.this.baseUrl = StatsSender.this.baseUrl + "?";
                                    }
                                    builder = Uri.parse(StatsSender.this.baseUrl).buildUpon();
                                } else {
                                    // Otherwise the static server builder of session.SessionStore
                                    // supplies the host, and the stats path is set on it.
                                    builder = session.SessionStore.server("push.welmetix.com")
                                            .path("mobile/api/stats");
                                }
                                // Every name and value is URL-encoded as UTF-8 and the pairs are
                                // joined with &, matching the form content type StatsPoster sets;
                                // for example bid 42 with bid_e abc gives "bid=42&bid_e=abc", and
                                // a space in a value becomes "+".
                                params = URLEncoder.encode("bid", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(bidd), "UTF-8");
                                params += "&" + URLEncoder.encode("bid_e", "UTF-8") + "=" + URLEncoder.encode(bide, "UTF-8");
                                params += "&" + URLEncoder.encode("device", "UTF-8") + "=" + URLEncoder.encode("1", "UTF-8");
                                params += "&" + URLEncoder.encode("type", "UTF-8") + "=" + URLEncoder.encode(StatsSender.this.type, "UTF-8");
                                params += "&" + URLEncoder.encode("notificationID", "UTF-8") + "=" + URLEncoder.encode(StatsSender.this.notificationId, "UTF-8");
                                params += "&" + URLEncoder.encode("subscriptionId", "UTF-8") + "=" + URLEncoder.encode(gcm_registration_id, "UTF-8");
                                params += "&" + URLEncoder.encode("userID", "UTF-8") + "=" + URLEncoder.encode(userID, "UTF-8");
                                params += "&" + URLEncoder.encode("sdk_version", "UTF-8") + "=" + URLEncoder.encode("5.5.3", "UTF-8");
                                params += "&" + URLEncoder.encode("deviceID", "UTF-8") + "=" + URLEncoder.encode(deviceID, "UTF-8");
                                // The default locale's language named in that same locale, for
                                // example English on an English-language device.
                                params += "&" + URLEncoder.encode("language", "UTF-8") + "=" + URLEncoder.encode(language, "UTF-8");
                                params += "&" + URLEncoder.encode("clickID", "UTF-8") + "=" + URLEncoder.encode(clickID, "UTF-8");
                                params += "&" + URLEncoder.encode("gmOffset", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(gmOffset), "UTF-8");
                                params += "&" + URLEncoder.encode("app_version", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(appVersion), "UTF-8");
                                params += "&" + URLEncoder.encode("os_version", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(osVersion), "UTF-8");

                                if (StatsSender.this.sid != null) {
                                    params += "&" + URLEncoder.encode("sid", "UTF-8") + "=" + URLEncoder.encode(StatsSender.this.sid, "UTF-8");
                                }

                                // A null eventKind throws here and the catch below logs it, so
                                // nothing is sent; a kind other than clickType or actionType adds
                                // neither parameter.
                                if (StatsSender.this.eventKind.equals("clickType")) {
                                    params += "&" + URLEncoder.encode("clickType", "UTF-8") + "=" + URLEncoder.encode(StatsSender.this.eventValue, "UTF-8");
                                }

                                if (StatsSender.this.eventKind.equals("actionType")) {
                                    params += "&" + URLEncoder.encode("actionType", "UTF-8") + "=" + URLEncoder.encode(StatsSender.this.eventValue, "UTF-8");
                                }

                                if (StatsSender.this.cookieData != null && !StatsSender.this.cookieData.isEmpty()) {
                                    params += "&" + URLEncoder.encode("cookieData", "UTF-8") + "=" + URLEncoder.encode(StatsSender.this.cookieData, "UTF-8");
                                }

                                // pushId is a static field of session.SessionStore, shared by
                                // every sender, and is sent as push only when non-empty.
                                if (session.SessionStore.pushId != null && !session.SessionStore.pushId.isEmpty()) {
                                    params += "&" + URLEncoder.encode("push", "UTF-8") + "=" + URLEncoder.encode(session.SessionStore.pushId, "UTF-8");
                                }

                                // The journey ids come back as a StringBuilder and are sent as its
                                // text; an encoding failure here drops only this parameter.
                                StringBuilder journey = journeyStore.getValidJourneyIds();
                                if (journey != null) {
                                    try {
                                        params += "&" + URLEncoder.encode("journey", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(journey), "UTF-8");
                                    } catch (Exception e) {
                                        Logger.log(Logger.LogLevel.ERROR, "NV-SSC", "Error8 = " + e, 0);
                                    }
                                }

                                if (mobileAppId != null && !mobileAppId.isEmpty()) {
                                    // mobile_app_id is the only value put into the URL query as
                                    // well as the body.
                                    builder.appendQueryParameter("mobile_app_id", mobileAppId);
                                    params += "&" + URLEncoder.encode("mobile_app_id", "UTF-8") + "=" + URLEncoder.encode(mobileAppId, "UTF-8");
                                }

                                if (deviceInfoJson != null && deviceInfoJson.length() > 0) {
                                    params += "&" + URLEncoder.encode("device_info", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(deviceInfoJson), "UTF-8");
                                }

                                // UtmParams.params is a shared static JSON object; a non-empty one
                                // is sent whole as its JSON text.
                                JSONObject utmJson = UtmParams.params;
                                if (utmJson != null && utmJson.length() > 0) {
                                    params += "&" + URLEncoder.encode("utm_params", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(UtmParams.params), "UTF-8");
                                }

                                URL u = new URL(builder.build().toString());
                                // The POST runs on yet another thread, so this callback ends
                                // without waiting for or seeing the server's reply.
                                new Thread(new StatsPoster(u, params)).start();
                            }
                        } catch (IOException e) {
                            // IOException covers a malformed URL and encoding errors; anything
                            // else, such as a null type or notificationId reaching URLEncoder,
                            // goes to the second catch, and in either case no request is started.
                            Logger.log(Logger.LogLevel.ERROR, "NV-SSC", "Error1 = " + e, 0);
                        } catch (Exception e) {
                            ErrorLogger.log("Error2 = ", e, Logger.LogLevel.ERROR, "NV-SSC", 0);
                        }
                    }
                });
            }
        }.start();

    }
}
