/*
 * Moves a video card's mute and unmute buttons to sit margin dp above its content view.
 */
package tasks;

import android.widget.FrameLayout;

import app.mediapreview.VideoCardView;
import app.mediapreview.ViewUtils;

/**
 * Kind 4, posted when a PIP video card's content shows: the mute buttons move up to sit above the
 * content instead of under it.
 */
public final class LayoutTask implements Runnable {
    public final VideoCardView card;
    public final int kind;

    public LayoutTask(VideoCardView card, int kind) {
        this.card = card;
        this.kind = kind;
    }

    @Override
    public final void run() {
        int margin = (int) ViewUtils.dpToPx(card.config.settings.pipIconMargin);
        // getHeight is 0 before layout, so the lift counts only once the content is measured. For
        // example, 120px of content and 8dp at density 2 give bottomMargin 136; requestLayout then
        // applies the changed params.
        int lift = card.contentView == null ? 0 : card.contentView.getHeight();
        ((FrameLayout.LayoutParams) card.muteButton.getLayoutParams()).bottomMargin = lift + margin;
        ((FrameLayout.LayoutParams) card.unmuteButton.getLayoutParams()).bottomMargin = lift + margin;
        card.muteButton.requestLayout();
        card.unmuteButton.requestLayout();
    }
}
