/*
 * Stand-in for what Material's badge attach step holds under the name the app's build gave it: the
 * badge and the view it goes on.
 */
package badges;

import android.view.View;

import com.google.android.material.badge.BadgeDrawable;

public class BadgeInfo {
    public BadgeDrawable drawable;
    public View anchor;
}
