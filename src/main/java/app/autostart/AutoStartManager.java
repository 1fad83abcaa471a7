/*
 * Decides whether to ask the user to allow auto-start for this app on certain phone brands. If the
 * answer is yes, it shows a dialog whose Allow button opens that brand's settings screen. A caller
 * first gets the singleton through getInstance, which fills the static context, preference store,
 * package checker and config reader that the other methods read, and then calls checkAutoStart.
 * That method lowercases the device brand, checkDialogConditions applies two time-based cooldowns
 * from stored timestamps, and showBrandDialog picks the matching settings activity or click
 * listener. Building a prompt stores a fresh timestamp so the next check can enforce the gap.
 */
package app.autostart;

import prefs.PreferenceStore;
import logging.ErrorLogger;
import utils.AppIconProvider;
import util.DateUtils;
import device.DeviceInfo;
import com.welmetix.welmetix.internal.logs.Logger;
import com.welmetix.welmetix.internal.logs.Logger.LogLevel;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import java.util.Date;

public final class AutoStartManager {
    private static AutoStartManager instance;

    /**
     * Shared by all the static helpers and replaced on every getInstance call, so dialogs are
     * built on the most recently passed context.
     */
    private static Context context;
    private static DeviceInfo packageChecker;
    private static PreferenceStore storage;
    private static AppIconProvider remoteConfig;
    /**
     * Holds the most recently created prompt; each new prompt overwrites it.
     */
    public static AlertDialog dialog;
    /**
     * Within this class it is only written into the log messages of the two dialog builders.
     */
    public static int configChangeFlag;
    /**
     * Starts true; the show listener clears it and the dismiss listener sets it again, so it is
     * false only while a prompt is on screen.
     */
    public static boolean isPermissionDialogCancelled = true;

    /**
     * Creates the instance only once, but rebuilds the context and the three helpers on every
     * call. It must run before checkAutoStart or showBrandDialog, because both read these static
     * fields.
     */
    public static AutoStartManager getInstance(Context mContext) {
        context = mContext;
        if (instance == null) instance = new AutoStartManager();
        storage = new PreferenceStore(mContext);
        packageChecker = new DeviceInfo(mContext);
        remoteConfig = new AppIconProvider(mContext);
        return instance;
    }

    public final void checkAutoStart() {
        // Device Check
        try {
            // Lowercasing lets the literal comparisons below and the switch cases in
            // showBrandDialog match whatever case the platform reports.
            final String brand = Build.BRAND.toLowerCase();
            // Only these seven brands get past this point. The samsung, oneplus, huawei, poco and
            // redmi cases in showBrandDialog are reached only when that method is called directly.
            if (brand.equals("asus") || brand.equals("xiaomi") || brand.equals("letv") || brand.equals("honor") || brand.equals("oppo") || brand.equals("vivo") || brand.equals("nokia")) {
                checkDialogConditions(brand);
            } else {
                Logger.log(LogLevel.INFO, "NV-ASBS", "No Device found for AutoStart Configuration..", 0);
            }
        } catch (final Exception ex) {
            ErrorLogger.logException("Error1 = ", ex, LogLevel.ERROR, "NV-ASBS", 0);
        }
    }

    private void checkDialogConditions(String brand) {
        try {

        /*First -> Checking for Last Push Received Time: Get difference and check if the configured delay has passed.
         * Second -> Checking for Last Time AD was displayed: Get difference and check if the configured delay has passed.
         * */
            boolean PushCond = true, DialogCond = true;

            // A missing or empty timestamp leaves PushCond true, so a device that never stored a
            // push time passes this check.
            if (storage.getPreferences().contains("nvLastPushRecTime")) {
                Logger.log(LogLevel.INFO, "NV-ASBS", "Checking for AS_Push condition!", 2);

                String lastPushReceivedTime = storage.getPreferences().getString("nvLastPushRecTime", null);
                if (lastPushReceivedTime != null && !lastPushReceivedTime.isEmpty()) {
                    try {
                        // The offset is in minutes. A non-numeric config value throws here, and
                        // the catch leaves PushCond at true.
                        int ADModeVal = Integer.parseInt(remoteConfig.getString("nv_showDialogAfterLastPushReceived", "0"));
                        PushCond = isCooldownElapsed(lastPushReceivedTime, ADModeVal);
                    } catch (final Exception ex) {
                        Logger.log(LogLevel.ERROR, "NV-ASBS", "Error2 = " + ex, 0);
                    }
                }
            }

            // The dialog cooldown is evaluated only after the push cooldown has passed.
            if (PushCond) {
                if (storage.getPreferences().contains("nvLastADShownTime")) {
                    Logger.log(LogLevel.INFO, "NV-ASBS", "Checking for AS_Dialog condition!", 2);

                    String lastADShownTime = storage.getPreferences().getString("nvLastADShownTime", null);
                    if (lastADShownTime != null && !lastADShownTime.isEmpty()) {
                        try {
                            // Reads the same config key as the push check, so one minute value
                            // sets both gaps.
                            int ADModeVal = Integer.parseInt(remoteConfig.getString("nv_showDialogAfterLastPushReceived", "0"));
                            DialogCond = isCooldownElapsed(lastADShownTime, ADModeVal);
                        } catch (final Exception ex) {
                            Logger.log(LogLevel.ERROR, "NV-ASBS", "Error3 = " + ex, 0);
                        }
                    }
                }
            }
            // Both cooldowns must have elapsed. For example, a push stored 10 minutes ago with a
            // 30 minute offset makes PushCond false, so only the log line runs.
            if (PushCond && DialogCond) showBrandDialog(brand);
            else {
                if (!PushCond)
                    Logger.log(LogLevel.INFO, "NV-ASBS", "AS_Push condition -> FALSE", 2);
                if (!DialogCond)
                    Logger.log(LogLevel.INFO, "NV-ASBS", "AS_Dialog condition -> FALSE", 2);
            }
        } catch (final Exception ex) {
            ErrorLogger.logException("Error4 = ", ex, LogLevel.ERROR, "NV-ASBS", 0);
        }
    }

    /**
     * Returns true only once timeOffset minutes have passed since the parsed time. For example, a
     * stored 10:00 with offset 30 gives a threshold of 10:30: at 10:31 diff is 60000 and the
     * method returns true, but at exactly 10:30 diff is 0 and it returns false. An unparseable
     * date, a null current date or any exception also yields false.
     */
    private boolean isCooldownElapsed(String timeToTest, int timeOffset) {
        try {
            Date date = DateUtils.parseDate(timeToTest);
            Date secondDate = null;
            // Casting to long before multiplying keeps large offsets from overflowing int; for
            // example, 40000 minutes times 60000 is beyond the int range.
            if (date != null) secondDate = new Date(date.getTime() + ((long) timeOffset * 60000));
            Date now = DateUtils.getCurrentDate();

            if (secondDate != null && now != null) {
                long diff = now.getTime() - secondDate.getTime();
                if (diff > 0) return true;
                else {
                    Logger.log(LogLevel.INFO, "NV-ASBS", "Auto-Start Permission will resume after " + DateUtils.getTimeDifference(now, secondDate), 0);
                }
            }
        } catch (final Exception ex) {
            ErrorLogger.logException("Error23 = ", ex, LogLevel.ERROR, "NV-ASBS", 0);
        }
        return false;
    }

    /**
     * Maps a lowercase brand to its settings screen. Brands with one known activity go through
     * showDialogForActivity, while brands with several candidate screens use showPermissionDialog
     * with a listener that tries the screens in turn. An unmatched brand does nothing.
     */
    public static void showBrandDialog(String brand) {
        switch (brand) {
            case "xiaomi":
            case "poco":
            case "redmi":
                openMiuiAutoStartSettings();
                break;

            case "asus":
                try {
                    if (packageChecker.isAppInstalled("com.asus.mobilemanager")) {
                        showDialogForActivity("com.asus.mobilemanager", "com.asus.mobilemanager.powersaver.PowerSaverSettings");
                    }
                } catch (final Exception ex) {
                    ErrorLogger.logException("Error5 = ", ex, LogLevel.ERROR, "NV-ASBS", 0);
                }
                break;

            case "honor":
                try {
                    if (packageChecker.isAppInstalled("com.huawei.systemmanager")) {
                        showDialogForActivity("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
                    }
                } catch (final Exception ex) {
                    ErrorLogger.logException("Error8 = ", ex, LogLevel.ERROR, "NV-ASBS", 0);
                }
                break;

            case "oppo":
                // Either package being installed is enough to show the prompt; the listener then
                // works out which screen actually opens.
                if (packageChecker.isAppInstalled("com.coloros.safecenter") || packageChecker.isAppInstalled("com.oppo.safe"))
                    showPermissionDialog(new OppoSettingsClickListener());
                break;

            case "vivo":
                if (packageChecker.isAppInstalled("com.iqoo.secure") || packageChecker.isAppInstalled("com.vivo.permissionmanager"))
                    showPermissionDialog(new VivoSettingsClickListener());
                break;

            case "letv":
                try {
                    if (packageChecker.isAppInstalled("com.letv.android.letvsafe")) {
                        showDialogForActivity("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity");
                    }
                } catch (final Exception ex) {
                    ErrorLogger.logException("Error7 = ", ex, LogLevel.ERROR, "NV-ASBS", 0);
                }
                break;

            case "nokia":
                // If both the power saver package and the OnePlus package are present, two prompts
                // are shown in a row, and the static dialog field keeps the second one.
                try {
                    if (packageChecker.isAppInstalled("com.evenwell.powersaving.g3")) {
                        showDialogForActivity("com.evenwell.powersaving.g3", "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity");
                    }
                } catch (final Exception ex) {
                    ErrorLogger.logException("Error15 = ", ex, LogLevel.ERROR, "NV-ASBS", 0);
                }
                // Nokia devices also go through the OnePlus check
                if (packageChecker.isAppInstalled("com.oneplus.security") || packageChecker.isAppInstalled("com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"))
                    showPermissionDialog(new OnePlusSettingsClickListener());
                break;

            case "samsung":
                if (packageChecker.isAppInstalled("com.samsung.android.lool") || packageChecker.isAppInstalled("com.samsung.android.sm.ui.battery.BatteryActivity"))
                    showPermissionDialog(new SamsungSettingsClickListener());
                break;

            case "oneplus":
                if (packageChecker.isAppInstalled("com.oneplus.security") || packageChecker.isAppInstalled("com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"))
                    showPermissionDialog(new OnePlusSettingsClickListener());
                break;

            case "huawei":
                if (packageChecker.isAppInstalled("com.huawei.systemmanager") || packageChecker.isAppInstalled("com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"))
                    showPermissionDialog(new HuaweiSettingsClickListener());
                break;
        }
    }

    /**
     * Opens a settings screen by action rather than by component, with FLAG_ACTIVITY_NEW_TASK set.
     * A failure is logged and then rethrown so the caller's own catch also sees it.
     */
    static void openBackgroundOptimizeSettings() throws ClassNotFoundException {
        try {
            Intent intent = new Intent("com.android.settings.action.BACKGROUND_OPTIMIZE");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (final Exception ex) {
            ErrorLogger.logException("Error21 = ", ex, LogLevel.ERROR, "NV-ASBS", 0);
            throw ex;
        }
    }

    /**
     * Stores the shown time before building the dialog, so the cooldown starts even if showing
     * fails later. The texts come from config with built-in defaults. The Allow button launches
     * the given activity and logs any launch failure, and the second button only closes the
     * dialog. Because of setCancelable(false), back presses and outside taps do not dismiss it.
     */
    private static void showDialogForActivity(String packageName, String activityName) {
        try {
            Logger.log(LogLevel.INFO, "NV-ASBS", "1 -> configChangeFlag = " + configChangeFlag + ", isPermissionDialogCancelled = " + isPermissionDialogCancelled, 2);
            if (context != null) {
                updateLastDialogShownTime();

                AppIconProvider config = new AppIconProvider(context);
                String title = config.getString("nv_auto_start_dialog_title", "Need Permission");
                String desc = config.getString("nv_auto_start_dialog_desc", "Allow App for auto_start in Settings.");
                String btnOneName = config.getString("nv_auto_start_dialog_btnOneName", "Allow");
                String btnTwoName = config.getString("nv_auto_start_dialog_btnTwoName", "Deny");

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setMessage(desc).setTitle(title)
                        .setPositiveButton(btnOneName, (dialog, id) -> {
                            try {
                                startComponent(packageName, activityName);
                            } catch (final Exception ex) {
                                ErrorLogger.logException("Error16 = ", ex, LogLevel.ERROR, "NV-ASBS", 0);
                            }
                        })
                        .setNeutralButton(btnTwoName, null)
                        .setCancelable(false);

                dialog = builder.create();

                // Together with the show listener, this keeps isPermissionDialogCancelled in step
                // with whether this prompt is visible.
                dialog.setOnDismissListener(dialog -> isPermissionDialogCancelled = true);

                dialog.setOnShowListener(dialog -> isPermissionDialogCancelled = false);

                dialog.show();

            } else
                Logger.log(LogLevel.ERROR, "NV-ASBS", "Error17 => Found context NULL.", 0);
        } catch (final Exception ex) {
            ErrorLogger.logException("Error18 = ", ex, LogLevel.ERROR, "NV-ASBS", 0);
        }
    }

    /**
     * Launches an explicit activity by package and class name. It rethrows after logging so that
     * each brand listener can fall back to its next candidate screen.
     */
    static void startComponent(String packageName, String activityName) {
        try {
            context.startActivity(new Intent().setComponent(new ComponentName(packageName, activityName)));
        } catch (final Exception ex) {
            ErrorLogger.logException("Error21 = ", ex, LogLevel.ERROR, "NV-ASBS", 0);
            throw ex;
        }
    }

    /**
     * Follows the same flow as showDialogForActivity, except that the Allow button runs the
     * supplied brand listener, which handles its own fallbacks.
     */
    private static void showPermissionDialog(DialogInterface.OnClickListener yesListener) {
        try {
            Logger.log(LogLevel.INFO, "NV-ASBS", "2 -> configChangeFlag = " + configChangeFlag + ", isPermissionDialogCancelled = " + isPermissionDialogCancelled, 2);
            if (context != null) {
                updateLastDialogShownTime();

                AppIconProvider config = new AppIconProvider(context);
                String title = config.getString("nv_auto_start_dialog_title", "Need Permission");
                String desc = config.getString("nv_auto_start_dialog_desc", "Allow App for auto_start in Settings.");
                String btnOneName = config.getString("nv_auto_start_dialog_btnOneName", "Allow");
                String btnTwoName = config.getString("nv_auto_start_dialog_btnTwoName", "Deny");

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setMessage(desc).setTitle(title)
                        .setPositiveButton(btnOneName, yesListener)
                        .setNeutralButton(btnTwoName, null)
                        .setCancelable(false);

                dialog = builder.create();

                dialog.setOnDismissListener(dialog -> isPermissionDialogCancelled = true);

                dialog.setOnShowListener(dialog -> isPermissionDialogCancelled = false);

                dialog.show();

            } else
                Logger.log(LogLevel.ERROR, "NV-ASBS", "Error19 => Found context NULL.", 0);

        } catch (final Exception ex) {
            ErrorLogger.logException("Error20 = ", ex, LogLevel.ERROR, "NV-ASBS", 0);
        }

    }

    /**
     * Replaces the stored nvLastADShownTime with a fresh value from DateUtils.formatDate.
     * checkDialogConditions later reads it back through DateUtils.parseDate, so those two methods
     * must agree on one format.
     */
    private static void updateLastDialogShownTime() {
        try {
            if (storage.getPreferences().contains("nvLastADShownTime"))
                storage.remove("nvLastADShownTime");
            storage.putString("nvLastADShownTime", DateUtils.formatDate(null));
        } catch (final Exception ex) {
            ErrorLogger.logException("Error22 = ", ex, LogLevel.ERROR, "NV-ASBS", 0);
        }
    }

    /**
     * Xiaomi-family devices get the prompt only when the security center package is installed;
     * otherwise nothing is shown.
     */
    private static void openMiuiAutoStartSettings() {
        try {
            String packageName = "com.miui.securitycenter";
            if (packageChecker.isAppInstalled(packageName)) {
                showDialogForActivity(packageName, "com.miui.permcenter.autostart.AutoStartManagementActivity");
            }
        } catch (final Exception ex) {
            ErrorLogger.logException("Error6 = ", ex, LogLevel.ERROR, "NV-ASBS", 0);
        }
    }
}
