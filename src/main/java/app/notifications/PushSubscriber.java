/*
 * Sends this device's push subscription, or an unsubscribe request, to a server in a form-encoded
 * POST. When the server replies with success, it stores the subscription id in preferences and
 * reports a Push_Registered event to the registered listener. subscribe starts a background thread
 * and hands PreferenceLoader a callback. That callback gathers session cookies, device and screen
 * details, the GMT offset and stored preference values into the request fields. A second thread
 * then sends the request, and the listener runs on the main thread. The choice between subscribing
 * and unsubscribing is fixed by the constructor used.
 */
package app.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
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
import events.EventBridge;
import app.session.ScreenTracker;
import app.session.SessionStore;
import prefs.PreferenceLoader;
import logging.ErrorLogger;
import com.welmetix.welmetix.internal.logs.Logger;

public final class PushSubscriber implements CenterApi {
    /**
     * Log tag passed to every Logger and ErrorLogger call in this class.
     */
    private static final String NV = "NV-SSI";

    Context context;
    /**
     * Must be non-null for a request to go out; when it is null, subscribe only logs a warning and
     * returns.
     */
    String subscriptionId;

    String category;
    /**
     * Becomes true only through the four-argument constructor; it adds the unsubscribe and
     * category fields to the request body.
     */
    boolean unsubscribe = false;

    int unsubscribeValue;

    /**
     * This field and the other device fields below are filled inside the subscribe callback. If
     * DeviceInfo throws partway through, the fields not yet assigned keep their earlier values,
     * which are null or zero on the first call.
     */
    private String mobileAppId;
    private String screenName;
    int appVersion;

    double osVersion;

    private JSONObject deviceInfo;

    int gmOffset;


    public PushSubscriber(Context context, String subscriptionId) {
        this.context = context;
        this.subscriptionId = subscriptionId;
    }

    /**
     * Unsubscribe form; a null category is sent as an empty category value rather than left out.
     */
    public PushSubscriber(Context context, String subscriptionId, String category, int unsubscribeValue) {
        this.context = context;
        this.subscriptionId = subscriptionId;
        this.category = category;
        this.unsubscribe = true;
        this.unsubscribeValue = unsubscribeValue;
    }

    /**
     * Returns at once, because all preference, device and network work runs off the caller's
     * thread.
     */
    public void subscribe() {
        new Thread(() -> {
           new PreferenceLoader(context).load(pref->{
               String payload;
               try {
                   // Stays null if SessionStore fails, so the cookieData field is simply omitted
                   // and the request still goes ahead.
                   String cookieData = null;
                   try {
                       SessionStore sessionStore = new SessionStore(context);
                       cookieData = sessionStore.buildCookieHeader();
                   } catch (Exception e) {
                       Logger.log(Logger.LogLevel.ERROR, NV, "Error5 = " + e, 0);
                   }
                   try {
                       DeviceInfo deviceInfo = new DeviceInfo(context);
                       mobileAppId = deviceInfo.getMobileAppId();
                       ScreenTracker tracker = ScreenTracker.getInstance();
                       screenName = tracker.getScreenName();
                       appVersion = deviceInfo.getAppVersion();
                       osVersion = deviceInfo.getOsVersion();
                       this.deviceInfo = deviceInfo.getDeviceInfo();
                   } catch (Exception e) {
                       Logger.log(Logger.LogLevel.ERROR, NV, "Error2 = " + e, 0);
                   }

                   // Unlike the device lookups above, a failure here reaches the outer catch and
                   // aborts the whole request.
                   DateUtils dateUtils = new DateUtils(context);
                   gmOffset = dateUtils.getGmOffset();

                   // The request is sent only when bid is non-zero, bid_e is present and
                   // subscriptionId is non-null. For example, a stored bid of 0 leads to a warning
                   // and no network call. userID, clickID and mode default to empty strings, so
                   // they are always sent, possibly empty.
                   int bid = pref.getInt("bid", 0);
                   String bid_e = pref.getString("bid_e", null);
                   String userID = pref.getString("userID", "");
                   String clickID = pref.getString("nv_anal_id", "");
                   String mode = pref.getString("mode", "");
                   if (bid != 0 && bid_e != null && subscriptionId != null) {
                       // Form-encoded body for the subscribe request
                       String parameters = URLEncoder.encode("bid", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(bid), "UTF-8");
                       // Each key and value is URL-encoded as UTF-8 and joined with &. For
                       // example, bid 42 gives "bid=42&bid_e=...", with spaces encoded as +.
                       parameters += "&" + URLEncoder.encode("bid_e", "UTF-8") + "=" + URLEncoder.encode(bid_e, "UTF-8");
                       parameters += "&" + URLEncoder.encode("device_id", "UTF-8") + "=" + URLEncoder.encode(pref.getString("ANDROID_ID", ""), "UTF-8");
                       parameters += "&" + URLEncoder.encode("userID", "UTF-8") + "=" + URLEncoder.encode(userID, "UTF-8");
                       parameters += "&" + URLEncoder.encode("gmOffset", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(gmOffset), "UTF-8");
                       parameters += "&" + URLEncoder.encode("subscriptionId", "UTF-8") + "=" + URLEncoder.encode(subscriptionId, "UTF-8");
                       parameters += "&" + URLEncoder.encode("clickID", "UTF-8") + "=" + URLEncoder.encode(clickID, "UTF-8");
                       parameters += "&" + URLEncoder.encode("mode", "UTF-8") + "=" + URLEncoder.encode(mode, "UTF-8");
                       parameters += "&" + URLEncoder.encode("sdk_version", "UTF-8") + "=" + URLEncoder.encode("5.5.3", "UTF-8");
                       parameters += "&" + URLEncoder.encode("app_version", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(appVersion), "UTF-8");
                       parameters += "&" + URLEncoder.encode("os_version", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(osVersion), "UTF-8");
                       parameters += "&" + URLEncoder.encode("device", "UTF-8") + "=" + URLEncoder.encode("1", "UTF-8");

                       // unsubscribeValue is sent as its decimal text, so a value of 1 becomes
                       // "unsubscribe=1".
                       if (unsubscribe) {
                           parameters += "&" + URLEncoder.encode("unsubscribe", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(unsubscribeValue), "UTF-8");
                           if (category != null) {
                               parameters += "&" + URLEncoder.encode("category", "UTF-8") + "=" + URLEncoder.encode(category, "UTF-8");
                           } else {
                               parameters += "&" + URLEncoder.encode("category", "UTF-8") + "=" + URLEncoder.encode("", "UTF-8");
                           }
                       }
                       // This field and the optional fields below are appended only when
                       // non-empty, so the server sees them as absent rather than blank.
                       if(cookieData != null && !cookieData.isEmpty()){
                           parameters += "&" + URLEncoder.encode("cookieData", "UTF-8") + "=" + URLEncoder.encode(cookieData, "UTF-8");
                       }
                       if(screenName != null && !screenName.isEmpty()){
                           parameters += "&" + URLEncoder.encode("screen_name", "UTF-8") + "=" + URLEncoder.encode(screenName, "UTF-8");
                       }
                       // Here deviceInfo is the JSONObject field, because the local DeviceInfo
                       // variable has gone out of scope. length counts its keys, and
                       // String.valueOf sends its JSON text.
                       if(deviceInfo != null && deviceInfo.length()>0){
                           parameters += "&" + URLEncoder.encode("device_info", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(deviceInfo), "UTF-8");
                       }
                       if(mobileAppId != null && !mobileAppId.isEmpty()){
                           parameters += "&" + URLEncoder.encode("mobile_app_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(mobileAppId), "UTF-8");
                       }
                       // payload is assigned exactly once on this path, which keeps it effectively
                       // final so the network lambda below can capture it.
                       payload = parameters;
                   }else{
                       Logger.log(Logger.LogLevel.WARN, NV, "SendRegID :: incorrect parameter", 1);
                       return;
                   }
               } catch (IOException e) {
                   // UnsupportedEncodingException from URLEncoder is an IOException, so an
                   // encoding failure is logged here and nothing is sent.
                   Logger.log(Logger.LogLevel.ERROR, NV, "Error3 = " + e, 0);
                   return;
               } catch (Exception e) {
                   ErrorLogger.logError("Error4 = ",e, Logger.LogLevel.ERROR, NV, 0);
                   return;
               }

               // The request runs on its own thread, separate from the preference-loading
               // callback.
               new Thread(() -> {
                   try {
                       Uri.Builder url = session.SessionStore.server("push.service.example")
                               .path("mobile/api/android_subscribe");
                       URL resource = new URL(url.build().toString());

                       // setDoOutput(true) makes an HTTP connection send the body as a POST. The
                       // body is plain ASCII after URL encoding, so the writer's default charset
                       // does not alter it.
                       URLConnection conn = resource.openConnection();
                       conn.setDoOutput(true);
                       OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                       wr.write(payload);
                       wr.flush();

                       // Reads the whole response and appends a newline after each line.
                       // JSONObject accepts that whitespace.
                       BufferedReader rd = new BufferedReader(
                               new InputStreamReader(conn.getInputStream()));
                       StringBuilder jsonString = new StringBuilder();
                       String line;
                       while ((line = rd.readLine()) != null) {
                           jsonString.append(line).append("\n");
                       }

                       JSONObject jsonObject = null;
                       // An empty body leaves jsonObject null, so nothing is stored or dispatched.
                       // A body that is not valid JSON throws outside the inner try and ends at
                       // the outer catch.
                       if(jsonString.length()>0){
                           jsonObject = new JSONObject(jsonString.toString());
                       }
                       try {
                           // Registration counts as successful only when the Authentication value
                           // is exactly "success". Any other value, or a missing key, is silently
                           // ignored.
                           if (jsonObject != null && jsonObject.length() > 0 && jsonObject.has("Authentication")) {
                               String Authentication = jsonObject.getString("Authentication");

                               if (!Authentication.isEmpty() && Authentication.equals("success")) {
                                   // apply writes asynchronously, so the stored id may not be on
                                   // disk yet when the listener fires.
                                   pref.edit().putString("GCM_Registration_ID", subscriptionId).apply();
                                   // Notify the registered listener on the main thread
                                   new Handler(Looper.getMainLooper()).post(() -> {
                                       // The enabled flag and the listener are read when the
                                       // posted task runs on the main looper, not when the
                                       // response arrives.
                                       if (EventBridge.enabled) {
                                           try {
                                               if (EventBridge.listener != null) {
                                                   // Builds
                                                   // {"status":"success","eventName":"Push_Registered","attributes":{"subscriptionId":id}}.
                                                   // Failures while building or dispatching it are
                                                   // logged and do not affect the stored id.
                                                   JSONObject event = new JSONObject();
                                                   event.put("status", "success");
                                                   event.put("eventName", "Push_Registered");
                                                   JSONObject attributes = new JSONObject();
                                                   attributes.put("subscriptionId", subscriptionId);
                                                   event.put("attributes", attributes);
                                                   EventBridge.listener.dispatch(event);
                                               }
                                           } catch (Exception e) {
                                               ErrorLogger.logError("Error1 = ",e, Logger.LogLevel.ERROR, NV, 0);
                                           }
                                       }
                                   });
                               }
                           }
                       } catch (JSONException je) {
                           // Catches a failure of getString on the Authentication key. The posted
                           // listener code has its own catch.
                           Logger.log(Logger.LogLevel.ERROR, NV, "Error2 = " + je, 0);
                       }
                   } catch (Exception e) {
                       // Network, stream and parse failures are only printed. There is no retry,
                       // no preference write and no event.
                       e.printStackTrace();
                   }
               }).start();
           });
        }).start();
    }
}
