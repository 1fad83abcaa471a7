/*
 * Turns a tap on a push, inbox entry or banner into app actions. parseIntentData copies the intent
 * extras into fields, then handleClick runs side tasks (clipboard copy, journey store, click
 * stats, push click id) and redirectToTarget picks a route from the target code. Each route starts
 * an activity, a URL viewer, another app or its store page, a share sheet or the dialer. For
 * clicks not from the survey banner, redirectToTarget then drops the entry from the saved
 * notification list, cancels the shown notification and may submit a rating. Later steps read
 * fields set by earlier ones, so the call order matters.
 */
package com.welmetix.welmetix.internal;

import session.SessionStore;

import app.notifications.SettingsFetcher;
import app.notifications.StatsSender;
import app.notifications.RatingTask;

import notify.events.JourneyStore;
import notify.events.CallbackPoster;

import app.inapp.NudgeStyleData;

import prefs.PreferenceLoader;

import logging.ErrorLogger;

import app.text.StringUtils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.r_2;
import androidx.activity.t_2;

import co.belrabex.hypersnapsdk.activities.G_2;

import com.welmetix.welmetix.internal.logs.Logger;
import com.welmetix.welmetix.internal.logs.Logger.LogLevel;
import com.welmetix.welmetix.push.NVNotificationBuilder;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Neither onCreate nor onNewIntent sets a layout; both route through parseIntentData, so a reused
 * instance overwrites its fields from each new intent. Fields that a given intent does not touch,
 * such as statsUrl, pushClickId and fragmentName, keep the values from an earlier intent.
 */
public class NVClickHandler extends Activity implements Serializable {
    /**
     * Static switch read in handleClick: only while it is true does a push click with a non-empty
     * push click id fetch settings, and in every other case the id is written to preferences
     * instead.
     */
    public static boolean clickTrackingEnabled = false;

    private static final String TAG = "NV-ClickH";
    private static final String ERROR_PARSING_PUSH_CLICK_DATA = "Something went wrong while parsing push click data.";

    /**
     * parseIntentData sets these to "" when their bundle key is missing, so later checks mostly
     * test for empty rather than null.
     */
    private String activityToLaunch, fragmentName, actionParamsJson, clickSource, clickValue, notificationId;//nid
    private String sessionId, clickTypeKey, target, ratingApi, askReview, callToAction, notificationTag;
    /**
     * Appended to ratingApi as decimal text before the rating is submitted; 0 when the extra is
     * absent.
     */
    private int rating;
    private String url, actionExtra, statsType, journeyInfo, pushClickId, statsUrl;
    /**
     * Re-parsed from actionParamsJson at the start of each buildActionParams and addActionExtras
     * call, so the "ap" renames made in one call do not carry into the next.
     */
    private JSONArray actionParamsArray;


    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Logs the start and hands the launching intent to parseIntentData, which drives the whole
        // click flow from here.
        super.onCreate(savedInstanceState);
        Logger.log(this,Logger.LogLevel.INFO, TAG, "Clicks Handling Work Start", 0);
        Intent mIntent = getIntent();
        parseIntentData(mIntent);
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so getIntent returns the new intent; otherwise the reused
        // activity would handle the intent that first created it again.
        setIntent(intent);
        Intent mIntent = getIntent();
        parseIntentData(mIntent);
    }

    private void parseIntentData(Intent mIntent) {
        try {
            if (mIntent != null) {
                try {
                    // Without extras there is nothing to route. Exceptions while reading extras
                    // are logged with the fixed parsing message, and no route is taken.
                    if (mIntent.getExtras() != null) {
                        Bundle bundle = mIntent.getExtras();
                        // A missing source becomes "", which matches no known source, so
                        // getClickSourceName returns "" and every non-banner step below still
                        // runs.
                        clickSource = bundle.containsKey("sourceOfClick") ? bundle.getString("sourceOfClick") : "";
                        activityToLaunch = bundle.containsKey("activityToLaunch") ? bundle.getString("activityToLaunch") : "";
                        actionParamsJson = bundle.containsKey("actionParamsArray") ? bundle.getString("actionParamsArray") : "";
                        callToAction = bundle.containsKey("callToAction") ? bundle.getString("callToAction") : "";
                        notificationId = bundle.containsKey("nid") ? bundle.getString("nid") : "";
                        actionExtra = bundle.containsKey("actionExtra") ? bundle.getString("actionExtra") : "";
                        sessionId = bundle.containsKey("sid") ? bundle.getString("sid") : "";
                        notificationTag = bundle.containsKey("tag") ? bundle.getString("tag") : "";
                        journeyInfo = bundle.containsKey("journeyInfo") ? bundle.getString("journeyInfo") : "";
                        target = bundle.containsKey("target") ? bundle.getString("target") : "";
                        url = bundle.containsKey("url") ? bundle.getString("url") : "";
                        rating = bundle.containsKey("rating") ? bundle.getInt("rating") : 0;
                        askReview = bundle.containsKey("askReview") ? bundle.getString("askReview") : "";
                        ratingApi = bundle.containsKey("ratingApi") ? bundle.getString("ratingApi") : "";

                        // Survey banner clicks skip the stats setup, leaving statsType,
                        // clickTypeKey and clickValue null on a fresh instance.
                        if (!clickSource.equals("source-surveyBanner")) {
                            // Defaults to "clicks"; only the value "inbox_click" gets
                            // de-duplication in onLoaded.
                            statsType = bundle.containsKey("statsType") ? bundle.getString("statsType") : "clicks";
                            String statsUrlValue = bundle.containsKey("stats_url") ? bundle.getString("stats_url") : "";
                            // The literal text "null" counts as a missing URL. When rejected,
                            // statsUrl keeps its earlier value, so sendStats drops the URL only if
                            // no earlier intent set one.
                            if (statsUrlValue != null && !statsUrlValue.isEmpty() && !statsUrlValue.equals("null")) {
                                this.statsUrl = statsUrlValue;
                            }
                            // clickType wins when present; otherwise clickValue comes from
                            // actionType and may be null. clickTypeKey selects the matching rule
                            // that buildActionParams, addActionExtras and onLoaded apply.
                            if (bundle.containsKey("clickType")) {
                                clickTypeKey = "clickType";
                                clickValue = bundle.getString("clickType");
                            } else {
                                clickTypeKey = "actionType";
                                clickValue = bundle.getString("actionType");
                            }
                            // Kept in the shared SessionStore so later events can be tied to this
                            // notification id; set for every non-banner click, even when the id is
                            // "".
                            SessionStore.lastNotificationId = notificationId;
                            Logger.logDirect(LogLevel.INFO, TAG, "NID-Stored-ForEvent = " + notificationId,2);
                        }

                        if (!clickSource.equals("source-surveyBanner")) {
                            // Only push clicks read the push click id; for other sources
                            // pushClickId keeps its earlier value, which is null on a fresh
                            // instance.
                            if (clickSource.equals("source-push")) {
                                if (bundle.containsKey("_nv_pu_clid"))
                                    pushClickId = bundle.getString("_nv_pu_clid");
                                else
                                    pushClickId = "";
                            }
                        }
                        // Runs only after every field above is set, since handleClick and the
                        // routes read them.
                        handleClick();
                    } else {
                        Logger.log(this,LogLevel.ERROR, TAG, "Error1 = No data found on push click.", 0);
                        // Nothing to route: the invisible trampoline closes rather than stay on top.
                        finishClickHandling();
                    }
                } catch (Exception e) {
                    Logger.log(this,LogLevel.ERROR, TAG, ERROR_PARSING_PUSH_CLICK_DATA, 0);
                }
            } else
                Logger.log(this,LogLevel.ERROR, TAG, "Error1 = No data found on push click.", 0);
        } catch (Exception e) {
            Logger.log(this,LogLevel.ERROR, TAG, ERROR_PARSING_PUSH_CLICK_DATA, 0);
        }
    }


    /**
     * Runs the side tasks in a fixed order and then routes. An exception in any step before
     * redirectToTarget lands in the catch below, which skips both the route and the finishing.
     */
    private void handleClick() {
        try {
            // The clipboard copy happens only for non-banner clicks that carry a non-empty
            // actionExtra.
            if (actionExtra != null && !actionExtra.isEmpty()) {
                if (!clickSource.equals("source-surveyBanner"))
                    copyToClipboard(actionExtra);
            }
            if (journeyInfo != null && !journeyInfo.isEmpty())
                new JourneyStore(this).storeJourney(journeyInfo);

            if (!clickSource.equals("source-surveyBanner")) {
                // The preference callback onLoaded decides whether click stats are sent and
                // records inbox clicks.
                new PreferenceLoader(this).load(this::onLoaded);
            }

            // Only a push click with tracking on and a non-empty id fetches settings with that id.
            // A push click with no id, and every click while tracking is off or from another
            // source, stores pushClickId under "_nv_pu_clid" instead.
            if (clickSource.equals("source-push") && clickTrackingEnabled) {
                if (pushClickId != null && !pushClickId.isEmpty()) {
                    new SettingsFetcher(this, pushClickId).fetchSettings();
                } else {
                    new PreferenceLoader(this).load(preferences ->
                        preferences.edit().putString("_nv_pu_clid", pushClickId).apply()
                    );
                }
            } else
                new PreferenceLoader(this).load(preferences ->
                        preferences.edit().putString("_nv_pu_clid", pushClickId).apply()
                );

            // Must precede redirectToTarget: launchActivity builds a ComponentName from
            // activityToLaunch, which must already have the fragment part removed.
            splitFragmentFromActivity();

            redirectToTarget();
        } catch (Exception e) {
            Logger.log(this,LogLevel.ERROR, TAG, StringUtils.withException("Error3 = ", e), 0);
        }
    }

    private void redirectToTarget() {
        try {
            // Target codes: "0" launches an activity, "1" and "6" open url, "2" opens the app
            // whose package name is in url, "3" shares url as text, and "4" dials url. Any other
            // code, or an empty target, just finishes.
            if (target != null && !target.isEmpty()) {
                switch (target) {
                    case "0":
                        launchActivity();
                        break;
                    case "1":
                    case "6":
                        openUrl(url);
                        // finish click handler activity
                        finishClickHandling();
                        break;
                    case "2": //open 3rd party app
                        openThirdPartyApp(url);
                        break;
                    case "3": //share text
                        shareText(url);
                        break;
                    case "4": //dial number
                        dialNumber(url);
                        break;
                    default:
                        Logger.log(this,LogLevel.VERBOSE, TAG, "TARGET found " + target + ", not available for now.", 0);
                        finishClickHandling();
                        break;
                }
            } else {
                Logger.log(this,LogLevel.ERROR, TAG, "No TARGET found to redirect.", 0);
                finishClickHandling();
            }
        } catch (Exception e) {
            Logger.log(this,LogLevel.ERROR, TAG, StringUtils.withException("Error8 = ", e), 0);
        }

        // Route errors are caught inside the try above, so this follow-up block runs after the
        // route whatever its outcome.
        if (!clickSource.equals("source-surveyBanner")) {
            Logger.log(this,LogLevel.INFO, TAG, "Change Badge Count", 1);
            new Handler(getMainLooper()).post(new r_2(this, 5));

            Logger.log(this,LogLevel.INFO, TAG, "reset Notification Count", 0);
            try {
                // Falls back to sessionId only when notificationId is null, not when it is empty.
                String notID = notificationId != null ? notificationId : sessionId != null ? sessionId : null;
                if (notID != null) {
                    NotificationListStore liststore = new NotificationListStore(this);
                    ArrayList<NudgeStyleData> notificationstore = liststore.load();
                    if (notificationstore != null) {
                        if (notificationstore.size() > 0) {
                            // Removes only the first entry whose text equals the id and then
                            // stops. Stopping also avoids the index shift that remove causes to
                            // the entries after it.
                            for (int i = 0; i < notificationstore.size(); i++) {
                                try {
                                    if (notificationstore.get(i).text.equals(notID)) {
                                        notificationstore.remove(i);
                                        break;
                                    }
                                } catch (Exception E) {
                                    Logger.logDirect(LogLevel.ERROR, TAG, "Error16 = " + E, 0);
                                }
                            }
                        }
                    }
                    // Saved back under "PushNotificationLists" even when no entry matched.
                    liststore.save(notificationstore, "PushNotificationLists");

                    new Handler(getMainLooper()).post(new G_2(notificationstore, 2));
                }
            } catch (Exception e) {
                ErrorLogger.logException("Error17 = ", e, LogLevel.ERROR, TAG, 0);
            }

            try {
                // Cleared before cancelling, whichever branch below runs.
                NVNotificationBuilder.notificationShowing = false;
                // Uses the builder's own tag and id when its manager exists and its id equals this
                // click's id; otherwise cancels through the system service with this intent's tag
                // and id. An empty or non-numeric notificationId makes parseInt throw: it is
                // logged as Error19 when the builder's manager is set, or as Error18 in the else
                // branch when it is null.
                if (NVNotificationBuilder.notificationManager != null && Integer.parseInt(notificationId) == NVNotificationBuilder.notificationId) {
                    if (NVNotificationBuilder.notificationTag != null && !NVNotificationBuilder.notificationTag.isEmpty())
                        NVNotificationBuilder.notificationManager.cancel(NVNotificationBuilder.notificationTag, NVNotificationBuilder.notificationId);
                    else
                        NVNotificationBuilder.notificationManager.cancel(NVNotificationBuilder.notificationId);
                } else {
                    try {
                        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (manager != null) {
                            Logger.log(this,LogLevel.INFO, TAG, "Cancel Notification", 2);
                            if (notificationTag != null && !notificationTag.isEmpty())
                                manager.cancel(notificationTag, Integer.parseInt(notificationId));
                            else
                                manager.cancel(Integer.parseInt(notificationId));
                        }
                    } catch (Exception e) {
                        Logger.logDirect(LogLevel.ERROR, TAG, "Error18 = " + e, 0);
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logException("Error19 = ", e, LogLevel.ERROR, TAG, 0);
            }

            try {
                // Runs only when a rating endpoint was sent. For example, ratingApi "R" with
                // rating 4 becomes "R4". askReview "0" submits it with RatingTask on the serial
                // executor; any other value, including empty, opens it in a viewer and finishes.
                if (ratingApi != null && !ratingApi.isEmpty()) {
                    Logger.log(this,LogLevel.INFO, TAG, "Submit Rating", 1);
                    ratingApi = ratingApi.concat(String.valueOf(rating));
                    Logger.logDirect(LogLevel.INFO, TAG, "ratingApi = " + ratingApi,2);
                    if (askReview != null && askReview.equals("0"))
                        new RatingTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, ratingApi);
                    else {
                        openUrl(ratingApi);
                        // finish click handler activity
                        finishClickHandling();
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logException("Error20 = ", e, LogLevel.ERROR, TAG, 0);
            }
        }
    }

    /**
     * Starts the named class inside this app's own package. CLEAR_TOP with SINGLE_TOP brings an
     * existing instance of it to the front instead of stacking a new one.
     */
    private void launchActivity() {
        Logger.log(this,LogLevel.INFO, TAG, "Launch Activity", 0);
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(getPackageName(), activityToLaunch));
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The fragment extra is added only when splitFragmentFromActivity has set
            // fragmentName.
            if (fragmentName != null)
                intent.putExtra("fragment", fragmentName);
            // launchWithCta catches its own errors, so finishing is scheduled even if the start
            // failed.
            launchWithCta(intent);
            // finish click handler activity
            finishClickHandling();
        } catch (Exception e) {
            Logger.log(this,LogLevel.ERROR, TAG, StringUtils.withException("Error21 = ", e), 0);
        }
    }

    /**
     * Reads "copy" from a JSON object, or from the first element of a JSON array. Both
     * {"copy":"CODE1"} and [{"copy":"CODE1"}] put CODE1 on the clipboard, while an empty array or
     * a missing key copies nothing.
     */
    private void copyToClipboard(String actionExtra) {
        boolean isError = false;
        String value = null;
        try {
            JSONObject jsonObject = new JSONObject(actionExtra);
            value = jsonObject.getString("copy");
        } catch (Exception e) {
            ErrorLogger.logException("Error4 = ", e, LogLevel.ERROR, TAG, 1);
            isError = true;
        }
        // Not a JSON object, so try reading it as a JSON array
        if (isError) {
            try {
                JSONArray jsonArray = new JSONArray(actionExtra);
                if (jsonArray.length() != 0) {
                    JSONObject object = jsonArray.getJSONObject(0);
                    value = object.getString("copy");
                }
            } catch (Exception e) {
                ErrorLogger.logException("Error5 = ", e, LogLevel.ERROR, TAG, 0);
            }
        }
        if (value != null && !value.isEmpty()) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", value);
            if (clipboard != null)
                clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * If no app handles the parsed URI, startActivity throws and the catch logs Error14 without
     * sending stats. The activity finishes at once only when SessionStore.shouldFinish is set;
     * callers still schedule finishClickHandling.
     */
    private void openUrl(String url) {
        Logger.log(this,LogLevel.INFO, TAG, "Open Url", 1);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            sendClickStats(18.5);
            if (SessionStore.shouldFinish) finish();
        } catch (Exception e) {
            Logger.log(this,LogLevel.ERROR, TAG, StringUtils.withException("Error14 = ", e), 0);
        }
    }

    private void openThirdPartyApp(String url) {
        Logger.log(this,LogLevel.INFO, TAG, "Open Third Party App", 1);
        try {
            // The argument holds a package name here. The package manager returns null when that
            // package is not installed or has no launcher entry, which sends the user to its store
            // listing instead.
            Intent intentLaunch = getPackageManager().getLaunchIntentForPackage(url);
            if (intentLaunch != null) {
                intentLaunch.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentLaunch);
                sendClickStats(18.3);
                // finish click handler activity
                finishClickHandling();
            } else
                openPlayStore(url);
        } catch (Exception e) {
            ErrorLogger.logException("Error12 = ", e, LogLevel.ERROR, TAG, 0);
        }
    }

    private void openPlayStore(String packageName) {
        Logger.log(this,LogLevel.INFO, TAG, "Going to Play Store", 1);
        try {
            // Tries the market: scheme first. If no app handles it, ActivityNotFoundException
            // switches to the store web page; if that start also throws, the outer catch logs
            // Error13 and nothing is finished.
            try {
                Intent intentPlayStore = new Intent(Intent.ACTION_VIEW);
                intentPlayStore.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intentPlayStore.setData(Uri.parse("market://details?id=" + packageName));
                startActivity(intentPlayStore);
                sendClickStats(18.4);
            } catch (ActivityNotFoundException e) {
                Intent intentBrowserPlayStore = new Intent(Intent.ACTION_VIEW);
                intentBrowserPlayStore.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intentBrowserPlayStore.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                startActivity(intentBrowserPlayStore);
                sendClickStats(18.4);
            }
            // finish click handler activity
            finishClickHandling();
        } catch (Exception e) {
            ErrorLogger.logException("Error13 = ", e, LogLevel.ERROR, TAG, 0);
        }
    }

    private void shareText(String sharableText) {
        try {
            Logger.log(this,LogLevel.INFO, TAG, "Share Text", 1);
            // The send intent is wrapped in a chooser so the user picks the app, and the flags are
            // set on the chooser intent rather than the inner one.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, sharableText);
            startActivity(Intent.createChooser(shareIntent, "Share via").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
            sendClickStats(18.2);
            // finish click handler activity
            finishClickHandling();
        } catch (Exception e) {
            Logger.log(this,LogLevel.ERROR, TAG, StringUtils.withException("Error11 = ", e), 0);
        }
    }

    private void dialNumber(String number) {
        try {
            Logger.log(this,LogLevel.INFO, TAG, "Dialling Number", 1);
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call;
            // "12345" becomes tel:12345.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            sendClickStats(18.1);
            // finish click handler activity
            finishClickHandling();
        } catch (Exception e) {
            Logger.log(this,LogLevel.ERROR, TAG, StringUtils.withException("Error10 = ", e), 0);
        }
    }

    private void finishClickHandling() {
        try {
            Logger.log(this,LogLevel.INFO, TAG, "Going to finish click handing work !!", 0);
            // Runs 100 ms later on the main looper. Each route calls this after its own
            // startActivity, as do the empty-extras and no-target cases.
            new Handler(Looper.getMainLooper()).postDelayed(new t_2(this, 5), 100);
        } catch (Exception e) {
            ErrorLogger.logException("Error9 = ", e, LogLevel.ERROR, TAG, 0);
        }
    }

    private void splitFragmentFromActivity() {
        try {
            // Splits at the first comma only: "a.B,Frag" gives activity "a.B" and fragment "Frag",
            // while "a.B,F1,F2" gives fragment "F1,F2". Without a comma, fragmentName is left
            // untouched.
            if (activityToLaunch != null && activityToLaunch.contains(",")) {
                Logger.log(this,LogLevel.INFO, TAG, "Separate Fragment And Activity", 1);
                int firstIndexofComma = activityToLaunch.indexOf(",");
                int end = activityToLaunch.length();
                fragmentName = activityToLaunch.substring(firstIndexofComma + 1, end);
                activityToLaunch = activityToLaunch.substring(0, firstIndexofComma);
            }
        } catch (Exception e) {
            ErrorLogger.logException("Error7 = ", e, LogLevel.ERROR, TAG, 0);
        }
    }

    private void sendClickStats(double flag) {
        try {
            // The event is built now, but the callback is posted 1000 ms later on a Handler bound
            // to the calling thread's looper. Each route passes its own flag value. A target that
            // does not parse as an integer throws here, and the callback is skipped and logged as
            // Error27.
            JSONObject eventParams = new JSONObject();
            eventParams.put("actionURL", activityToLaunch);
            eventParams.put("target", Integer.parseInt(target));
            eventParams.put("action_params", buildActionParams(eventParams, false));
            eventParams.put("notification_id", notificationId);
            new Handler().postDelayed(() -> {
                // Banner clicks still build the event above but send nothing.
                if (!clickSource.equals("source-surveyBanner")) {
                    CallbackPoster callbackPoster = new CallbackPoster();
                    callbackPoster.postCallbackWithAttributes("Push_Clicked", "success", "Push clicked successfully.", flag, eventParams, getClickSourceName());
                }
            }, 1000);
        } catch (Exception e) {
            Logger.log(this,LogLevel.ERROR, TAG, StringUtils.withException("Error27 = ", e), 0);
        }
    }

    private String getClickSourceName() {
        // Maps the click source to the label used as the callback's source and the cta type;
        // unknown or empty sources map to "".
        switch (clickSource) {
            case "source-center":
                return "inbox";
            case "source-push":
                return "push";
            case "source-surveyBanner":
                return "banner";
            default:
                return "";
        }
    }

    private void sendStats(String key, String val, String statsType) {
        try {
            Logger.log(this,LogLevel.INFO, TAG, "Sending Stats On Server", 0);
            // Uses the custom stats URL when one was parsed, otherwise the constructor without
            // one. key and val are the click type key and value chosen in parseIntentData.
            if (statsUrl != null && !statsUrl.isEmpty())
                new StatsSender(this, notificationId, sessionId, statsType, key, val, statsUrl).send();
            else
                new StatsSender(this, notificationId, sessionId, statsType, key, val).send();
        } catch (Exception e) {
            ErrorLogger.logException("Error6 = ", e, LogLevel.ERROR, TAG, 0);
        }
    }

    private void launchWithCta(Intent intent) {
        try {
            // Passes the action params twice: as typed extras through addActionExtras, and as a
            // JSON string extra holding type, source, actionURL, target and parameters. A target
            // that does not parse as an integer aborts before startActivity, so nothing launches
            // and no stats are sent.
            JSONObject ctaObject = new JSONObject();
            ctaObject.put("type", getClickSourceName());
            ctaObject.put("source", "nv");
            ctaObject.put("actionURL", activityToLaunch);
            ctaObject.put("target", Integer.parseInt(target));
            ctaObject.put("parameters", buildActionParams(ctaObject, true));
            intent.putExtra("source", "nv");
            addActionExtras(intent);
            intent.putExtra("welmetix_cta", ctaObject.toString());
            startActivity(intent);
            sendClickStats(18.6);
        } catch (Exception e) {
            Logger.log(this,LogLevel.ERROR, TAG, StringUtils.withException("Error26 = ", e), 0);
        }
    }

    /**
     * Entries without "ap" are always copied; entries with "ap" are copied only if they match the
     * clicked slide or button, and their "ap" is renamed. Returns an empty object when the JSON is
     * missing, and entries copied before a parse failure stay in the result.
     */
    private JSONObject buildActionParams(JSONObject object, boolean intent) {
        JSONObject param = new JSONObject();
        try {
            if (actionParamsJson != null && !actionParamsJson.isEmpty()) {
                actionParamsArray = new JSONArray(actionParamsJson);
                for (int i = 0; i < actionParamsArray.length(); i++) {
                    JSONObject actionParamObject = actionParamsArray.getJSONObject(i);
                    if (actionParamObject.has("ap")) {
                        String ap = actionParamObject.getString("ap");
                        // Example: actionType with clickValue "2" matches ap "slide_2", renames it
                        // "slide_3" and sets callToImageIndex 3. That index is set for every entry
                        // that has an ap, whether or not it matches.
                        if (clickTypeKey.equals("actionType")) {
                            String slideKey = "slide_" + Integer.parseInt(clickValue);
                            int slideIndex = Integer.parseInt(clickValue) + 1;
                            object.put("callToImageIndex", slideIndex);
                            if (ap.equals(slideKey)) {
                                actionParamObject.put("ap", "slide_" + slideIndex);
                                putActionParam(actionParamObject, param, object, intent);
                            }
                        } else if (clickTypeKey.equals("clickType")) {
                            // clickType "1" matches "action1" and renames it "button_1". With
                            // clickValue "0", an "action0" entry fails this test and becomes
                            // "button_0" in the else branch.
                            if (clickValue.equals("0") && ap.equals("default")) {
                                actionParamObject.put("ap", "default");
                                object.put("callToAction", 0);
                                putActionParam(actionParamObject, param, object, intent);
                            } else {
                                String cta = "action" + Integer.parseInt(clickValue);
                                int ctaIndex = Integer.parseInt(clickValue);

                                object.put("callToAction", ctaIndex);
                                if (ap.equals(cta)) {
                                    actionParamObject.put("ap", "button_" + ctaIndex);
                                    putActionParam(actionParamObject, param, object, intent);
                                }
                            }
                        }
                    } else {
                        putActionParam(actionParamObject, param, object, intent);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException("Error24 = ", e, LogLevel.ERROR, TAG, 0);
        }
        return param;
    }

    /**
     * Uses the same matching as buildActionParams but writes into the intent; entries without "ap"
     * also set the callToAction extra from the parsed intent. callToImageIndex and the numeric
     * callToAction are not set here.
     */
    private void addActionExtras(Intent intent) {
        try {
            if (actionParamsJson != null && !actionParamsJson.isEmpty()) {
                actionParamsArray = new JSONArray(actionParamsJson);
                for (int i = 0; i < actionParamsArray.length(); i++) {
                    JSONObject actionParamObject = actionParamsArray.getJSONObject(i);
                    if (actionParamObject.has("ap")) {
                        String ap = actionParamObject.getString("ap");
                        if (clickTypeKey.equals("actionType")) {
                            String slideKey = "slide_" + Integer.parseInt(clickValue);
                            if (ap.equals(slideKey)) {
                                int slideIndex = Integer.parseInt(clickValue) + 1;
                                actionParamObject.put("ap", "slide_" + slideIndex);
                                putIntentExtra(actionParamObject, intent);
                            }
                        } else if (clickTypeKey.equals("clickType")) {
                            if (clickValue.equals("0") && ap.equals("default")) {
                                actionParamObject.put("ap", "default");
                                putIntentExtra(actionParamObject, intent);
                            } else {
                                String cta = "action" + Integer.parseInt(clickValue);
                                if (ap.equals(cta)) {
                                    int ctaIndex = Integer.parseInt(clickValue);
                                    actionParamObject.put("ap", "button_" + ctaIndex);
                                    putIntentExtra(actionParamObject, intent);
                                }
                            }
                        }
                    } else {
                        putIntentExtra(actionParamObject, intent);
                        intent.putExtra("callToAction", callToAction);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException("Error22 = ", e, LogLevel.ERROR, TAG, 0);
        }
    }

    private void putIntentExtra(JSONObject jsonObject, Intent intent) {
        try {
            // d selects the type of v: "1" int, "2" string, "3" boolean; any other d adds no
            // value. {k:"count",d:"1",v:"5"} puts int 5 under "count". parseBoolean gives true
            // only for "true" in any case, so "yes" becomes false.
            String k = jsonObject.has("k") ? jsonObject.getString("k") : "",
                    d = jsonObject.has("d") ? jsonObject.getString("d") : "",
                    ap = jsonObject.has("ap") ? jsonObject.getString("ap") : "";
            switch (d) {
                case "1":
                    intent.putExtra(k, Integer.parseInt(jsonObject.getString("v")));
                    break;
                case "2":
                    intent.putExtra(k, jsonObject.getString("v"));
                    break;
                case "3":
                    intent.putExtra(k, Boolean.parseBoolean(jsonObject.getString("v")));
                    break;
            }
            // Each matching entry with a non-empty ap overwrites parameterIndex, so the last one
            // wins.
            if (!ap.isEmpty())
                intent.putExtra("parameterIndex", ap);
        } catch (Exception e) {
            ErrorLogger.logException("Error23 = ", e, LogLevel.ERROR, TAG, 0);
        }
    }

    private void putActionParam(JSONObject actionParamObject, JSONObject actionParam, JSONObject params, boolean intent) {
        try {
            // Same typing rules as putIntentExtra, but into actionParam. parameterIndex goes on
            // params, the outer object, and only when intent is true, which happens only for the
            // cta built in launchWithCta.
            String k = actionParamObject.has("k") ? actionParamObject.getString("k") : "",
                    d = actionParamObject.has("d") ? actionParamObject.getString("d") : "",
                    ap = actionParamObject.has("ap") ? actionParamObject.getString("ap") : "";
            switch (d) {
                case "1":
                    actionParam.put(k, Integer.parseInt(actionParamObject.getString("v")));
                    break;
                case "2":
                    actionParam.put(k, actionParamObject.getString("v"));
                    break;
                case "3":
                    actionParam.put(k, Boolean.parseBoolean(actionParamObject.getString("v")));
                    break;
            }
            if (!ap.isEmpty() && intent)
                params.put("parameterIndex", ap);
        } catch (Exception e) {
            ErrorLogger.logException("Error25 = ", e, LogLevel.ERROR, TAG, 0);
        }
    }

    private void onLoaded(SharedPreferences prefrences) {
        boolean shouldSend = true;
        JSONArray notificationIds = null;
        try {
            // For "inbox_click", a click on an id already saved under "nv_clicked_nid_in_center"
            // sends no stats; otherwise the id is appended and stats go out. For example, saved
            // ["a","b"] with id "c" saves ["a","b","c"] and sends, and a second click on "c" sends
            // nothing.
            if (statsType != null && !statsType.isEmpty() && statsType.equals("inbox_click")) {
                if (prefrences.contains("nv_clicked_nid_in_center")) {
                    String savedIds = prefrences.getString("nv_clicked_nid_in_center", null);
                    if (savedIds != null && !savedIds.isEmpty()) {
                        notificationIds = new JSONArray(savedIds);
                        if (notificationIds.length() > 0) {
                            for (int i = 0; i < notificationIds.length(); i++) {
                                if (notificationIds.getString(i).equals(notificationId)) {
                                    shouldSend = false;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(this,LogLevel.ERROR, TAG, StringUtils.withException("Error2 = ", e), 0);
        }

        // If the saved value failed to parse, shouldSend is still true and notificationIds is
        // null, so the list is replaced by one holding only this id. Other stats types always
        // send.
        if (shouldSend) {
            if (statsType != null && !statsType.isEmpty() && statsType.equals("inbox_click")) {
                if (notificationIds == null || notificationIds.length() <= 0)
                    notificationIds = new JSONArray();
                notificationIds.put(notificationId);
                prefrences.edit().putString("nv_clicked_nid_in_center", String.valueOf(notificationIds)).apply();
            }
            // clickTypeKey is never read here for banner clicks, since handleClick skips the
            // preference load for them.
            if (clickTypeKey.equals("clickType"))
                sendStats("clickType", clickValue, statsType);
            else
                sendStats("actionType", clickValue, statsType);
        }
    }
}
