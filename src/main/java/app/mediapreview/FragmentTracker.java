/*
 * Looks through the current activity's fragment manager for a fragment that is on screen.
 */
package app.mediapreview;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import app.campaign.trigger.CoreManager;

/**
 * Finds the fragment the user is looking at: the last visible fragment that has a view in the
 * current activity's fragment manager, or null.
 */
public final class FragmentTracker {
    public static Fragment getCurrentFragment() {
        Activity activity = CoreManager.getInstance().getCurrentActivity();
        // A null activity also fails instanceof, so there is no separate null check. Activities
        // without fragment support give null.
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        // The list is walked from its end, so the most recently added matching fragment wins over
        // earlier ones. For example, in [A, B] with both visible, B is returned.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            // Both conditions are needed: a fragment can count as visible while its view is null,
            // and such a fragment is skipped.
            if (fragment.isVisible() && fragment.getView() != null) {
                return fragment;
            }
        }
        return null;
    }
}
