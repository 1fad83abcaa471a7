/*
 * Plays a configured haptic waveform through the system Vibrator. Each constructor stores the
 * settings and vibrator only when haptics are enabled and, on Android 10 and later, VIBRATE is
 * granted; otherwise both stay null and vibrate() does nothing.
 */
package app.mediapreview;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.data.FlowStep;
import app.data.HapticSettings;

public final class VibrationHelper {
    /**
     * Null unless a constructor accepted the settings; vibrate() checks this before anything else.
     */
    public HapticSettings vibrationConfig;
    public Vibrator vibrator;

    public VibrationHelper(Context context,
                    HapticSettings config) {
        // A null config throws here; the exception is printed and the helper stays inactive.
        try {
            if (config.enabled) {
                boolean hasPermission = true;
                // Below Android 10 the permission is taken as granted, though vibrate() plays
                // nothing there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (context.checkSelfPermission(Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
                        hasPermission = false;
                    }
                }
                if (hasPermission) {
                    vibrator = context.getSystemService(Vibrator.class);
                    this.vibrationConfig = config;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    public VibrationHelper(Context context,
                    FlowStep flowStep) {
        try {
            // Unlike the other constructor, missing hapticSettings is checked instead of throwing.
            if (flowStep.hapticSettings != null && flowStep.hapticSettings.enabled) {
                boolean hasPermission = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (context.checkSelfPermission(Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
                        hasPermission = false;
                    }
                }
                if (hasPermission) {
                    vibrator = context.getSystemService(Vibrator.class);
                    this.vibrationConfig = flowStep.hapticSettings;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // Plays the configured waveform, repeating from index 1 when repeat is set
    public final void vibrate() {
        try {
            if (vibrationConfig == null || !vibrationConfig.enabled)
                return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (vibrator != null) {
                    // pattern supplies the timings and amplitude the strength per step; arrays of
                    // different length make the platform throw, which is caught below. A repeat
                    // index of -1 plays the waveform once.
                    VibrationEffect vibrationEffect = VibrationEffect.createWaveform(vibrationConfig.pattern,
                            vibrationConfig.amplitude,
                            vibrationConfig.repeat ? 1 : -1);
                    if (vibrationEffect != null)
                        vibrator.vibrate(vibrationEffect);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /** Stops a waveform that vibrate() started, such as a repeating one. */
    public final void cancelVibration() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
