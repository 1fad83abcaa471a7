/*
 * Reports video progress in ten-percent buckets. Each run turns the player position into a
 * percentage of durationMs and reports any unreported bucket to the view's progress listener. It
 * then reschedules itself on the view's progressHandler after progressIntervalMs, but only while
 * the player is playing.
 */
package app.mediapreview;

/**
 * Task called each 'progressIntervalMs' intervals to check the video playback progress and
 * compare with our video tracking progress
 */
public final class ProgressTask implements Runnable {

    public final VideoPlayerView videoView;

    public ProgressTask(VideoPlayerView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void run() {
        try {
            if (videoView.player != null && videoView.player.isPlaying()) {
                // Integer percentage of the duration: 4500 ms of 60000 ms gives 7.
                int percent = (int) (videoView.player.getCurrentPosition() * 100 / videoView.durationMs);

                for (int progressPercent = 10; progressPercent <= 100; progressPercent += 10) {
                    // A percent matches the bucket whose upper bound is the nearest multiple of
                    // ten at or above it. So 7 reports "10", 20 reports "20", and 0 matches no
                    // bucket.
                    if (percent <= progressPercent && percent > progressPercent - 10 &&
                            !videoView.reportedPercents.contains(progressPercent)) {

                        if (progressPercent > 0 && progressPercent <= 100 && videoView.progressListener != null) {
                            videoView.progressListener.onVideoWatched(String.valueOf(progressPercent));
                        }

                        // The bucket is recorded even when no listener is set.
                        videoView.reportedPercents.add(progressPercent);
                    }
                }

                // Once playback stops, the chain ends until onIsPlayingChanged posts a new task.
                videoView.progressHandler.postDelayed(this, videoView.progressIntervalMs);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
