/*
 * Gives a video card's mute and unmute buttons the same bottom margin: the card's PIP icon margin,
 * converted from dp to pixels.
 */
package androidx.fragment.app;

import android.widget.FrameLayout;

import app.mediapreview.VideoCardView;
import app.mediapreview.ViewUtils;

/**
 * The in-app SDK's own Runnable under the name its build gave it (not part of androidx.fragment).
 * Kind 8, posted when a PIP video card's content hides: the mute buttons go back to the video's
 * bottom corner.
 */
public final class j_2 implements Runnable {
    public final VideoCardView card;
    public final int kind;

    public j_2(VideoCardView card, int kind) {
        this.card = card;
        this.kind = kind;
    }

    @Override
    public final void run() {
        int margin = (int) ViewUtils.dpToPx(card.config.settings.pipIconMargin);
        ((FrameLayout.LayoutParams) card.muteButton.getLayoutParams()).bottomMargin = margin;
        ((FrameLayout.LayoutParams) card.unmuteButton.getLayoutParams()).bottomMargin = margin;
        // Changing LayoutParams fields in place does not lay the views out again; requestLayout
        // applies the new margins. Both buttons need FrameLayout parents.
        card.muteButton.requestLayout();
        card.unmuteButton.requestLayout();
    }
}
