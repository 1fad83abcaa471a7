/*
 * Handles the Allow button on Huawei devices by opening the startup manager app list. If
 * startComponent throws, it tries the protect activity instead. A second failure is only logged,
 * so no exception escapes the click back into the dialog.
 */
package app.autostart;

import logging.ErrorLogger;

import com.welmetix.welmetix.internal.logs.Logger;
import com.welmetix.welmetix.internal.logs.Logger.LogLevel;

import android.content.DialogInterface;

final class HuaweiSettingsClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            AutoStartManager.startComponent("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        } catch (final Exception ex) {
            Logger.log(LogLevel.ERROR, "NV-ASBS", "Error9 = " + ex, 0);
            try {
                AutoStartManager.startComponent("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
            } catch (final Exception ex1) {
                ErrorLogger.logException("Error10 = ", ex1, LogLevel.ERROR, "NV-ASBS", 0);
            }
        }
    }
}
