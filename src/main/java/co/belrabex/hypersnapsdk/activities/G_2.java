/*
 * Runs one of two main-thread steps chosen by kind. Kind 2 reads target as a list and sets the
 * badge to the list's size. Every other kind treats target as a PreviewCardView and adds its two
 * views.
 */
package co.belrabex.hypersnapsdk.activities;

import android.view.View;

import app.inapp.NudgeStyleData;
import app.mediapreview.PreviewCardView;

import java.util.ArrayList;

import notifications.BadgeHelper;
import session.SessionStore;

/**
 * Main-thread steps, picked by kind: 2 gets the push SDK's list of shown pushes once a clicked one
 * is dropped from it and sets the launcher badge to the pushes left; 5 lays out a reward card,
 * its first view shown and the second (the reward) hidden until the reward is given.
 */
public final class G_2 implements Runnable {
    public final Object target;
    public final int kind;

    public G_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (kind == 2) {
            ArrayList<NudgeStyleData> shown = (ArrayList<NudgeStyleData>) target;
            // Without an app context in SessionStore the badge is left as it is; an empty list
            // sets it to 0.
            if (SessionStore.appContext != null) BadgeHelper.setBadgeCount(SessionStore.appContext, shown.size());
            return;
        }
        PreviewCardView card = (PreviewCardView) target;
        // Both views are needed; if either is missing, nothing is added.
        if (card.firstView == null || card.secondView == null) return;
        // Hidden before being added; the reward listener registered for the card later hides
        // firstView and shows this one.
        card.secondView.setVisibility(View.GONE);
        // secondView is added first, so firstView comes after it in child order.
        card.addView(card.secondView);
        card.addView(card.firstView);
    }
}
