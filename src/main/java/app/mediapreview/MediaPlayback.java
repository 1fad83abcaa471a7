/*
 * Creates a MediaPlayer for a flow step's audio only when the step has an audio URL, is not
 * streamed, and has no VIDEO node in its layout tree; otherwise player stays null. The public
 * isPlaying flag, which nothing here sets to true, guards both stop() and the completion handler.
 * Each of them stops and resets the player, after which it needs a new data source and prepare
 * before it can play again.
 */
package app.mediapreview;

import android.content.Context;
import android.media.MediaPlayer;

import app.data.FlowStep;
import app.data.MediaInfo;

public final class MediaPlayback {

    // Player for the step's media file
    public MediaPlayer player;

    public String sourceUrl;
    public boolean isPlaying = false;

    public MediaPlayback(Context context, FlowStep config) {
        // Initialize a Media Playback
        if (
                !config.audioUrl.isEmpty()
                        && !config.streamed
                        && !containsVideo(config.layout)
        ) {
            sourceUrl = ViewUtils.getCachedFilePath(context, config.audioUrl);

            // Initialization
            player = new MediaPlayer();

            // A looping player never completes, so the completion listener below does not fire for
            // repeated audio.
            if (config.audioRepeat) {
                player.setLooping(true);
            }

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (isPlaying) {
                        player.stop();
                        player.reset();
                        isPlaying = false;
                    }
                }
            });
        }
    }

    /**
     * Checks depth-first whether this node or any descendant has type VIDEO. A null node counts as
     * no video, but each non-null node needs a non-null type and children list.
     */
    public Boolean containsVideo(MediaInfo mediaInfo) {
        if (mediaInfo == null) return false;
        if (mediaInfo.type.equals("VIDEO")) {
            return true;
        }
        for (MediaInfo child : mediaInfo.children) {
            if (containsVideo(child))
                return true;
        }
        return false;
    }

    /** Stops the step's sound; it can start again only after a new prepare. */
    public void stop() {
        if (player != null && isPlaying) {
            player.stop();
            player.reset();
            isPlaying = false;
        }
    }
}
