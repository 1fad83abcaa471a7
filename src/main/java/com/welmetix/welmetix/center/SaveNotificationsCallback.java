/*
 * Stores a notification list in preferences as a serialized string under PushNotificationLists and
 * records the current local time under nv_ReadPushResetTime.
 */
package com.welmetix.welmetix.center;

import android.content.SharedPreferences;

import com.welmetix.welmetix.internal.logs.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import logging.ErrorLogger;
import prefs.PreferenceLoader;
import serialization.ObjectSerializer;

final class SaveNotificationsCallback implements PreferenceLoader.PreferenceCallback {
    final ArrayList notifications;

    SaveNotificationsCallback(ArrayList notifications) {
        this.notifications = notifications;
    }

    @Override
    public void onPreferencesLoaded(SharedPreferences p1) {
        String timeStamp;
        Calendar cInBoxResetTime = Calendar.getInstance();
        // The pattern uses the 24-hour HH field and Locale.ENGLISH, so the format does not change
        // with the device locale.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        timeStamp = s.format(cInBoxResetTime.getTime());
        try {
            // If serialize throws, it does so before either put, so neither the list nor the
            // timestamp is written.
            p1.edit().putString("PushNotificationLists", ObjectSerializer.serialize(notifications)).apply();
            p1.edit().putString("nv_ReadPushResetTime", timeStamp).apply();

        } catch (Exception e4) {
            ErrorLogger.log("Error4 = ", e4, Logger.LogLevel.ERROR, "NV-NLA", 1);
        }
    }
}
