/*
 * Handles the Allow button on Vivo devices by trying a whitelist screen, then a background startup
 * manager in another package, then a third screen back in the first package. Each time
 * startComponent throws, control drops to the next attempt.
 */
package app.autostart;

import logging.ErrorLogger;

import com.welmetix.welmetix.internal.logs.Logger;
import com.welmetix.welmetix.internal.logs.Logger.LogLevel;

import android.content.DialogInterface;

final class VivoSettingsClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            AutoStartManager.startComponent("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
        } catch (final Exception ex) {
            Logger.log(LogLevel.ERROR, "NV-ASBS", "Error12 = " + ex, 0);
            try {
                AutoStartManager.startComponent("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
            } catch (final Exception ex1) {
                Logger.log(LogLevel.ERROR, "NV-ASBS", "Error13 = " + ex1, 0);
                try {
                    // This is the last candidate: if it fails, the error goes to ErrorLogger and
                    // no screen opens.
                    AutoStartManager.startComponent("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
                } catch (final Exception ex2) {
                    ErrorLogger.logException("Error14 = ", ex2, LogLevel.ERROR, "NV-ASBS", 0);
                }
            }
        }
    }
}
