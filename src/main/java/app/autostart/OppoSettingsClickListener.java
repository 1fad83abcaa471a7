/*
 * Handles the Allow button on Oppo devices by trying three startup-manager screens in order, two
 * in one package and one in another. Each time startComponent throws, control drops to the next
 * nested attempt.
 */
package app.autostart;

import logging.ErrorLogger;

import com.welmetix.welmetix.internal.logs.Logger;
import com.welmetix.welmetix.internal.logs.Logger.LogLevel;

import android.content.DialogInterface;

final class OppoSettingsClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            AutoStartManager.startComponent("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
        } catch (final Exception ex) {
            Logger.log(LogLevel.ERROR, "NV-ASBS", "Error9 = " + ex, 0);
            try {
                AutoStartManager.startComponent("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity");
            } catch (final Exception ex1) {
                Logger.log(LogLevel.ERROR, "NV-ASBS", "Error10 = " + ex1, 0);
                try {
                    // This is the last candidate: if it fails, the error goes to ErrorLogger and
                    // the click ends without opening any screen.
                    AutoStartManager.startComponent("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
                } catch (final Exception ex2) {
                    ErrorLogger.logException("Error11 = ", ex2, LogLevel.ERROR, "NV-ASBS", 0);
                }
            }
        }
    }
}
