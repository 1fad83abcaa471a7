/*
 * Every item, HLS or not, goes to a ProgressiveMediaSource over the given data source factory,
 * unlike Media3's HlsMediaSource.Factory, which builds its source from playlists.
 */
package androidx.media3.exoplayer.hls;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

/**
 * Stand-in for Media3's HLS module (media3-exoplayer-hls), which the registry does not serve at
 * the version of the served player. Only the factory the in-app SDK's video view calls: it hands
 * the item to a progressive source over the same data source, so single-file videos play; HLS
 * playlists do not.
 */
public final class HlsMediaSource {
    private HlsMediaSource() {
    }

    public static final class Factory {
        private final ProgressiveMediaSource.Factory progressive;

        public Factory(DataSource.Factory dataSourceFactory) {
            progressive = new ProgressiveMediaSource.Factory(dataSourceFactory);
        }

        public MediaSource createMediaSource(MediaItem mediaItem) {
            return progressive.createMediaSource(mediaItem);
        }
    }
}
