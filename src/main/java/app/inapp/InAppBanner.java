/*
 * Builds in-app banners and places them on the current activity. A bar banner is either stacked
 * above the activity content (showInActivity) or pinned over its bottom (showOverlay), and both
 * are built by createBannerView. A dialog banner sits on a darkened full-screen overlay and is
 * built by buildBannerView, while loadBanner stores state and constructs a BannerLoader. Web
 * content runs in a WebView that gets the jsBridge object, whose calls dial, copy, share, open
 * activities, apps or pages, post survey events and apply repeat rules. The notification and
 * session fields are shared state: the build methods set them before loading content, so later
 * bridge calls act on that banner. Views and clicks go to InAppManager's markViewed, markClicked
 * and showNotification and to CallbackPoster, and applyShowRules records when a closed or clicked
 * banner may return.
 */
package app.inapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmetix.welmetix.R;
import com.welmetix.welmetix.internal.NVClickHandler;
import com.welmetix.welmetix.internal.logs.Logger;

import notify.events.CallbackPoster;
import logging.ErrorLogger;
import logging.ErrorLogger;
import session.SessionStore;
import app.text.StringUtils;
import app.session.ScreenTracker;
import util.DateUtils;
import device.DeviceInfo;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * InAppBanner — renders in-app banners.
 *
 * <p>Two kinds of presentation:
 * <ul>
 *   <li><b>Bar banner</b> — an HTML or image strip attached to the current
 *       activity content, either on top of it or below it</li>
 *   <li><b>Dialog banner</b> — web content (HTML or a survey URL) or an image,
 *       centered over a dimmed full-screen overlay</li>
 * </ul>
 *
 * <p>Web content gets a JavaScript bridge registered under the name "NV".
 */
public final class InAppBanner {

    /**
     * Context given to the constructor. The bridge methods and sendClickIntent start activities
     * and read resources through it, while the show and build methods use inApp.context instead.
     */
    Context context;
    int variant; // 0 = web content, 1 = image
    /**
     * Manager of the banner now on screen. It is set by loadBanner and by the web branches of
     * createBannerView and buildBannerView, and read by the bridge's stopShowAgain calls.
     */
    InAppManager session;
    /**
     * Notification of the banner now on screen, set together with session. The stopShowAgain
     * bridge calls read its id and repeat settings, so it must be set before the page can call
     * them.
     */
    NotificationData notification;
    /**
     * One poster per banner, reused by every bridge method and by sendClickIntent; the impression
     * events each build their own poster instead.
     */
    CallbackPoster eventTracker;

    /**
     * Only stores the context and creates the event poster; nothing is shown until one of the
     * show, load or build methods runs.
     */
    InAppBanner(Context ctx) {
        this.context = ctx;
        eventTracker = new CallbackPoster();
    }

    /**
     * JavaScript bridge — methods called from JS inside the WebView banner.
     * Enables the banner's HTML content to interact with native code
     * (dial, copy to clipboard, share, open URLs, activities and other apps, etc.).
     */
    Object jsBridge = new Object() {

        /**
         * Open the dialer with the given phone number.
         */
        @JavascriptInterface
        public void call(final String number) {
            // Like every bridge method, this runs on the WebView's JavaScript bridge thread rather
            // than the UI thread. The click is posted before the intent, so it is reported even if
            // starting the dialer fails.
            try {
                eventTracker.postCallback("Banner Clicked", "success", "InApp Banner clicked.", 15.1, "banner");
                // ACTION_DIAL only fills the number into the dialer and places no call. The number
                // is appended as given, so "12345" gives the URI tel:12345.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                context.startActivity(dialIntent);
            } catch (Exception e) {
                ErrorLogger.log("Error5 = ", e, Logger.LogLevel.ERROR, "NV-PL", 0);
            }
        }

        /**
         * Copy text to the device clipboard and show a "Message has been copied" toast.
         */
        @JavascriptInterface
        public void copyToClipboard(final String text) {

            // track callback
            eventTracker.postCallback("Banner Clicked", "success", "InApp Banner clicked.", 15.11, "banner");


            // Unlike the other bridge methods this one has no catch, so a failure in the clipboard
            // or toast steps is not passed to ErrorLogger.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", text);
            clipboard.setPrimaryClip(clip);


            // Show toast to user
            int messageCopied = context.getResources().getIdentifier("message_copied", "string", context.getPackageName());
            // getIdentifier returns 0 when the app defines no string named message_copied, so the
            // fixed English text is the fallback. An app can replace the toast text by defining
            // that string.
            if (messageCopied != 0) {
                String copyMessage = context.getString(messageCopied);
                // An app string that is empty also falls back to the fixed text, so the toast
                // never shows an empty message.
                if (!copyMessage.isEmpty() && !copyMessage.equals(null)) {
                    Toast.makeText(context, copyMessage, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "Message has been copied", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, "Message has been copied", Toast.LENGTH_LONG).show();
            }

        }

        /**
         * Open the native OS share chooser with the given text.
         */
        @JavascriptInterface
        public void share(final String text) {
            try {
                // track callback
                eventTracker.postCallback("Banner Clicked", "success", "InApp Banner clicked.", 15.9, "banner");
                // A plain-text ACTION_SEND carries the JS string unchanged as EXTRA_TEXT.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = text;
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // The chooser wrapper makes the system list the apps that accept the text under
                // the title "Share via", instead of going straight to a default app.
                context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
            } catch (Exception e) {
                ErrorLogger.log("Error4 = ", e, Logger.LogLevel.ERROR, "NV-PL", 0);
            }
        }

        /**
         * Open a native Activity by its fully qualified class name.
         */
        @JavascriptInterface
        public void openInApp(final String activityName) {
            try {

                // track callback
                eventTracker.postCallback("Banner Clicked", "success", "InApp Banner clicked.", 15.6, "banner");


                // The JS side must pass a fully qualified class name present in this app, such as
                // "com.example.MainActivity". An unknown name throws ClassNotFoundException, which
                // the catch below logs.
                Intent intent = new Intent(context, Class.forName(activityName));
                context.startActivity(intent);
            } catch (Exception e) {
                ErrorLogger.log("Error1 = ", e, Logger.LogLevel.ERROR, "NV-PL", 0);
            }
        }

        /**
         * Open an external URL in the device's default browser.
         */
        @JavascriptInterface
        public void openWeb(final String url) {
            try {

                eventTracker.postCallback("Banner Clicked", "success", "InApp Banner clicked.", 15.7, "banner");

                // Any scheme the system can resolve works here, not only http. If no activity
                // handles the URI, startActivity throws and the catch logs it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                context.startActivity(browserIntent);
            } catch (Exception e) {
                ErrorLogger.log("Error2 = ", e, Logger.LogLevel.ERROR, "NV-PL", 0);
            }
        }

        /**
         * Open a third-party app by package name.
         * Falls back to opening the Play Store if the app has no launch intent.
         */
        @JavascriptInterface
        public void openThirdPartyApp(final String packageName) {
            try {

                eventTracker.postCallback("Banner Clicked", "success", "InApp Banner clicked.", 15.8, "banner");

                PackageManager manager = context.getPackageManager();

                // Returns null when the package is not installed or has no launcher activity,
                // which sends the user to the store page instead.
                Intent intent = manager.getLaunchIntentForPackage(packageName);


                if (intent != null) {
                    // NEW_TASK lets the launch work from a context that is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    // App not installed — try Play Store
                    openPlayStore(packageName, context);
                }

            } catch (Exception e) {
                ErrorLogger.log("Error3 = ", e, Logger.LogLevel.ERROR, "NV-PL", 0);
            }
        }

        // Called from JS with no arguments. It applies the click-repeat rule as a big popup, so
        // the id also enters the session survey list, and then marks the notification never to
        // show again.
        @JavascriptInterface
        public void stopShowAgain() {


            Logger.log(Logger.LogLevel.INFO, "NV-PL", "Javascript Function Called from Backend", 2);

            if (notification != null) {
                Logger.log(Logger.LogLevel.INFO, "NV-PL", "Found ND(s) NOT NULL.", 2);
            } else {
                Logger.log(Logger.LogLevel.INFO, "NV-PL", "Found ND(s) NULL.", 2);
            }

            // "actionBtn" is not "crossBtn", so applyShowRules reads repeatClick. Passing true
            // lets it add the id to SessionStore.surveyList.
            applyShowRules(notification, session, "actionBtn", true);
            // Runs after applyShowRules, using the same stored notification's id.
            session.neverShowAgain(notification.notificationId);

        }


        // Overload for JS that passes an id. The nid argument is only written to the log; the
        // stored notification, not nid, is the one acted on.
        @JavascriptInterface
        public void stopShowAgain(String nid) {

            Logger.log(Logger.LogLevel.INFO, "NV-PL", "Javascript Function Called from Backend.\nURL = " + nid, 2);

            if (notification != null) {
                Logger.log(Logger.LogLevel.INFO, "NV-PL", "Found ND(s) NOT NULL.", 2);
            } else {
                Logger.log(Logger.LogLevel.INFO, "NV-PL", "Found ND(s) NULL.", 2);
            }

            applyShowRules(notification, session, "actionBtn", true);
            session.neverShowAgain(notification.notificationId);

        }

        /**
         * Called from JS when a survey is attempted. pointId is passed on with the survey attempt event.
         */
        @JavascriptInterface
        public void surveyAttempt(String pointId) {

            Logger.log(Logger.LogLevel.INFO, "NV-PL", "Survey Attempted..!", 0);
            // pointId is forwarded unchanged with the survey attempt event; surveySubmit below
            // does the same with its own event name and code.
            eventTracker.postSurvey("Survey Attempt", "Survey attempted successfully.", 14.2, pointId);

        }

        /**
         * Called from JS when a survey is submitted. pointId is passed on with the survey submit event.
         */
        @JavascriptInterface
        public void surveySubmit(String pointId) {

            Logger.log(Logger.LogLevel.INFO, "NV-PL", "Survey Submittted..!", 0);
            eventTracker.postSurvey("Survey Submit", "Survey submitted successfully.", 14.3, pointId);

        }


    };


    /**
     * Shows a bar banner stacked above the activity content, and inApp.context must be an Activity
     * or the cast throws. The banner starts hidden and appears two seconds later through
     * animateIn, while the view is recorded right away.
     */
    public final void showInActivity(final NotificationData notificationData, final InAppManager inApp, int bannerType) {

        Context context = inApp.context;
        final Activity activity = (Activity) context;
        // The first child of android.R.id.content is the layout the activity set with
        // setContentView, and it is moved into the new parent below.
        View activityLayout = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        // Stack the banner above the current activity content
        LinearLayout parentLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        parentLayout.setLayoutParams(params);
        // The old content gets full-size params; as the second child of the vertical layout it
        // takes the height the banner leaves.
        activityLayout.setLayoutParams(params);

        // A view can have only one parent, so the content is detached before it is added to
        // parentLayout; addView would throw otherwise.
        if (activityLayout.getParent() != null)
            ((ViewGroup) (activityLayout.getParent())).removeView(activityLayout);
        final View banner = createBannerView(context, notificationData, inApp, bannerType);
        // Kept GONE so it takes no space until animateIn makes it visible after the delay.
        banner.setVisibility(View.GONE);

        // The order forms the vertical stack: banner first, then the old content.
        parentLayout.addView(banner);
        parentLayout.addView(activityLayout);
        // Replaces the activity's content view; the old layout survives only as a child of
        // parentLayout.
        activity.setContentView(parentLayout);

        // The no-argument Handler binds to the calling thread's Looper, so this must run on the UI
        // thread for the delayed animateIn to touch the views.
        final android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Start banner entry animation after a short delay
                animateIn(notificationData, activity, banner);
            }
        }, 2000L);

        // Mark view/uniqueView for impression tracking
        if (inApp.markViewed(notificationData.notificationId, true)) {
            inApp.bannerId = "uniqueView";
        } else {
            inApp.bannerId = "view";
        }
        // markViewed's result picks "uniqueView" over "view", and bannerId is set before
        // showNotification receives the same notification.
        inApp.showNotification(notificationData);

    }


    /**
     * Same flow as showInActivity, but the banner floats over the bottom of the content instead of
     * pushing it down. A RelativeLayout holds the full-size content plus the banner aligned to the
     * parent bottom.
     */
    public final void showOverlay(final NotificationData notificationData, final InAppManager inApp, int bannerType) {

        Context context = inApp.context;
        final Activity activity = (Activity) context;
        View activityLayout = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        //parentLayout
        RelativeLayout parentLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        parentLayout.setLayoutParams(params);
        activityLayout.setLayoutParams(params);
        if (activityLayout.getParent() != null)
            ((ViewGroup) (activityLayout.getParent())).removeView(activityLayout);

        parentLayout.addView(activityLayout);

        final View banner = createBannerView(context, notificationData, inApp, bannerType);
        banner.setVisibility(View.GONE);

        // Pin the banner to the bottom, on top of the activity content
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        banner.setLayoutParams(layoutParams);

        // Added after the content, so the bottom-aligned banner is drawn over it.
        parentLayout.addView(banner);
        activity.setContentView(parentLayout);

        final android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                animateIn(notificationData, activity, banner);
            }
        }, 2000L);

        // Mark view/uniqueView
        if (inApp.markViewed(notificationData.notificationId, true)) {
            inApp.bannerId = "uniqueView";
        } else {
            inApp.bannerId = "view";
        }
        inApp.showNotification(notificationData);

    }

    /**
     * Builds the bar banner view: web or image content with a close button.
     */
    public final View createBannerView(Context context, final NotificationData notificationData, final InAppManager inApp, int bannerType) {

        // Outer container of the bar banner. It is returned, registered in
        // SessionStore.overlayViews, and is what clicks and the close button hide. applyColor
        // below already paints it and returns the same color, which is then set again; an empty
        // ctaBgColor yields white.
        final RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams mainLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(mainLayout);

        // Apply background color to main container
        layout.setBackgroundColor(applyColor(notificationData.ctaBgColor, layout));

        // The shared overlay list may be null, and then the banner is simply not registered there.
        if (SessionStore.overlayViews != null) {
            SessionStore.overlayViews.add(layout);
        }

        RelativeLayout contentLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        contentLayout.setLayoutParams(contentParam);

        // 0 builds a WebView and 1 an image. Any other type gets neither, leaving only the empty
        // content layout and the close controls.
        if (bannerType == 0) { // HTML content

            WebView htmlPopup = new WebView(context);
            // The description field holds the HTML itself. With a null base URL, relative links in
            // it have no page to resolve against.
            htmlPopup.loadDataWithBaseURL(null, notificationData.description, "text/html", "utf-8", null);

            WebSettings webSettings = htmlPopup.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // Stored before the bridge is added so that JS calls from this page find the right
            // notification and manager. The next banner built by this instance overwrites them.
            this.session = inApp;
            this.notification = notificationData;


            // Register the JS bridge under the name "NV"
            htmlPopup.addJavascriptInterface(jsBridge, "NV");

            htmlPopup.setBackgroundColor(Color.TRANSPARENT);


            // Intercept touches to track banner clicks within HTML content
            htmlPopup.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN counts, so one tap records one click however many move
                    // events follow. Masking strips the pointer index from multi-touch actions.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            if (inApp.markClicked(notificationData.notificationId)) {
                                inApp.bannerId = "uniqueClick";
                            } else {
                                inApp.bannerId = "click";
                            }
                            inApp.showNotification(notificationData);
                            hideIfDismissed(notificationData, layout);
                            break;
                        default:
                            break;
                    }
                    // Returning false leaves the touch unconsumed, so the WebView still scrolls
                    // and handles links and JS clicks.
                    return false;
                }
            });

            // The WebView goes into the outer layout directly. contentLayout is added empty after
            // it and is sized by the listener below.
            layout.addView(htmlPopup);

            // Keep the content layout as tall as the measured WebView
            ViewTreeObserver observer = htmlPopup.getViewTreeObserver();
            observer.addOnPreDrawListener(new HeightSyncListener(htmlPopup, contentLayout));
        } else if (bannerType == 1) { // image content
            ImageView bannerImage = new ImageView(context);
            bannerImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Loads on a worker thread. The null callback, overlay and dialog layout mean only
            // this ImageView is passed to the loader.
            loadImageAsync(bannerImage, notificationData.description, context, null, null, null);
            layout.addView(bannerImage);
            // For images the whole banner is the click target, with the same click recording as
            // the HTML touch listener.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (inApp.markClicked(notificationData.notificationId)) {
                        inApp.bannerId = "uniqueClick";
                    } else {
                        inApp.bannerId = "click";
                    }
                    inApp.showNotification(notificationData);
                    hideIfDismissed(notificationData, layout);
                }
            });
        }
        layout.addView(contentLayout);

        // close button
        RelativeLayout closeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // setMargins and setPadding take pixels, so the close area is a fixed pixel size on every
        // screen density.
        closeParams.setMargins(4, 2, 4, 2);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Centered vertically only on HTML banners; image banners keep it at the top right.
        if (bannerType == 0) {
            closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        closeLayout.setLayoutParams(closeParams);
        closeLayout.setPadding(14, 14, 14, 14);
        // The next line overrides the background that applyColor sets here, so the close area ends
        // up transparent whatever ctaBgColor is.
        applyColor(notificationData.ctaBgColor, closeLayout);
        closeLayout.setBackgroundColor(Color.TRANSPARENT);

        ImageView closeIcon = new ImageView(context);
        // 25 by 25 pixels, not dp.
        closeIcon.setLayoutParams(new RelativeLayout.LayoutParams(25, 25));
        // The cross drawable is looked up by name in the app's package. If it is absent the icon
        // stays empty, but its parent still takes clicks.
        int crossIcon = context.getResources().getIdentifier("cross_nv_new", "drawable", context.getPackageName());
        if (crossIcon != 0) {
            closeIcon.setImageResource(crossIcon);
        }
        // With a null view, applyColor only returns the parsed font color; its background step
        // fails inside its own try and is logged.
        closeIcon.setColorFilter(applyColor(notificationData.fontColor, null));
        // The tag carries the banner root to the click listener, which finds it through getTag.
        closeLayout.setTag(layout);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ((RelativeLayout) v.getTag()).setVisibility(View.GONE);
                // A close counts as "crossBtn", so repeatClose decides when the banner returns.
                // false keeps the id out of the session survey list.
                applyShowRules(notificationData, inApp, "crossBtn", false);
            }
        });

        // closeLayout and closeIcon are not attached here; they are handed, with the banner root,
        // to scheduleAutoClose.
        scheduleAutoClose(notificationData, closeLayout, closeIcon, layout);

        // Posted every time a bar banner view is built, with the notification id as the only
        // attribute. A JSON failure only skips this event.
        try {
            String viewApi = notificationData.notificationId;
            JSONObject impressionAttr = new JSONObject();
            impressionAttr.put("notification_id", viewApi);

            CallbackPoster eventMain = new CallbackPoster();
            eventMain.postCallbackWithAttributes("Banner Impression", "success", "InApp Banner Shown.", 15.18, impressionAttr, "banner");

        } catch (Exception e) {
            ErrorLogger.log("Error24 = ", e, Logger.LogLevel.ERROR, "NV-PL", 0);
        }

        return layout;
    }


    /**
     * Empty marker type; loadImageAsync takes it so that a ContentReplacer, or null, can be
     * passed.
     */
    interface BannerCallback {
    }

    /**
     * Holds the activity and notification, so replaceContent needs only the views.
     */
    final class ContentReplacer implements BannerCallback {
        View childView;
        RelativeLayout wrapper;
        Activity activity;
        NotificationData notification;

        ContentReplacer(Activity act, NotificationData nd) {
            activity = act;
            notification = nd;
        }

        /**
         * Wraps the current activity content and mainView in one RelativeLayout, with mainView
         * added last so it draws on top. It makes that layout the content view and runs the
         * notification's entry animation on banner.
         */
        public final void replaceContent(View mainView, LinearLayout banner) {
            childView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            wrapper = new RelativeLayout(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            wrapper.setLayoutParams(params);
            FrameLayout.LayoutParams childParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            childView.setLayoutParams(childParam);

            // Both views are first detached from any earlier parent, since addView throws when a
            // child already has one. This also lets replaceContent run again with a mainView that
            // was already placed.
            if (childView.getParent() != null)
                ((ViewGroup) (childView.getParent())).removeView(childView);

            wrapper.addView(childView);

            if (mainView != null) {
                if (mainView.getParent() != null)
                    ((ViewGroup) (mainView.getParent())).removeView(mainView);
                wrapper.addView(mainView);
            }

            activity.setContentView(wrapper);

            // banner is animated, not mainView, and animateIn also makes it visible if it was
            // GONE.
            animateIn(notification, activity, banner);


        }
    }

    /**
     * Records how a banner may return after a close (clickValue "crossBtn", rule repeatClose) or
     * after any other action (rule repeatClick). Ids already in SessionStore.surveyList are
     * skipped entirely. Otherwise "501" stores nothing, "0" adds the id once to
     * SessionStore.perSessionList, and any other value is read as days and saved with a resume
     * date in the NV_ClosedNotificationList preference.
     */
    public final void applyShowRules(NotificationData notificationData, InAppManager inApp, String clickValue, boolean isBigPopup) {

        Logger.log(Logger.LogLevel.INFO, "NV-PL", "InApp Showing Rules", 0);
        int isNotificationIDAlreadyExistsInSurveyList = 0;
        String notificationId = notificationData.notificationId;


        String conditionValue;

        // Any value other than "crossBtn", such as "actionBtn", selects repeatClick.
        if (clickValue.equals("crossBtn")) {
            conditionValue = notificationData.repeatClose;
        } else {
            conditionValue = notificationData.repeatClick;
        }

        // A JSON error on one entry is logged, and the scan continues with the next entry.
        if (SessionStore.surveyList.length() > 0) {
            for (int i = 0; i < SessionStore.surveyList.length(); i++) {
                try {
                    JSONObject dataElement = SessionStore.surveyList.getJSONObject(i);
                    String surveyNID = dataElement.getString("nid");
                    if (surveyNID.equals(notificationId)) {
                        isNotificationIDAlreadyExistsInSurveyList = 1;
                        break;
                    }
                } catch (JSONException e) {
                    ErrorLogger.report("Error19 = ", e, Logger.LogLevel.ERROR, "NV-PL", 0);
                }
            }
        }

        if (isNotificationIDAlreadyExistsInSurveyList == 0) {

            // Only big popups whose rule is not "501" enter the survey list. Once an id is there,
            // later calls for it in this session stop at the check above.
            if (isBigPopup && (!conditionValue.equals("501"))) {
                JSONObject fullPageSurveyObject = new JSONObject();
                try {
                    fullPageSurveyObject.put("nid", notificationId);
                    SessionStore.surveyList.put(fullPageSurveyObject);
                } catch (JSONException e) {
                    ErrorLogger.report("Error20 = ", e, Logger.LogLevel.ERROR, "NV-PL", 0);
                }

                Logger.log(Logger.LogLevel.ERROR, "NV-PL", "----------Data stored in SurveyList---------", 2);
                Logger.log(Logger.LogLevel.ERROR, "NV-PL", SessionStore.surveyList + "", 2);
            }

            try {

                // The log states that the banner loads every time; no list or preference is
                // changed.
                if (conditionValue.equals("501")) {
                    Logger.log(Logger.LogLevel.INFO, "NV-PL", "Banner with NID = " + notificationId + " loads every time.", 0);
                } else if (conditionValue.equals("0")) {
                    boolean isNIDAlreadyExistsInPerSessionSurveyList = false;
                    // Duplicate check, so the id appears at most once in the per-session list.
                    if (SessionStore.perSessionList.length() > 0) {
                        for (int i = 0; i < SessionStore.perSessionList.length(); i++) {
                            JSONObject dataElement = SessionStore.perSessionList.getJSONObject(i);
                            String surveyNID = dataElement.getString("nid");
                            if (surveyNID.equals(notificationId)) {
                                isNIDAlreadyExistsInPerSessionSurveyList = true;
                                break;
                            }
                        }
                    }
                    if (!isNIDAlreadyExistsInPerSessionSurveyList) {
                        JSONObject perSessionObject = new JSONObject();
                        perSessionObject.put("nid", notificationId);
                        SessionStore.perSessionList.put(perSessionObject);
                    }

                    Logger.log(Logger.LogLevel.INFO, "NV-PL", "--------Per Session Data Saved---------", 2);
                    Logger.log(Logger.LogLevel.INFO, "NV-PL", SessionStore.perSessionList + "", 2);
                } else {
                    // Earlier entries for this id are dropped and a fresh one is appended, so a
                    // repeated close replaces the first older entry instead of adding a second
                    // one.
                    JSONArray nidArrayAll;
                    if (inApp.prefs.contains("NV_ClosedNotificationList")) {
                        String jString = inApp.prefs.getString("NV_ClosedNotificationList", null);
                        // A stored null string and a missing key both start from an empty array.
                        if (jString != null) {
                            nidArrayAll = new JSONArray(jString);
                            if (nidArrayAll.length() > 0) {
                                for (int i = 0; i < nidArrayAll.length(); i++) {
                                    JSONObject dataElement = nidArrayAll.getJSONObject(i);
                                    String surveyNID = dataElement.getString("nid");
                                    if (surveyNID.equals(notificationId)) {
                                        // Only the first match is removed, and the loop stops
                                        // there.
                                        nidArrayAll.remove(i);
                                        break;
                                    }
                                }
                            }
                        } else {
                            nidArrayAll = new JSONArray();
                        }
                    } else {
                        nidArrayAll = new JSONArray();
                    }

                    // A non-numeric rule throws here; the catch logs it and the preference keeps
                    // its old value. For example, "3" becomes 72 hours, which is passed to
                    // DateUtils.futureDate as "72".
                    int conditionValueInt = Integer.parseInt(conditionValue);
                    conditionValueInt = conditionValueInt * 24; //converting from days to hours
                    String next_date = DateUtils.futureDate(String.valueOf(conditionValueInt));

                    JSONObject notClickedSurveyData = new JSONObject();
                    notClickedSurveyData.put("nid", notificationId);
                    notClickedSurveyData.put("conditionVal", conditionValue);
                    notClickedSurveyData.put("resumeDate", next_date);

                    // Each stored entry holds the id, the raw day count and the computed resume
                    // date.
                    nidArrayAll.put(notClickedSurveyData);

                    SharedPreferences.Editor editor = inApp.prefs.edit();
                    editor.putString("NV_ClosedNotificationList", nidArrayAll.toString());
                    // apply writes to disk in the background, while reads from the same
                    // preferences see the new list at once.
                    editor.apply();

                    Logger.log(Logger.LogLevel.INFO, "NV-PL", "--------Updated Data Saved---------", 2);
                    Logger.log(Logger.LogLevel.INFO, "NV-PL", nidArrayAll + "", 2);


                }

            } catch (Exception e) {
                ErrorLogger.log("Error21 = ", e, Logger.LogLevel.ERROR, "NV-PL", 0);

            }

        } else {
            // Reached when the id is already in the session survey list.
            Logger.log(Logger.LogLevel.INFO, "NV-PL", StringUtils.concat("For Current Session SURVEY_CTA is clicked for NID = ", notificationId, ", so don't proceed further"), 2);
        }
    }


    /**
     * Tries the store app's market URI first and, if no activity handles it, falls back to the
     * store's web page in a browser. The fallback is unguarded, so its failure reaches the caller;
     * openThirdPartyApp logs it in its catch.
     */
    public final void openPlayStore(String packageName, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }

    /**
     * First step of a dialog banner. It stores the notification, manager and variant on this
     * instance, points the shared BannerHolder at this banner and constructs a BannerLoader with
     * the context and tokens.
     */
    final void loadBanner(NotificationData notificationData, InAppManager inApp, int v, JSONObject tokens) {
        // keep the notification and manager so the JS bridge can access them
        this.notification = notificationData;
        this.session = inApp;
        this.variant = v;
        final Context context = inApp.context;

        // A single BannerHolder is shared and created on first use; each call replaces its banner
        // reference with this one.
        if (BannerHolder.instance == null) {
            BannerHolder.instance = new BannerHolder();
        }
        BannerHolder holder = BannerHolder.instance;
        // A weak reference, so the holder does not keep this banner reachable once nothing else
        // does.
        holder.bannerRef = new WeakReference<>(this);
        new BannerLoader(context, holder, tokens);
    }

    /**
     * Builds a dialog banner: a darkened full-screen overlay with a centered dialog whose body is
     * a WebView (v 0) or an image (v 1), plus a close button, button views, impression and view
     * tracking. inApp.context must be an Activity. The overlay is built GONE and not attached to
     * the window here; action, a ContentReplacer, is handed to the web client and the image
     * loader.
     */
    final void buildBannerView(NotificationData notificationData, InAppManager inApp, int v, JSONObject tokens) {
        final Context context = inApp.context;
        final Activity activity = (Activity) context;
        final ContentReplacer action = new ContentReplacer(activity, notificationData);


        // get device width & height
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixel size of the display in its current orientation, used for the dialog margins below.
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        WebView htmlPopup = new WebView(context);

        // Dimmed full-screen overlay that hosts the dialog
        final RelativeLayout transparentView = new RelativeLayout(context);
        transparentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Black with partial alpha in ARGB form, so the activity shows through darkened.
        transparentView.setBackgroundColor(Color.parseColor("#CC000000"));
        transparentView.setVisibility(View.GONE);

        // Registered in the shared overlay list when that list exists, like the bar banner root.
        if (SessionStore.overlayViews != null) {
            SessionStore.overlayViews.add(transparentView);
        }

        final WebView finalHtmlPopup = htmlPopup;

        // Taps on the dark area outside the dialog go to WebViewCloseListener with the web view.
        transparentView.setOnClickListener(new WebViewCloseListener(finalHtmlPopup));
        String backs = notificationData.ctaBgColor;

        //
        final LinearLayout contentLayout = new LinearLayout(context);
        // WRAP_CONTENT plus CENTER_IN_PARENT centers the dialog, and the margins below keep it off
        // the screen edges.
        RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mainLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 1 is LinearLayout.VERTICAL, so the body sits above the optional button row.
        contentLayout.setOrientation(1);

        int orientation = context.getResources().getConfiguration().orientation;

        // Margins are ten percent, using integer division: a 1080 by 1920 portrait screen gives
        // 108 px at the sides and 192 px at top and bottom.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            int margin = width * 10 / 100;
            int topBottom = height * 10 / 100;
            mainLayoutParams.setMargins(margin, topBottom, margin, topBottom);
        } else {
            // In landscape the roles swap: the sides use ten percent of height and top and bottom
            // use ten percent of width. For example, width 1920 and height 1080 give 108 px sides
            // and 192 px top and bottom.
            int margin = height * 10 / 100;
            int topBottom = width * 10 / 100;
            mainLayoutParams.setMargins(margin, topBottom, margin, topBottom);
        }
        contentLayout.setLayoutParams(mainLayoutParams);
        // Starts GONE, like the overlay. The listener set two lines below makes the dialog consume
        // taps inside it, so they do not reach the overlay's close listener.
        contentLayout.setVisibility(View.GONE);
        //
        applyColor(notificationData.ctaBgColor, contentLayout);
        //
        contentLayout.setOnClickListener(new NoOpClickListener());

        // Image body for v 1. It is created in every case but added only when v is not 0.
        ImageView defaultImg = new ImageView(context);
        LinearLayout.LayoutParams bodyParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        defaultImg.setLayoutParams(bodyParam);


        // Inner container pinned to the top; only web dialogs get the background color on it.
        RelativeLayout contentLayoutInner = new RelativeLayout(context);
        RelativeLayout.LayoutParams mainLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mainLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentLayoutInner.setLayoutParams(mainLayout);
        String backgroundColor = notificationData.ctaBgColor;
        if (v == 0) applyColor(backgroundColor, contentLayoutInner);


        RelativeLayout closeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams closeBtnImageLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pixel margins and padding, with the cross icon 25 by 25 pixels.
        closeBtnImageLayoutParam.setMargins(3, 3, 3, 3);
        closeBtnImageLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeBtnImageLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeLayout.setLayoutParams(closeBtnImageLayoutParam);

        int closeBtnPadding = 7;
        closeLayout.setPadding(closeBtnPadding, closeBtnPadding, closeBtnPadding, closeBtnPadding);
        closeLayout.setBackgroundColor(Color.TRANSPARENT);

        ImageView dialogBtnClose = new ImageView(context);

        RelativeLayout.LayoutParams dialogBtnCloseParams = new RelativeLayout.LayoutParams(25, 25);
        dialogBtnClose.setLayoutParams(dialogBtnCloseParams);

        String crossColor = notificationData.fontColor;
        // applyColor with a null view returns the parsed font color for the cross tint; its
        // background step fails in its own try and is logged.
        int closeColor = applyColor(crossColor, null);
        dialogBtnClose.setColorFilter(closeColor);


        // an rgba cross color with alpha 0 hides the close button
        int crossColorAlphaValueInt = 1;
        // Only values starting with "r" are checked. For "rgba(0,0,0,0)", the part between "rgba("
        // and ")" is "0,0,0,0" and its fourth value 0 hides the close button; any other alpha, or
        // any "#" color, leaves it visible.
        if (crossColor.length() != 0) {
            String crossColorStartCharactersToCheckExtension = crossColor.substring(0, 1);
            switch (crossColorStartCharactersToCheckExtension) {
                case "r": {
                    List<String> crossColorRGBAValuesList = Arrays.asList(crossColor.substring(5, crossColor.length() - 1).split(","));
                    float crossColorAlphaValueFloat = Float.parseFloat(crossColorRGBAValuesList.get(3));
                    crossColorAlphaValueInt = crossColorAlphaValueFloat == 0 ? 0 : 1;
                }
            }
        }

        //close button
        closeLayout.setTag(transparentView);

        // The tag set just above gives the listener the overlay; the web view, notification and
        // manager go in through the constructor.
        closeLayout.setOnClickListener(new CloseClickListener(this, htmlPopup, notificationData, inApp));

        if (crossColorAlphaValueInt == 0) {
            closeLayout.setVisibility(View.GONE);
        }


        // Both layouts are passed, with both buttons, to WebViewPreDrawListener. This method adds
        // only the row to the dialog, and only in the case checked further down.
        LinearLayout dialogRateButtonLayout = new LinearLayout(context);
        LinearLayout dialogRateButtonContainer = new LinearLayout(context);

        TextView dialogBtnOK = new TextView(context);
        int paddingYes = 18;
        int paddingLeftRight = 25;
        dialogBtnOK.setPadding(paddingLeftRight, paddingYes, paddingLeftRight, paddingYes);

        // setTextSize with a bare float is in scaled pixels, while the padding is in pixels.
        float textSizeButtons = 17.0F;
        dialogBtnOK.setTextSize(textSizeButtons);


        TextView dialogBtnCancel = new TextView(context);
        dialogBtnCancel.setPadding(paddingLeftRight, paddingYes, paddingLeftRight, paddingYes);
        dialogBtnCancel.setTextSize(textSizeButtons);

        // Web body: transparent so the dialog background shows, scrollbars off, and JavaScript and
        // DOM storage on.
        if (v == 0) {
            //
            htmlPopup.setBackgroundColor(Color.TRANSPARENT);
            htmlPopup.setVerticalScrollBarEnabled(false);
            htmlPopup.setHorizontalScrollBarEnabled(false);
            //
            WebSettings finalWebSettings = htmlPopup.getSettings();
            finalWebSettings.setJavaScriptEnabled(true);
            finalWebSettings.setDomStorageEnabled(true);
            // Stored before any page loads, so bridge calls from the page act on this notification
            // and manager.
            this.session = inApp;
            this.notification = notificationData;
            htmlPopup.addJavascriptInterface(jsBridge, "NV");
            // The client gets the close icon, the overlay, the ContentReplacer and the dialog
            // layout.
            final WebViewClient abc = new BannerWebViewClient(context, dialogBtnClose, transparentView, action, contentLayout);
            htmlPopup.setWebViewClient(abc);
            // Template "101" loads a server page by URL and template "3" loads the description as
            // HTML; any other template loads nothing.
            if (notificationData.template.equals("101")) {
                String anal = null;
                String gmOffSet = null;
                int bid = 0;
                int appVersion = 0;
                double osVersion = 0.0;
                String deviceId = null;
                String appId = null;
                String currentScreen = null;
                String cookieData = null;
                JSONObject deviceInfo = null;

                // Each value below has a fallback. Prefs default to 0 or an empty string, and a
                // failed cookie or device lookup is logged and leaves null or 0, which the
                // optional parameters below then skip.
                bid = inApp.prefs.getInt("bid", 0);
                try {
                    app.session.SessionStore cookieStore = new app.session.SessionStore(context);
                    cookieData = cookieStore.buildCookieHeader();

                } catch (Exception e) {
                    ErrorLogger.log("Error10 = ", e, Logger.LogLevel.ERROR, "NV-PL", 0);
                }


                try {
                    DeviceInfo deviceInfoObj = new DeviceInfo(context);
                    appId = deviceInfoObj.getAppId();
                    currentScreen = ScreenTracker.getInstance().getScreenName();
                    appVersion = deviceInfoObj.getAppVersion();
                    osVersion = deviceInfoObj.getOsVersion();
                    deviceInfo = deviceInfoObj.getDeviceInfo();
                } catch (Exception e) {
                    ErrorLogger.log("Error11 = ", e, Logger.LogLevel.ERROR, "NV-PL", 0);
                }
                DateUtils dateObj = new DateUtils(context);
                int offset = dateObj.getGmOffset();
                gmOffSet = String.valueOf(offset);

                // Missing preference keys send empty values rather than leaving the parameter out.
                deviceId = inApp.prefs.getString("ANDROID_ID", "");
                anal = inApp.prefs.getString("userID", "");
                String lang = Locale.getDefault().getDisplayLanguage();
                String mode = inApp.prefs.getString("mode", "");
                String clickId = inApp.prefs.getString("nv_anal_id", "");
                // This runs on the UI thread, so it does not wait for the click id check: the id
                // stored so far (possibly empty) is sent.

                try {
                    // Uri.Builder percent-encodes each value, so JSON strings such as tokens and
                    // device_info can go into the query directly.
                    Uri.Builder builder = new Uri.Builder()
                            .scheme("https")
                            .authority("mobile.welmetix.com")
                            .path("user/survey/modal")
                            .appendQueryParameter("brandid", String.valueOf(bid))
                            .appendQueryParameter("notificationid", notificationData.notificationId)
                            .appendQueryParameter("sdk_version", "5.5.3")
                            .appendQueryParameter("deviceID", deviceId)
                            .appendQueryParameter("device", "1")
                            .appendQueryParameter("userID", anal)
                            .appendQueryParameter("gmOffset", String.valueOf(gmOffSet))
                            .appendQueryParameter("clickID", clickId)
                            .appendQueryParameter("language", lang)
                            .appendQueryParameter("mode", mode)
                            .appendQueryParameter("app_version", String.valueOf(appVersion))
                            .appendQueryParameter("os_version", String.valueOf(osVersion));

                    // add tokens if present
                    if (tokens != null && tokens.length() != 0) {
                        // Optional parameters are added only when non-null and non-empty, so
                        // absent values are left out rather than sent empty.
                        builder.appendQueryParameter("tokens", tokens.toString());
                    }
                    if (cookieData != null && !cookieData.isEmpty()) {
                        builder.appendQueryParameter("cookieData", cookieData);
                    }
                    if (appId != null && !appId.isEmpty()) {
                        builder.appendQueryParameter("mobile_app_id", appId);
                    }
                    if (deviceInfo != null && deviceInfo.length() > 0) {
                        builder.appendQueryParameter("device_info", deviceInfo.toString());
                    }
                    if (currentScreen != null && !currentScreen.isEmpty()) {
                        builder.appendQueryParameter("screen_name", currentScreen);
                    }

                    // The round trip through URL checks the string: a malformed result throws
                    // MalformedURLException, which is caught below, and nothing loads.
                    final Uri httpsUri = builder.build();

                    URL url1 = new URL(httpsUri.toString());
                    String urlString = url1.toString();
                    htmlPopup.loadUrl(urlString);
                    this.notification = notificationData;
                } catch (Exception e) {
                    ErrorLogger.log("Error14 = ", e, Logger.LogLevel.ERROR, "NV-PL", 0);
                }

            } else if (notificationData.template.equals("3")) {
                // set javascript functions then load html
                finalWebSettings.setJavaScriptEnabled(true);
                htmlPopup.addJavascriptInterface(jsBridge, "NV");
                // As in the bar banner, the description is loaded as HTML with no base URL.
                htmlPopup.loadDataWithBaseURL(null, notificationData.description, "text/html", "utf-8", null);
            }


            // Registered for every web template. It gets the web view, the notification, the
            // button row, its container and both buttons.
            final WebViewPreDrawListener bca = new WebViewPreDrawListener(htmlPopup, notificationData, dialogRateButtonLayout, dialogRateButtonContainer, dialogBtnOK, dialogBtnCancel);
            ViewTreeObserver observer = htmlPopup.getViewTreeObserver();
            observer.addOnPreDrawListener(bca);
        } else if (v == 1) {
            // Image dialog: the loader thread gets the ContentReplacer, the overlay and the dialog
            // layout as well as the ImageView.
            loadImageAsync(defaultImg, notificationData.description, context, action, transparentView, contentLayout);

            defaultImg.setOnClickListener(new ActionClickListener(this, inApp, notificationData, context, transparentView));
            // INVISIBLE rather than GONE: the overlay now takes part in layout without being
            // drawn.
            transparentView.setVisibility(View.INVISIBLE);
            ViewTreeObserver observer = defaultImg.getViewTreeObserver();
            // The pre-draw listener gets the image, the notification, the inner container, the
            // overlay and the close icon.
            final LayoutSizeListener adj = new LayoutSizeListener(defaultImg, notificationData, context, contentLayoutInner, transparentView, dialogBtnClose);
            observer.addOnPreDrawListener(adj);
        }

        // Any v other than 0 adds the image view, even one that was never loaded.
        if (v == 0) //htmlPopup
            contentLayoutInner.addView(htmlPopup);
        else
            contentLayoutInner.addView(defaultImg);


        // For InApp Impression Count
        try {
            // Posted on every dialog build with the notification id, using a different event code
            // from the bar banner impression.
            String viewApi = notificationData.notificationId;
            JSONObject impressionAttr = new JSONObject();
            impressionAttr.put("notification_id", viewApi);

            CallbackPoster eventMain = new CallbackPoster();
            eventMain.postCallbackWithAttributes("Banner Impression", "success", "InApp Banner Shown.", 15.17, impressionAttr, "banner");

        } catch (Exception e) {
            ErrorLogger.log("Error15 = ", e, Logger.LogLevel.ERROR, "NV-PL", 0);
        }


        // Close button timing works as for the bar banner, with the inner container as the target
        // layout.
        scheduleAutoClose(notificationData, closeLayout, dialogBtnClose, contentLayoutInner);


        // OK is wired to SecondaryActionClickListener and Cancel to DismissClickListener, both
        // with the manager, notification, context and overlay.
        dialogBtnOK.setOnClickListener(new SecondaryActionClickListener(this, inApp, notificationData, context, transparentView));

        dialogBtnCancel.setOnClickListener(new DismissClickListener(this, inApp, notificationData, context, transparentView));

        contentLayout.addView(contentLayoutInner);

        // Set to 1 when extraLink or fallbackLink is a non-empty string; for example, extraLink ""
        // with fallbackLink null leaves it 0.
        int not_clicked = 0;
        if (notificationData.extraLink != null || notificationData.fallbackLink != null) {
            if ((notificationData.extraLink != null && !notificationData.extraLink.isEmpty()) || (notificationData.fallbackLink != null && !notificationData.fallbackLink.isEmpty()))
                not_clicked = 1;
        }

        // The button row goes into the dialog only for HTML template "3" with such a link.
        if (not_clicked == 1) {
            if (notificationData.template.equals("3") && v == 0) {
                contentLayout.addView(dialogRateButtonLayout);
            }
        }

        // The overlay now holds the dialog but is still GONE and not attached to the window.
        transparentView.addView(contentLayout);


        // Counted as a view as soon as the views are built, before any content has loaded.
        if (inApp.markViewed(notificationData.notificationId, true)) {
            inApp.bannerId = "uniqueView";
        } else {
            inApp.bannerId = "view";
        }
        inApp.showNotification(notificationData);
    }


    /**
     * Starts a new thread for each image, and ImageLoadTask receives this banner and every
     * argument.
     */
    public final void loadImageAsync(ImageView img, String src, Context c, BannerCallback bc, View transparent, LinearLayout contentLayout) {
        Thread thread = new Thread(new ImageLoadTask(this, c, src, img, bc, transparent, contentLayout));
        thread.start();
    }

    /**
     * Parses a "#..." or "rgba(...)" color, applies it as the view's background
     * and returns it; returns white (-1) for an empty or unknown value.
     */
    public final int applyColor(String color, View dialogContentLayout) {
        // Fallback when the string is empty or starts with any character other than "#" or "r".
        int btn_color_int = Color.WHITE;

        // Only the first character picks the format.
        if (color.length() != 0) {
            final String button_TAG = color.substring(0, 1);

            switch (button_TAG) {
                case "#": {
                    // With a null view this line throws inside the try and is logged, which is how
                    // callers that pass null get only the value.
                    try {
                        dialogContentLayout.setBackgroundColor(Color.parseColor(color));
                    } catch (Exception e) {
                        ErrorLogger.log("Error16 = ", e, Logger.LogLevel.ERROR, "NV-PL", 0);
                    }
                    // Parsed again outside the try, so a malformed "#" value throws to the caller
                    // after the line above has logged it.
                    btn_color_int = Color.parseColor(color);
                    break;
                }

                case "r": {
                    // Expects "rgba(r,g,b,a)": the first five characters are "rgba(" and the last
                    // is ")". Spaces are removed, so "rgba(255, 0, 0, 0.5)" gives 255, 0, 0 and
                    // 0.5.
                    List<String> rgbaValues = Arrays.asList(color.substring(5, color.length() - 1).replace(" ", "").split(","));

                    // Alpha from 0 to 1 is scaled to 0 to 255 and truncated, so 0.5 gives 127 and
                    // the example returns argb(127, 255, 0, 0).
                    int alphaVal = (int) (Float.parseFloat(rgbaValues.get(3)) * 255);
                    int red = Integer.parseInt(rgbaValues.get(0));
                    int green = Integer.parseInt(rgbaValues.get(1));
                    int blue = Integer.parseInt(rgbaValues.get(2));

                    btn_color_int = Color.argb(alphaVal, red, green, blue);
                    try {
                        dialogContentLayout.setBackgroundColor(Color.argb(alphaVal, red, green, blue));
                    } catch (Exception e) {
                        ErrorLogger.log("Error17 = ", e, Logger.LogLevel.ERROR, "NV-PL", 0);
                    }
                    break;
                }
            }

        }
        return btn_color_int;
    }

    /**
     * Sends the primary click action through sendClickIntent, then hides view if the action extras
     * hold dismiss "1".
     */
    public final void hideIfDismissed(NotificationData notificationData, View view) {

        // Send the banner click action
        sendClickIntent(notificationData, 1);
        try {
            JSONObject noti = notificationData.actionExtra;
            // getString throws when the key is absent or actionExtra is null; the catch logs it
            // and the view stays shown.
            String dismissCheck = noti.getString("dismiss");
            if (dismissCheck != null && dismissCheck.equals("1")) {
                view.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ErrorLogger.log("Error7 = ", e, Logger.LogLevel.ERROR, "NV-PL", 0);
        }

    }


    /**
     * Shows the banner and plays the entry animation named by notificationData.animation. "0"
     * shows it with no animation, "1" to "14" use the resources nv_banner_in_1 to nv_banner_in_14,
     * and any other value leaves the view as it is, so a GONE banner stays hidden.
     */
    public final void animateIn(NotificationData notificationData, final Activity activity, final View bannerView) {

        switch (notificationData.animation) {
            case "0":

                // Made visible first, because a GONE view draws nothing.
                if (bannerView.getVisibility() == View.GONE) {
                    bannerView.setVisibility(View.VISIBLE);
                }

                break;
            case "1":

                // Each numbered case repeats this pattern: visibility first, then the matching
                // animation resource from R.anim.
                if (bannerView.getVisibility() == View.GONE) {
                    bannerView.setVisibility(View.VISIBLE);
                }
                Animation slideIn = AnimationUtils.loadAnimation(activity, R.anim.nv_banner_in_1);
                bannerView.startAnimation(slideIn);
                break;
            case "2":

                if (bannerView.getVisibility() == View.GONE) {
                    bannerView.setVisibility(View.VISIBLE);
                }
                Animation slideIn2 = AnimationUtils.loadAnimation(activity, R.anim.nv_banner_in_2);
                bannerView.startAnimation(slideIn2);

                break;
            case "3":

                if (bannerView.getVisibility() == View.GONE) {
                    bannerView.setVisibility(View.VISIBLE);
                }
                Animation slideIn3 = AnimationUtils.loadAnimation(activity, R.anim.nv_banner_in_3);
                bannerView.startAnimation(slideIn3);
                break;
            case "4":

                if (bannerView.getVisibility() == View.GONE) {
                    bannerView.setVisibility(View.VISIBLE);
                }
                Animation slideIn4 = AnimationUtils.loadAnimation(activity, R.anim.nv_banner_in_4);
                bannerView.startAnimation(slideIn4);
                break;
            case "5":

                if (bannerView.getVisibility() == View.GONE) {
                    bannerView.setVisibility(View.VISIBLE);
                }
                Animation slideIn5 = AnimationUtils.loadAnimation(activity, R.anim.nv_banner_in_5);
                bannerView.startAnimation(slideIn5);
                break;
            case "6":

                if (bannerView.getVisibility() == View.GONE) {
                    bannerView.setVisibility(View.VISIBLE);
                }
                Animation slideIn6 = AnimationUtils.loadAnimation(activity, R.anim.nv_banner_in_6);
                bannerView.startAnimation(slideIn6);

                break;
            case "7":

                if (bannerView.getVisibility() == View.GONE) {
                    bannerView.setVisibility(View.VISIBLE);
                }
                Animation slideIn7 = AnimationUtils.loadAnimation(activity, R.anim.nv_banner_in_7);
                bannerView.startAnimation(slideIn7);
                break;
            case "8":

                if (bannerView.getVisibility() == View.GONE) {
                    bannerView.setVisibility(View.VISIBLE);
                }
                Animation slideIn8 = AnimationUtils.loadAnimation(activity, R.anim.nv_banner_in_8);
                bannerView.startAnimation(slideIn8);
                break;
            case "9":

                if (bannerView.getVisibility() == View.GONE) {
                    bannerView.setVisibility(View.VISIBLE);
                }

                Animation slideIn9 = AnimationUtils.loadAnimation(activity, R.anim.nv_banner_in_9);
                bannerView.startAnimation(slideIn9);
                break;
            case "10":
                if (bannerView.getVisibility() == View.GONE) {
                    bannerView.setVisibility(View.VISIBLE);
                }

                Animation slideIn10 = AnimationUtils.loadAnimation(activity, R.anim.nv_banner_in_10);
                bannerView.startAnimation(slideIn10);
                break;
            case "11":
                if (bannerView.getVisibility() == View.GONE) {
                    bannerView.setVisibility(View.VISIBLE);
                }

                Animation slideIn11 = AnimationUtils.loadAnimation(activity, R.anim.nv_banner_in_11);
                bannerView.startAnimation(slideIn11);

                break;
            case "12":
                if (bannerView.getVisibility() == View.GONE) {
                    bannerView.setVisibility(View.VISIBLE);
                }

                Animation slideIn12 = AnimationUtils.loadAnimation(activity, R.anim.nv_banner_in_12);
                bannerView.startAnimation(slideIn12);

                break;
            case "13":
                if (bannerView.getVisibility() == View.GONE) {
                    bannerView.setVisibility(View.VISIBLE);
                }

                Animation slideIn13 = AnimationUtils.loadAnimation(activity, R.anim.nv_banner_in_13);
                bannerView.startAnimation(slideIn13);


                break;
            case "14":

                if (bannerView.getVisibility() == View.GONE) {
                    bannerView.setVisibility(View.VISIBLE);
                }

                Animation slideIn14 = AnimationUtils.loadAnimation(activity, R.anim.nv_banner_in_14);
                bannerView.startAnimation(slideIn14);

                break;


            // Unlisted values land here and change nothing.
            default:
                break;
        }

    }

    /**
     * Opens NVClickHandler with the banner's action. clickButton 1 sends the primary action
     * fields, 2 sends the "Two" fields, and any other value sends only the source flags and nid.
     * It uses the constructor's context.
     */
    public final void sendClickIntent(NotificationData notificationData, int clickButton) {


        try {

            // The click is logged and posted before the intent is built, so it is counted even if
            // the launch fails.
            Logger.logWithContext(context, Logger.LogLevel.INFO, "NV-PL", "click action", 0);

            // track callback
            eventTracker.postCallback("Banner Clicked", "success", "InApp Banner clicked.", 15.16, "banner");

            Intent i = new Intent(context, NVClickHandler.class);
            // NEW_TASK allows starting from a context that is not an Activity. CLEAR_TOP with
            // SINGLE_TOP reuses an NVClickHandler already at the top of its task instead of
            // stacking another one.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("isFromInApp", true);
            i.putExtra("sourceOfClick", "source-surveyBanner");
            i.putExtra("nid", notificationData.notificationId);

            // toString on actionParams or actionExtra throws if they are null; the outer catch
            // then logs it and no activity starts.
            if (clickButton == 1) {
                i.putExtra("activityToLaunch", notificationData.actionUrl);
                i.putExtra("actionParamsArray", notificationData.actionParams.toString());
                i.putExtra("target", notificationData.actionTarget);
                i.putExtra("url", notificationData.actionUrl);
                i.putExtra("clickButton", "1");
                i.putExtra("callToAction", "1");
                i.putExtra("actionExtra", notificationData.actionExtra.toString());
            } else if (clickButton == 2) {
                i.putExtra("activityToLaunch", notificationData.actionUrlTwo);
                i.putExtra("actionParamsArray", notificationData.actionParamsTwo.toString());
                i.putExtra("target", notificationData.actionTargetTwo);
                i.putExtra("url", notificationData.actionUrlTwo);
                i.putExtra("clickButton", "2");
                i.putExtra("callToAction", "2");
                i.putExtra("actionExtra", notificationData.actionExtraTwo.toString());
            }
            // Launch failures are logged on their own, apart from errors raised while the intent
            // is built.
            try {
                context.startActivity(i);

            } catch (Exception exception) {
                Logger.log(Logger.LogLevel.ERROR, "NV-PL", "Error22 = " + exception, 1);
            }

        } catch (Exception e) {
            Logger.logWithContext(context, Logger.LogLevel.ERROR, "NV-PL", StringUtils.messageWith("Error23 = ", e), 0);
        }
    }


    /**
     * Adds the close button to the banner after the configured delay in seconds;
     * "0" leaves the close button off.
     */
    public final void scheduleAutoClose(NotificationData notificationData, RelativeLayout closeLayout, ImageView dialogBtnCloseImg, RelativeLayout dialogViewLayout) {

        int timeout;
        try {

            // "0" never schedules anything; any other value is a number of seconds. For example,
            // "7" posts ImageAttachTask after 7000 ms.
            if (notificationData.closeButton.equals("0")) {
                Logger.log(Logger.LogLevel.INFO, "NV-PL", "InApp's close button is off from Welmetix panel for NID: " + notificationData.notificationId + ".", 0);
            } else {
                // A non-numeric or null value throws here; the catch logs it and nothing is
                // posted.
                int campaignTimeout = Integer.parseInt(notificationData.closeButton);
                // Values of 5000 seconds or more drop to 0, so the task runs right away.
                if (campaignTimeout >= 5000) {
                    campaignTimeout = 0;
                }
                timeout = campaignTimeout;

                // Posted on the calling thread's Looper with the close layout, icon and target
                // layout.
                new android.os.Handler().postDelayed(
                        new ImageAttachTask(closeLayout, dialogBtnCloseImg, dialogViewLayout), timeout * 1000);
            }
        } catch (Exception e) {
            ErrorLogger.log("Error18 = ", e, Logger.LogLevel.ERROR, "NV-PL", 0);
        }

    }

}
