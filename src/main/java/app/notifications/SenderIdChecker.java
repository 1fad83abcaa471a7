package app.notifications;

import android.content.SharedPreferences;

import prefs.PreferenceLoader;
import com.welmetix.welmetix.internal.logs.Logger;

final class SenderIdChecker implements PreferenceLoader.PreferenceCallback {

    SenderIdChecker(){}
    @Override
    public void onPreferencesLoaded(SharedPreferences importantData) {
        String existingSenderId = importantData.getString("senderID", null);
        Logger.log(
                Logger.LogLevel.DEBUG,
                "NV-SIAA",
                "android_gcm_id => "
                        + SettingsFetcher.senderId
                        + ", senderId = "
                        + existingSenderId,
                0
        );
        // A missing stored id also counts as different. SettingsFetcher.senderId must be non-null
        // here. The two edits are applied separately, not as one change.
        if (!SettingsFetcher.senderId.equals(existingSenderId)) {
            importantData.edit()
                    .putBoolean("SendToServer", false)
                    .apply();
            importantData.edit()
                    .putString("senderID", SettingsFetcher.senderId)
                    .apply();
        }
    }
}
