/*
 * Handles one received push. It checks the server's push switch, parses the intent extras into a
 * PushPayload, records the shown notification's manager, tag and id in static fields, adds its nid
 * to the stored list of shown pushes and raises the app badge. It then hands the push to a poster
 * by type. For a carousel it first downloads every image and the icon into private folders and
 * writes the item list; when no image could be saved it falls back to the standard push.
 */
package com.welmetix.welmetix.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import android.graphics.Bitmap;

import app.autostart.PushPayload;
import app.inapp.NudgeStyleData;
import app.session.BitmapFetcher;
import app.session.PayloadDecoder;

import device.DeviceInfo;

import util.DateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import notification.carousel.CarouselNotification;
import notifications.BadgeHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.welmetix.welmetix.internal.NotificationListStore;
import com.welmetix.welmetix.internal.logs.Logger;

import push.rich.RichPushBuilder;
import standard.StandardPushSender;

/**
 * The push SDK's entry for a received push: parses its data and posts it by type (plain, big
 * picture, carousel/slider, sticky), and keeps what it knows of the push now shown.
 */
public final class NVNotificationBuilder {
    /**
     * These statics are set by showPush and stay null or 0 until the first push;
     * onNotificationDismissed only resets notificationShowing.
     */
    public static Boolean notificationShowing;
    public static NotificationManager notificationManager;
    public static String notificationTag;
    public static int notificationId;

    static NVNotificationBuilder instance;
    Context context;

    public static synchronized NVNotificationBuilder getInstance(Context context) {
        if (instance == null) instance = new NVNotificationBuilder();
        // The context is replaced on every call, preferring the application context so the
        // singleton keeps no Activity alive; showPush relies on it being set here first.
        instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return instance;
    }

    /** The user dismissed the push now shown. */
    public void onNotificationDismissed() {
        notificationShowing = false;
    }

    /** Shows a received push; its data are the intent's extras. Nothing is shown while the server has push off. */
    public void showPush(Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences("WelmeTix", Context.MODE_PRIVATE);
        // Only the exact string "0" turns pushes off; a missing key or any other value lets them
        // through.
        if ("0".equals(prefs.getString("nvPushActive", null))) {
            Logger.log(Logger.LogLevel.INFO, "NV-PUSH", "Push is off for this app.", 1);
            return;
        }
        Bundle data = intent.getExtras();
        PushPayload payload = new PushPayload(context, data);
        // A payload that does not parse returns before anything is recorded or counted.
        if (!payload.parseBundle()) return;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationTag = payload.getTag();
        try {
            // A non-numeric nid, for example "abc", gives id 0.
            notificationId = Integer.parseInt(payload.getNid());
        } catch (NumberFormatException e) {
            notificationId = 0;
        }
        notificationShowing = true;
        // The shown pushes (by nid) and the badge count, which a click on the push takes down again.
        NotificationListStore store = new NotificationListStore(context);
        // The entry carries only the nid; the same nid received twice adds two entries.
        ArrayList<NudgeStyleData> shown = store.load();
        NudgeStyleData entry = new NudgeStyleData();
        entry.text = payload.getNid();
        shown.add(entry);
        store.save(shown, "PushNotificationLists");
        // The count starts from 0 when none is stored, so the first push sets the badge to 1.
        int count = prefs.getInt("badge_count", 0) + 1;
        // AutoStartManager reads the time of the last push received in the form it writes its own times.
        prefs.edit().putInt("badge_count", count).putString("nvLastPushRecTime", DateUtils.formatDate(null)).apply();
        BadgeHelper.setBadgeCount(context, count);
        String type = payload.getType();
        // Types are compared with equals on the literal, so a null type goes to the standard
        // sender.
        if ("11".equals(type)) {
            new StickyPN(context, payload).loadImages();
        } else if ("3".equals(type) || "6".equals(type)) {
            showCarousel(intent, payload);
        } else if ("2".equals(type)) {
            new RichPushBuilder(context).handleIntent(intent);
        } else {
            new StandardPushSender(context).send(intent);
        }
    }

    /**
     * Downloads the carousel's images (into CrouselFolder) and the push icon (into
     * CrouselIconFolder), writes the item list that UpdateCrouselPN redraws from, then posts.
     */
    void showCarousel(Intent intent, PushPayload payload) {
        try {
            String nid = payload.getNid();
            // A carousel value that is not a JSON array throws here and is only logged, with no
            // standard fallback.
            JSONArray images = saveCarousel(nid, new JSONArray(payload.getCarousel()));
            // Every image failed, so the push is sent as a standard notification instead.
            if (images.length() == 0) {
                new StandardPushSender(context).send(intent);
                return;
            }
            JSONArray icons = new JSONArray();
            String iconName = "icon_" + nid + ".png";
            // The icon is optional: if it cannot be saved, icons stays an empty array.
            if (save(payload.getIcon(), "CrouselIconFolder", iconName)) icons.put(new JSONObject().put("icon", iconName));
            new CarouselNotification(context, intent, images, payload.getActionParams(), icons, payload);
        } catch (JSONException e) {
            Logger.log(Logger.LogLevel.ERROR, "NV-PUSH", "Carousel not shown: " + e, 0);
        }
    }

    /**
     * Saves each carousel item's image (its "d", plain or Base64) in CrouselFolder and writes the items
     * (imageName, k, v) that UpdateCrouselPN redraws from; an item whose image can't be had is left out.
     */
    public JSONArray saveCarousel(String nid, JSONArray items) throws JSONException {
        JSONArray images = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // The name keeps the item's original index, so a skipped item leaves a gap: with nid 5
            // and item 1 failing, the names are crousel_5_0.png and crousel_5_2.png.
            String name = "crousel_" + nid + "_" + i + ".png";
            // The payload value is decoded first, then fetched as a URL.
            if (!save(PayloadDecoder.decode(item.optString("d")), "CrouselFolder", name)) continue;
            images.put(new JSONObject().put("imageName", name).put("k", item.optString("k")).put("v", item.optString("v")));
        }
        // The list is written even when empty, and the write's success is not checked.
        new DeviceInfo(context).writeFile("crousel_file_custom_" + nid + ".txt", images.toString());
        return images;
    }

    boolean save(String url, String folder, String name) {
        // Null or empty text, a malformed URL, a failed fetch and a write error all give false,
        // which the callers treat as a skipped image.
        if (url == null || url.isEmpty()) return false;
        Bitmap bitmap;
        try {
            bitmap = new BitmapFetcher(context, new URL(url)).fetch();
        } catch (MalformedURLException e) {
            return false;
        }
        if (bitmap == null) return false;
        // getDir creates the folder when needed; opening the stream replaces any file with the
        // same name.
        try (FileOutputStream out = new FileOutputStream(new File(context.getDir(folder, Context.MODE_PRIVATE), name))) {
            // For PNG the quality argument is ignored; the result is whether compress wrote the
            // image.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
