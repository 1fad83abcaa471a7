/*
 * Handles the Allow button for OnePlus by opening the chain-launch app list. If that launch
 * throws, it falls back to the background-optimize settings action. A failure there is logged and
 * not rethrown.
 */
package app.autostart;

import logging.ErrorLogger;

import com.welmetix.welmetix.internal.logs.Logger;
import com.welmetix.welmetix.internal.logs.Logger.LogLevel;

import android.content.DialogInterface;

final class OnePlusSettingsClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            AutoStartManager.startComponent("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity");
        } catch (final Exception ex) {
            Logger.log(LogLevel.ERROR, "NV-ASBS", "Error9 = " + ex, 0);
            try {
                AutoStartManager.openBackgroundOptimizeSettings();
            } catch (final Exception ex1) {
                ErrorLogger.logException("Error10 = ", ex1, LogLevel.ERROR, "NV-ASBS", 0);
            }
        }
    }
}
