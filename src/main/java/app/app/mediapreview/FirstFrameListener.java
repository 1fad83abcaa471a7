/*
 * Player listener that finishes a video card's setup once its first frame is drawn: it unregisters
 * itself, may reveal the card's content, hides the close button, applies looping and the default
 * mute state, and sets the mute and unmute buttons to match. Any exception is printed and
 * swallowed, so a failure leaves the later steps undone.
 */
package app.mediapreview;

import app.logging.Logger;
import androidx.media3.common.Player;

public final class FirstFrameListener implements Player.Listener {
    public final VideoCardView controller;

    @Override // androidx.media3.common.Player.Listener
    public final void onRenderedFirstFrame() {
        Logger.debug("[HLS] First Frame Rendered");
        try {
            // Removed first, so this setup runs once per registration.
            this.controller.videoView.player.removeListener(this);
            if (this.controller.contentView != null && this.controller.config.settings.visibleByDefault && !this.controller.mode.stepType.equals("PIPVIDEO")) {
                this.controller.contentView.setVisibility(0);
            }
            if (this.controller.closeButton != null) {
                this.controller.closeButton.setVisibility(8);
            }
            if (this.controller.config.settings.repeat) {
                // 2 is Player.REPEAT_MODE_ALL, which loops the media.
                this.controller.videoView.player.setRepeatMode(2);
            }
            // If either button is missing, the mute state isn't touched and the player keeps its
            // current volume.
            if (this.controller.muteButton != null && this.controller.unmuteButton != null) {
                if (this.controller.config.settings.defaultMute) {
                    this.controller.videoView.mute();
                    this.controller.muteButton.setVisibility(8);
                    this.controller.unmuteButton.setVisibility(0);
                } else {
                    this.controller.videoView.unmute();
                    this.controller.muteButton.setVisibility(0);
                    this.controller.unmuteButton.setVisibility(8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FirstFrameListener(VideoCardView videoCardView) {
        this.controller = videoCardView;
    }
}
