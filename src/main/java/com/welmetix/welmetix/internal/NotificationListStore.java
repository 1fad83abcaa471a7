/*
 * Keeps ArrayLists as serialized strings under keys in the private "WelmeTix" preferences. These
 * are the same preferences where NVNotificationBuilder reads its push switch and badge count.
 * Reads never throw: a missing or broken entry comes back as an empty list. Writes log their
 * failures instead.
 */
package com.welmetix.welmetix.internal;

import android.content.Context;
import android.content.SharedPreferences;

import app.inapp.NudgeStyleData;

import com.welmetix.welmetix.internal.logs.Logger;

import java.util.ArrayList;

import serialization.ObjectSerializer;

/** Lists of NudgeStyleData (id counters, shown pushes) kept serialized in the push SDK's preferences. */
public final class NotificationListStore {
    final SharedPreferences preferences;

    public NotificationListStore(Context context) {
        preferences = context.getSharedPreferences("WelmeTix", Context.MODE_PRIVATE);
    }

    /** The list under the key; empty when none is stored or it cannot be read. */
    @SuppressWarnings("unchecked")
    public ArrayList<NudgeStyleData> readList(String key) {
        try {
            // A missing key gives null here; both a null result and any thrown exception end in a
            // new empty list.
            Object list = ObjectSerializer.deserialize(preferences.getString(key, null));
            // The cast is unchecked, so elements of another type fail only where the caller uses
            // them.
            if (list != null) return (ArrayList<NudgeStyleData>) list;
        } catch (Exception e) {
            // Detail 0 means this error is printed at every detail setting.
            Logger.log(Logger.LogLevel.ERROR, "NV-LS", "List " + key + " unreadable: " + e, 0);
        }
        return new ArrayList<>();
    }

    public void saveList(ArrayList list, String key) {
        try {
            // apply() stores the string asynchronously; the list is replaced whole, not merged.
            preferences.edit().putString(key, ObjectSerializer.serialize(list)).apply();
        } catch (Exception e) {
            Logger.log(Logger.LogLevel.ERROR, "NV-LS", "List " + key + " not saved: " + e, 0);
        }
    }

    /** The pushes shown, as the notification center counts them. */
    public ArrayList<NudgeStyleData> load() {
        // NVNotificationBuilder.showPush appends to this list under the same key.
        return readList("PushNotificationLists");
    }

    public void save(ArrayList list, String key) {
        saveList(list, key);
    }

    /** Drops the in-app banners' counters. */
    public void clear() {
        // Only the NotificationLists key is removed; PushNotificationLists and any other keys
        // stay.
        preferences.edit().remove("NotificationLists").apply();
    }
}
