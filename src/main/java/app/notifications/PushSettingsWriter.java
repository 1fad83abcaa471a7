/*
 * Sends the device's Firebase token for subscription at most once unless forced, and records
 * success in shared preferences.
 */
package app.notifications;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;
import com.welmetix.welmetix.internal.logs.Logger;

/**
 * Push is on for this app: sends the device's push token to the push SDK's server, when it was
 * not sent for the current sender id ("SendToServer" false) or when forced.
 */
public final class PushSettingsWriter {
    final Context context;

    public PushSettingsWriter(Context context) {
        this.context = context;
    }

    public void save(boolean force) {
        // The "SendToServer" flag lives in a private preferences file, so it survives restarts.
        SharedPreferences prefs = context.getSharedPreferences("WelmeTix", Context.MODE_PRIVATE);
        // When not forced and the flag is already true, no token is requested at all.
        if (!force && prefs.getBoolean("SendToServer", false)) return;
        try {
            // The token arrives asynchronously. The flag is set only in the success listener, so a
            // failed token fetch leaves it false and the next call tries again.
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
                new PushSubscriber(context, token).subscribe();
                prefs.edit().putBoolean("SendToServer", true).apply();
            });
        } catch (RuntimeException e) {
            Logger.log(Logger.LogLevel.ERROR, "NV-SIAA", "Push token unavailable: " + e, 0);
        }
    }
}
