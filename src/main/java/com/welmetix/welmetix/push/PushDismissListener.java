/*
 * Handles start intents by reading the int extra id and acting on the values 110 and 113 against
 * static state of NVNotificationBuilder, then stops itself. Value 110 clears the showing flag and
 * cancels the notification held in the builder's static manager, tag and id fields. Value 113
 * passes the dismissal to the builder instance, and a missing extra reads as 0 and is only logged.
 */
package com.welmetix.welmetix.push;

import app.text.StringUtils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welmetix.welmetix.internal.logs.Logger;
import com.welmetix.welmetix.internal.logs.Logger.LogLevel;

/**
 * Service that handles push notification dismiss actions identified by the "id" extra
 * and stops itself afterwards.
 */

public class PushDismissListener extends Service {

    /**
     * Alias of this, used as the context for logging, the builder and stopService.
     */
    PushDismissListener self = this;

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A missing extra yields 0; other unknown values match no check and only stop the
            // service.
            int pushId = intent.getIntExtra("id", 0);

            /* resets the flag and cancels the current notification */
            if (pushId == 110) {
                try {
                    // The flag is a nullable Boolean; it is set to false only when it already
                    // holds a value.
                    if (NVNotificationBuilder.notificationShowing != null) {
                        NVNotificationBuilder.notificationShowing = false;
                    }
                    if (NVNotificationBuilder.notificationManager != null) {
                        // A notification posted with a tag must be cancelled with the same tag and
                        // id; a null or empty tag uses the id-only cancel.
                        if (NVNotificationBuilder.notificationTag != null && !NVNotificationBuilder.notificationTag.isEmpty()) {
                            NVNotificationBuilder.notificationManager.cancel(NVNotificationBuilder.notificationTag, NVNotificationBuilder.notificationId);
                        } else {
                            NVNotificationBuilder.notificationManager.cancel(NVNotificationBuilder.notificationId);
                        }
                    }
                } catch (Exception e) {
                    Logger.logWithContext(self, LogLevel.ERROR, "NV-PDL", "Error1 = " + e, 1);
                }
            }

            /* passes the dismissal on to the notification builder */
            if (pushId == 113) {
                NVNotificationBuilder.getInstance(self).onNotificationDismissed();
            }

            if (pushId == 0) {
                Logger.logWithContext(self, LogLevel.ERROR, "NV-PDL", "Not Found any id from intent", 0);
            }

            // Stops the service after each start, so it does not keep running between dismiss
            // events.
            self.stopService(new Intent(self, PushDismissListener.class));
        } catch (Exception e) {
            Logger.logWithContext(self, LogLevel.ERROR, "NV-PDL", StringUtils.concat("Error2 = ", e), 1);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start
        // intents.
        return null;
    }
}
