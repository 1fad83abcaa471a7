/*
 * Shows one item of an image carousel notification and redraws it each time the user moves to
 * another item. Each start command copies the payload from the intent extras into fields and loads
 * the carousel item list from a JSON file named after the notification tag. It then draws the item
 * at the requested index into a custom RemoteViews layout. buildNotification wires the click
 * targets: the notification body and the current image open NVClickHandler, while the previous and
 * next controls restart this same service with a neighbouring index and a full copy of the
 * payload. Each step is posted under the same id, so it replaces the one before, and the service
 * stops itself afterwards; the next step depends only on its start intent and the stored files.
 */
package com.welmetix.welmetix.push.crousel;

import app.autostart.NotificationBuilderFactory;
import app.autostart.PushPayload;

import logging.ErrorLogger;

import device.DeviceInfo;
import utils.AppIconProvider;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.welmetix.welmetix.R;
import com.welmetix.welmetix.internal.NVClickHandler;
import com.welmetix.welmetix.internal.logs.Logger;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The payload fields below are filled by onStartCommand before buildNotification reads them.
 * prevId and nextId are different: they start at 9999 and only change when a real neighbour index
 * exists.
 */
public class UpdateCrouselPN extends Service {
    /** How many carousel steps were drawn since the app started. */
    public static int counter;

    /**
     * Holds this instance; it serves as the Context for logging, resource lookups and the click
     * intents.
     */
    UpdateCrouselPN service;

    /**
     * Custom layout for one carousel step. It is handed to the builder early, and later edits
     * still appear because the notification is only built at the end of buildNotification.
     */
    RemoteViews nview;

    /**
     * bitmap is the current item's image. defaulticonbm is the app icon, used in the header and as
     * the fallback large icon.
     */
    Bitmap bitmap, defaulticonbm;

    NotificationManager mNotifManager;
    /**
     * 9999 is the "no neighbour" marker checked by the arrow visibility and the type "3" wiring.
     * notiID is passed along in the intents, but the posted notification's id comes from
     * notificationTag.
     */
    private int nextId = 9999, prevId = 9999, notiID;
    private String title, message, summary, icon, tag;
    String url, target;
    String statsUrl;
    private String notificationTag;
    private String showHeader;
    PendingIntent prevPendingIntent, nextPendingIntent;
    Notification notification;
    /**
     * savedIconArray arrives as JSON text, and only the "icon" of its first entry is used.
     * carouselItems is read from storage, one object per item.
     */
    JSONArray savedIconArray, carouselItems;
    /**
     * Used both to read the carousel JSON file and to load bitmaps from named folders.
     */
    DeviceInfo imageLoader;
    Intent clickIntent = null;
    private String type;
    private String btnTitleOne;
    private String btnUrlOne;
    private String btnTitleTwo;
    private String btnUrlTwo;
    private String actionExtra;
    private String btnTargetOne;
    private String btnTargetTwo;
    private String itemTarget, itemUrl;
    private String actionParamsArray;
    /**
     * Index of the item shown in this step, taken from the "nextId" extra.
     */
    private int currentIndex;
    String journeyInfo;
    NotificationCompat.Builder builder;

    /**
     * Returns null, so the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent workIntent) {
        return null;
    }

    /**
     * Most extras are read in their own try block, so a bad extra only logs an error and leaves
     * that field unset (null on a fresh instance) instead of aborting the step. All reads must
     * finish before buildNotification, which uses the fields without re-reading the intent.
     */
    @Override
    public int onStartCommand(Intent workIntent, int flags, int startId) {
        service = this;
        // Static, so the count grows by one per drawn step across every instance of the service.
        counter++;
        Logger.log(UpdateCrouselPN.this,Logger.LogLevel.INFO, "", "", 0);

        // type is only set when the extra is present, yet buildNotification calls type.equals, so
        // every start intent must carry a type.
        if (workIntent.hasExtra("type")) {
            type = workIntent.getStringExtra("type");
        }

        try {
            // This tag names the carousel file below and, parsed as an int, becomes the id of the
            // posted notification.
            notificationTag = workIntent.getStringExtra("");
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error6 = " + e, 0);
        }
        imageLoader = new DeviceInfo(this);

        nview = new RemoteViews(getPackageName(), R.layout.swipe_layout);


        mNotifManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = "";
        try {
            channelId = workIntent.getStringExtra("channel");

        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error54 = " + e, 0);
            channelId = "";
        }
        NotificationBuilderFactory builderFactory = new NotificationBuilderFactory();
        // A fresh builder is made on each start, so nothing from an earlier step carries over
        // except what the intent repeats.
        builder = builderFactory.createBuilder(this, channelId, "UpdateCrouselPN");

        try {
            journeyInfo = workIntent.getExtras().getString("journeyInfo");
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error1 = " + e, 0);
        }

        try {
            // If the extra is missing or is not valid JSON, the constructor throws, the field
            // stays null, and the large icon later falls back to the app icon.
            savedIconArray = new JSONArray(workIntent.getStringExtra("crouselSavedIconArray"));
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error2 = " + e, 0);
        }

        try {
            statsUrl = workIntent.getStringExtra("stats_url");
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error55 = " + e, 0);
        }

        try {
            // Despite the key, this is the index to display now. A missing extra gives 0, the
            // first item.
            currentIndex = workIntent.getIntExtra("nextId", 0);
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error4 = " + e, 0);
        }

        try {
            notiID = workIntent.getIntExtra("notiID", 0);
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error5 = " + e, 0);
        }

        try {
            url = workIntent.getStringExtra("url");
            // url and target are normalised to non-null so the click intent always carries them.
            if (url == null) {
                url = "";
            }
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error7 = " + e, 0);
        }

        try {
            target = workIntent.getStringExtra("target");
            if (target == null)
                target = "";
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error8 = " + e, 0);
        }

        // For a tag of "42" the file read is crousel_file_custom_42.txt, which holds the item
        // array for that notification.
        String crouselFileName = "crousel_file_custom_" + notificationTag + ".txt";
        carouselItems = imageLoader.readJsonArray(this, crouselFileName, 1);

        try {
            // An out-of-range index or a missing imageName is only logged. bitmap then stays unset
            // and the image view gets no picture.
            bitmap = imageLoader.loadBitmap(carouselItems.getJSONObject(currentIndex).getString("imageName"), "CrouselFolder");
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error9 = " + e, 0);
        }

        try {
            // itemTarget and itemUrl belong to the current item and drive the tap on the image,
            // unlike url and target, which apply to the whole notification.
            itemTarget = carouselItems.getJSONObject(currentIndex).getString("");
        } catch (JSONException e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error10 = " + e, 0);
        }
        try {
            itemUrl = carouselItems.getJSONObject(currentIndex).getString("");
        } catch (JSONException e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error11 = " + e, 0);
        }

        try {
            actionParamsArray = workIntent.getStringExtra("actionParamsArray");
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error12 = " + e, 0);
        }

        try {
            tag = workIntent.getStringExtra("tag");
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error13 = " + e, 0);
        }

        try {
            title = workIntent.getStringExtra("title");
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error14 = " + e, 0);
        }

        try {
            message = workIntent.getStringExtra("message");
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error15 = " + e, 0);
        }

        try {
            summary = workIntent.getStringExtra("summary");
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error16 = " + e, 0);
        }

        try {
            icon = workIntent.getExtras().getString("icon");
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error17 = " + e, 0);
        }
        try {
            // App icon as a bitmap, reused in the custom header and as the large icon fallback.
            final AppIconProvider iconProvider = new AppIconProvider(service);
            defaulticonbm = iconProvider.getAppIconBitmap(getPackageManager(), getPackageName());
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error18 = " + e, 0);
        }

        try {
            btnTitleOne = workIntent.getExtras().getString("btnTitleOne");
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error19 = " + e, 0);
        }

        try {
            btnUrlOne = workIntent.getExtras().getString("btnUrlOne");
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error20 = " + e, 0);
        }

        try {
            btnTitleTwo = workIntent.getExtras().getString("btnTitleTwo");
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error21 = " + e, 0);
        }
        try {
            btnUrlTwo = workIntent.getExtras().getString("btnUrlTwo");
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error22 = " + e, 0);
        }

        try {
            btnTargetOne = workIntent.getExtras().getString("btnTargetOne");
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error23 = " + e, 0);
        }

        try {
            btnTargetTwo = workIntent.getExtras().getString("btnTargetTwo");
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error24 = " + e, 0);
        }

        try {
            actionExtra = workIntent.getExtras().getString("actionExtra");
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error25 = " + e, 0);
        }

        try {
            // showHeader controls whether the custom header row is visible; see the header logic
            // in buildNotification.
            showHeader = workIntent.getStringExtra("showHeader");
        } catch (Exception e) {
            ErrorLogger.logException("Error = ", e, Logger.LogLevel.ERROR, "", 0);
        }
        Logger.log(service,Logger.LogLevel.ERROR, "", "prevID1 = " + prevId + "           currID1 = " + currentIndex + "         nextID1 = " + nextId, 2);

        // Posts the notification and calls stopSelf, so this start command ends here.
        buildNotification(workIntent);
        return super.onStartCommand(workIntent, flags, startId);
    }

    /**
     * Fills nview and the builder for the item at currentIndex, creates the click and navigation
     * PendingIntents, then posts and stops. It reads the fields set by onStartCommand. From
     * workIntent it only takes the monoIcon and channel extras.
     */
    private void buildNotification(Intent workIntent) {

        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setAutoCancel(true);
        builder.setVibrate(new long[]{});
        // In NotificationCompat, priority 1 is PRIORITY_HIGH and visibility 1 is
        // VISIBILITY_PUBLIC.
        builder.setPriority(1);
        builder.setCustomContentView(nview);
        builder.setVisibility(1);
        // For type "3" the arrow images are hidden here. They are hidden again near the end,
        // because the neighbour check further down may make them visible.
        if (type.equals("3")) {                                         // for single show only 1 btn set in carousal
            nview.setViewVisibility(R.id.img1, View.GONE);
            nview.setViewVisibility(R.id.img2, View.GONE);
        }
        nview.setImageViewBitmap(R.id.img, bitmap);
        // The summary appears twice: as the system sub text and as the subtitle inside the custom
        // layout.
        if (summary != null && !summary.isEmpty()) {
            builder.setSubText(summary);
            nview.setTextViewText(R.id.expanded_subtitle, "" + summary);

        }
        // On Android 12 and later the payload's showHeader is ignored, so the app resource below
        // alone decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            showHeader = "";
        }
        if (showHeader == null || showHeader.isEmpty()) {
            // The integer is looked up by name at run time, so the host app may define it or not.
            // A value of 0 hides the header; 1 or no resource leaves the layout's own visibility.
            int useDefaultHeaderResId = service.getResources().getIdentifier("nvShowHeaderCustomNotif", "integer", service.getPackageName());
            if (useDefaultHeaderResId != 0) {
                int useDefaultHeader = service.getResources().getInteger(useDefaultHeaderResId);
                if (useDefaultHeader == 1) {
                } else if (useDefaultHeader == 0) {
                    nview.setViewVisibility(R.id.header, View.GONE);
                }
            }
        } else {
            // With an explicit showHeader, only "yes" keeps the header and any other value hides
            // it.
            if (!showHeader.equals("yes")) {
                nview.setViewVisibility(R.id.header, View.GONE);
            }
        }

        // App name source, in order: the application label resource, then a string resource named
        // app_name, then blank text.
        int stringId = getApplicationInfo().labelRes;
        if (stringId != 0) {
            String appName = getResources().getString(stringId);
            nview.setTextViewText(R.id.app_name, appName);
        } else {
            int stringId1 = getResources().getIdentifier("app_name", "string", getPackageName());
            if (stringId1 != 0) {
                String appName = getResources().getString(stringId1);
                if (appName.isEmpty() || appName.equals(null)) {
                    appName = "";
                    nview.setTextViewText(R.id.app_name, appName);
                } else {
                    nview.setTextViewText(R.id.app_name, appName);
                }
            } else {
                String appName = "";
                nview.setTextViewText(R.id.app_name, appName);
            }
        }

        // Converts to a 12-hour clock. 13:07 gives hour 1 and "1:07"; 12:30 gives hour 0, which
        // becomes 12. Minutes below 10 get a leading zero, so 5 becomes "05".
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        String am_pm = "";
        if (hour >= 12) {
            am_pm = "";
            hour = hour - 12;
            if (hour == 0)
                hour = 12;
        } else {
            am_pm = "";
        }
        int minute = cal.get(Calendar.MINUTE);
        String min;
        if (minute <= 9) {
            min = "0" + minute;
        } else {
            min = "" + minute;
        }
        String timeText = "" + hour + ":" + min + " " + am_pm;
        nview.setTextViewText(R.id.time, timeText);
        //setting small icon
        Boolean useDefaultIcon = false;
        // Small icon lookup chain: a drawable named by the monoIcon extra; or, without that extra,
        // a drawable named by the nv_monoImageName string resource; and if the name does not
        // resolve, the sm_push_logo fallback below.
        if (workIntent.hasExtra("monoIcon")) {
            Bundle bundle = workIntent.getExtras();
            String icon = bundle.getString("monoIcon");
            if (!icon.isEmpty() && !icon.equals(null) && !icon.equals("")) {
                int resource = getResources().getIdentifier(icon, "drawable", getPackageName());
                if (resource != 0) {
                    builder.setSmallIcon(resource);
                } else {
                    useDefaultIcon = true;
                }
            } else {
                useDefaultIcon = true;
            }
        } else {
            int resourceId = getResources().getIdentifier("nv_monoImageName", "string", getPackageName());
            if (resourceId != 0) {
                String imageName = getString(resourceId);
                int resource = getResources().getIdentifier(imageName, "drawable", getPackageName());
                if (resource != 0) {
                    builder.setSmallIcon(resource);
                } else {
                    useDefaultIcon = true;
                }
            } else {
                useDefaultIcon = true;
            }
        }
        // If sm_push_logo is missing too, no small icon is set here.
        if (useDefaultIcon == true) {
            int resId = getResources().getIdentifier("sm_push_logo", "drawable", getPackageName());
            if (resId != 0) {
                builder.setSmallIcon(resId);
            }
        }
        // The accent colour comes from a colour resource looked up by name, so the host app can
        // override it.
        int smallIconBg = getResources().getIdentifier("push_small_icon_background", "color", getPackageName());
        if (smallIconBg != 0) {
            try {
                int color = getResources().getColor(smallIconBg);
                builder.setColor(color);
            } catch (Exception e) {
                Logger.log(service,Logger.LogLevel.ERROR, "", "", 0);
                builder.setColor(Color.parseColor(""));
            }

        } else {
            builder.setColor(Color.parseColor(""));
        }

        // Shows the app icon in the custom header.
        nview.setImageViewBitmap(R.id.imgIcon, defaulticonbm);
        try {
            // Intent for a tap on the notification body. clickType and callToAction "0" mark it as
            // the main click, and it carries the notification-wide url and target.
            clickIntent = new Intent(service, NVClickHandler.class);
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error30 = " + e, 0);
        }
        try {
            clickIntent.putExtra("activityToLaunch", url);
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "" + e, 0);
        }
        try {
            clickIntent.putExtra("actionParamsArray", actionParamsArray);
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "" + e, 0);
        }
        try {
            clickIntent.putExtra("clickType", "0");
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "" + e, 0);
        }
        try {
            clickIntent.putExtra("type", type);
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "" + e, 0);
        }
        try {
            clickIntent.putExtra("target", target);
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "" + e, 0);
        }
        try {
            clickIntent.putExtra("callToAction", "0");
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "" + e, 0);
        }
        try {
            clickIntent.putExtra("actionExtra", actionExtra);
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "" + e, 0);
        }
        try {
            clickIntent.putExtra("url", url);
            clickIntent.putExtra("stats_url", statsUrl);
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "" + e, 0);
        }
        try {
            clickIntent.putExtra("journeyInfo", journeyInfo);
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error39 = " + e, 0);
        }

        try {
            if (notificationTag != null) {
                clickIntent.putExtra("", notificationTag);
            }
            if (tag != null) {
                clickIntent.putExtra("tag", tag);
            }
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error40 = " + e, 0);
        }
        try {
            clickIntent.putExtra("sourceOfClick", "source-push");
            clickIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code is the current time plus a shared atomic counter. PendingIntents that
            // differ only in extras count as the same, so a new code keeps an older, immutable
            // PendingIntent from being reused with stale extras.
            PendingIntent p = PendingIntent.getActivity(this, (int) System.currentTimeMillis() + PushPayload.requestCodes.getAndIncrement(), clickIntent, PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(p);
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error41 = " + e, 0);
        }
        // Intent for a tap on the current image. It opens the item's own url and target rather
        // than the notification-wide ones.
        try {
            Intent clickIntent1 = null;
            try {
                clickIntent1 = new Intent(service, NVClickHandler.class);
            } catch (Exception e) {
                Logger.log(service,Logger.LogLevel.ERROR, "", "Error42 = " + e, 0);
            }
            try {
                clickIntent1.putExtra("type", type);
            } catch (Exception e) {
                Logger.log(service,Logger.LogLevel.ERROR, "", "Error45 = " + e, 0);
            }
            try {
                clickIntent1.putExtra("activityToLaunch", itemUrl);
            } catch (Exception e) {
                Logger.log(service,Logger.LogLevel.ERROR, "", "" + e, 0);
            }
            try {
                clickIntent1.putExtra("actionParamsArray", actionParamsArray);
            } catch (Exception e) {
                Logger.log(service,Logger.LogLevel.ERROR, "", "" + e, 0);
            }
            try {
                // The item index goes out as text in both actionType and callToAction; at index 2
                // both are "2".
                String currentIndexS = String.valueOf(currentIndex);
                clickIntent1.putExtra("actionType", currentIndexS);
                clickIntent1.putExtra("callToAction", currentIndexS);
            } catch (Exception e) {
                Logger.log(service,Logger.LogLevel.ERROR, "", "" + e, 0);
            }
            try {
                clickIntent1.putExtra("target", itemTarget);
                clickIntent1.putExtra("stats_url", statsUrl);
            } catch (Exception e) {
                Logger.log(service,Logger.LogLevel.ERROR, "", "" + e, 0);
            }
            try {
                clickIntent1.putExtra("journeyInfo", journeyInfo);
            } catch (Exception e) {
                Logger.log(service,Logger.LogLevel.ERROR, "", "" + e, 0);
            }
            try {
                clickIntent1.putExtra("actionExtra", actionExtra);
            } catch (Exception e) {
                Logger.log(service,Logger.LogLevel.ERROR, "", "" + e, 0);
            }

            try {
                if (notificationTag != null) {
                    clickIntent1.putExtra("", notificationTag);
                }

                if (tag != null) {
                    clickIntent1.putExtra("tag", tag);
                }
            } catch (Exception e) {
                Logger.log(service,Logger.LogLevel.ERROR, "", "Error50 = " + e, 0);
            }

            try {
                clickIntent1.putExtra("url", itemUrl);
            } catch (Exception e) {
                Logger.log(service,Logger.LogLevel.ERROR, "", "Error38 = " + e, 0);
            }

            clickIntent1.putExtra("sourceOfClick", "source-push");
            clickIntent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis() + PushPayload.requestCodes.getAndIncrement(), clickIntent1, PendingIntent.FLAG_IMMUTABLE);
            nview.setOnClickPendingIntent(R.id.img, pendingIntent);
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error51 = " + e, 0);
        }
        // Neighbour indexes. With 3 items, index 0 leaves prevId at 9999 (left arrow hidden) and
        // sets nextId to 1. Index 2 sets prevId to 1 and leaves nextId at 9999.
        try {
            if (currentIndex - 1 >= 0) {
                prevId = currentIndex - 1;
            }
            if (currentIndex < carouselItems.length() - 1) {
                nextId = currentIndex + 1;
            }

            // Arrow images are shown only where a neighbour exists.
            if (prevId == 9999) {
                nview.setViewVisibility(R.id.img1, View.GONE);
            } else {
                nview.setViewVisibility(R.id.img1, View.VISIBLE);
            }
            if (nextId == 9999) {
                nview.setViewVisibility(R.id.img2, View.GONE);
            } else {
                nview.setViewVisibility(R.id.img2, View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", "Error43 = " + e, 0);
        }

        Logger.log(service,Logger.LogLevel.ERROR, "", "prevID2 = " + prevId + " currID2 = " + currentIndex + " nextID2 = " + nextId, 2);
        // The prev and next intents restart this service with the whole payload copied, because
        // the new start rebuilds everything from its intent alone.
        Intent prev = null, next = null;
        try {
            prev = new Intent(UpdateCrouselPN.this, UpdateCrouselPN.class);
            // The target index travels under the "nextId" key, which the next onStartCommand reads
            // as currentIndex. From index 1, prev carries 0.
            prev.putExtra("nextId", prevId);
            prev.putExtra("notiID", notiID);
            prev.putExtra("", this.notificationTag);
            prev.putExtra("tag", this.tag);
            prev.putExtra("title", title);
            prev.putExtra("message", message);
            prev.putExtra("summary", summary);
            prev.putExtra("type", type);
            prev.putExtra("icon", icon);
            // The array goes out as JSON text, the same form onStartCommand parses back.
            if (savedIconArray != null) {
                prev.putExtra("crouselSavedIconArray", savedIconArray.toString());
            }
            prev.putExtra("btnTitleOne", btnTitleOne);
            prev.putExtra("btnUrlOne", btnUrlOne);
            prev.putExtra("btnTitleTwo", btnTitleTwo);
            prev.putExtra("btnUrlTwo", btnUrlTwo);
            prev.putExtra("actionExtra", actionExtra);
            prev.putExtra("btnTargetOne", btnTargetOne);
            prev.putExtra("btnTargetTwo", btnTargetTwo);
            prev.putExtra("target", target);
            prev.putExtra("url", url);
            prev.putExtra("stats_url", statsUrl);
            prev.putExtra("showHeader", showHeader);
            // The channel is re-read from the original intent so every step is posted on the same
            // channel.
            prev.putExtra("channel", workIntent.getStringExtra("channel"));
            if (actionParamsArray != null) {
                prev.putExtra("actionParamsArray", actionParamsArray);
            }
            if (journeyInfo != null) {
                prev.putExtra("journeyInfo", journeyInfo);
            }
            next = new Intent(UpdateCrouselPN.this, UpdateCrouselPN.class);
            next.putExtra("nextId", nextId);
            next.putExtra("notiID", notiID);
            next.putExtra("", this.notificationTag);
            next.putExtra("tag", this.tag);
            next.putExtra("title", title);
            next.putExtra("message", message);
            next.putExtra("summary", summary);
            next.putExtra("type", type);
            next.putExtra("icon", icon);
            next.putExtra("target", target);
            next.putExtra("url", url);
            if (savedIconArray != null) {
                next.putExtra("crouselSavedIconArray", savedIconArray.toString());
            }
            next.putExtra("btnTitleOne", btnTitleOne);
            next.putExtra("btnUrlOne", btnUrlOne);
            next.putExtra("btnTitleTwo", btnTitleTwo);
            next.putExtra("btnUrlTwo", btnUrlTwo);
            next.putExtra("actionExtra", actionExtra);
            next.putExtra("btnTargetOne", btnTargetOne);
            next.putExtra("btnTargetTwo", btnTargetTwo);
            next.putExtra("stats_url", statsUrl);
            next.putExtra("showHeader", showHeader);
            next.putExtra("channel", workIntent.getStringExtra("channel"));
            if (actionParamsArray != null) {
                next.putExtra("actionParamsArray", actionParamsArray);
            }
            if (journeyInfo != null) {
                next.putExtra("journeyInfo", journeyInfo);
            }
        } catch (Exception e) {
            Logger.log(service,Logger.LogLevel.ERROR, "", e + "", 0);
        }
        // The two request codes are one apart, so prev and next stay distinct PendingIntents even
        // when created in the same millisecond; getService sends them back to this service.
        prevPendingIntent = PendingIntent.getService(this, (int) System.currentTimeMillis() - 1, prev, PendingIntent.FLAG_IMMUTABLE);
        builder.addAction(R.drawable.transparent, btnTitleOne, prevPendingIntent);
        nextPendingIntent = PendingIntent.getService(this, (int) System.currentTimeMillis() + 1, next, PendingIntent.FLAG_IMMUTABLE);
        builder.addAction(R.drawable.transparent, btnTitleTwo, nextPendingIntent);

        // Type "6" moves between items with the arrow images. Type "3" hides the arrows and uses
        // the prev and next text controls to move instead.
        if (type.equals("6")) {
            nview.setOnClickPendingIntent(R.id.img1, prevPendingIntent);
            nview.setOnClickPendingIntent(R.id.img2, nextPendingIntent);
        } else if (type.equals("3")) {                                       //for single show only 1 btn set in cousal
            nview.setViewVisibility(R.id.img1, View.GONE);
            nview.setViewVisibility(R.id.img2, View.GONE);
            // Wired only when a neighbour exists, so at either end of the list that control gets
            // no navigation target here.
            if (prevId != 9999) {
                nview.setOnClickPendingIntent(R.id.prev, prevPendingIntent);
            }
            if (nextId != 9999) {
                nview.setOnClickPendingIntent(R.id.next, nextPendingIntent);
            }
        }
        // Labels fall back to Previous and Next when the payload gives no title.
        String btnTitle1 = btnTitleOne;
        if (btnTitleOne != null && !btnTitleOne.isEmpty()) {
            btnTitle1 = btnTitleOne;
        } else {
            btnTitle1 = "Previous";
        }

        String btnTitle2 = btnTitleTwo;
        if (btnTitleTwo != null && !btnTitleTwo.isEmpty()) {
            btnTitle2 = btnTitleTwo;
        } else {
            btnTitle2 = "Next";
        }
        nview.setTextViewText(R.id.prev, btnTitle1);              //for changing text of CTA
        nview.setTextViewText(R.id.next, btnTitle2);
        // For type "6" the text controls become call-to-action links that open NVClickHandler with
        // the button URLs. A button with no title or no URL is hidden.
        if (type.equals("6")) {
            if (btnTitleOne != null && btnUrlOne != null && !btnTitleOne.isEmpty() && !btnUrlOne.isEmpty()) {
                try {
                    Intent btnOneIntent = new Intent(this, NVClickHandler.class);
                    btnOneIntent.putExtra("activityToLaunch", btnUrlOne);
                    btnOneIntent.putExtra("actionParamsArray", actionParamsArray);
                    // clickType and callToAction "1" identify the first button to the click
                    // handler; the second button sends "2" for both.
                    btnOneIntent.putExtra("clickType", "1");
                    btnOneIntent.putExtra("type", type);
                    btnOneIntent.putExtra("target", btnTargetOne);
                    btnOneIntent.putExtra("url", btnUrlOne);
                    btnOneIntent.putExtra("notiID", notiID);
                    btnOneIntent.putExtra("callToAction", "1");
                    btnOneIntent.putExtra("actionExtra", actionExtra);
                    btnOneIntent.putExtra("tag", tag);
                    btnOneIntent.putExtra("", notificationTag);
                    btnOneIntent.putExtra("journeyInfo", journeyInfo);
                    btnOneIntent.putExtra("stats_url", statsUrl);
                    btnOneIntent.putExtra("showHeader", showHeader);
                    btnOneIntent.putExtra("sourceOfClick", "source-push");
                    btnOneIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent p = PendingIntent.getActivity(this, (int) System.currentTimeMillis() + PushPayload.requestCodes.getAndIncrement(), btnOneIntent, PendingIntent.FLAG_IMMUTABLE);
                    builder.addAction(0, btnTitleOne, prevPendingIntent);
                    nview.setOnClickPendingIntent(R.id.prev, p);
                } catch (Exception e) {
                    Logger.log(UpdateCrouselPN.this,Logger.LogLevel.ERROR, "", "Error56 = " + e, 0);
                }
            } else {
                nview.setViewVisibility(R.id.prev, View.GONE);
            }
            if (btnTitleTwo != null && btnUrlTwo != null && !btnTitleTwo.isEmpty() && !btnUrlTwo.isEmpty()) {
                try {
                    Intent btnTwoIntent = new Intent(this, NVClickHandler.class);
                    btnTwoIntent.putExtra("activityToLaunch", btnUrlTwo);
                    btnTwoIntent.putExtra("actionParamsArray", actionParamsArray);
                    btnTwoIntent.putExtra("clickType", "2");
                    btnTwoIntent.putExtra("type", type);
                    btnTwoIntent.putExtra("TIME", System.currentTimeMillis());
                    btnTwoIntent.putExtra("notiID", notiID);
                    btnTwoIntent.putExtra("target", btnTargetTwo);
                    btnTwoIntent.putExtra("url", btnUrlTwo);
                    btnTwoIntent.putExtra("callToAction", "2");
                    btnTwoIntent.putExtra("actionExtra", actionExtra);
                    btnTwoIntent.putExtra("journeyInfo", journeyInfo);
                    btnTwoIntent.putExtra("stats_url", statsUrl);
                    btnTwoIntent.putExtra("showHeader", showHeader);
                    btnTwoIntent.putExtra("sourceOfClick", "source-push");
                    if (tag != null) {
                        btnTwoIntent.putExtra("tag", tag);
                    }
                    if (notificationTag != null) {
                        btnTwoIntent.putExtra("", notificationTag);
                    }
                    btnTwoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent p = PendingIntent.getActivity(this, (int) System.currentTimeMillis() + PushPayload.requestCodes.getAndIncrement(), btnTwoIntent, PendingIntent.FLAG_IMMUTABLE);
                    builder.addAction(0, btnTitleTwo, nextPendingIntent);
                    nview.setOnClickPendingIntent(R.id.next, p);
                } catch (Exception e) {
                    Logger.log(service,Logger.LogLevel.ERROR, "", "Error49 = " + e, 0);
                }
            } else {
                nview.setViewVisibility(R.id.next, View.GONE);
            }
        }

        //set large icon
        Boolean showDefaultIcon = true;
        // Large icon: the first saved icon from CrouselIconFolder if it loads. Otherwise,
        // including on any exception, the app icon is used.
        try {
            if (savedIconArray != null) {
                String iconName = savedIconArray.getJSONObject(0).getString("icon");
                if (iconName != null && !iconName.isEmpty()) {
                    Bitmap b = imageLoader.loadBitmap(iconName, "CrouselIconFolder");
                    if (b != null) {
                        builder.setLargeIcon(b);
                        showDefaultIcon = false;
                    }
                }
            }
        } catch (Exception e) {
            showDefaultIcon = true;
        }
        if (showDefaultIcon == true) {
            builder.setLargeIcon(defaulticonbm);
        }
        notification = builder.build();
        // notificationTag must parse as an integer or parseInt throws. Posting again with the same
        // tag and id replaces the existing notification, which is how each step overwrites the
        // previous one in place.
        if (this.tag != null && !this.tag.equals("") && !this.tag.isEmpty()) {
            mNotifManager.notify(this.tag, Integer.parseInt(this.notificationTag), notification);
        } else {
            mNotifManager.notify(Integer.parseInt(this.notificationTag), notification);
        }
        // Stops after one step; a tap on prev or next starts the service again with a new intent.
        stopSelf();
    }


}
