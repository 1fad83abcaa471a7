/*
 * Builds and immediately posts a carousel-style push notification, all inside the constructor of
 * CarouselNotification, which has no other methods. It reads text, buttons, sound and ids from a
 * PushPayload and fills a RemoteViews custom view with the first carousel image, app label, time
 * and summary. It configures a NotificationCompat builder from NotificationBuilderFactory. Clicks
 * go through PendingIntents from the payload and through one Intent to the UpdateCrouselPN
 * service, which carries every value shown here. Nothing is posted when the payload title is null
 * or empty; otherwise the notification is posted under the numeric payload nid, plus the tag when
 * one is set.
 */
package notification.carousel;

import app.autostart.NotificationBuilderFactory;
import app.autostart.PushPayload;

import logging.ErrorLogger;

import device.DeviceInfo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.welmetix.welmetix.internal.logs.Logger;
import com.welmetix.welmetix.internal.logs.Logger.LogLevel;
import com.welmetix.welmetix.push.crousel.UpdateCrouselPN;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import app.text.StringUtils;

public final class CarouselNotification {
    Context context;
    Intent intent;
    JSONArray imageArray;
    String actionParamsArray;
    PushPayload payload;
    private String type;
    private String title;
    private String message;
    private String summary;
    private String target;
    private String soundName;
    private String notificationId;
    private String tag;
    private Bitmap logoBitmap;
    private JSONObject payloadJson;
    JSONArray iconArray;
    private String btnTitleOne;
    private String btnUrlOne;
    private String btnTargetOne;
    private String btnTitleTwo;
    private String btnUrlTwo;
    private String btnTargetTwo;
    private String actionExtra;
    private String url;
    private String journeyInfo;
    private String icon;
    private String showHeader;
    private NotificationManager notificationManager;
    private DeviceInfo deviceInfo;
    private NotificationBuilderFactory pushHelper;
    private NotificationCompat.Builder builder;
    /**
     * Truncated current time in milliseconds, so it can be negative; it is only handed to
     * UpdateCrouselPN as "notiID", while the posted notification uses the parsed nid instead.
     */
    int notiId;
    Notification notification;
    /**
     * One Intent shared by every service PendingIntent below, so all of them carry the same
     * extras.
     */
    Intent clickIntent;
    String statsUrl;
    private RemoteViews remoteViews;



    /**
     * payload and context must be non-null, since both are dereferenced before any try block;
     * intent extras are read several times and may be absent.
     */
    public CarouselNotification(Context context, Intent intent, JSONArray imageArray,String actionParamsArray
            ,JSONArray iconArray,PushPayload payload) {
        this.context = context;
        this.intent = intent;
        this.imageArray = imageArray;
        this.actionParamsArray = actionParamsArray;
        this.iconArray = iconArray;
        this.payload = payload;
        String packageName = context.getPackageName();
        // Every later setText, setImage, setVisibility and click call targets a child id inside
        // this one RemoteViews, which the builder holds by reference from the setCustomContentView
        // call onward.
        remoteViews = new RemoteViews(packageName, 2131558596);
        deviceInfo = new DeviceInfo(context);
        pushHelper = new NotificationBuilderFactory();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        payloadJson = new JSONObject();
        logoBitmap = this.payload.getBitmap();
        notificationId = this.payload.getNid();
        // A failed bundle conversion is only logged; payloadJson is used solely as extra data on
        // the icon-failure logs further down.
        try {

            payloadJson.put("PUSH-NID", notificationId);
            payloadJson.put("Payload", deviceInfo.bundleToJson(intent.getExtras()));

        } catch (Exception e) {
            ErrorLogger.logError("Error22 = ", e, LogLevel.ERROR, "NV-CPN", 0);
        }
        String channelId = this.payload.getChannel();
        // The builder is created before the title check, so an untitled payload still gets one but
        // never reaches notify.
        builder = pushHelper.createBuilder(context, channelId, "UpdateCrouselPN");
        journeyInfo = this.payload.getJourneyInfo();
        icon = this.payload.getIcon();
        message = this.payload.getMessage();
        btnTargetOne = this.payload.getButtonTargetOne();
        btnTargetTwo = this.payload.getButtonTargetTwo();
        actionExtra = this.payload.getActionExtra();
        tag = this.payload.getTag();
        title = this.payload.getTitle();
        // All remaining work, including posting, depends on a non-empty title; a null or empty
        // title leaves the object with only the fields read above.
        if ((title!=null)&&(title.isEmpty()==false))
        {
            type = this.payload.getType();
            url = this.payload.getUrl();
            target = this.payload.getTarget();
            notiId = (int) System.currentTimeMillis();
            btnTitleOne = this.payload.getButtonTitleOne();
            btnUrlOne = this.payload.getButtonUrlOne();
            btnTitleTwo = this.payload.getButtonTitleTwo();
            btnUrlTwo = this.payload.getButtonUrlTwo();
            summary = this.payload.getSummary();
            soundName = this.payload.getSound();
            statsUrl = this.payload.getStatsUrl();
            try {
                showHeader = intent.getStringExtra("showHeader");
            } catch (Exception e) {
                ErrorLogger.logError("Error21 = ", e, LogLevel.ERROR, "NV-CPN", 0);
            }
            // Only entry 0's "imageName" is loaded from "CrouselFolder"; an empty array or missing
            // key is caught and logged, leaving the layout's own image.
            try {
                remoteViews.setImageViewBitmap(2131362503,
                        deviceInfo.loadImage(imageArray.getJSONObject(0).getString("imageName"), "CrouselFolder"));
            } catch (Exception e) {
                ErrorLogger.logError("Error23 = ", e, LogLevel.ERROR, "NV-CPN", 0);
            }
            Logger.log(LogLevel.DEBUG, "NV-CPN",
                    StringUtils.startBuilder("No. of Crousel Image(s) = ").append(imageArray.length()).toString(), 2);
            // type must be non-null here, because equals is called on it outside any try. Type "6"
            // and "3" change different sets of views, and any other value changes none.
            if (type.equals("6")) {
                remoteViews.setViewVisibility(2131362507, 8);
            } else if (type.equals("3")) {
                remoteViews.setViewVisibility(2131362507, 8);
                remoteViews.setViewVisibility(2131362506, 8);
            }
            builder.setContentTitle(title);
            builder.setContentText(message);
            // Cleared first; the real large icon is chosen after the icon lookup further down.
            builder.setLargeIcon((Bitmap) null);
            builder.setSmallIcon(2131231121);
            builder.setAutoCancel(true);
            builder.setVisibility(1);
            builder.setShowWhen(true);
            builder.setPriority(1);
            builder.setCustomContentView(remoteViews);
            // The summary goes both to the builder's sub text and to the custom view with a bullet
            // prefix, e.g. "Sale" is shown as "• Sale".
            if (summary != null && !summary.isEmpty()) {
                builder.setSubText(summary);
                remoteViews.setTextViewText(2131362508, StringUtils.startBuilder("\u2022 ").append(summary).toString());
            }
            builder.setSound(pushHelper.getSoundUri(context, soundName));
            // the custom header is always hidden from API 31 on
            if (Build.VERSION.SDK_INT >= 31) {
                showHeader = "no";
            }
            // An explicit showHeader extra wins: any non-empty value other than exactly "yes"
            // (case-sensitive, so "YES" counts) sets visibility 8 on view 2131362225.
            if (showHeader != null && !showHeader.isEmpty()) {
                if (!showHeader.equals("yes")) {
                    remoteViews.setViewVisibility(2131362225, 8);
                }
            } else {
                // Without the extra, the app's integer resource nvShowHeaderCustomNotif decides,
                // and only a value of 0 changes the view; a missing resource leaves it as laid
                // out.
                int identifier = context.getResources()
                        .getIdentifier("nvShowHeaderCustomNotif", "integer", context.getPackageName());
                if (identifier != 0) {
                    int showHeaderValue = context.getResources().getInteger(identifier);
                    if (showHeaderValue != 1 && showHeaderValue == 0) {
                        remoteViews.setViewVisibility(2131362225, 8);
                    }
                }
            }
            // The label comes from the manifest labelRes first, then from an "app_name" string
            // resource; an empty value or the literal text "null" results in an empty label.
            int labelRes = context.getApplicationInfo().labelRes;
            if (labelRes != 0) {
                remoteViews.setTextViewText(2131362502, context.getResources().getString(labelRes));
            } else {
                int identifier = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
                if (identifier != 0) {
                    String appName = context.getResources().getString(identifier);
                    if (!appName.isEmpty() && !appName.equals("null")) {
                        remoteViews.setTextViewText(2131362502, appName);
                    } else {
                        remoteViews.setTextViewText(2131362502, "");
                    }
                } else {
                    remoteViews.setTextViewText(2131362502, "");
                }
            }
            // Formats the current time on a 12-hour clock with a zero-padded minute: 13:05 becomes
            // "1:05 PM", 12:30 stays "12:30 PM", 9:07 becomes "9:07 AM".
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            String amPm = "PM";
            if (hour >= 12) {
                hour -= 12;
                if (hour == 0) {
                    hour = 12;
                }
            } else {
                amPm = "AM";
            }
            int minute = calendar.get(Calendar.MINUTE);
            remoteViews.setTextViewText(2131362509,
                    minute < 10 ? hour + ":0" + minute + " " + amPm : hour + ":" + minute + " " + amPm);
            // The small icon is chosen in order: a "monoIcon" extra naming a drawable, else a
            // drawable named by the nv_monoImageName string resource, else sm_push_logo. If none
            // resolves, the icon set earlier stays.
            Boolean useDefaultIcon = Boolean.FALSE;
            if (intent.hasExtra("monoIcon")) {
                String monoIcon = intent.getStringExtra("monoIcon");
                if (monoIcon != null && !monoIcon.isEmpty() && !monoIcon.equals("null")) {
                    int monoIconId = context.getResources().getIdentifier(monoIcon, "drawable", context.getPackageName());
                    if (monoIconId != 0) {
                        builder.setSmallIcon(monoIconId);
                    } else {
                        useDefaultIcon = Boolean.TRUE;
                    }
                } else {
                    useDefaultIcon = Boolean.TRUE;
                }
            } else {
                int identifier = context.getResources().getIdentifier("nv_monoImageName", "string", context.getPackageName());
                if (identifier != 0) {
                    String monoImageName = context.getString(identifier);
                    int drawableId = context.getResources().getIdentifier(monoImageName, "drawable", context.getPackageName());
                    if (drawableId != 0) {
                        builder.setSmallIcon(drawableId);
                    } else {
                        useDefaultIcon = Boolean.TRUE;
                    }
                } else {
                    useDefaultIcon = Boolean.TRUE;
                }
            }
            if (useDefaultIcon == Boolean.TRUE) {
                int identifier = context.getResources().getIdentifier("sm_push_logo", "drawable", context.getPackageName());
                if (identifier != 0) {
                    builder.setSmallIcon(identifier);
                }
            }
            remoteViews.setImageViewBitmap(2131362498, logoBitmap);
            // A push_small_icon_background color resource is used when present; a lookup failure
            // or no resource falls back to the fixed color.
            int identifier = context.getResources().getIdentifier("push_small_icon_background", "color", context.getPackageName());
            if (identifier != 0) {
                try {
                    builder.setColor(context.getResources().getColor(identifier));
                } catch (Exception e) {
                    builder.setColor(Color.parseColor("#a03844"));
                }
            } else {
                builder.setColor(Color.parseColor("#a03844"));
            }
            // Receives the builder with everything set so far, together with the raw intent
            // extras.
            pushHelper.applyPayload(context, builder, intent.getExtras());
            try {
                int serviceCounter = UpdateCrouselPN.counter;
                (clickIntent = new Intent(context, UpdateCrouselPN.class)).putExtra("nextId", 1);
                clickIntent.putExtra("notiID", notiId);
                clickIntent.putExtra("nid", notificationId);
                clickIntent.putExtra("", notificationId); // the key UpdateCrouselPN reads and hands on the nid under
                clickIntent.putExtra("tag", tag);
                clickIntent.putExtra("title", title);
                clickIntent.putExtra("message", message);
                clickIntent.putExtra("summary", summary);
                clickIntent.putExtra("type", type);
                clickIntent.putExtra("icon", icon);
                clickIntent.putExtra("btnTitleOne", btnTitleOne);
                clickIntent.putExtra("btnUrlOne", btnUrlOne);
                clickIntent.putExtra("btnTitleTwo", btnTitleTwo);
                clickIntent.putExtra("btnUrlTwo", btnUrlTwo);
                clickIntent.putExtra("btnTargetOne", btnTargetOne);
                clickIntent.putExtra("btnTargetTwo", btnTargetTwo);
                clickIntent.putExtra("actionExtra", actionExtra);
                clickIntent.putExtra("target", target);
                clickIntent.putExtra("url", url);
                clickIntent.putExtra("stats_url", statsUrl);
                clickIntent.putExtra("showHeader", showHeader);
                clickIntent.putExtra("channel", channelId);
                try {
                    // A null iconArray throws here and is only logged, so the extra is left out.
                    clickIntent.putExtra("crouselSavedIconArray", iconArray.toString());
                } catch (Exception e) {
                    Logger.log(LogLevel.ERROR, "NV-CPN", "Error23 = " + e, 0);
                }
                // Added only when present, so the receiving side sees no key rather than a null
                // value.
                if (this.actionParamsArray != null) {
                    clickIntent.putExtra("actionParamsArray", this.actionParamsArray);
                }
                try {
                    clickIntent.putExtra("journeyInfo", journeyInfo);
                } catch (Exception e) {
                    Logger.log(LogLevel.ERROR, "NV-CPN", "Error25 = " + e, 0);
                }
                try {
                    // The body tap uses the payload's "default" PendingIntent, and the main image
                    // view uses "image1".
                    builder.setContentIntent(this.payload.buildPendingIntent("default", true));
                } catch (Exception e) {
                    Logger.log(LogLevel.ERROR, "NV-CPN", "Error34 = " + e, 0);
                }
                try {
                    remoteViews.setOnClickPendingIntent(2131362503, this.payload.buildPendingIntent("image1", false));
                } catch (Exception e) {
                    Logger.log(LogLevel.ERROR, "NV-CPN", "Error41 = " + e, 0);
                }
                if (type.equals("6")) {
                    remoteViews.setOnClickPendingIntent(2131362507, null);
                    remoteViews.setOnClickPendingIntent(2131362506,
                            PendingIntent.getService(context, (int) System.currentTimeMillis() + 1, clickIntent, 67108864));
                }
                try {
                    remoteViews.setOnClickPendingIntent(2131362503, this.payload.buildPendingIntent("image1", false));
                } catch (Exception e) {
                    Logger.log(LogLevel.ERROR, "NV-CPN", "Error42 = " + e, 0);
                }
            } catch (Exception e) {
                ErrorLogger.logError("Error40 = ", e, LogLevel.ERROR, "NV-CPN", 0);
            }
            // Sits outside the try, so type "6" wiring is applied again even when the block above
            // threw partway.
            if (type.equals("6")) {
                remoteViews.setOnClickPendingIntent(2131362507, null);
                remoteViews.setOnClickPendingIntent(2131362506,
                        PendingIntent.getService(context, (int) System.currentTimeMillis() + 1, clickIntent, 67108864));
            }
            // Records whether a large icon came from iconArray; each failure path logs a slightly
            // different message and sets it to 1.
            int iconFailed;
            try {
                if (iconArray != null) {
                    // Only entry 0's "icon" name is used, loaded from "CrouselIconFolder".
                    String iconName = iconArray.getJSONObject(0).getString("icon");
                    if (iconName != null && !iconName.isEmpty()) {
                        Bitmap bitmap = deviceInfo.loadImage(iconName, "CrouselIconFolder");
                        if (bitmap != null) {
                            builder.setLargeIcon(bitmap);
                            iconFailed = 0;
                        } else {
                            Logger.logWithData(LogLevel.INFO, "NV-CPN", "Icon downloading failed...", 0, payloadJson);
                            iconFailed = 1;
                        }
                    } else {
                        Logger.logWithData(LogLevel.INFO, "NV-CPN", "Icon downloading failed..", 0, payloadJson);
                        iconFailed = 1;
                    }
                } else {
                    Logger.logWithData(LogLevel.INFO, "NV-CPN", "Icon downloading failed.", 0, payloadJson);
                    iconFailed = 1;
                }
            } catch (Exception e) {
                Logger.logWithData(LogLevel.ERROR, "NV-CPN", StringUtils.concat("Error56 = ", e), 0, payloadJson);
                iconFailed = 1;
            }
            // Any failure falls back to the payload's bitmap as the large icon.
            if (iconFailed != 0) {
                builder.setLargeIcon(logoBitmap);
            }
            // First build; everything changed below, including added actions, is picked up only by
            // the second build before notify.
            notification = builder.build();
            try {
                // Default labels apply when the payload gives no button title, e.g. a null
                // btnTitleOne shows "Previous".
                String previousLabel = btnTitleOne != null && !btnTitleOne.isEmpty() ? btnTitleOne : "Previous";
                String nextLabel = btnTitleTwo != null && !btnTitleTwo.isEmpty() ? btnTitleTwo : "Next";
                remoteViews.setTextViewText(2131362499, previousLabel);
                remoteViews.setTextViewText(2131362500, nextLabel);
                try {
                    // For type "6", each button becomes both a builder action and a tappable view,
                    // but only when its title and URL are both non-empty; otherwise its view gets
                    // visibility 8.
                    if (type.equals("6")) {
                        if (btnTitleOne != null && btnUrlOne != null && !btnTitleOne.isEmpty() && !btnUrlOne.isEmpty()) {
                            PendingIntent buttonIntent = this.payload.buildPendingIntent("button1", true);
                            builder.addAction(0, btnTitleOne, buttonIntent);
                            remoteViews.setTextViewText(2131362499, btnTitleOne);
                            remoteViews.setOnClickPendingIntent(2131362499, buttonIntent);
                        } else {
                            remoteViews.setViewVisibility(2131362499, 8);
                        }
                        if (btnTitleTwo != null && btnUrlTwo != null && !btnTitleTwo.isEmpty() && !btnUrlTwo.isEmpty()) {
                            PendingIntent buttonIntent = this.payload.buildPendingIntent("button2", true);
                            builder.addAction(0, btnTitleTwo, buttonIntent);
                            remoteViews.setTextViewText(2131362500, btnTitleTwo);
                            remoteViews.setOnClickPendingIntent(2131362500, buttonIntent);
                        } else {
                            remoteViews.setViewVisibility(2131362500, 8);
                        }
                    } else if (type.equals("3")) {
                        remoteViews.setOnClickPendingIntent(2131362499, null);
                        remoteViews.setOnClickPendingIntent(2131362500,
                                PendingIntent.getService(context, (int) System.currentTimeMillis() + 1, clickIntent, 67108864));
                    }
                } catch (Exception e) {
                    Logger.log(LogLevel.ERROR, "NV-CPN", "Error27 = " + e, 0);
                }
            } catch (Exception e) {
                ErrorLogger.logError("Error54 = ", e, LogLevel.ERROR, "NV-CPN", 0);
            }
            // Rebuilt so the actions and view changes made after the first build are part of what
            // is posted.
            notification = builder.build();
            // With a non-empty tag, the tag and id together identify the notification, so a later
            // post with the same pair replaces this one.
            if (tag != null && !tag.equals("") && !tag.isEmpty()) {
                // The nid must parse as an int; a null or non-numeric nid throws
                // NumberFormatException out of the constructor and nothing is posted.
                notificationManager.notify(tag, Integer.parseInt(notificationId), notification);
            } else {
                notificationManager.notify(Integer.parseInt(notificationId), notification);
            }
        }

    }

}
