package app.channels;

import android.os.Looper;

import java.util.List;

/**
 * Joins the player, source and other listener interfaces with listener registration and release in
 * one type.
 */
public interface MediaEventListener extends Y.s_2.b_2, androidx.media3.exoplayer.source.H_2, z0.d_2.a_2, m0.l_2 {
    /**
     * Listeners added here are the i0.b_2 instances that the callback classes in this package
     * dispatch to.
     */
    void addListener(i0.b_2 listener);

    void onAudioDisabled(h0.b_2 counters);

    void onAudioError(Exception exception);

    void onAudioPositionUpdated(long position);

    void onBufferingUpdated(int count, long first, long second);

    void onDecoderDisabled(h0.b_2 counters);

    void onDecoderInitDone(String name, long first, long second);

    void onDecoderInitStarted(String name, long first, long second);

    void onDecoderInitialized(h0.b_2 counters);

    void onDecoderName(String name);

    void onDecoderReleased(String name);

    void onDrmError(Exception exception);

    void onDroppedFrames(int count, long elapsed);

    void onFormatChanged(androidx.media3.common.a_2 format, h0.c_2 evaluation);

    void onMediaSourceChanged(j0.q_2.a_2 config);

    void onPlaybackProgress(long offset, int count);

    void onRenderedFirstFrame(Object output, long renderTime);

    /**
     * Takes the same i0.b_2 instance that was passed to addListener.
     */
    void removeListener(i0.b_2 listener);

    void onSessionChanged(j0.q_2.a_2 config);

    void onStarted();

    void onTimelineAttached(Y.s_2 player, Looper looper);

    void onTracksChanged(List<androidx.media3.exoplayer.source.A_2.b_2> queue, androidx.media3.exoplayer.source.A_2.b_2 reading);

    void onVideoDisabled(h0.b_2 counters);

    void onVideoError(Exception exception);

    void onVideoFormatChanged(androidx.media3.common.a_2 format, h0.c_2 evaluation);

    /**
     * The listener is not meant to be used after release.
     */
    void release();
}
