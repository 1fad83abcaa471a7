package notify.events;

import android.content.Context;

import com.welmetix.welmetix.internal.logs.Logger;

/**
 * Starts the in-app banner evaluation after the first successful settings round. The evaluation
 * itself (app.inapp.InAppManager) is not in the build yet; until it joins, this only records
 * that banners are due.
 */
public final class InAppSender {
    public static boolean due;
    final Context context;

    public InAppSender(Context context) {
        this.context = context;
    }

    public void show() {
        due = true;
        Logger.log(Logger.LogLevel.INFO, "NV-SIAA", "In-app banners due", 1);
    }
}
