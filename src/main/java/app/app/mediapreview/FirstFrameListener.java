package app.mediapreview;

import app.logging.Logger;
import player.Playback;

public final class FirstFrameListener implements Playback.Listener {
    public final VideoCardView controller;

    @Override // player.Playback.Listener
    public final void onRenderedFirstFrame() {
        Logger.debug("[HLS] First Frame Rendered");
        // Any exception stops the remaining steps and is only printed.
        try {
            this.controller.videoView.player.removeListener(this);
            // Overlay content appears only when enabled and the card is not PIPVIDEO.
            if (this.controller.contentView != null && this.controller.config.settings.showOverlay && !this.controller.mode.stepType.equals("PIPVIDEO")) {
                this.controller.contentView.setVisibility(0);
            }
            if (this.controller.closeButton != null) {
                this.controller.closeButton.setVisibility(8);
            }
            if (this.controller.config.settings.loop) {
                // Repeat mode 2 is REPEAT_MODE_ALL, which loops the video.
                this.controller.videoView.player.setRepeatMode(2);
            }
            // Mute state follows config, and the two buttons always get opposite visibility.
            if (this.controller.muteButton != null && this.controller.unmuteButton != null) {
                if (this.controller.config.settings.muted) {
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
