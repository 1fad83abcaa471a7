/*
 * Opens the encrypted preferences lazily and once per instance. withPreferences does the opening
 * on a new thread and answers the callback there, while the save and clear methods open on the
 * caller's thread.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import analytics.notify.PendingDataStore;

/** The push SDK's encrypted preferences (pending user calls), opened off the main thread. */
public final class EventStore {
    public interface UserDataCallback {
        void onPreferencesReady(SharedPreferences preferences);

        void onError(Exception error);
    }

    static final String NAME = "WelmeTixSecure";
    final Context context;
    SharedPreferences preferences;

    public EventStore(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so two threads racing here create the preferences only once. A Keystore or
     * crypto failure throws and leaves preferences null, so the next call tries again.
     */
    synchronized SharedPreferences open() throws Exception {
        if (preferences == null) {
            MasterKey key = new MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build();
            preferences = EncryptedSharedPreferences.create(context, NAME, key,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        }
        return preferences;
    }

    public void withPreferences(UserDataCallback callback) {
        new Thread(() -> {
            SharedPreferences opened;
            try {
                // Exactly one callback runs, on this worker thread, not the main thread; an
                // exception thrown by onPreferencesReady isn't caught here.
                opened = open();
            } catch (Exception e) {
                callback.onError(e);
                return;
            }
            callback.onPreferencesReady(opened);
        }).start();
    }

    public void savePendingUserData(String data) throws Exception {
        // One slot: saving replaces earlier pending data.
        open().edit().putString("nvPendingUserData", data).apply();
    }

    public void clearPendingUserData() throws Exception {
        open().edit().remove("nvPendingUserData").apply();
    }

    /** Sends the pending user calls. */
    public void flush() {
        new PendingDataStore(context).flushPendingData();
    }
}
