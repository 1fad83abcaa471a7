/*
 * Fetches remote SDK settings and applies the reply. fetchSettings first waits for stored
 * preferences, copies identifiers into fields, and gathers the time offset, location, cookie
 * header and app id. A background thread then builds a URL-encoded form, and a second thread posts
 * it to the settings endpoint. The JSON reply is parsed and handed to the main looper, where the
 * events, banner, push, campaignCookie, bot and logs sections are each handled in their own try
 * block. Instance fields carry values from the preferences callback into these threads, and
 * shrPrefClass must be set by fetchSettings before handlePushSettings or handleLogs run.
 */
package app.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.welmetix.welmetix.internal.logs.LogWriter;
import com.welmetix.welmetix.internal.logs.Logger;
import com.welmetix.welmetix.internal.logs.LogsProcessor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import core.CenterApi;
import util.DateUtils;
import device.DeviceInfo;
import notify.events.InAppSender;
import location.LocationProvider;
import analytics.notify.PendingDataStore;
import logging.ErrorLogger;
import sdk.SdkState;
import storage.EventStore;
import prefs.PreferenceLoader;
import app.session.ScreenTracker;
import app.session.SessionStore;
import logging.ErrorLogger;
import campaign.UtmParams;

/**
 * Which optional request parameters are sent depends on the constructor used: the click-id
 * override, or the custom key/value pair with channel and uid.
 */
public final class SettingsFetcher implements CenterApi {
    Context context;
    private PreferenceLoader shrPrefClass;
    /**
     * Both hold the stored "bid" int. It is 0 when the key is absent, and a 0 stops the request
     * from being built.
     */
    int bid, accountId;
    private String bidEncoded;
    /**
     * Stays "0" until a push settings reply carries an "android" value; only the exact string "1"
     * enables push handling in handlePushSettings.
     */
    public String androidPushEnabled = "0";
    /**
     * Static, so the sender id from the latest push reply is shared by every instance and kept
     * when a later reply lacks the key.
     */
    public static String senderId;
    /**
     * A puClickId that is null or empty when fetchSettings runs is replaced by the stored value.
     * customKey, customValue, channel and uid are set only by the five-argument constructor and
     * are sent only when non-empty.
     */
    private String deviceId,gaId,userId,clickId,puClickId = null,mode,customKey,customValue,channel,uid;
    /**
     * Boxed so that null means no location was read; each coordinate is added to the request only
     * when non-null.
     */
    private Double latitude,longitude;
    private String cookieData;
    private String mobileAppId;
    /**
     * Minutes or other offset unit as returned by DateUtils; it is sent as its decimal string.
     */
    private int gmOffset;
    /**
     * fetchSettings makes fileWriter refer to the same object as deviceInfo.
     */
    DeviceInfo deviceInfo, fileWriter;
    /**
     * Created in fetchSettings and reused when the reply carries a campaignCookie. If its
     * construction threw, it stays null, and the storeResponse call fails inside its own catch.
     */
    SessionStore cookieManager;
    /**
     * Collects the request URL and the parsed response under "Settings REQ" and "Settings RES" for
     * LogWriter.
     */
    private JSONObject finalSIAALog;

    /**
     * With no click id given, fetchSettings falls back to the stored "_nv_pu_clid" value and
     * removes it from preferences.
     */
    public SettingsFetcher(Context context) {
        this.context = context;
        this.deviceInfo = new DeviceInfo(context);
    }

    /**
     * A non-null, non-empty puClickId here skips reading and removing the stored click id.
     */
    public SettingsFetcher(Context context, String puClickId) {
        this.context = context;
        this.puClickId = puClickId;
        this.deviceInfo = new DeviceInfo(context);
    }

    /**
     * The custom pair is sent only when both key and value are non-empty; channel and uid are
     * checked on their own.
     */
    public SettingsFetcher(Context context, String customKey, String customValue, String channel, String uid) {
        this.context = context;
        this.customKey = customKey;
        this.customValue = customValue;
        this.channel = channel;
        this.uid = uid;
        this.deviceInfo = new DeviceInfo(context);
    }

    /**
     * All work happens inside the preferences callback, so nothing is read or sent until
     * PreferenceLoader delivers the SharedPreferences.
     */
    @Override
    public void fetchSettings() {
        // Kept in a field because handlePushSettings and handleLogs later load preferences through
        // the same loader.
        shrPrefClass = new PreferenceLoader(context);
        shrPrefClass.load(new PreferenceLoader.PreferenceCallback() {
            @Override
            public void onPreferencesLoaded(SharedPreferences prefs) {
                // A default of 0 for a missing "bid" fails the guard on the background thread, so
                // no request is made.
                bid = accountId = prefs.getInt("bid", 0);
                fileWriter = deviceInfo;
                // A missing "bid_e" stays null, which also fails that guard.
                bidEncoded = prefs.getString("bid_e", null);
                // ANDROID_ID and mode default to empty strings, and an empty value for either
                // stops the request. The other ids default to empty and are sent as empty values.
                deviceId = prefs.getString("ANDROID_ID", "");
                gaId = prefs.getString("G_A_ID", "");
                userId = prefs.getString("userID", "");
                clickId = prefs.getString("nv_anal_id", "");
                mode = prefs.getString("mode", "");
                // The stored click id is single-use: it is read once and then removed with
                // apply(), which writes asynchronously, so a later fetch does not send it again.
                if(puClickId == null || puClickId.isEmpty()){
                    puClickId = prefs.getString("_nv_pu_clid", "");
                    prefs.edit().remove("_nv_pu_clid").apply();
                }



                // If the "isFirstLaunch" key is missing, this counts as a first launch without
                // reading "nvSdkFirstLaunchStatus". If the key is present, both flags must be
                // true; for example, true and false gives false.
                boolean isfirstLaunch = true;
                if (prefs.contains("isFirstLaunch")) {
                    isfirstLaunch = prefs.getBoolean("isFirstLaunch", true) && prefs.getBoolean("nvSdkFirstLaunchStatus", true);
                }
                // A final copy is made so the background lambda can capture the value.
                final boolean finalisFirstLaunch = isfirstLaunch;
                // Any exception in this block is only printed. The request still proceeds with
                // whichever fields were set before the failure.
                try {
                    Logger.log(Logger.LogLevel.DEBUG, "NV-SIAA", "Activating SIAA..", 0);
                    finalSIAALog = new JSONObject();
                    DateUtils gmtGmtOffset = new DateUtils(context);
                    gmOffset = gmtGmtOffset.getGmOffset();

                    // The last known location is read in a task posted to the main looper, and the
                    // coordinates are stored only if that location is non-null.
                    LocationProvider locationProvider = new LocationProvider(context);
                    if (locationProvider.isAvailable()) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (locationProvider.getLastLocation() != null) {
                                latitude = locationProvider.getLastLocation().getLatitude();
                                longitude = locationProvider.getLastLocation().getLongitude();
                            }
                        });
                    }

                    // A separate catch keeps a cookie failure from skipping the mobile app id
                    // lookup that follows.
                    try {
                        cookieManager = new SessionStore(context);
                        cookieData = cookieManager.buildCookieHeader();
                    } catch (Exception e) {
                        Logger.log(Logger.LogLevel.ERROR, "NV-SIAA", "Error19 = "+e, 0);
                    }

                    mobileAppId = deviceInfo.getMobileAppId();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Run all network logic in background
                new Thread(() -> {
                    // Exceptions thrown while building the parameters land in the outer catch, and
                    // the log is still written afterwards.
                    try {
                        // The request is built only when bid is non-zero, bid_e is non-null, and
                        // both the device id and mode are non-empty. Otherwise the thread only
                        // writes the log.
                        if (bid != 0 && bidEncoded != null && !deviceId.isEmpty() && !mode.isEmpty()) {

                            // Builds an application/x-www-form-urlencoded body. Each name and
                            // value is UTF-8 percent-encoded and pairs are joined with "&"; for
                            // example, bid 42 and mode "a b" give "bid=42&...&mode=a+b", because
                            // URLEncoder turns spaces into "+".
                            String param = "";
                            param += URLEncoder.encode("bid", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(bid), "UTF-8");
                            param += "&" + URLEncoder.encode("bid_e", "UTF-8") + "=" + URLEncoder.encode(bidEncoded, "UTF-8");
                            param += "&" + URLEncoder.encode("deviceID", "UTF-8") + "=" + URLEncoder.encode(deviceId, "UTF-8");
                            // The device parameter is always the fixed value "1".
                            param += "&" + URLEncoder.encode("device", "UTF-8") + "=" + URLEncoder.encode("1", "UTF-8");
                            param += "&" + URLEncoder.encode("ga_id", "UTF-8") + "=" + URLEncoder.encode(gaId, "UTF-8");
                            param += "&" + URLEncoder.encode("userID", "UTF-8") + "=" + URLEncoder.encode(userId, "UTF-8");
                            param += "&" + URLEncoder.encode("gmOffset", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(gmOffset), "UTF-8");
                            param += "&" + URLEncoder.encode("clickID", "UTF-8") + "=" + URLEncoder.encode(clickId, "UTF-8");
                            param += "&" + URLEncoder.encode("mode", "UTF-8") + "=" + URLEncoder.encode(mode, "UTF-8");
                            param += "&" + URLEncoder.encode("sdk_version", "UTF-8") + "=" + URLEncoder.encode("5.5.3", "UTF-8");

                            // The click id is sent only when non-empty. An empty stored value or
                            // an empty override leaves the parameter out.
                            if(!puClickId.isEmpty()){
                                param += "&" + URLEncoder.encode("_nv_pu_clid", "UTF-8") + "=" + URLEncoder.encode(puClickId, "UTF-8");
                            }

                            // Each coordinate is included only if it was already set by the
                            // main-looper task when this line runs.
                            if(latitude != null){
                                param += "&" + URLEncoder.encode("lat", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(latitude), "UTF-8");
                            }

                            if(longitude != null){
                                param += "&" + URLEncoder.encode("long", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(longitude), "UTF-8");
                            }

                            // UtmParams.params is static. The whole JSON object is serialised with
                            // String.valueOf and then encoded as one value, and only when it has
                            // at least one key.
                            JSONObject utmParams = UtmParams.params;
                            if(utmParams != null && utmParams.length() > 0) {
                                param += "&" + URLEncoder.encode("utm_params", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(UtmParams.params), "UTF-8");
                            }

                            if (cookieData != null && !cookieData.isEmpty())
                                param += "&" + URLEncoder.encode("cookieData", "UTF-8") + "=" + URLEncoder.encode(cookieData, "UTF-8");

                            if (mobileAppId != null && !mobileAppId.isEmpty())
                                param += "&" + URLEncoder.encode("mobile_app_id", "UTF-8") + "=" + URLEncoder.encode(mobileAppId, "UTF-8");

                            // The custom key is encoded and used as the parameter name itself, so
                            // the caller chooses the name as well as the value.
                            if (customKey != null && !customKey.isEmpty() && customValue != null && !customValue.isEmpty())
                                param += "&" + URLEncoder.encode(customKey, "UTF-8") + "=" + URLEncoder.encode(customValue, "UTF-8");

                            if (channel != null && !channel.isEmpty())
                                param += "&" + URLEncoder.encode("nv_channel", "UTF-8") + "=" + URLEncoder.encode(channel, "UTF-8");

                            if (uid != null && !uid.isEmpty())
                                param += "&" + URLEncoder.encode("nv_uid", "UTF-8") + "=" + URLEncoder.encode(uid, "UTF-8");

                            // When the launch is not a first launch, first_launch is left out
                            // rather than sent as 0.
                            if(finalisFirstLaunch) {
                                param += "&" + URLEncoder.encode("first_launch", "UTF-8") + "=" + URLEncoder.encode("1", "UTF-8");
                            }

                            // ===== Build URL =====
                            Uri.Builder builder = session.SessionStore.server("mobile.welmetix.com")
                                    .path("mobile/api_v2/settings");

                            // Errors creating the URL or adding it to the log are reported with
                            // "Error1" and skip the request.
                            try {
                                final URL url = new URL(builder.build().toString());
                                // The URL object is stored in the log; the response is added later
                                // on the main thread.
                                finalSIAALog.put("Settings REQ", url);
                                // A final copy of the body is made so the nested request thread
                                // can capture it.
                                final String requestParams = param;
                                // The actual network I/O runs on its own thread, so the outer
                                // thread continues straight to writing the log.
                                new Thread(() -> {
                                    try {
                                        if (url != null) {
                                            // Before sending, eventsLoaded is cleared and screen
                                            // and session tracking are turned off. eventsLoaded
                                            // becomes true again only when the reply has a
                                            // non-empty events string.
                                            SdkState.eventsLoaded = false;
                                            ScreenTracker.getInstance().setScreenTrackingEnabled(false);
                                            ScreenTracker.getInstance().setSessionTrackingEnabled(false);
                                            // For an HTTP URL, setDoOutput(true) followed by
                                            // writing the body makes the connection send a POST
                                            // with the form as its body.
                                            URLConnection connection = url.openConnection();
                                            connection.setDoOutput(true);
                                            OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
                                            out.write(requestParams);
                                            out.flush();

                                            // Reading the input stream completes the exchange. An
                                            // HTTP error status makes getInputStream throw, which
                                            // lands in the catch below with no main-thread work.
                                            // Every line, including the last, is followed by "\n".
                                            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                            StringBuilder responseBuilder = new StringBuilder();
                                            String line;
                                            while ((line = in.readLine()) != null) {
                                                responseBuilder.append(line).append("\n");
                                            }

                                            // A one-element array is used so the main-thread
                                            // lambda can read a value assigned after declaration.
                                            // It stays null for an empty body.
                                            final JSONObject[] responseBody = {null};
                                            if (responseBuilder.length() > 0) {
                                                // A body that is not a JSON object throws here, and
                                                // none of the section handlers run.
                                                responseBody[0] = new JSONObject(responseBuilder.toString());
                                            }

                                            // Response sections are handled on the main looper, so
                                            // the handlers and the objects they create run on the
                                            // UI thread.
                                            new Handler(Looper.getMainLooper()).post(() -> {
                                                try {
                                                    // With a null response, JSONObject.put removes the
                                                    // "Settings RES" key instead of storing a value.
                                                    finalSIAALog.put("Settings RES", responseBody[0]);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                // Each section below has its own try block and its
                                                // own missing-key log, so a failure in one section
                                                // does not stop the sections after it.
                                                if (responseBody[0] != null && responseBody[0] != null) {
                                                    if (responseBody[0].has("events")) {
                                                        try {
                                                            // getString returns the text of a nested object,
                                                            // which handleEvents parses again.
                                                            String events = responseBody[0].getString("events");
                                                            if (events != null && !events.isEmpty()) {
                                                                // eventsLoaded is set before handleEvents runs, so
                                                                // it stays true even if handleEvents later rejects
                                                                // the authentication or status.
                                                                SdkState.eventsLoaded  = true;
                                                                SettingsFetcher.this.handleEvents(events);
                                                            } else {
                                                                Logger.log(Logger.LogLevel.ERROR, "NV-SIAA", "Found Events info null.", 2);
                                                            }
                                                        } catch (Exception e) {
                                                            ErrorLogger.logError("Error6 = ", e, Logger.LogLevel.ERROR, "NV-SIAA", 0);
                                                        }
                                                    } else {
                                                        Logger.log(Logger.LogLevel.ERROR, "NV-SIAA", "Response doesn't have EVENTS key.", 2);
                                                    }

                                                    // A non-empty banner string is passed to
                                                    // handleBanner, which parses it and saves the data
                                                    // on another thread.
                                                    if (responseBody[0].has("banner")) {
                                                        try {
                                                            String banner = responseBody[0].getString("banner");
                                                            if (banner != null && !banner.isEmpty()) {
                                                                SettingsFetcher.this.handleBanner(banner);
                                                            } else {
                                                                Logger.log(Logger.LogLevel.ERROR, "NV-SIAA", "Found Banner info NULL.", 2);
                                                            }
                                                        } catch (JSONException e) {
                                                            ErrorLogger.report("Error4 = ", e, Logger.LogLevel.ERROR, "NV-SIAA", 0);
                                                        }
                                                    } else {
                                                        Logger.log(Logger.LogLevel.ERROR, "NV-SIAA", "Response doesn't have BANNER key.", 2);
                                                    }

                                                    // The push string is passed on without an emptiness
                                                    // check, because handlePushSettings does its own
                                                    // null and empty check.
                                                    if (responseBody[0].has("push")) {
                                                        try {
                                                            String push = responseBody[0].getString("push");
                                                            SettingsFetcher.this.handlePushSettings(push);
                                                        } catch (Exception e) {
                                                            ErrorLogger.logError("Error5 = ", e, Logger.LogLevel.ERROR, "NV-SIAA", 0);
                                                        }
                                                    } else {
                                                        Logger.log(Logger.LogLevel.ERROR, "NV-SIAA", "Response doesn't have PUSH SETTINGS key.", 2);
                                                    }

                                                    // A non-empty campaignCookie string is handed to the
                                                    // SessionStore built in fetchSettings. Any failure
                                                    // there is logged as "Error21" and does not affect
                                                    // later sections.
                                                    if (responseBody[0].has("campaignCookie")) {
                                                        try {
                                                            String campCook = responseBody[0].getString("campaignCookie");
                                                            if (!campCook.isEmpty()) {
                                                                try {
                                                                    cookieManager.storeResponse(campCook);
                                                                } catch (Exception e) {
                                                                    Logger.log(Logger.LogLevel.ERROR, "NV-SIAA", "Error21 = " + e, 0);
                                                                }
                                                            } else
                                                                Logger.log(Logger.LogLevel.ERROR, "NV-SIAA", "Found CampaignCookies info NULL.", 2);
                                                        } catch (Exception e) {
                                                            ErrorLogger.logError("Error20 = ", e, Logger.LogLevel.ERROR, "NV-SIAA", 0);
                                                        }
                                                    } else {
                                                        Logger.log(Logger.LogLevel.ERROR, "NV-SIAA", "Response doesn't have campaignCookie key.", 2);
                                                    }

                                                    // A non-empty bot string is passed to handleMDLogs.
                                                    if (responseBody[0].has("bot")) {
                                                        try {
                                                            String bot = responseBody[0].getString("bot");
                                                            if (bot != null && !bot.isEmpty())
                                                                SettingsFetcher.this.handleMDLogs(bot);
                                                            else
                                                                Logger.log(Logger.LogLevel.ERROR, "NV-SIAA", "Found BOT info NULL.", 2);
                                                        } catch (Exception e) {
                                                            ErrorLogger.logError("Error7 = ", e, Logger.LogLevel.ERROR, "NV-SIAA", 0);
                                                        }
                                                    } else {
                                                        Logger.log(Logger.LogLevel.ERROR, "NV-SIAA", "Response doesn't have BOT key.", 2);
                                                    }

                                                    // A non-empty logs string is passed to handleLogs,
                                                    // which may also reset the first-launch state.
                                                    if (responseBody[0].has("logs")) {
                                                        try {
                                                            String logs = responseBody[0].getString("logs");
                                                            if (logs != null && !logs.isEmpty())
                                                                SettingsFetcher.this.handleLogs(logs);
                                                            else
                                                                Logger.log(Logger.LogLevel.ERROR, "NV-SIAA", "Found LOGS info NULL.", 2);
                                                        } catch (Exception e) {
                                                            ErrorLogger.logError("Error8 = ", e, Logger.LogLevel.ERROR, "NV-SIAA", 0);
                                                        }
                                                    } else {
                                                        Logger.log(Logger.LogLevel.ERROR, "NV-SIAA", "Response doesn't have LOGS key.", 2);
                                                    }
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        // Connection, read and parse failures are only printed.
                                        // There is no retry, and eventsLoaded and the tracking
                                        // flags keep the values set before the request.
                                        e.printStackTrace();
                                    }

                                }).start();

                                // This runs right after the request thread starts, so at this
                                // point the log holds the request URL.
                                LogWriter.write(finalSIAALog,"NV-SIAA",context);
                            } catch (Exception e) {
                                // Reached when the URL cannot be built or the log entry cannot be
                                // added; the request thread is then never started.
                                Logger.log(Logger.LogLevel.ERROR, "NV-SIAA", "Error1 = " + e, 0);
                            }
                        }
                    } catch (Exception e) {
                        // Catches failures while encoding the parameters, such as a null value
                        // passed to URLEncoder.
                        ErrorLogger.logError("Error2 = ", e, Logger.LogLevel.ERROR, "NV-SIAA", 0);
                    }
                    // This runs whether or not the guard at the top of the thread passed.
                    LogWriter.write(finalSIAALog,"NV-SIAA",context);
                }).start();
            }
        });

    }

    // Handle ALL EVENTS
    private void handleEvents(String apiResponse) {
        // Checks are nested in order: a data object, Authentication equal to "success", and then
        // status. A missing key or another value only logs and stops at that level.
        try {
            JSONObject jsonObj = new JSONObject(apiResponse);
            if (jsonObj.has("data")) {
                JSONObject dataObj = jsonObj.getJSONObject("data");
                if (dataObj.has("Authentication")) {
                    String auth = dataObj.getString("Authentication");
                    if (auth != null && auth.equals("success")) {
                        if (dataObj.has("status")) {
                            String status = dataObj.getString("status");
                            // Only the exact string "1" applies the default events. Any other
                            // status runs the cleanup branch below.
                            if (status != null && status.equals("1")) {
                                if (dataObj.has("defaultEvents")) {
                                    String events = dataObj.getString("defaultEvents");
                                    if (!events.isEmpty()) {
                                        // defaultEvents is a string that holds JSON and is parsed
                                        // again here. An empty string skips the tracking settings
                                        // but still reaches the one-time step below.
                                        JSONObject eventsObj = new JSONObject(events);
                                        if (eventsObj.length() > 0) {
                                            ScreenTracker tracker = ScreenTracker.getInstance();
                                            if (eventsObj.has("screenViewTracking")) {
                                                // An empty value is stored as "0". A missing key
                                                // leaves the tracker's current setting unchanged.
                                                String screenTrack = eventsObj.getString("screenViewTracking");
                                                if (!screenTrack.isEmpty())
                                                    tracker.setScreenViewTracking(screenTrack);
                                                else
                                                    tracker.setScreenViewTracking("0");
                                            }

                                            if (eventsObj.has("sessionStartTracking")) {
                                                String sessionStart = eventsObj.getString("sessionStartTracking");
                                                if (!sessionStart.isEmpty())
                                                    tracker.setSessionStartTracking(sessionStart);
                                                else
                                                    tracker.setSessionStartTracking("0");
                                            }
                                        }
                                    }
                                }

                                // SdkState.defaultEventsSent is static, so the in-app display and
                                // the pending-data flush run only once while the flag stays true.
                                // The flag is set before the calls, so a failure in them is not
                                // repeated on a later fetch.
                                if (!SdkState.defaultEventsSent) {
                                    SdkState.defaultEventsSent = true;
                                    InAppSender inAppHandler = new InAppSender(context);
                                    inAppHandler.show();
                                    new PendingDataStore(context).flushPendingData();
                                }
                            } else {
                                // The two cleanup steps have separate try blocks, so a failure
                                // clearing pending settings does not skip flushing pending users.
                                try {
                                    new PreferenceLoader(context).load(new PendingSettingsCleaner());
                                } catch (Exception sce) {
                                    sce.printStackTrace();
                                }
                                try {
                                    EventStore eventManager = new EventStore(context);
                                    eventManager.withPreferences(new PendingUserFlusher(eventManager));
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }
                                // The log records the status value that caused the cleanup.
                                Logger.log(Logger.LogLevel.INFO, "NV-SIAA", "Found Status = " + status + " for Events.", 2);
                            }
                        } else {
                            Logger.log(Logger.LogLevel.ERROR, "NV-SIAA", "Status not found..!", 2);
                        }
                    } else {
                        Logger.log(Logger.LogLevel.INFO, "NV-SIAA", "Found Authentication = " + auth + " for Events.", 2);
                    }
                } else {
                    Logger.log(Logger.LogLevel.ERROR, "NV-SIAA", "Authentication not found for Events.", 2);
                }
            } else {
                Logger.log(Logger.LogLevel.ERROR, "NV-SIAA", "Found Events does not have data key.", 2);
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error16 = ", e, Logger.LogLevel.ERROR, "NV-SIAA", 0);
        }
    }

    // Handle ALL INAPP DATA
    private void handleBanner(String json) {
        // Only the data object and Authentication are checked here. Saving the banner data is
        // handed to a NotificationsSaver on a new thread together with this instance.
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.has("data")) {
                JSONObject dataObj = jsonObj.getJSONObject("data");
                if (dataObj.has("Authentication")) {
                    String auth = dataObj.getString("Authentication");
                    if (auth != null && auth.equals("success")) {
                        Thread thread = new Thread(new NotificationsSaver(this, dataObj));
                        thread.start();
                    } else {
                        Logger.log(Logger.LogLevel.INFO, "NV-SIAA", "Found Authentication = " + auth + " for InApp Banner.", 2);
                    }
                } else {
                    Logger.log(Logger.LogLevel.ERROR, "NV-SIAA", "Authentication not found for InApp Banner.", 2);
                }
            } else {
                Logger.log(Logger.LogLevel.ERROR, "NV-SIAA", "Found Banner does not have data key.", 2);
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error10 = ", e, Logger.LogLevel.ERROR, "NV-SIAA", 0);
        }
    }

    // Handle All PUSH SETTINGS DATA
    private void handlePushSettings(String json) {
        // This null and empty check is needed because the caller passes the push string without
        // checking it.
        try {
            if (json != null && !json.isEmpty()) {
                JSONObject jsonObj = new JSONObject(json);
                if (jsonObj.has("data")) {
                    JSONObject dataObj = jsonObj.getJSONObject("data");
                    if (dataObj.has("Authentication")) {
                        String auth = dataObj.getString("Authentication");
                        // Push details are read only when Authentication is exactly "success".
                        if (!auth.isEmpty() && auth.equals("success")) {
                            if (dataObj.has("push_details")) {
                                JSONObject pushObj = dataObj.getJSONObject("push_details");
                                try {
                                    // If the key is missing, senderId keeps whatever value an
                                    // earlier reply set.
                                    if (pushObj.has("android_gcm_id"))
                                        senderId = pushObj.getString("android_gcm_id");
                                    else
                                        Logger.log(Logger.LogLevel.ERROR, "NV-SIAA", "senderID key not found", 2);


                                    // If the key is missing, androidPushEnabled keeps "0" or the
                                    // value from an earlier reply.
                                    if (pushObj.has("android"))
                                        androidPushEnabled = pushObj.getString("android");
                                    else
                                        Logger.log(Logger.LogLevel.ERROR, "NV-SIAA", "android key not found", 2);

                                    Logger.log(Logger.LogLevel.INFO, "NV-SIAA", "GotSenderID NV !!!!", 1);

                                    // PushActiveWriter receives this instance and runs when the
                                    // preferences load; shrPrefClass was set at the start of
                                    // fetchSettings.
                                    shrPrefClass.load(new PushActiveWriter(this));

                                    // Only the exact string "1" turns push on. Any other value,
                                    // such as "0" or "true", just logs.
                                    if (androidPushEnabled.equals("1")) {
                                        shrPrefClass.load(new SenderIdChecker());
                                        SdkState.pushEnabled = true;
                                        new PushSettingsWriter(context).save(false);
                                    } else {
                                        Logger.log(Logger.LogLevel.INFO, "NV-SIAA", "Found android = " + androidPushEnabled + " in PUSH SETTINGS.", 2);
                                    }
                                    // GeofenceSaver runs on its own thread with the push details,
                                    // whatever the android value is.
                                    Thread thread = new Thread(new GeofenceSaver(this, pushObj));
                                    thread.start();
                                } catch (Exception e) {
                                    // A failure in any push step is logged as "Error12", and the
                                    // remaining push steps are skipped.
                                    Logger.log(Logger.LogLevel.ERROR, "NV-SIAA", "Error12 = " + e, 0);
                                }
                            } else if (dataObj.has("Account")) {
                                String account = dataObj.getString("Account");
                                Logger.log(Logger.LogLevel.WARN, "NV-SIAA", account, 1);
                            }
                        } else {
                            Logger.log(Logger.LogLevel.INFO, "NV-SIAA", "Found Authentication = " + auth + " for Push Settings.", 2);
                        }
                    } else {
                        Logger.log(Logger.LogLevel.ERROR, "NV-SIAA", "Authentication not found for Push Settings.", 2);
                    }
                } else {
                    Logger.log(Logger.LogLevel.ERROR, "NV-SIAA", "Found Push Settings does not have data key.", 2);
                }
            } else {
                Logger.log(Logger.LogLevel.ERROR, "NV-SIAA", "Found Push Settings info NULL.", 2);
            }
        } catch (Exception er) {
            ErrorLogger.logError("Error13 = ", er, Logger.LogLevel.ERROR, "NV-SIAA", 0);
        }
    }

    // Handle ALL LOGS DATA
    private void handleLogs(String json) {
        // The logs JSON is processed and sent before first_launch is checked, so an invalid
        // first_launch value still leaves the logs handled.
        try {
            JSONObject jsonObj = new JSONObject(json);
            LogsProcessor logs = new LogsProcessor(context, jsonObj);
            logs.processLogs();
            logs.sendLogs();
            if (jsonObj.has("first_launch")) {
                // getInt throws for a value that is not numeric, and that error is reported as
                // "Error18".
                int first = jsonObj.getInt("first_launch");
                // Only a value of 1 resets the first-launch state through FirstLaunchResetter.
                // Other numbers do nothing.
                if (first == 1) {
                    shrPrefClass.load(new FirstLaunchResetter());
                }
            } else {
                Logger.log(Logger.LogLevel.ERROR, "NV-SIAA", "Found, Logs does not have data key.", 2);
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error18 = ", e, Logger.LogLevel.ERROR, "NV-SIAA", 0);
        }
    }

    // Bot data is accepted but not processed
    private void handleMDLogs(String json) {

    }
}
