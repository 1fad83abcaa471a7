/*
 * Click handler that pauses the card's video. Only while the video view reports playing, it stops
 * play-when-ready on the player if that player is also playing, then hides the replay button and
 * shows the close button. A click while not playing does nothing.
 */
package app.mediapreview;

import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;


public final class PlayClickListener implements View.OnClickListener {
    public final VideoCardView controller;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        VideoPlayerView videoPlayerView = this.controller.videoView;
        if (videoPlayerView.isPlaying()) {
            ExoPlayer exoPlayer = videoPlayerView.player;
            if (exoPlayer != null && exoPlayer.isPlaying()) {
                videoPlayerView.player.setPlayWhenReady(false);
            }
            this.controller.replayButton.setVisibility(8);
            this.controller.closeButton.setVisibility(0);
        }
    }

    public PlayClickListener(VideoCardView videoCardView) {
        this.controller = videoCardView;
    }
}
