/*
 * On each click, toggles playback of the target VideoCardView's video and sets its close and
 * replay buttons to match; kind is not consulted.
 */
package co.belrabex.hypersnapsdk.liveness.ui.texturetracker;

import android.view.View;

import app.mediapreview.VideoCardView;
import app.mediapreview.VideoPlayerView;

/**
 * The in-app SDK's own click handler under the name its build gave it. Kind 2 is a tap on a video
 * card without content: a playing video pauses and shows its close and replay buttons, a paused
 * one plays again without them.
 */
public final class c_2 implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public c_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        VideoCardView card = (VideoCardView) target;
        VideoPlayerView video = card.videoView;
        int buttons;
        // If the video is playing, it is paused through the player and the buttons are shown.
        // Otherwise it plays and the buttons are hidden with GONE, which also frees their space.
        if (video.isPlaying()) {
            video.player.pause();
            buttons = View.VISIBLE;
        } else {
            video.play();
            buttons = View.GONE;
        }
        // A card may lack either button, so each one is updated only when present.
        if (card.closeButton != null) card.closeButton.setVisibility(buttons);
        if (card.replayButton != null) card.replayButton.setVisibility(buttons);
    }
}
