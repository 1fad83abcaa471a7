/*
 * Backs one in-app banner or survey shown in a dialog. It reacts to button clicks and to calls
 * made from the banner's page script, and records when the banner may appear again. The jsBridge
 * object exposes actions the page can call; most post a click callback through eventTracker and
 * then start an activity with context. notifyServerViews and notifyServerClicks choose a view or
 * click label, store it on the shared InAppManager and ask it to report the banner.
 * saveShowingRules and saveSurveyData write repeat rules into static lists on SessionStore, which
 * live only while the process runs, or into a JSON list in the InAppManager's preferences, which
 * persists.
 */
package app.inapp;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import session.SessionStore;
import util.DateUtils;

import com.welmetix.welmetix.internal.NVClickHandler;
import com.welmetix.welmetix.internal.logs.Logger;

import java.util.Arrays;
import java.util.List;

import notify.events.CallbackPoster;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.welmetix.welmetix.internal.logs.Logger.LogLevel.ERROR;
import static com.welmetix.welmetix.internal.logs.Logger.LogLevel.INFO;

/**
 * One handler serves one banner: every method reads the banner and serverReporter given to the
 * constructor, so a different banner needs a new handler.
 */
public final class InAppBannerHandler
{
    /**
     * Used to start activities, read resources and log; the bridge methods reach it through the
     * enclosing instance.
     */
    Context context;
    /**
     * The banner whose id, two action sets and repeat settings every method reads.
     */
    NotificationData banner;
    /**
     * Supplies markViewed, markClicked, neverShowAgain and the preferences that hold the closed
     * list; the notify methods overwrite its bannerId field.
     */
    InAppManager serverReporter;
    // The alert this handler serves, closed by the page's closeBanner().
    android.app.Dialog dialog;

    /**
     * Posts the named callbacks for banner clicks and survey events.
     */
    CallbackPoster eventTracker;

    public InAppBannerHandler(Context context, NotificationData banner, InAppManager serverReporter) {
        this.context = context;
        this.banner = banner;
        this.serverReporter = serverReporter;
        // Each handler gets its own poster rather than sharing one.
        this.eventTracker = new CallbackPoster();
    }

    // Close Banner Event
    protected final void checkForDismiss(DialogInterface dismissDialog)
    {
        try
        {
            Logger.logWithContext(this.context, INFO, "NV-IAM", "check_for_dismiss", 0);
            // The dialog is closed only when actionExtra holds a dismiss key whose value is
            // exactly the string 1; any other value leaves it open, and a null actionExtra ends in
            // the catch below.
            JSONObject actionExtra = this.banner.actionExtra;

            if(actionExtra.has("dismiss"))
            {
                String value = actionExtra.getString("dismiss");

                if(value == null)
                    return;

                if(value.equals("1"))
                    dismissDialog.dismiss();
            }
        }
        catch(Exception e)
        {
            Logger.log(ERROR, "NV-IAM", "Error13 = " + e, 0);
        }
    }

    Object jsBridge = new Object()
    {
        @JavascriptInterface
        public void closeBanner()
        {
            Logger.log(INFO, "NV-IAM", "Banner/Survey Closed..!", 0);
            // Checking both null and isShowing means a second close call, or one made before
            // dialog is assigned, does nothing.
            if(dialog != null && dialog.isShowing())
                dialog.dismiss();
        }

        @JavascriptInterface
        public void surveyAttempt(String questionsNIDs)
        {
            Logger.log(INFO, "NV-IAM", "Survey Attempted..!", 0);
            // The page passes its own string of question ids; it is forwarded unchanged with this
            // event's numeric code.
            eventTracker.postSurvey("Survey Attempt","Survey attempted successfully.",14.0, questionsNIDs);
        }

        @JavascriptInterface
        public void surveySubmit(String questionsAnswersJson)
        {
            Logger.log(INFO, "NV-IAM", "Survey Submittted..!", 0);
            // The answers string from the page is forwarded as given; no JSON parsing happens
            // here.
            eventTracker.postSurvey("Survey Submit","Survey submitted successfully.", 14.1, questionsAnswersJson);
        }

        @JavascriptInterface
        public void stopShowAgain()
        {
            Logger.log(INFO, "NV-IAM", "Javascript Function Called from Backend", 2);

            if(banner != null)
                Logger.log(INFO, "NV-IAM", "Found ND(s) NOT NULL.", 2);
            else
                Logger.log(INFO, "NV-IAM", "Found ND(s) NULL.", 2);

            // Rule for Per Session / Survey Pop Ups
            saveSurveyData();
            // saveSurveyData runs first, recording the id in the session lists and possibly the
            // closed list, and only then is the manager asked never to show this id again. banner
            // must be non-null here, since the check above only logs.
            serverReporter.neverShowAgain(banner.notificationId);
        }

        @JavascriptInterface
        public void stopShowAgain(String downloadURL)
        {
            // This overload receives a URL from the page but only logs it; the rest matches the
            // no-argument version.
            Logger.log(INFO, "NV-IAM", "Javascript Function Called from Backend.\nURL = "+downloadURL, 2);

            if(banner != null)
                Logger.log(INFO, "NV-IAM", "Found ND(s) NOT NULL.", 2);
            else
                Logger.log(INFO, "NV-IAM", "Found ND(s) NULL.", 2);

            // Rule for Per Session / Survey Pop Ups
            saveSurveyData();
            serverReporter.neverShowAgain(banner.notificationId);
        }

        @JavascriptInterface
        public void openInApp(String className)
        {
            try
            {
                Logger.logWithContext(context, INFO, "NV-IAM", "javaScriptInterface openInApp", 0);

                // The click callback is posted before the class is looked up, so it is sent even
                // when className names no class and the launch fails. Each action posts its own
                // numeric code.
                eventTracker.postCallback("Banner Clicked","success", "InApp Banner clicked.", 15.0, "banner");

                // className must be a fully qualified class name; Class.forName throws for an
                // unknown name and the catch below only logs it.
                Intent intent = new Intent(context, Class.forName(className));
                // NEW_TASK is needed because context may not be an activity; CLEAR_TOP with
                // SINGLE_TOP reuses an existing instance of the target activity and removes
                // activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            catch(Exception e)
            {
                Logger.log(ERROR, "NV-IAM", "Error1 = " + e, 0);
            }
        }

        @JavascriptInterface
        public void openWeb(String link)
        {
            try
            {
                Logger.logWithContext(context, INFO, "NV-IAM", "openWeb", 0);

                eventTracker.postCallback("Banner Clicked","success", "InApp Banner clicked.", 15.1, "banner");

                // The link goes to whichever app handles ACTION_VIEW for it; with no handler,
                // startActivity throws and the catch logs it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                context.startActivity(intent);
            }
            catch(Exception e)
            {
                Logger.log(ERROR, "NV-IAM", "Error2 = " + e, 0);
            }
        }

        @JavascriptInterface
        public void openThirdPartyApp(String packageName)
        {
            try
            {
                Logger.logWithContext(context, INFO, "NV-IAM", "openThirdPartyApp", 0);

                eventTracker.postCallback("Banner Clicked","success", "InApp Banner clicked.", 15.2, "banner");

                PackageManager manager = context.getPackageManager();
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher entry, and that case sends the user to the store listing instead.
                Intent intent = manager.getLaunchIntentForPackage(packageName);
                if(intent != null)
                {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                else
                    openInAppStore(packageName, context);
            }
            catch(Exception e)
            {
                Logger.log(ERROR, "NV-IAM", "Error3 = " + e, 0);
            }
        }

        @JavascriptInterface
        public void share(String text)
        {
            try
            {
                Logger.logWithContext(context, INFO, "NV-IAM", "share", 0);

                eventTracker.postCallback("Banner Clicked","success", "InApp Banner clicked.", 15.3, "banner");

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                // The chooser makes the user pick the target app each time.
                context.startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
            catch(Exception e)
            {
                Logger.log(ERROR, "NV-IAM", "Error4 = " + e, 0);
            }
        }

        @JavascriptInterface
        public void call(String phoneNo)
        {
            try
            {
                Logger.logWithContext(context, INFO, "NV-IAM", "call", 0);

                eventTracker.postCallback("Banner Clicked","success", "InApp Banner clicked.", 15.4, "banner");

                // ACTION_DIAL only fills in the dialer with the number; the user still has to
                // place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNo));
                context.startActivity(intent);
            }
            catch(Exception e)
            {
                Logger.log(ERROR, "NV-IAM", "Error5 = " + e, 0);
            }
        }

        @JavascriptInterface
        public void copyToClipboard(String text)
        {
            // Unlike the other actions, this one has no try block, so an exception here goes back
            // to the caller of the bridge method.
            Logger.logWithContext(context, INFO, "NV-IAM", "copyToClipboard", 0);
            eventTracker.postCallback("Banner Clicked","success", "InApp Banner clicked.", 15.5, "banner");

            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("label", text);
            clipboard.setPrimaryClip(clipData);

            // The message is looked up by resource name at run time, so an app can supply its own
            // message_copied string; 0 means no such resource exists and the fixed English text is
            // shown.
            int resourceId = context.getResources().getIdentifier("message_copied", "string", context.getPackageName());
            if(resourceId != 0)
            {
                String msg = context.getString(resourceId);
                if(msg.isEmpty() || msg.equals(null))
                    Toast.makeText(context, "Message has been copied", Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
            else
                Toast.makeText(context, "Message has been copied", Toast.LENGTH_LONG).show();
        }
    };

    protected final void notifyServerClicks()
    {
        try
        {
            Logger.logWithContext(context, INFO, "NV-IAM", "notify_server_clicks", 0);

            // markClicked decides between a first click and a repeat one. The label is not passed
            // as an argument but placed on serverReporter.bannerId, so it is assigned before
            // showNotification is called.
            if(serverReporter.markClicked(banner.notificationId))
                serverReporter.bannerId = "uniqueClick";
            else
                serverReporter.bannerId = "click";

            serverReporter.showNotification(banner);
        }
        catch(Exception e)
        {
            Logger.log(ERROR, "NV-IAM", "Error11 = " + e, 0);
        }
    }

    protected final void notifyServerViews()
    {
        try
        {
            Logger.logWithContext(context, INFO, "NV-IAM", "notify_server_views", 0);

            String notificationId = banner.notificationId;

            // Calculate View
            if(serverReporter.markViewed(notificationId, true))
                serverReporter.bannerId = "uniqueView";
            else
                serverReporter.bannerId = "view";

            // As with clicks, the label is stored on serverReporter before this call, and the call
            // itself receives only the banner.
            serverReporter.showNotification(banner);
        }
        catch(Exception e)
        {
            Logger.log(ERROR, "NV-IAM", "Error12 = " + e, 0);
        }
    }

    /**
     * Opens the store listing for packageName, first through the market scheme handled by a store
     * app and, if no activity handles that, through the web address. The fallback start is not
     * inside a try, so its failure reaches the caller; openThirdPartyApp catches and logs it.
     */
    protected final void openInAppStore(String packageName, Context context)
    {
        try
        {
            Logger.logWithContext(context, INFO, "NV-IAM", "onGoToAnotherInAppStore", 0);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id="+packageName));
            context.startActivity(intent);
        }
        catch(ActivityNotFoundException e)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("http://play.google.com/store/apps/details?id="+packageName));
            context.startActivity(intent);
        }
    }

    /**
     * Starts NVClickHandler with the extras for one of the banner's two call-to-action sets.
     * Purpose 1 reads actionUrl, actionParams, actionTarget and actionExtra, and purpose 2 reads
     * the matching Two fields. Any other purpose sends only the common extras. url and
     * activityToLaunch carry the same value, and clickButton and callToAction both carry the
     * button number as a string.
     */
    protected final void handleClickAction(NotificationData nd, int purpose)
    {
        try
        {
            Logger.logWithContext(this.context, INFO, "NV-IAM", "click action", 0);

            // The click callback is posted before the intent is built, so it goes out even when
            // building or starting the intent fails.
            eventTracker.postCallback("Banner Clicked","success", "InApp Banner clicked.", 15.15, "banner");

            Intent intent = new Intent(this.context, NVClickHandler.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("isFromInApp", true);
            intent.putExtra("sourceOfClick", "source-surveyBanner");
            intent.putExtra("nid", nd.notificationId);

            if(purpose == 1)
            {
                intent.putExtra("activityToLaunch", nd.actionUrl);
                // The JSON values travel as strings; a null actionParams or actionExtra throws
                // here, and the outer catch logs it without starting anything.
                intent.putExtra("actionParamsArray", nd.actionParams.toString());
                intent.putExtra("target", nd.actionTarget);
                intent.putExtra("url", nd.actionUrl);
                intent.putExtra("clickButton", "1");
                intent.putExtra("callToAction", "1");
                intent.putExtra("actionExtra", nd.actionExtra.toString());
            }
            else if(purpose == 2)
            {
                intent.putExtra("activityToLaunch", nd.actionUrlTwo);
                intent.putExtra("actionParamsArray", nd.actionParamsTwo.toString());
                intent.putExtra("target", nd.actionTargetTwo);
                intent.putExtra("url", nd.actionUrlTwo);
                intent.putExtra("clickButton", "2");
                intent.putExtra("callToAction", "2");
                intent.putExtra("actionExtra", nd.actionExtraTwo.toString());
            }

            // The inner catch keeps a failed start apart from a failure while building the intent,
            // which the outer catch logs with the context.
            try
            {
                this.context.startActivity(intent);
            }
            catch(Exception e)
            {
                Logger.log(ERROR, "NV-IAM", "Error11 = "+e, 1);
            }
        }
        catch(Exception e)
        {
            Logger.logWithContext(this.context, ERROR, "NV-IAM", "Error12 = " + e, 0);
        }
    }

    /**
     * Parses colorValue, paints view with it when a view is given, and returns the color as an
     * int. A value starting with # goes through Color.parseColor, and one starting with r is read
     * as rgba with four comma-separated parts. Anything else, or an empty string, leaves view
     * untouched and returns opaque white. colorValue must not be null, because its length is read
     * first.
     */
    protected final int setViewColor(String colorValue, View view)
    {
        Logger.logWithContext(this.context, INFO, "NV-IAM", "setColors", 0);
        // red is only the letter r, the first character of an rgba value.
        String red = "r".replace(" ", "");
        int returnColor = 0xffffffff;

        if(colorValue.length() != 0)
        {
            if(colorValue.substring(0, 1).equals("#"))
            {
                if(view != null)
                {
                    try
                    {
                        // Errors while painting are logged here; the parse below is repeated
                        // outside the try, so a value that parseColor rejects still throws to the
                        // caller.
                        view.setBackgroundColor(Color.parseColor(colorValue));
                    }
                    catch(Exception e)
                    {
                        Logger.log(ERROR, "NV-IAM", "Error15 = " + e, 0);
                    }
                }

                returnColor = Color.parseColor(colorValue);
            }
            else if(colorValue.substring(0, 1).equals(red))
            {
                // "rgba(r,g,b,a)": strip the "rgba(" prefix and the closing bracket
                String givenColor = colorValue.substring(5, colorValue.length() - 1).replace(" ", "");

                // Example: rgba(255, 0, 0, 0.5) becomes 255,0,0,0.5 after the strip, so r is 255,
                // g and b are 0 and alpha is (int)(0.5 * 255) = 127. The prefix is taken to be
                // exactly five characters, and fewer than four parts throws.
                List<String> colorList = Arrays.asList(givenColor.split(","));
                float a = Float.parseFloat(colorList.get(3));

                int r = Integer.parseInt(colorList.get(0));
                int g = Integer.parseInt(colorList.get(1));
                int b = Integer.parseInt(colorList.get(2));
                // The cast truncates, so an a of 1.0 gives 255 and an a of 0.3 gives 76.
                int alpha = (int) (a * 255);

                try
                {
                    // On this path view may be null; the resulting exception is caught and logged,
                    // and the color is still returned.
                    view.setBackgroundColor(Color.argb(alpha, r, g, b));
                }
                catch(Exception e)
                {
                    Logger.log(ERROR, "NV-IAM", "Error16 = " + e, 0);
                }

                returnColor = Color.argb(alpha, r, g, b);
            }
        }

        return returnColor;
    }

    /**
     * Sets gd's fill from colorValue, using the same two formats as setViewColor. A null or empty
     * value, or one starting with any other character, leaves gd unchanged. Nothing is returned,
     * and parse errors are not caught here.
     */
    protected final void setDrawableColor(String colorValue, GradientDrawable gd)
    {
        Logger.logWithContext(this.context, INFO, "NV-IAM", "setColors", 0);
        String red = "r".replace(" ", "");

        if(colorValue != null)
        {
            if(colorValue.length() != 0)
            {
                if(colorValue.substring(0, 1).equals("#"))
                {
                    gd.setColor(Color.parseColor(colorValue));
                }
                else if(colorValue.substring(0, 1).equals(red))
                {
                    String givenColor = colorValue.substring(5, colorValue.length() - 1).replace(" ", "");

                    List<String> colorList = Arrays.asList(givenColor.split(","));
                    float a = Float.parseFloat(colorList.get(3));

                    int r = Integer.parseInt(colorList.get(0));
                    int g = Integer.parseInt(colorList.get(1));
                    int b = Integer.parseInt(colorList.get(2));

                    // Alpha is dropped; only the RGB part is used
                    int returnColor = Color.argb(1, r, g, b);
                    // Masking with 0xffffff keeps the six hex digits of red, green and blue; for
                    // example rgba(0,128,255,0.3) gives #0080ff, which parseColor reads as fully
                    // opaque.
                    String myColor = "#"+String.format("%06x", returnColor & 0xffffff);
                    gd.setColor(Color.parseColor(myColor));
                }
            }
        }
    }

    /**
     * Records when this banner may show again after it is closed; type crossBtn reads repeatClose
     * and any other type reads repeatClick. A value of 501 saves nothing, 0 adds the id to the
     * per-session list, and any other number is stored with a resume time in the preferences list.
     */
    protected final void saveShowingRules(String type)
    {
        try
        {
            Logger.logWithContext(this.context, INFO, "NV-IAM", "set InApp Showing Rules", 0);

            String notificationId = this.banner.notificationId;
            String closeCondition;

            if(type.equals("crossBtn"))
                closeCondition = this.banner.repeatClose;
            else
                closeCondition = this.banner.repeatClick;

            try
            {
                // closeCondition is compared by value, so a null repeat setting throws and the
                // inner catch logs it.
                if(closeCondition.equals("501"))
                {
                    Logger.log(INFO, "NV-IAM", "Banner with NID = " + notificationId + " loads every time.", 0);
                }
                else if(closeCondition.equals("0"))
                {
                    boolean exists = false;
                    // perSessionList is a static array shared by all handlers; the scan keeps one
                    // entry per id, so closing the same banner twice adds nothing.
                    if(SessionStore.perSessionList.length() > 0)
                    {
                        for(int i=0; i<SessionStore.perSessionList.length(); i++)
                        {
                            if(SessionStore.perSessionList.getJSONObject(i).getString("nid").equals(notificationId))
                            {
                                exists = true;
                                break;
                            }
                        }
                    }

                    if(!exists)
                    {
                        JSONObject jData = new JSONObject();
                        jData.put("nid", notificationId);
                        SessionStore.perSessionList.put(jData);
                    }

                    Logger.log(INFO, "NV-IAM", "-- * Per Session Data Saved * --", 2);
                    Logger.log(INFO, "NV-IAM", "" + SessionStore.perSessionList, 2);
                }
                else
                {
                    JSONArray newArray;
                    JSONArray array;
                    int i=0;

                    // The stored value is a JSON array of objects holding nid, conditionVal and
                    // resumeDate; a new array is started when the key is missing, the value is
                    // null or the array is empty.
                    if(serverReporter.prefs.contains("NV_ClosedNotificationList"))
                    {
                        String a = serverReporter.prefs.getString("NV_ClosedNotificationList", null);

                        if(a != null)
                        {
                            array = new JSONArray(a);

                            if(array.length() > 0)
                            {
                                while(i<array.length())
                                {
                                    // Only the first entry with this id is removed before the
                                    // fresh entry is appended, so the id's rule is replaced rather
                                    // than repeated.
                                    if(array.getJSONObject(i).getString("nid").equals(notificationId))
                                    {
                                        array.remove(i);
                                        break;
                                    }

                                    i++;
                                }

                                newArray = array;
                            }
                            else
                                newArray = new JSONArray();
                        }
                        else
                            newArray = new JSONArray();
                    }
                    else
                        newArray = new JSONArray();

                    // A non-numeric value throws here and nothing is saved. Example: 3 gives 72,
                    // which is passed as the string 72 to getDateAfterHours, and the result is
                    // stored as resumeDate.
                    int expireInHours = Integer.parseInt(closeCondition);
                    long jDays = expireInHours * 24;

                    String dateNow = String.valueOf(jDays);
                    String currentTime = DateUtils.getDateAfterHours(dateNow);
                    JSONObject jData = new JSONObject();
                    jData.put("nid", notificationId);
                    jData.put("conditionVal", closeCondition);
                    jData.put("resumeDate", currentTime);

                    newArray.put(jData);

                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background without reporting failure.
                    SharedPreferences.Editor editor = serverReporter.prefs.edit();
                    editor.putString("NV_ClosedNotificationList", newArray.toString());
                    editor.apply();

                    Logger.log(INFO, "NV-IAM", "-- * Updated Data Saved * --", 2);
                    Logger.log(INFO, "NV-IAM", "" + newArray, 2);
                }
            }
            catch(Exception e)
            {
                Logger.logWithContext(this.context, ERROR, "NV-IAM", "Error6 = " + e, 0);
            }
        }
        catch(Exception e)
        {
            Logger.logWithContext(this.context, ERROR, "NV-IAM", "Error7 = " + e, 0);
        }
    }

    /**
     * Used by the bridge's stopShowAgain methods, and it acts only on the first call for an id
     * within the current process. surveyList remembers ids already handled, and a later call only
     * logs. Otherwise the id is added to surveyList unless repeatClick is 501, and then the same
     * three repeat rules as in saveShowingRules are applied using repeatClick.
     */
    protected final void saveSurveyData()
    {
        boolean exists;
        String notificationId = this.banner.notificationId;
        String closeCondition = this.banner.repeatClick;

        exists = false;
        if(SessionStore.surveyList.length() > 0)
        {
            for(int i=0; i<SessionStore.surveyList.length(); i++)
            {
                try
                {
                    // A malformed entry is logged and skipped, and the scan goes on with the next
                    // item.
                    if(SessionStore.surveyList.getJSONObject(i).getString("nid").equals(notificationId))
                    {
                        exists = true;
                        break;
                    }
                }
                catch (JSONException e)
                {
                    Logger.log(ERROR, "NV-IAM", "Error8 = " + e, 0);
                }
            }
        }

        if(!exists)
        {
            // With 501 the id is not remembered, so later calls repeat this whole path and only
            // log again.
            if(!closeCondition.equals("501"))
            {
                JSONObject jData = new JSONObject();
                try
                {
                    jData.put("nid", notificationId);
                    SessionStore.surveyList.put(jData);
                }
                catch (JSONException e)
                {
                    Logger.log(ERROR, "NV-IAM", "Error9 = " + e, 0);
                }

                Logger.log(ERROR, "NV-IAM", "----------Data stored in SurveyList---------", 2);
                Logger.log(ERROR, "NV-IAM", "" + SessionStore.surveyList, 2);
            }

            try
            {
                if(closeCondition.equals("501"))
                {
                    Logger.log(INFO, "NV-IAM", "Banner with NID = "+notificationId+" loads every time.", 0);
                }
                else if(closeCondition.equals("0"))
                {
                    // Same per-session rule as in saveShowingRules: the id is added only if no
                    // entry with it is present.
                    boolean checkInSessionList = false;
                    if(SessionStore.perSessionList.length() > 0)
                    {
                        for(int i=0; i<SessionStore.perSessionList.length(); i++)
                        {
                            if(SessionStore.perSessionList.getJSONObject(i).getString("nid").equals(notificationId))
                            {
                                checkInSessionList = true;
                                break;
                            }
                        }
                    }

                    if(!checkInSessionList)
                    {
                        JSONObject jData = new JSONObject();
                        jData.put("nid", notificationId);
                        SessionStore.perSessionList.put(jData);
                    }

                    Logger.log(INFO, "NV-IAM", "--------Per Session Data Saved---------", 2);
                    Logger.log(INFO, "NV-IAM", "" + SessionStore.perSessionList, 2);
                }
                else
                {
                    JSONArray newArray;
                    JSONArray array;
                    int i=0;

                    if(serverReporter.prefs.contains("NV_ClosedNotificationList"))
                    {
                        String a = serverReporter.prefs.getString("NV_ClosedNotificationList", null);

                        if(a != null)
                        {
                            array = new JSONArray(a);

                            if(array.length() > 0)
                            {
                                // As in saveShowingRules, the first stored entry for this id is
                                // replaced by a new one with a fresh resume time.
                                while(i<array.length())
                                {
                                    if(array.getJSONObject(i).getString("nid").equals(notificationId))
                                    {
                                        array.remove(i);
                                        break;
                                    }

                                    i++;
                                }
                                newArray = array;
                            }
                            else
                                newArray = new JSONArray();
                        }
                        else
                            newArray = new JSONArray();
                    }
                    else
                        newArray = new JSONArray();

                    // Same conversion as above: for example 2 becomes 48 and is sent to
                    // getDateAfterHours as the string 48.
                    int expireInHours = Integer.parseInt(closeCondition);
                    long jDays = expireInHours * 24;

                    String dateNow = String.valueOf(jDays);
                    String currentTime =  DateUtils.getDateAfterHours(dateNow);
                    JSONObject jData = new JSONObject();
                    jData.put("nid", notificationId);
                    jData.put("conditionVal", closeCondition);
                    jData.put("resumeDate", currentTime);

                    newArray.put(jData);

                    SharedPreferences.Editor editor = serverReporter.prefs.edit();
                    editor.putString("NV_ClosedNotificationList", newArray.toString());
                    editor.apply();

                    Logger.log(INFO, "NV-IAM", "--------Updated Data Saved---------", 2);
                    Logger.log(INFO, "NV-IAM", "" + newArray, 2);
                }
            }
            catch(Exception e)
            {
                Logger.log(ERROR, "NV-IAM", "Error10 = " + e, 0);
            }
        }
        else
            Logger.log(INFO, "NV-IAM", "For Current Session SURVEY_CTA is clicked for NID = "+notificationId+", so don't proceed further", 2);
    }
}
