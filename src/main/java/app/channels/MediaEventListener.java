/*
 * Declares a sink for Media3 playback events: it extends the player, media source, bandwidth meter
 * and DRM session listener interfaces and adds its own audio, video, decoder and timeline
 * callbacks, plus addListener, removeListener and release. Only signatures are fixed here, and
 * what each callback triggers is left to implementations.
 */
package app.channels;

import android.os.Looper;
import androidx.media3.common.Format;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.media3.exoplayer.upstream.BandwidthMeter;

import java.util.List;

public interface MediaEventListener extends Player.Listener, MediaSourceEventListener, BandwidthMeter.EventListener, DrmSessionEventListener {
    /**
     * Listeners added here are the AnalyticsListener instances that the callback classes in this package
     * dispatch to.
     */
    void addListener(AnalyticsListener listener);

    void onAudioDisabled(DecoderCounters counters);

    void onAudioError(Exception exception);

    void onAudioPositionUpdated(long position);

    void onBufferingUpdated(int count, long first, long second);

    void onDecoderDisabled(DecoderCounters counters);

    /**
     * Shares its signature with onDecoderInitStarted, so an implementation tells the two phases
     * apart only by which method is called.
     */
    void onDecoderInitDone(String name, long first, long second);

    void onDecoderInitStarted(String name, long first, long second);

    void onDecoderInitialized(DecoderCounters counters);

    void onDecoderName(String name);

    void onDecoderReleased(String name);

    void onDrmError(Exception exception);

    void onDroppedFrames(int count, long elapsed);

    /**
     * Same parameter list as onVideoFormatChanged; callers choose between them by method, not by
     * argument.
     */
    void onFormatChanged(Format format, DecoderReuseEvaluation evaluation);

    void onMediaSourceChanged(AudioSink.AudioTrackConfig config);

    void onPlaybackProgress(long offset, int count);

    /**
     * output is typed Object, so the call accepts any output object and an implementation must
     * cast it to use it.
     */
    void onRenderedFirstFrame(Object output, long renderTime);

    /**
     * Takes the same AnalyticsListener instance that was passed to addListener.
     */
    void removeListener(AnalyticsListener listener);

    void onSessionChanged(AudioSink.AudioTrackConfig config);

    void onStarted();

    void onTimelineAttached(Player player, Looper looper);

    void onTracksChanged(List<MediaSource.MediaPeriodId> queue, MediaSource.MediaPeriodId reading);

    void onVideoDisabled(DecoderCounters counters);

    void onVideoError(Exception exception);

    void onVideoFormatChanged(Format format, DecoderReuseEvaluation evaluation);

    void release();
}
