/*
 * Shared setup for every push notification. It provides a builder on a channel created on first
 * use, a sound URI, and the large icon and accent colour from the host app. It also applies
 * vibration and a dismiss intent from the push's extras. Callers create the builder first, then
 * pass it to applyPayload.
 */
package app.autostart;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.welmetix.welmetix.push.PushDismissListener;

import utils.AppIconProvider;

/** What every push of the push SDK shares: its channel, sound, colour, large icon, vibration and dismiss intent. */
public final class NotificationBuilderFactory {
    /** The channel of pushes that name none. */
    public static final String DEFAULT_CHANNEL = "nv_default";

    /** A builder on the push's channel, which is created when missing; tag names the caller, for the logs. */
    public NotificationCompat.Builder createBuilder(Context context, String channelId, String tag) {
        String id = channelId == null || channelId.isEmpty() ? DEFAULT_CHANNEL : channelId;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; below that the builder ignores the id. An existing
        // channel is left untouched, so the user's settings for it persist.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(id) == null) {
            String name = new AppIconProvider(context).getString("app_name", id);
            manager.createNotificationChannel(new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH));
        }
        return new NotificationCompat.Builder(context, id);
    }

    /** The raw sound named by the push, else the default notification sound. */
    public Uri getSoundUri(Context context, String name) {
        int id = name == null || name.isEmpty() ? 0 : context.getResources().getIdentifier(name, "raw", context.getPackageName());
        return id != 0 ? Uri.parse("android.resource://" + context.getPackageName() + "/" + id)
                : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    public Bitmap getLargeIcon(Context context) {
        return new AppIconProvider(context).getAppIconBitmap(context.getPackageManager(), context.getPackageName());
    }

    /** The host's colour push_small_icon_background, else the SDK's. */
    public int getDefaultColor(Context context) {
        return new AppIconProvider(context).getColor("push_small_icon_background", "#a03844");
    }

    /**
     * The push's vibration ("setVib" = "1", pattern "vibMode") when the phone is on vibrate, and
     * the dismiss intent to PushDismissListener.
     */
    public void applyPayload(Context context, NotificationCompat.Builder builder, Bundle extras) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (extras != null && "1".equals(extras.getString("setVib")) && audio != null
                && audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            // With no usable vibMode this waits one second, then vibrates and pauses for a second
            // each, twice, because setVibrate reads delay, on, off, on, off.
            long[] pattern = {1000, 1000, 1000, 1000, 1000};
            String mode = extras.getString("vibMode");
            if (mode != null && mode.startsWith("p(") && mode.endsWith(")")) {
                // Example: "p(0, 300,200,300)" is cut to "0, 300,200,300", split on commas and
                // trimmed to {0, 300, 200, 300}; every part must parse as a long.
                String[] parts = mode.substring(2, mode.length() - 1).split(",");
                pattern = new long[parts.length];
                for (int i = 0; i < parts.length; i++) pattern[i] = Long.parseLong(parts[i].trim());
            }
            builder.setVibrate(pattern);
        }
        Intent dismiss = new Intent(context, PushDismissListener.class).putExtra("id", 113);
        // The request code is the current time cut to an int, so pushes posted in different
        // milliseconds get separate PendingIntents instead of updating a shared one.
        builder.setDeleteIntent(PendingIntent.getService(context, (int) System.currentTimeMillis(), dismiss,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }
}
