/*
 * Keeps the push SDK's process-wide state in static fields and the ids in one lazily made
 * instance. getInstance records the application context and, the first time, loads the preferences
 * into the instance. start then posts to the main thread a fresh load of the ids, followed by
 * clearing expired cookies, fetching settings, tracking background time and asking the install
 * referrer once. The instance methods reach the server through SettingsFetcher or Play services
 * using those ids.
 */
package session;

import android.content.Context;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import app.notifications.SettingsFetcher;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.welmetix.welmetix.interfaces.OnCenterDataListener;
import com.welmetix.welmetix.internal.logs.Logger;

import device.DeviceInfo;
import listeners.StatusListener;
import location.LocationProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import prefs.PreferenceLoader;
import referrer.ReferrerManager;

/** The push SDK's central state: its ids, the host's listeners and what the SDK holds while the app runs. */
public final class SessionStore {
    public interface CallbackListener {
        void onCallback(JSONObject data);
    }

    public interface PopupInfoListener {
        void getPopupInfo(JSONObject info);
    }

    /** The push SDK's server, as "scheme://host[:port]"; null uses the hosts the code names. */
    public static String serverUrl;

    /**
     * Set by initialize, which every getInstance call makes. applyPreferences and the instance
     * methods read it, so they need an earlier getInstance or initialize.
     */
    public static Context appContext;
    /**
     * Bound to the main looper, so work posted by start runs on the UI thread whatever thread
     * calls start.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());
    public static boolean isInitialized;
    public static ArrayList notificationList = new ArrayList();
    public static OnCenterDataListener centerDataListener;
    public static CallbackListener callbackListener;
    public static PopupInfoListener popupInfoListener;
    public static StatusListener statusListener;
    public static JSONArray closedNotifications = new JSONArray();
    public static JSONArray perSessionList = new JSONArray();
    public static JSONArray surveyList = new JSONArray();
    public static ArrayList<View> overlayViews = new ArrayList<>();
    public static String lastNotificationId;
    public static String pushId;
    public static boolean shouldFinish;
    public static boolean pushPermissionPopupLaunched;

    static SessionStore instance;

    /**
     * Filled by applyPreferences. They are 0 and null when the preferences have no bid, and
     * refreshGeofences builds its file name from bid.
     */
    public int bid;
    public String bidEncoded, registrationId, androidId, userId;

    /** A builder for a path on the push SDK's server: the setting, else https://defaultHost. */
    public static Uri.Builder server(String defaultHost) {
        // Uri.Builder.path sets the whole path, so a path inside the setting is replaced by the
        // one the caller adds.
        return serverUrl != null ? Uri.parse(serverUrl).buildUpon() : new Uri.Builder().scheme("https").authority(defaultHost);
    }

    public static void initialize(Context context) {
        // Prefers the application context so a passed Activity isn't held in the static field; it
        // falls back to the given context only when that is null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        isInitialized = true;
    }

    public static synchronized SessionStore getInstance(Context context) {
        initialize(context);
        if (instance == null) {
            instance = new SessionStore();
            new PreferenceLoader(appContext).load(preferences -> applyPreferences(instance, preferences));
        }
        return instance;
    }

    /**
     * The push SDK's start on the app, once its Application is created: reads the ids, drops the
     * cookies that expired while the app was away, fetches the settings from the server and asks
     * the install referrer once.
     */
    public static void start(Context context) {
        SessionStore store = getInstance(context);
        // The work after getInstance is posted to the main handler, and applyPreferences runs
        // first inside it so later steps see the refreshed ids.
        handler.post(() -> new PreferenceLoader(appContext).load(preferences -> {
            applyPreferences(store, preferences);
            new app.session.SessionStore(appContext).clearExpired();
            new SettingsFetcher(appContext).fetchSettings();
            // Only an Application can take lifecycle callbacks; with another context no background
            // time is written.
            if (appContext instanceof Application) ((Application) appContext).registerActivityLifecycleCallbacks(new BackgroundTimeWriter());
            // The flag is written before connect is called, so the referrer is asked at most once
            // even if the connection fails later.
            if (!preferences.getBoolean("nv_referrer_asked", false)) {
                preferences.edit().putBoolean("nv_referrer_asked", true).apply();
                new ReferrerManager(appContext).connect();
            }
        }));
    }

    /** Records when the app went to the background (its last activity stopped): the cookies' expiry counts from then. */
    static final class BackgroundTimeWriter implements Application.ActivityLifecycleCallbacks {
        /**
         * Started minus stopped activities seen since registration; it lags when activities were
         * already running at registration.
         */
        int started;

        @Override
        public void onActivityStarted(Activity activity) {
            started++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Clamping to 0 covers activities started before registration. With one such activity
            // running, its stop makes started -1, which counts as the app leaving the foreground
            // and is reset to 0.
            if (--started <= 0) {
                started = 0;
                activity.getSharedPreferences("WelmeTix", Context.MODE_PRIVATE).edit().putLong("nv_app_bg_time", System.currentTimeMillis()).apply();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** Reads the ids from the push SDK's preferences; a missing device id is taken from the system. */
    public static void applyPreferences(SessionStore store, SharedPreferences preferences) {
        // Missing keys give 0, null or "", so androidId is never null here and isEmpty is safe.
        store.bid = preferences.getInt("bid", 0);
        store.bidEncoded = preferences.getString("bid_e", null);
        store.registrationId = preferences.getString("GCM_Registration_ID", "");
        store.userId = preferences.getString("userID", "");
        store.androidId = preferences.getString("ANDROID_ID", "");
        if (store.androidId.isEmpty()) {
            // Settings.Secure may return null; then androidId stays empty and nothing is written,
            // so the lookup is tried again on the next load.
            String id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id != null) {
                store.androidId = id;
                preferences.edit().putString("ANDROID_ID", id).apply();
            }
        }
        Logger.log(Logger.LogLevel.INFO, "NV-SS", "bid = " + store.bid, 2);
    }

    /** An event for the server: a custom key and value with a channel and uid, sent with the settings request. */
    public void sendEvent(String key, String value, String channel, String uid) {
        new SettingsFetcher(appContext, key, value, channel, uid).fetchSettings();
    }

    /** The install referrer brought campaign parameters: the settings request carries them to the server. */
    public void handleCampaignReferrer() {
        new SettingsFetcher(appContext).fetchSettings();
    }

    /** Registers the geofences of the stored list (nv_geofence_<bid>.txt) with Play services' geofencing. */
    public void refreshGeofences() {
        try {
            // Nothing is registered when the stored list is missing or LocationProvider reports
            // location unavailable.
            JSONArray fences = new DeviceInfo(appContext).readJsonArray(appContext, "nv_geofence_" + bid + ".txt", 0);
            if (fences == null || !new LocationProvider(appContext).isAvailable()) return;
            GeofencingRequest.Builder request = new GeofencingRequest.Builder().setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
            for (int i = 0; i < fences.length(); i++) {
                JSONObject fence = fences.getJSONObject(i);
                // The index suffix keeps request ids distinct when two fences share a nid: nid 7
                // at positions 0 and 1 gives 7-0 and 7-1. A fence lacking nid, lat or long throws,
                // and then no fence of the list is registered.
                request.addGeofence(new Geofence.Builder().setRequestId(fence.getString("nid") + "-" + i)
                        .setCircularRegion(fence.getDouble("lat"), fence.getDouble("long"), (float) fence.optDouble("radius", 100))
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT).build());
            }
            Intent intent = new Intent().setClassName(appContext, "com.welmetix.welmetix.geofence.GeofenceTransitionsIntentService");
            // FLAG_MUTABLE lets Play services add the transition details to the intent. Request
            // code 0 with FLAG_UPDATE_CURRENT makes every call reuse the same PendingIntent.
            PendingIntent pending = PendingIntent.getService(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            // An empty list makes request.build() throw IllegalArgumentException, which ends in
            // the log below.
            LocationServices.getGeofencingClient(appContext).addGeofences(request.build(), pending);
        } catch (Exception e) {
            Logger.log(Logger.LogLevel.ERROR, "NV-SS", "Geofences not registered: " + e, 0);
        }
    }

    /** The inbox list as JSON, as NotificationListController last built it for the host. */
    public static JSONArray deliveredNotifications;

    public static void deliverNotificationList(JSONArray list) {
        deliveredNotifications = list;
    }
}
