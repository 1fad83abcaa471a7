/*
 * Reads a cached JSON list of in-app campaigns, keeps the ones targeted at the current page, and
 * on the UI thread runs each through a chain of checks before scheduling a template-specific
 * runnable on SessionStore.handler. BannerLoadTask drives the flow: its background step calls
 * parseNotifications, which fills the shared eligible list and refreshes the daily
 * per-notification counts, and its onPostExecute step evaluates the conditions, bumps those counts
 * and reports which ids were shown or not. Per-user state lives in two places: SharedPreferences
 * holds clicked and viewed ids, closed-until dates and the last count date, while listStore holds
 * the NeverShowList and NotificationLists records. NotificationLists entries reuse NudgeStyleData,
 * with text as the notification id, width as the view count and height as the launch count.
 */
package app.inapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import logging.ErrorLogger;
import session.SessionStore;
import logging.ErrorLogger;
import app.notifications.InAppStatsSender;
import app.session.SessionTracker;
import analytics.notify.ResultReporter;
import app.text.StringUtils;
import utils.AppIconProvider;
import util.DateUtils;
import device.DeviceInfo;
import com.welmetix.welmetix.internal.NotificationListStore;
import com.welmetix.welmetix.internal.logs.Logger;
import com.welmetix.welmetix.internal.logs.Logger.LogLevel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the cached in-app notifications, filters them by their targeting
 * rules (view and launch caps, dynamic tokens, custom rules, app and OS
 * version, never-show-again and closed-until-resume) and schedules the
 * matching ones for display.
 */
public final class InAppManager
{
    /**
     * Persists the NeverShowList and NotificationLists lists of NudgeStyleData records; every
     * read-modify-write below reads the whole list, edits it in memory and saves it back.
     */
    NotificationListStore listStore;
    /**
     * Receives the final shown and not-shown id arrays from onPostExecute, plus failure messages
     * with a numeric code from the catch blocks and the empty-list case.
     */
    ResultReporter reporter;
    /**
     * Cache file name keyed by the "bid" preference, so each bid value reads its own cached
     * notification file.
     */
    String cacheFileName;
    public Context context;
    /**
     * Name of the current page, matched against the notification's
     * {@code pageUrls}.
     */
    public String pageName;
    /**
     * Values for the {@code [[token]]} placeholders in the notification texts.
     */
    JSONObject tokenValues;
    /** Notifications that match the current page, built by {@code parseNotifications}. */
    public ArrayList eligible = new ArrayList();
    /**
     * Holds the ClickedIds and ViewedIds string sets, NV_ClosedNotificationList, app_launches,
     * currentDate and bid used throughout this class.
     */
    public SharedPreferences prefs;
    public String bannerId;
    /**
     * Event data that the custom-rule conditions are matched against.
     */
    JSONObject eventData;

    /**
     * {@code pageName} may be a full class name; only the part after the last
     * '.' is kept. When it is {@code null} the context's class name is used.
     */
    public InAppManager(Context context, SharedPreferences prefs,
            JSONObject tokensFromApp, JSONObject customEvent, String pageName) {
        this.context = context;
        this.prefs = prefs;
        // With no "bid" stored the default 0 gives "nv_notifications_0.txt"; with bid 42 it gives
        // "nv_notifications_42.txt".
        cacheFileName = StringUtils.builder("nv_notifications_").append(prefs.getInt("bid", 0)).append(".txt").toString();
        // Page names from callers are compared to the strings in pageUrls, so only the simple name
        // is kept: "com.example.ui.CartActivity" becomes "CartActivity", and a null name falls
        // back to the context's simple class name.
        if(pageName == null)
            this.pageName = this.context.getClass().getSimpleName();
        else if(pageName.contains("."))
            this.pageName = pageName.substring(pageName.lastIndexOf(".")+1,pageName.length());
        else
            this.pageName = pageName;
        // May be null; replaceTokens then leaves every [[token]] placeholder as it is and still
        // returns true.
        this.tokenValues = tokensFromApp;
        // checkCustomRules calls has() on this object; if it is null that call throws, the rule is
        // caught as a failure and so counts as not matching.
        this.eventData = customEvent;
        // Built once per manager, so all list reads and writes in this instance go through the
        // same store.
        listStore = new NotificationListStore(this.context);
        reporter = new ResultReporter();
    }

    /**
     * Returns the index of the second "." in {@code str}, or 0 if there is
     * none, so that version strings like {@code "2.4.1"} can be cut to
     * {@code "2.4"} before parsing.
     */
    public static int indexOfSecondDot(String str) {
        // num counts how many more dots to look for after the first one; pos starts at 0 so a
        // thrown exception, such as a null str, still ends in a return of 0.
        int num = 2, pos = 0;
        try {
            pos = str.indexOf(".");

            // Runs at most once because num drops from 2 to 1 and then to 0: for "2.4.1" pos goes
            // from 1 (first dot) to 3 (second dot), so the method returns 3 and callers cut the
            // string to "2.4".
            while (--num > 0 && pos != -1) {
                pos = str.indexOf(".", pos + 1);
            }
        } catch (Exception ignored) {

        }
        // A missing second dot leaves pos at -1, which maps to 0: "10.2" returns 0 and callers
        // then parse the whole string; a string with no dot also returns 0.
        return pos != -1 ? pos : 0;
    }

    /**
     * Reads the cached notification list in the background and, on the UI
     * thread, checks every eligible notification against its display
     * conditions and schedules the template-specific runnable for the ones
     * that pass.
     */
    public final class BannerLoadTask extends
            AsyncTask<Void, Void, Void> {
        /**
         * Runs off the UI thread; it only fills eligible and the count store, and the AsyncTask
         * contract guarantees it finishes before onPostExecute reads eligible.
         */
        @Override
        protected final Void doInBackground(Void[] p1) {
            try {
                // The read timeout comes from the app's "nv_banner_file_read_timeout" integer,
                // defaulting to 10 when the key is not set.
                JSONArray jsnarray = new DeviceInfo(context).readJsonFile(context, cacheFileName,new AppIconProvider(context).getInt("nv_banner_file_read_timeout",10));

                // A null or empty array skips parseNotifications entirely, so eligible stays
                // empty, updateNotificationLists is not called and onPostExecute reports the
                // no-active-notification failure.
                if (jsnarray!=null && jsnarray.length() > 0)
                    parseNotifications(jsnarray);
            } catch (Exception e) {
                Logger.logWithContext(context, LogLevel.INFO, "NV-RIN", StringUtils.withError("Error44 = ",e), 0);
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Void p1) {
            // Runs on the UI thread, which is why the runnables are posted to a handler from here
            // rather than from doInBackground.
            super.onPostExecute(p1);

            // One tracker is shared by every notification in this pass; it is started for each
            // notification that needs scroll tracking instead of being scheduled directly.
            SessionTracker sessionTracker = new SessionTracker(InAppManager.this);

            try {
                // eligible only holds notifications whose page rules matched in
                // parseNotifications; the display conditions are checked below for each of them in
                // list order.
                if (eligible!=null && eligible.size() > 0) {
                    JSONArray arrShown = new JSONArray();
                    JSONArray arrNotShown = new JSONArray();

                    for (int i = 0; i < eligible.size(); i++) {
                        // A fresh banner view is built for every notification, even for templates
                        // whose runnable does not take one.
                        InAppBanner boxLayout = new InAppBanner(context);
                        String notiId = ((NotificationData) eligible.get(i)).notificationId;
                        NotificationData notiData = ((NotificationData) eligible.get(i));
                        // Read once per notification from prefs; the modulo log below shows the
                        // same remainder that the launch condition tests, e.g. 7 launches with
                        // appLaunches 3 logs 1.
                        int count = prefs.getInt("app_launches", 0);
                        Logger.log(LogLevel.INFO, "NV-RIN", "AppLaunchCount = " + (notiData.appLaunches != 0 ? count % notiData.appLaunches : count), 1);

                        // Order matters, because && stops at the first false. replaceTokens
                        // rewrites the description only after both caps pass, and markViewed is
                        // called with false, so this check records nothing. A first view passes
                        // whatever the launch count is. Later views need app_launches to be a
                        // multiple of appLaunches: with appLaunches 3 they pass on launches 3, 6
                        // and 9. An appLaunches of 0 lets only the first view pass, and the
                        // loop goes on to the other notifications.
                        if (checkMaxCount(notiId, notiData) && checkMaxLaunchCount(notiId, notiData) && replaceTokens(notiData.dynamicTokens, notiData) && checkCustomRules(notiData, eventData) && (markViewed(notiId, false) || (notiData.appLaunches != 0 && count % notiData.appLaunches == 0)) && checkAppVersion(notiData) && checkOsVersion(notiData) && !isNeverShowAgain(notiId) && !isSuspendedUntilResume(notiId)) {
                            Logger.logWithContext(context, LogLevel.INFO, "NV-RIN", "InApp Showing Condition found to be true !!!!", 0);
                            // Converts the page delay from seconds to the milliseconds that
                            // postDelayed expects: a timeDelayPage of 3 posts the runnable 3000 ms
                            // later.
                            int timeDelay = notiData.timeDelayPage * 1000;
                            // Recorded as shown as soon as all conditions pass, including
                            // scroll-based notifications that are only handed to the session
                            // tracker.
                            arrShown.put(notiId);

                            // A nonzero scroll value skips the count increments and direct
                            // scheduling here; only scroll 0 notifications are counted and posted
                            // in this pass.
                            if (!(notiData.scroll == 0)) {
                               sessionTracker.start();
                            } else {

                                // Bumps width then height in NotificationLists before the runnable
                                // is even posted, so a second pass on the same day already sees
                                // the higher counts in checkMaxCount and checkMaxLaunchCount.
                                incrementShownCount(notiId);
                                incrementLaunchCount(notiId);
                                // Template is matched as a string; templates 5 and 6 further
                                // choose their runnable by pos 0 or 1, and a template or pos with
                                // no branch schedules nothing although the notification was still
                                // counted and added to arrShown.
                                if (notiData.template.equals("1")) {

                                    SessionStore.handler.postDelayed(new ShowNudgeRunnable(InAppManager.this, notiData, InAppManager.this), timeDelay);

                                } else if (notiData.template.equals("2")) {

                                    SessionStore.handler.postDelayed(new ShowBannerRunnable(InAppManager.this, notiData, InAppManager.this), timeDelay);

                                } else if (notiData.template.equals("3")) {

                                    SessionStore.handler.postDelayed(new DispatchClickRunnable(InAppManager.this, boxLayout, notiData, InAppManager.this), timeDelay);

                                } else if (notiData.template.equals("7")) {
                                    SessionStore.handler.postDelayed(new DispatchDismissRunnable(InAppManager.this, boxLayout, notiData, InAppManager.this), timeDelay);

                                } else if (notiData.template.equals("101")) {

                                    SessionStore.handler.postDelayed(new DispatchClickWithStyleRunnable(InAppManager.this, boxLayout, notiData, InAppManager.this), timeDelay);

                                } else if (notiData.template.equals("4") || notiData.template.equals("102")) {

                                    SessionStore.handler.postDelayed(new DispatchShowStyledRunnable(InAppManager.this, boxLayout, notiData, InAppManager.this), timeDelay);

                                } else if (notiData.template.equals("8")) {

                                    SessionStore.handler.postDelayed(new DispatchDismissStyledRunnable(InAppManager.this, boxLayout, notiData, InAppManager.this), timeDelay);

                                } else if (notiData.template.equals("5") && notiData.pos == 0) {

                                    SessionStore.handler.postDelayed(new DispatchHideRunnable(InAppManager.this, boxLayout, notiData, InAppManager.this), timeDelay);

                                } else if (notiData.template.equals("5") && notiData.pos == 1) {

                                    SessionStore.handler.postDelayed(new DispatchRemoveRunnable(InAppManager.this, boxLayout, notiData, InAppManager.this), timeDelay);

                                } else if (notiData.template.equals("6") && notiData.pos == 0) {

                                    SessionStore.handler.postDelayed(new  PopupLoadTask(InAppManager.this, boxLayout, notiData, InAppManager.this), timeDelay);

                                } else if (notiData.template.equals("6") && notiData.pos == 1) {

                                    SessionStore.handler.postDelayed(new PopupShowTask(InAppManager.this, boxLayout, notiData, InAppManager.this), timeDelay);

                                } else if (notiData.template.equals("9")) {
                                    SessionStore.handler.postDelayed(new PipCheckRunnable(InAppManager.this,notiData, InAppManager.this),timeDelay);
                                }


                            }


                        } else {
                            Logger.logWithContext(context, LogLevel.INFO, "NV-RIN", "InApp Showing Condition is false !!!!", 0);
                            // Any single false check in the chain lands the id here, with no
                            // record of which check failed.
                            arrNotShown.put(notiId);
                        }

                    }

                    // Sent once after the loop, so both arrays cover every eligible notification
                    // of this pass.
                    reporter.reportResult(arrShown, arrNotShown);

                } else {

                    // Reached when eligible is empty, which covers both an empty cache file and a
                    // file whose notifications all failed page matching or parsing.
                    reporter.reportFailure("No banner|survey is active. If active on NV dashboard then kindly check DEBUG|LIVE mode of your app and mode in NV dashboard for active notifications.", 19.3);
                }



            } catch (Exception e) {
                // A throw anywhere in the loop, such as a ClassCastException from eligible, stops
                // the loop and skips reportResult, reporting a failure instead.
                Logger.logWithContext(context, LogLevel.ERROR, "NV-RIN", StringUtils.withError("Error1 = ",e), 0);
                reporter.reportFailure("Something went wrong with error -> " + e, 19.6);
            }
        }

    }


    /**
     * Parses the JSON notification array into {@link NotificationData}
     * objects and keeps those whose {@code pageUrls} / {@code pageUrlCond}
     * match the current page in {@link #eligible}. A notification with a
     * missing required field is skipped. Afterwards the daily
     * {@code NotificationLists} counts are refreshed.
     */
    private void parseNotifications(JSONArray jsnarray) {
        // Each element is parsed in its own inner try, so one malformed notification is reported
        // and skipped while the rest still get a chance.
        try {
            for (int i = 0; i < jsnarray.length(); i++) {
                Logger.log(LogLevel.INFO, "NV-RIN", "InparseJsn!!!!!!", 0);
                // A new object per element keeps notifications independent, since replaceTokens
                // later rewrites description in place.
                NotificationData notiData = new NotificationData();
                try {
                    JSONObject jsnobject = jsnarray.getJSONObject(i);
                    // The value is discarded; reading it only makes a missing brandID throw and
                    // drop the notification like any other required field.
                    jsnobject.getString("brandID");
                    notiData.description = jsnobject.getString("description");
                    notiData.notificationId = jsnobject.getString("notificationID");
                    notiData.template = jsnobject.getString("template");
                    notiData.timeDelayPage = jsnobject.getInt("timeDelayPage");
                    notiData.noOfTimesPerUser = jsnobject.getInt("noOfTimesPerUser");
                    notiData.actionTarget = jsnobject.getString("actionTarget");
                    notiData.actionText = jsnobject.getString("actionText");
                    notiData.actionUrl = jsnobject.getString("actionUrl");
                    notiData.pageUrlCond = jsnobject.getString("pageUrlCond");
                    notiData.bgColor = jsnobject.getString("bgColor");
                    notiData.ctaBgColor = jsnobject.getString("ctaBgColor");
                    notiData.ctaColor = jsnobject.getString("ctaColor");
                    notiData.fontColor = jsnobject.getString("fontColor");
                    notiData.scroll = jsnobject.getInt("scroll");
                    notiData.pos = jsnobject.getInt("pos");
                    notiData.customRuleGC = jsnobject.getInt("customRuleGC");
                    notiData.customRule = jsnobject.getJSONArray("customRule");
                    notiData.actionParams = jsnobject.getJSONArray("actionParams");
                    // Everything above is required: a missing key or wrong type throws
                    // JSONException and jumps to the catch, so the notification never reaches
                    // eligible.
                    notiData.appLaunches = jsnobject.getInt("appLaunches");

                    // From here on each optional field has its own try, so a missing key only logs
                    // and leaves the field at whatever NotificationData starts with.
                    try {
                        notiData.animation = jsnobject.getString("animation");
                    } catch (JSONException e) {
                        Logger.log(LogLevel.ERROR, "NV-RIN", "Error7 = " + e, 0);
                    }

                    try {
                        notiData.ctaTemplate = jsnobject.getInt("ctaTemplate");
                    } catch (JSONException e) {
                        Logger.log(LogLevel.ERROR, "NV-RIN", "Error8 = " + e, 0);
                    }

                    try {
                        notiData.appVersionRanges = jsnobject.getJSONArray("app_version");
                    } catch (JSONException e) {
                        Logger.log(LogLevel.ERROR, "NV-RIN", "Error9 = " + e, 0);
                    }
                    try {
                        notiData.osVersionRanges = jsnobject.getJSONArray("os_version");
                    } catch (JSONException e) {
                        Logger.log(LogLevel.ERROR, "NV-RIN", "Error10 = " + e, 0);
                    }
                    try {
                        notiData.noOfTimesPerAL = jsnobject.getInt("noOfTimesPerAL");
                    } catch (JSONException e) {
                        Logger.log(LogLevel.ERROR, "NV-RIN", "Error11 = " + e, 0);
                    }
                    try {
                        notiData.width = jsnobject.getInt("width");
                    } catch (JSONException e) {
                        Logger.log(LogLevel.ERROR, "NV-RIN", "Error12 = " + e, 0);
                    }
                    try {
                        notiData.height = jsnobject.getInt("height");
                    } catch (JSONException e) {
                        Logger.log(LogLevel.ERROR, "NV-RIN", "Error13 = " + e, 0);
                    }
                    try {
                        notiData.actionExtra = jsnobject.getJSONObject("actionExtra");
                    } catch (JSONException e) {
                        Logger.log(LogLevel.ERROR, "NV-RIN", "Error14 = " + e, 0);
                    }
                    try {
                        notiData.actionExtraTwo = jsnobject.getJSONObject("actionExtraTwo");
                    } catch (JSONException e) {
                        Logger.log(LogLevel.ERROR, "NV-RIN", "Error15 = " + e, 0);
                    }
                    try {
                        notiData.actionTargetTwo = jsnobject.getString("actionTargetTwo");
                    } catch (JSONException e) {
                        Logger.log(LogLevel.ERROR, "NV-RIN", "Error16 = " + e, 0);
                    }
                    try {
                        notiData.actionTextTwo = jsnobject.getString("actionTextTwo");
                    } catch (JSONException e) {
                        Logger.log(LogLevel.ERROR, "NV-RIN", "Error17 = " + e, 0);
                    }
                    try {
                        notiData.actionUrlTwo = jsnobject.getString("actionUrlTwo");
                    } catch (JSONException e) {
                        Logger.log(LogLevel.ERROR, "NV-RIN", "Error18 = " + e, 0);
                    }
                    try {
                        notiData.actionParamsTwo = jsnobject.getJSONArray("actionParamsTwo");
                    } catch (JSONException e) {
                        Logger.log(LogLevel.ERROR, "NV-RIN", "Error19 = " + e, 0);
                    }
                    // These three catch any Exception rather than only JSONException, with the
                    // same outcome of logging and leaving the field unset.
                    try {
                        notiData.closeButton = jsnobject.getString("close_btn");
                    } catch (Exception e) {
                        Logger.log(LogLevel.ERROR, "NV-RIN", "Error20 = " + e, 0);
                    }

                    try {
                        notiData.repeatClick = jsnobject.getString("repeat_click");
                    } catch (Exception e) {
                        Logger.log(LogLevel.ERROR, "NV-RIN", "Error21 = " + e, 0);
                    }

                    try {
                        notiData.repeatClose = jsnobject.getString("repeat_close");
                    } catch (Exception e) {
                        Logger.log(LogLevel.ERROR, "NV-RIN", "Error22 = " + e, 0);
                    }

                    try {
                        // An absent dynamicTokens falls back to an empty object so replaceTokens
                        // can always iterate its keys; with no keys it replaces nothing and
                        // returns true.
                        notiData.dynamicTokens = jsnobject.getJSONObject("dynamicTokens");
                    } catch (JSONException e) {
                        Logger.log(LogLevel.ERROR, "NV-RIN", "Error23 = " + e, 0);
                        notiData.dynamicTokens = new JSONObject();
                    }

                    // Template 9's picture-in-picture nudge: its id is the campaign's, its other
                    // fields come under the names the renderer is handed them by, and its data is
                    // the campaign itself.
                    notiData.nudgeId = notiData.notificationId;
                    // optString with a null fallback leaves each template 9 field null when the
                    // key is missing instead of throwing, so these never drop a notification.
                    notiData.title = jsnobject.optString("title", null);
                    notiData.message = jsnobject.optString("message", null);
                    notiData.mediaUrl = jsnobject.optString("mediaUrl", null);
                    notiData.templateType = jsnobject.optString("templateType", null);
                    notiData.position = jsnobject.optString("position", null);
                    notiData.buttonText = jsnobject.optString("buttonText", null);
                    notiData.buttonLink = jsnobject.optString("buttonLink", null);
                    notiData.closeDelay = jsnobject.optString("closeDelay", null);
                    notiData.imageUrl = jsnobject.optString("imageUrl", null);
                    notiData.layoutType = jsnobject.optString("layoutType", null);
                    notiData.showClose = jsnobject.optString("showClose", null);
                    notiData.redirectUrl = jsnobject.optString("redirectUrl", null);
                    notiData.campaignData = jsnobject;

                    // Required, like the fields above: without hideTokens or pageUrls the
                    // notification is dropped even though all optional fields were read.
                    notiData.hideTokens = jsnobject.getInt("hideTokens");
                    JSONArray arrPageUrls = jsnobject.getJSONArray("pageUrls");
                    // An empty pageUrls array makes the notification eligible on every page,
                    // whatever pageUrlCond says.
                    if (arrPageUrls == null || arrPageUrls.length() == 0) {
                        eligible.add(notiData);
                    } else if (notiData.pageUrlCond.equals("0")) {
                        // pageUrlCond "0" is an include list: the notification is added once, on
                        // the first exact match with the simple page name, and the break keeps it
                        // from being added twice.
                        for (int j = 0; j < arrPageUrls.length(); j++) {
                            if (arrPageUrls.getString(j).equals(this.pageName)) {
                                eligible.add(notiData);
                                break;
                            }
                        }
                    } else if (notiData.pageUrlCond.equals("1")) {
                        // pageUrlCond "1" is an exclude list: with pageUrls ["Home","Cart"] it is
                        // eligible on "Profile" but not on "Cart"; any other pageUrlCond value
                        // with non-empty pageUrls drops the notification.
                        boolean isCurPage = false;
                        for (int j = 0; j < arrPageUrls.length(); j++) {
                            if (arrPageUrls.getString(j).equals(this.pageName)) {
                                isCurPage = true;
                            }
                        }
                        if (!isCurPage)
                            eligible.add(notiData);
                    }
                } catch (JSONException e) {
                    // Reports the parse failure for this element only; the for loop then moves on
                    // to the next one.
                    Logger.log(LogLevel.ERROR, "NV-RIN", "Error24 = " + e, 0);
                    reporter.reportFailure("Something went wrong with error -> " + e, 19.5);
                }


            }
        } catch (Exception e) {
            // Catches anything the per-element handler does not, for example a throw outside the
            // inner try; the count refresh below still runs afterwards.
            ErrorLogger.log("Error25 = ", e, LogLevel.ERROR, "NV-RIN", 0);
            reporter.reportFailure("Something went wrong with error -> " + e, 19.2);
        }
        // Only eligible notifications get a count entry, so ids that never matched the page are
        // not added to NotificationLists on this pass.
        ArrayList list = buildCountList(eligible);
        updateNotificationLists(list);
    }

    /**
     * Returns {@code true} if the installed app version falls within one of
     * {@code notiData.appVersionRanges}, or if no ranges are set.
     */
    public final boolean checkAppVersion(NotificationData notiData) {
        // Each range in appVersionRanges has a lower bound under "d" and an upper bound under "e";
        // the first range containing the app version makes the result true.
        boolean result = false;
        double appVersion = new DeviceInfo(context).getAppVersion();
        double versionDOpen, versionDClose;
        // These defaults apply when a bound fails to parse: a missing "e" leaves the upper bound
        // at 2100000000 and a missing "d" leaves the lower bound at 0; because they are not reset
        // per loop, a later range with a bad bound keeps the value from the previous range.
        versionDClose = 2100000000;
        versionDOpen = 0;
        String strOpen;
        String strClose;
        int index;
        JSONArray appVersions = notiData.appVersionRanges;
        if (appVersions != null && appVersions.length() != 0) {
            for (int i = 0; i < notiData.appVersionRanges.length(); i++) {
                try {

                    // Versions are trimmed to major.minor before parsing as a double: "2.4.1"
                    // becomes 2.4, while "3" or "3.1" are parsed as they are.
                    strOpen = notiData.appVersionRanges.getJSONObject(i).getString("d");
                    index = indexOfSecondDot(strOpen);
                    if (index != 0)
                        strOpen = strOpen.substring(0, index);
                    versionDOpen = Double.valueOf(strOpen);

                } catch (Exception e) {
                    ErrorLogger.log("Error26 = ", e, LogLevel.ERROR, "NV-RIN", 0);
                }
                try {

                    strClose = notiData.appVersionRanges.getJSONObject(i).getString("e");
                    index = indexOfSecondDot(strClose);
                    if (index != 0) strClose = strClose.substring(0, index);
                    versionDClose = Double.valueOf(strClose);

                } catch (Exception e) {
                    ErrorLogger.log("Error27 = ", e, LogLevel.ERROR, "NV-RIN", 0);
                }
                // Both ends are inclusive: a range "2.4.1" to "3.0" accepts app versions 2.4
                // through 3.0, so 2.5 passes and 3.1 does not.
                if (appVersion >= versionDOpen && appVersion <= versionDClose) {
                    result = true;
                    break;
                }
            }
        } else
            return true;

        Logger.log(LogLevel.INFO, "NV-RIN", "AppVersion = " + result, 1);
        return result;
    }

    /**
     * Marks {@code id} as clicked in the {@code ClickedIds} prefs string-set.
     *
     * @return {@code true} if the id was newly marked, {@code false} if it
     *         was already there.
     */
    public final boolean markClicked(String id) {
        // Starts as true and flips to false only when the id is already stored, so an empty or
        // missing ClickedIds set always counts as a first click.
        boolean firstClicked = true;
        SharedPreferences.Editor editor = prefs.edit();
        Set<String> Ids = prefs.getStringSet("ClickedIds", null);
        // Copies into a new HashSet because the set returned by getStringSet must not be modified;
        // the copy stops at a match, which is fine since nothing is written in that case.
        Set<String> sConList = new HashSet<>();
        if (Ids != null) {
            for (String notifId : Ids) {
                sConList.add(notifId);
                if (notifId.equals(id)) {
                    firstClicked = false;
                    break;
                }
            }
        }
        // Only a first click writes the set back; a second call with the same id returns false and
        // leaves prefs unchanged.
        if (firstClicked) {
            sConList.add(id);
            editor.putStringSet("ClickedIds", sConList);
            editor.apply();
        }

        return firstClicked;
    }

    /**
     * Returns whether {@code id} is not yet in the {@code ViewedIds} prefs
     * string-set. {@code showNV} controls whether a new id is recorded.
     */
    public final boolean markViewed(String id, boolean showNV) {
        // Same lookup as markClicked but on ViewedIds; the display chain calls it with showNV
        // false, so there it only answers whether the id has been viewed yet.
        boolean firstView = true;
        SharedPreferences.Editor editor = prefs.edit();
        Set<String> Ids = prefs.getStringSet("ViewedIds", null);
        Set<String> sConList = new HashSet<>();
        if (Ids != null) {
            for (String notifId : Ids) {
                sConList.add(notifId);
                if (notifId.equals(id)) {
                    firstView = false;
                    break;
                }
            }
        }
        // A new id is written only when showNV is true; with showNV false the method never changes
        // prefs.
        if (firstView && showNV) {
            sConList.add(id);
            editor.putStringSet("ViewedIds", sConList);
            editor.apply();
        }
        Logger.log(LogLevel.INFO, "NV-RIN", "checkIfFirstView!!!!!!" + firstView, 1);
        return firstView;
    }



    /** The page's "never show again" choice: adds {@code id} to the stored {@code NeverShowList}. */
    public final void neverShowAgain(String id) {
        // Appends without checking for an existing entry, so calling it twice for one id stores
        // two entries; isNeverShowAgain still just needs one of them.
        ArrayList listCopy = listStore.readList("NeverShowList");
        NudgeStyleData entry = new NudgeStyleData();
        entry.text = id;
        listCopy.add(entry);
        listStore.saveList(listCopy, "NeverShowList");
    }

    /**
     * Returns {@code true} if {@code id} is in the stored
     * {@code NeverShowList}.
     */
    public final boolean isNeverShowAgain(java.lang.String id){
        try {
            ArrayList listCopy = listStore.readList("NeverShowList");
            if(listCopy!=null) {
                for (int i = 0; i < listCopy.size(); i++) {
                    // Each NeverShowList record keeps the notification id in text, as written by
                    // neverShowAgain.
                    if (id.equals(((NudgeStyleData) listCopy.get(i)).text)) {
                        Logger.log(LogLevel.INFO, "NV-RIN", "IsNeverShowAgain!!!!!!true", 1);
                        return true;
                    }
                }
            }
            Logger.log(LogLevel.INFO, "NV-RIN", "IsNeverShowAgain!!!!!!false", 0);
        }catch (Exception e){
            ErrorLogger.log("Error4 = ", e, LogLevel.ERROR, "NV-RIN", 0);
        }
        return false;
    }

    /**
     * Returns {@code true} while the stored view count for {@code id} is
     * below {@code noOfTimesPerUser}, or if {@code id} is not stored.
     */
    public final boolean checkMaxCount(java.lang.String id, NotificationData notiData){
        // Scans NotificationLists for the first record whose text is the id and compares its
        // width, the view count, with noOfTimesPerUser.
        try {
            ArrayList listCopy = listStore.readList("NotificationLists");


            if(listCopy!=null) {
                for (int i = 0; i < listCopy.size(); i++) {
                    if (id.equals(((NudgeStyleData) listCopy.get(i)).text)) {
                        // Width below the cap passes: with noOfTimesPerUser 2 the counts 0 and 1
                        // pass and 2 fails, and because updateNotificationLists rebuilds the list
                        // on a new day the cap applies per day.
                        if (((NudgeStyleData) listCopy.get(i)).width < notiData.noOfTimesPerUser){
                            Logger.log(LogLevel.INFO, "NV-RIN", "checkMaxCount!!!!!!true", 0);
                            return true;
                        }else {
                            Logger.log(LogLevel.INFO, "NV-RIN", "checkMaxCount!!!!!!false", 0);
                            return false;
                        }
                    }
                }
            }
        }catch (Exception e){
            ErrorLogger.log("Error2 = ", e, LogLevel.ERROR, "NV-RIN", 0);
        }
        // An id with no record, a null list or a thrown exception all end here and let the
        // notification through.
        return true;
    }

    /**
     * Returns {@code true} while the stored launch count for {@code id} is
     * below {@code noOfTimesPerAL}, or if {@code id} is not stored.
     */
    public final boolean checkMaxLaunchCount(java.lang.String id, NotificationData notiData){
        try {
            ArrayList listCopy = listStore.readList("NotificationLists");
            if(listCopy!=null) {
                for (int i = 0; i < listCopy.size(); i++) {
                    if (id.equals(((NudgeStyleData) listCopy.get(i)).text)) {
                        // Same scan as checkMaxCount but on height, the launch count, against
                        // noOfTimesPerAL: with a cap of 1 only the first counted launch passes.
                        if (((NudgeStyleData) listCopy.get(i)).height < notiData.noOfTimesPerAL){
                            Logger.log(LogLevel.INFO, "NV-RIN", "MaxCountLaunch!!!!!!true", 0);
                            return true;
                        }else {
                            Logger.log(LogLevel.INFO, "NV-RIN", "MaxCountLaunch!!!!!!false", 0);
                            return false;
                        }
                    }
                }
            }
        }catch (Exception e){
            ErrorLogger.log("Error3 = ", e, LogLevel.ERROR, "NV-RIN", 0);
        }
        return true;
    }


    /**
     * Returns {@code true} if the notification was closed and its resume date
     * has not passed yet, or if it is in the closed list of the current
     * session. A stored entry whose resume date has passed is removed.
     */
    final boolean isSuspendedUntilResume(String notiId)
    {
        // Two sources can suspend a notification: a stored resume date in
        // NV_ClosedNotificationList, checked first, and the in-memory
        // SessionStore.closedNotifications list, checked only when the stored one did not suspend
        // it.
        boolean result=false;
        String resumeDateString = "";
        JSONArray localClosedArray;
        // The assignment inside the condition both reads the stored JSON text and skips the parse
        // when the key is missing or holds an empty string.
        if (prefs.contains("NV_ClosedNotificationList")
                && !(resumeDateString = prefs.getString("NV_ClosedNotificationList", "")).isEmpty())
        {
            int i=0;
            try
            {
                localClosedArray  = new JSONArray(resumeDateString);

                boolean s = false;
                Logger.log(LogLevel.INFO, "NV-RIN","-------Data Fetched from Prefs------", 2);
                while (i < localClosedArray.length())
                {

                    Logger.log(LogLevel.INFO, "NV-RIN",""+localClosedArray.get(i),2);
                    // Each entry is an object with "nid" and "resumeDate"; only the first entry
                    // whose nid matches is looked at, because both branches below end with a
                    // break.
                    if (localClosedArray.getJSONObject(i).getString("nid").equals(notiId))
                    {


                        String str = localClosedArray.getJSONObject(i).getString("resumeDate");
                        // Resume dates are stored as "yyyy-MM-dd HH:mm:ss" and parsed with an
                        // English locale so the result does not depend on the device language.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        Date localDate1 = null;
                        Date localDate2 = null;


                        try
                        {
                            localDate1 = format.parse(str);
                            localDate2 = Calendar.getInstance().getTime();
                        }
                        catch (Exception e)
                        {
                            Logger.log(LogLevel.ERROR, "NV-RIN", "Error41 = " + e, 0);
                        }

                        // A negative difference between now and the stored resume date keeps the
                        // notification suspended and leaves the entry in place.
                        if (DateUtils.difference(localDate2, localDate1) < 0L) {

                            Logger.log(LogLevel.INFO, "NV-RIN", "InApp with NID = " + notiId + " will resume on " + localDate1 + ".", 0);
                            result = true;
                            break;
                        }
                        else {
                            // Otherwise the entry is dropped from the local array and s is set, so
                            // the shortened array is written back and the entry is not checked
                            // again.
                            localClosedArray.remove(i);
                            s = true;
                        }
                        break;
                    }
                    i++;
                }

                // Writes prefs only when an entry was removed, so a plain lookup does not rewrite
                // the stored list.
                if (s){
                    prefs.edit().putString("NV_ClosedNotificationList", localClosedArray.toString()).apply();
                }
            }
            catch (JSONException e)
            {
                ErrorLogger.log("Error42 = ", e, LogLevel.ERROR, "NV-RIN", 0);
            }
        }

        // Entries in SessionStore.closedNotifications suspend a notification for the rest of the
        // session without any date check.
        if ((!result) && (SessionStore.closedNotifications.length() > 0))
        {
            Logger.log(LogLevel.INFO, "NV-RIN","-------Data Fetched from SessionList------", 2);
            Logger.log(LogLevel.INFO, "NV-RIN",""+SessionStore.closedNotifications,2);
            for (int j = 0; j < SessionStore.closedNotifications.length(); j++)
            {
                String nId=null;
                try
                {
                    nId = SessionStore.closedNotifications.getJSONObject(j).getString("nid");
                }
                catch (JSONException e)
                {
                    ErrorLogger.log("Error43 = ", e, LogLevel.ERROR, "NV-RIN", 0);
                }
                // An entry without nid leaves nId null, and notiId.equals(null) is false, so that
                // entry never matches.
                if (notiId.equals(nId))
                {
                    result = true;
                    Logger.log(LogLevel.ERROR, "NV-RIN", StringUtils.concat("InApp with NID = ", notiId, " will resume in next session."), 0);
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * Matches {@code notiData.customRule} against the event data. With
     * {@code customRuleGC == 1} every rule has to match, otherwise a single
     * matching rule is enough. No rules means a match.
     */
    public final boolean checkCustomRules(NotificationData notiData, JSONObject dataCustomEvent){
        // Each rule object uses "e" for the event key, "c" for the operator code, "d" for the
        // value type and "v" for the expected value; the loop stops as soon as the combination
        // rule below decides the outcome.
        boolean result=false;
        JSONArray ruleArr = notiData.customRule;

        // A null customRule is treated like an empty array, which passes straight away.
        if(ruleArr==null) ruleArr = new JSONArray();
        if(ruleArr.length()==0) return true;
        else {
            for (int j = 0; j < ruleArr.length(); j++) {
                try {
                    String tokenName = ruleArr.getJSONObject(j).getString("e");
                    // An event that lacks the rule's key makes that rule false without reading its
                    // operator or type.
                    if(dataCustomEvent.has(tokenName)) {
                        String tokenOperator = ruleArr.getJSONObject(j).getString("c");
                        String tokenType = ruleArr.getJSONObject(j).getString("d");

                        // Type "0" compares strings, "1" integers, "2" dates, "3" booleans; any
                        // other type makes the rule false.
                        switch (tokenType) {
                            case "0":
                                String tokenValue = ruleArr.getJSONObject(j).getString("v");
                                String tokenActual = dataCustomEvent.getString(tokenName);
                                // String operators: "0" equal, "1" not equal, "4" contains the
                                // value, "5" does not contain it; other codes make the rule false.
                                switch (tokenOperator) {
                                    case "0":
                                        if (tokenActual.equals(tokenValue))
                                            result = true;
                                        else
                                            result = false;
                                        break;
                                    case "1":
                                        if (tokenActual.equals(tokenValue))
                                            result = false;
                                        else
                                            result = true;
                                        break;
                                    case "4":
                                        if (tokenActual.contains(tokenValue))
                                            result = true;
                                        else
                                            result = false;
                                        break;
                                    case "5":
                                        if (tokenActual.contains(tokenValue))
                                            result = false;
                                        else
                                            result = true;
                                        break;
                                    default:
                                        result = false;
                                        break;
                                }//end switch tokenOperator in string token
                                break;

                            case "1":
                                int intVal = ruleArr.getJSONObject(j).getInt("v");
                                int intActual = dataCustomEvent.getInt(tokenName);
                                // Integer operators: "0" equal, "1" not equal, "2" event value
                                // greater, "3" event value smaller; e.g. amount 50 with operator
                                // "2" and value 100 is false.
                                switch (tokenOperator) {
                                    case "0":
                                        if (intActual == intVal)
                                            result = true;
                                        else
                                            result = false;
                                        break;
                                    case "1":
                                        if (intActual != intVal)
                                            result = true;
                                        else
                                            result = false;
                                        break;
                                    case "2":
                                        if (intActual > intVal)
                                            result = true;
                                        else
                                            result = false;
                                        break;
                                    case "3":
                                        if (intActual < intVal)
                                            result = true;
                                        else
                                            result = false;
                                        break;
                                    default:
                                        result = false;
                                        break;
                                }//end switch tokenOperator in int token
                                break;

                            case "2":
                                //data validation
                                String dateVal = ruleArr.getJSONObject(j).getString("v");
                                String dateActual = dataCustomEvent.getString(tokenName);
                                // Dates are compared at day precision in "yyyy-MM-dd"; if either
                                // side fails to parse, the compare below throws, the catch at the
                                // end sets the rule false.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                Date ldate=null;
                                Date vdate=null;
                                try{
                                    ldate = dateFormat.parse(dateActual);
                                    vdate = dateFormat.parse(dateVal);
                                }catch (Exception e){
                                    Logger.log(LogLevel.ERROR,"NV-RIN","Error32 = "+e,0);
                                }

                                // Date operators: "0" same day, "1" different day, "2" event date
                                // after the value, "3" event date before it.
                                switch (tokenOperator){
                                    case "0":
                                        if(ldate.equals(vdate))
                                            result = true;
                                        else
                                            result = false;
                                        break;
                                    case "1":
                                        if(ldate.equals(vdate))
                                            result = false;
                                        else
                                            result = true;
                                        break;
                                    case "2":
                                        if(ldate.after(vdate))
                                            result = true;
                                        else
                                            result = false;
                                        break;
                                    case "3":
                                        if(ldate.before(vdate))
                                            result = true;
                                        else
                                            result = false;
                                        break;
                                    default:
                                        result = false;
                                        break;
                                }//end switch tokenOperator in date token
                                break;

                            case "3":
                                // Boolean operators: "0" requires the event value to equal the
                                // rule value, "1" requires it to differ.
                                boolean boolVal = ruleArr.getJSONObject(j).getBoolean("v");
                                boolean boolActual = dataCustomEvent.getBoolean(tokenName);
                                if (tokenOperator.equals("0")) {
                                    if (boolActual != boolVal)
                                        result = false;
                                    else
                                        result = true;
                                } else if (tokenOperator.equals("1")) {
                                    if (boolActual != boolVal)
                                        result = true;
                                    else
                                        result = false;
                                } else {
                                    result = false;
                                }//end switch tokenOperator in boolean
                                break;

                            default:
                                result = false;
                                break;
                        }//end switch tokenType
                    }else{
                        // Missing event key counts as a failed rule, which ends the check at once
                        // when all rules are required.
                        result=false;
                    }
                }catch (Exception e){
                    // Any throw while reading or comparing a rule, including a missing "c", "d" or
                    // "v" or a value of the wrong type, counts as a failed rule.
                    ErrorLogger.log("Error33 = ", e, LogLevel.ERROR, "NV-RIN", 0);
                    result=false;
                }
                // customRuleGC 1 means every rule must pass, so a true rule returns only when it
                // is the last one; any other value means one passing rule is enough.
                if(result){
                    if(notiData.customRuleGC==1){
                        if(j==ruleArr.length()-1){
                            Logger.log(LogLevel.INFO,"NV-RIN","tokensCheck1 !!!!!!true",0);
                            return true;
                        }
                    }
                    else{
                        Logger.log(LogLevel.INFO,"NV-RIN","tokensCheck2 !!!!!!true",0);
                        return true;
                    }
                }else{
                    // Under customRuleGC 1 the first failed rule returns false; e.g. rules amount
                    // greater than 100 then plan equal to "gold" against an event with amount 50
                    // fail on the first rule, while with customRuleGC 0 the second rule would make
                    // it pass.
                    if(notiData.customRuleGC==1){
                        Logger.log(LogLevel.INFO,"NV-RIN","tokensCheck3 !!!!!!false",0);
                        return false;
                    }
                }
            }//end for- eligibility rules
        }
        // Reached only when no rule passed under the any-rule mode, so result is the last rule's
        // false.
        Logger.log(LogLevel.INFO,"NV-RIN","tokensCheck4 !!!!!!"+result,1);
        return result;
    }

    /**
     * Increments the stored view count for {@code id}.
     */
    public final void incrementShownCount(java.lang.String id){
        // Only the first record with this id is bumped and the whole list saved; an id with no
        // record is left uncounted, so checkMaxCount keeps passing it.
        try {
            ArrayList listCopy = listStore.readList("NotificationLists");
            if(listCopy!=null) {
                for (int i = 0; i < listCopy.size(); i++) {
                    if (id.equals(((NudgeStyleData) listCopy.get(i)).text)) {
                        ((NudgeStyleData) listCopy.get(i)).width = ((NudgeStyleData) listCopy.get(i)).width + 1;
                        listStore.saveList(listCopy,"NotificationLists");
                        break;
                    }
                }
            }
        }catch (Exception e){
            ErrorLogger.log("Error5 = ", e, LogLevel.ERROR, "NV-RIN", 0);
        }
    }

    /**
     * Increments the stored launch count for {@code id}.
     */
    public final void incrementLaunchCount(java.lang.String id){
        try {
            ArrayList listCopy = listStore.readList("NotificationLists");
            if(listCopy!=null) {
                for (int i = 0; i < listCopy.size(); i++) {
                    if (id.equals(((NudgeStyleData) listCopy.get(i)).text)) {
                        ((NudgeStyleData) listCopy.get(i)).height = ((NudgeStyleData) listCopy.get(i)).height + 1;
                        listStore.saveList(listCopy,"NotificationLists");
                        break;
                    }
                }
            }
        }catch (Exception e){
            ErrorLogger.log("Error6 = ", e, LogLevel.ERROR, "NV-RIN", 0);
        }
    }

    /**
     * Sends the in-app stats for the given notification.
     */
    public final void showNotification(NotificationData notiData){
        // Builds the stats sender from this manager and the notification and sends the in-app
        // stats for it.
        InAppStatsSender sender = new InAppStatsSender(this, notiData);
        sender.sendInAppStats();
    }

    /**
     * Builds a fresh count list from the eligible notifications: each
     * notification gets a {@code {notificationId, 0}} entry.
     */
    public final ArrayList buildCountList(ArrayList eligibleData){
        // NotificationLists records are reused NudgeStyleData objects: text holds the id and width
        // starts at 0 for each eligible notification; a null or empty input gives an empty list.
        ArrayList listWithZero = new ArrayList();
        if(eligibleData!=null) {
            for (int i = 0; i < eligibleData.size(); i++) {
                NotificationData data = (NotificationData) eligibleData.get(i);
                NudgeStyleData nudgeStyleData = new NudgeStyleData();
                nudgeStyleData.text = data.notificationId;
                nudgeStyleData.width = 0;
                listWithZero.add(nudgeStyleData);
            }
        }
        return listWithZero;
    }

    /**
     * Returns {@code true} if the OS version falls within one of
     * {@code notiData.osVersionRanges}, or if no ranges are set.
     */
    public final boolean checkOsVersion(NotificationData notiData){
        // Same range check as checkAppVersion, against the device OS version, with the same
        // major.minor trimming and inclusive bounds.
        boolean result = false;
        double osVersion = new DeviceInfo(context).getOsVersion();
        double versionDOpen, versionDClose;
        // The default upper bound here is 1000 rather than the app version's 2100000000; like
        // there, a range whose bound fails to parse keeps the previous range's bound.
        versionDClose = 1000;
        versionDOpen = 0;
        String strOpen;
        String strClose;
        int index;
        JSONArray osVersions = notiData.osVersionRanges;
        if(osVersions!=null && osVersions.length()!=0){
            for(int i=0;i<notiData.osVersionRanges.length();i++) {
                try {
                    strOpen = notiData.osVersionRanges.getJSONObject(i).getString("d");
                    index = indexOfSecondDot(strOpen);
                    if (index != 0)
                        strOpen = strOpen.substring(0, index);
                    versionDOpen = Double.valueOf(strOpen);
                } catch (Exception e) {
                    ErrorLogger.log("Error28 = ", e, LogLevel.ERROR, "NV-RIN", 0);
                }
                try {
                    strClose = notiData.osVersionRanges.getJSONObject(i).getString("e");
                    index = indexOfSecondDot(strClose);
                    if (index != 0)
                        strClose = strClose.substring(0, index);
                    versionDClose = Double.valueOf(strClose);
                } catch (Exception e) {
                    ErrorLogger.log("Error29 = ", e, LogLevel.ERROR, "NV-RIN", 0);
                }
                if (osVersion >= versionDOpen && osVersion <= versionDClose) {
                    result = true;
                    break;
                }
            }
        }
        else
            return true;

        Logger.log(LogLevel.INFO, "NV-RIN", "OSVersion = " + result, 1);
        return result;
    }

    /**
     * Refreshes the stored {@code NotificationLists} counts: if the stored
     * date is before today the list is replaced, on the same day new
     * notification ids are merged into it. Then today's date is stored.
     */
    public final void updateNotificationLists(ArrayList latestListData){

        // The day is stored as "dd/MM/yyyy" text, so both values are parsed back into dates before
        // comparing, since that text does not sort by date.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        String currentDate = sdf.format(new Date());
        // On the first run no date is stored yet, so the stored date defaults to today and the
        // same-day merge branch runs.
        String stdCurrentDate = prefs.getString("currentDate",currentDate);

        Date currentDt = null;
        Date storedDt = null;
        try {
            // Both strings come from the same format, so a parse failure would only follow from a
            // corrupt stored value.
            currentDt = sdf.parse(currentDate);
            storedDt = sdf.parse(stdCurrentDate);
        } catch (ParseException e) {
            Logger.log(LogLevel.ERROR, "NV-RIN", "Error36 = " + e, 0);
        }

        // A stored day before today clears listStore and saves the fresh list, so every view and
        // launch count starts from 0 again on a new day.
        if(storedDt.compareTo(currentDt)<0) {
            listStore.clear();
            listStore.saveList(latestListData,"NotificationLists");
        }else if(storedDt.compareTo(currentDt)==0){
            // On the same day existing records keep their counts and only ids that are not yet
            // stored are appended, so a notification that becomes eligible later in the day still
            // gets a record.
            ArrayList listCopy = listStore.readList("NotificationLists");
            if(listCopy!=null) {
                for (int i = 0; i < latestListData.size(); i++) {
                    boolean contains = false;
                    for (int j = 0; j < listCopy.size(); j++) {
                        // Matching is by id text only, so records are never duplicated by repeated
                        // passes on the same day.
                        if (((NudgeStyleData) listCopy.get(j)).text.equals(((NudgeStyleData) latestListData.get(i)).text)) {
                            contains = true;
                            break;
                        }
                    }
                    if (!contains) {
                        listCopy.add(((NudgeStyleData)latestListData.get(i)));
                    }
                }
            }
            // A stored day after today, for instance after the device clock was set back, matches
            // neither branch and leaves the list untouched.
            listStore.saveList(listCopy,"NotificationLists");
        }

        SharedPreferences.Editor editor = prefs.edit();
        // Today's date is written after every refresh, whichever branch ran, so the next pass
        // compares against this day.
        editor.putString("currentDate",""+ currentDate);
        editor.apply();

    }

    /**
     * Substitutes {@code [[<token>]]} placeholders in
     * {@code notiData.description} with the values from {@link #tokenValues},
     * or, when {@code hideTokens == 0}, with the notification's own
     * {@code dynamicTokens} values.
     *
     * @return {@code false} when {@code hideTokens == 1} and a token has no
     *         value in {@link #tokenValues}; {@code true} otherwise.
     */
    public final boolean replaceTokens(JSONObject jsb, NotificationData notiData) {
        // Collects the keys of the notification's own dynamicTokens first; each key names a
        // [[key]] placeholder in description.
        ArrayList list=new ArrayList();
        Iterator iterator = jsb.keys();
        while (iterator.hasNext()) {
            list.add((String) iterator.next());
        }

        for(int i=0;i<list.size();i++){
            // With a null tokenValues no key is looked up, nothing is replaced and the loop ends
            // with a true result.
            if (tokenValues != null) {
                if (tokenValues.has((String)list.get(i))) {
                    try {
                        // An app-provided value wins: description "Hi [[name]]" with tokenValues
                        // {name: "Asha"} becomes "Hi Asha", and every occurrence of the
                        // placeholder is replaced.
                        notiData.description = notiData.description.replace("[[" + (String) list.get(i) + "]]", tokenValues.getString((String) list.get(i)));
                    } catch (JSONException e) {
                        ErrorLogger.log("Error34 = ", e, LogLevel.ERROR, "NV-RIN", 0);
                    }
                } else if (notiData.hideTokens == 0) {
                    // Without an app value and with hideTokens 0, the notification's default from
                    // dynamicTokens is used instead: {name: "there"} turns "Hi [[name]]" into "Hi
                    // there".
                    try {
                        notiData.description = notiData.description.replace("[[" + (String) list.get(i) + "]]", (String)jsb.getString((String)list.get(i)));
                    } catch (JSONException e) {
                        ErrorLogger.log("Error35 = ", e, LogLevel.ERROR, "NV-RIN", 0);
                    }
                } else if (notiData.hideTokens == 1) {
                    // With hideTokens 1 a missing app value rejects the notification; replacements
                    // made for earlier keys stay in description, and hideTokens values other than
                    // 0 and 1 leave the placeholder unchanged.
                    Logger.log(LogLevel.INFO, "NV-RIN", "tokensCheck!!!!!!false", 0);
                    return false;
                }
            }
        }
        Logger.log(LogLevel.INFO, "NV-RIN", "tokensCheck!!!!!!true", 0);
        // Reached when every key was replaced or skipped, including the case of no dynamicTokens
        // keys at all.
        return true;
    }


}
