/*
 * Reacts to player state changes for one VideoPlayerView. On READY it starts playback if it is not
 * already playing, records the duration and a progress interval, may start progress tracking and
 * notifies the view's playbackListener. On BUFFERING it only notifies. Starting to play restarts
 * tracking, and stopping removes the pending ProgressTask.
 */
package app.mediapreview;

import androidx.media3.common.Player;

import app.campaign.trigger.CoreManager;
import app.logging.Logger;

public final class PlayerEventListener implements Player.Listener {

    public final VideoPlayerView videoView;

    public PlayerEventListener(VideoPlayerView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        switch (state) {
            case Player.STATE_READY:
                Logger.debug("[HLS] ExoPlayer Ready");
                if (!videoView.isPlaying()) {
                   videoView.play();
                }

                videoView.durationMs = videoView.player.getDuration();
                // The interval is one twentieth of the duration, so a 60000 ms video is checked
                // every 3000 ms.
                videoView.progressIntervalMs = (int) (videoView.durationMs / 20);

                // Duration in whole seconds must exceed CoreManager's retryCount; a 9500 ms clip
                // counts as 9. onIsPlayingChanged starts tracking without this test.
                if (videoView.durationMs/1000 > CoreManager.getInstance().retryCount) {
                    VideoPlayerView.startProgressTracking(videoView);
                }

                if (videoView.playbackListener != null) {
                    videoView.playbackListener.onReady();
                }
                break;
            case Player.STATE_BUFFERING:
                Logger.debug("[HLS] ExoPlayer Buffering");
                if (videoView.playbackListener != null) {
                    videoView.playbackListener.onBuffering();
                }
                break;
        }
    }

    @Override
    public void onIsPlayingChanged(boolean playing) {
        if (playing) {
            VideoPlayerView.startProgressTracking(videoView);
        }
        else if (videoView.progressHandler != null && videoView.progressTask != null) {
            videoView.progressHandler.removeCallbacks(videoView.progressTask);
        }
    }
}
