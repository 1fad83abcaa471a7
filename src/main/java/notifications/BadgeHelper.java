/*
 * Sets or clears the launcher badge through ShortcutBadger; any count of 0 or below clears it
 * instead of showing a number.
 */
package notifications;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/** The launcher icon's badge number; 0 clears it. Launchers without badge support ignore it. */
public final class BadgeHelper {
    public static void setBadgeCount(Context context, int count) {
        if (count > 0) ShortcutBadger.applyCount(context, count);
        else ShortcutBadger.removeCount(context);
    }
}
