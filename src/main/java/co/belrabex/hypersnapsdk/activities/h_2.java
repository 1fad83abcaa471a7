/*
 * Handles two dialog taps, chosen by kind. Kind 1 treats target as a FullPageDialog and reports
 * its step through the callback. Every other kind treats target as a SlidingPopupDialog and flips
 * its slide state.
 */
package co.belrabex.hypersnapsdk.activities;

import android.view.View;

import app.fullpage.FullPageDialog;
import app.mediapreview.SlidingPopupDialog;

/**
 * Click handler of the in-app SDK's step dialogs, picked by kind: 1 closes a full-page step,
 * 2 is a floater's swipe button, which slides it between fully and partly visible.
 */
public final class h_2 implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public h_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 1) {
            FullPageDialog page = (FullPageDialog) target;
            // With no callback set, the close tap has no effect.
            if (page.callback != null) {
                page.callback.onResult(page.action.stepId, null, null, null, null, true, true);
            }
            return;
        }
        SlidingPopupDialog floater = (SlidingPopupDialog) target;
        // FULLY_VISIBLE becomes PARTIALLY_VISIBLE and any other state becomes FULLY_VISIBLE; the
        // field is set before animateSlide is called.
        floater.visibility = floater.visibility == SlidingPopupDialog.Visibility.FULLY_VISIBLE
                ? SlidingPopupDialog.Visibility.PARTIALLY_VISIBLE : SlidingPopupDialog.Visibility.FULLY_VISIBLE;
        floater.animateSlide();
    }
}
