/*
 * Shows the card's lottieView while the player buffers and hides it once the player is ready; if
 * the card has no such view, both callbacks do nothing.
 */
package app.mediapreview;

import android.view.View;

public final class PlayerVisibilityListener implements VideoPlayerView.PlaybackListener {
    public final VideoCardView controller;

    @Override // app.mediapreview.VideoPlayerView.PlaybackListener
    public final void onReady() {
        View view = this.controller.lottieView;
        if (view != null) {
            view.setVisibility(8);
        }
    }

    @Override // app.mediapreview.VideoPlayerView.PlaybackListener
    public final void onBuffering() {
        View view = this.controller.lottieView;
        if (view != null) {
            view.setVisibility(0);
        }
    }

    public PlayerVisibilityListener(VideoCardView videoCardView) {
        this.controller = videoCardView;
    }
}
