/*
 * On a click, unmutes the target VideoCardView's video: the tap is reported first, then the mute
 * and unmute buttons are swapped.
 */
package co.belrabex.hypersnapsdk.liveness.ui.texturetracker;

import android.view.View;

import app.mediapreview.VideoCardView;

/**
 * The in-app SDK's own click handler under the name its build gave it. Kind 1 is a video card's
 * unmute button: the tap is reported, the sound comes back and the mute button takes its place.
 */
public final class d_2 implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public d_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        VideoCardView card = (VideoCardView) target;
        if (card.tracker != null) {
            // Reported before the sound changes; with no tracker the unmute still happens.
            card.tracker.onResult(card.mode.stepId, "UNMUTE", "UNMUTE", null, "ANDROID", false, false);
        }
        card.videoView.unmute();
        // INVISIBLE keeps this button's layout space while the mute button is shown.
        card.unmuteButton.setVisibility(View.INVISIBLE);
        card.muteButton.setVisibility(View.VISIBLE);
    }
}
