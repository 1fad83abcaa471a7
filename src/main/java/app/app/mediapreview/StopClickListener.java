/*
 * Click handler that starts the card's video only when it isn't already playing, hiding the close
 * and replay buttons as it starts; clicks during playback are ignored.
 */
package app.mediapreview;

import android.view.View;

public final class StopClickListener implements View.OnClickListener {
    public final VideoCardView controller;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        VideoPlayerView videoPlayerView = this.controller.videoView;
        if (!videoPlayerView.isPlaying()) {
            videoPlayerView.play();
            this.controller.closeButton.setVisibility(8);
            this.controller.replayButton.setVisibility(8);
        }
    }

    public StopClickListener(VideoCardView videoCardView) {
        this.controller = videoCardView;
    }
}
