package app.notifications;

import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;

import storage.EventStore;

/**
 * Flushes queued user data once the user store has loaded.
 */
final class PendingUserFlusher implements EventStore.UserDataCallback {
    final EventStore store;

    PendingUserFlusher(EventStore store) {
        this.store = store;
    }

    // called on successful load
    @Override
    public void onPreferencesReady(SharedPreferences prefs) {
        // The cast assumes prefs is an EncryptedSharedPreferences; any other type throws, and the
        // error is only printed.
        try {
            // check for any pending user data
            if (((EncryptedSharedPreferences) prefs).contains("nvPendingUserData")) {
                // flush out any queued user updates
                store.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // called on error loading user data
    @Override
    public void onError(Exception e) {
        e.printStackTrace();
    }
}
