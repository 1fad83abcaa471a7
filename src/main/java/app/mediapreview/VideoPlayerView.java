/*
 * Wraps an ExoPlayer in a TextureView. The player is built in the constructor, receives a video
 * surface when the texture becomes available, and is released and nulled when the texture is
 * destroyed; after that, the null checks make play, mute, unmute and loadUri do nothing. loadUri
 * plays http and https URIs as HLS through a disk cache shared by all instances, and other URIs
 * through a progressive source. Progress tracking runs a ProgressTask on a Handler that
 * PlayerEventListener starts and stops. onMeasure sizes the view from the video dimensions, and
 * the surface callbacks add and remove resumed and paused callbacks on CoreManager's activity
 * tracker.
 */
package app.mediapreview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.view.Surface;
import android.view.TextureView;

import androidx.activity.r_2;
import androidx.activity.t_2;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DefaultDataSourceFactory;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.NoOpCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.extractor.DefaultExtractorsFactory;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;

import app.campaign.trigger.ActivityTracker;
import app.campaign.trigger.CoreManager;
import app.story.VideoEventListener;

@SuppressLint("UnsafeOptInUsageError")
public final class VideoPlayerView extends TextureView implements TextureView.SurfaceTextureListener {

    public ExoPlayer player;

    public Handler progressHandler;
    public ProgressTask progressTask;

    public Player.Listener playerListener;
    public PlaybackListener playbackListener;
    public WeakReference<Runnable> foregroundCallback;
    public WeakReference<Runnable> backgroundCallback;
    /**
     * These strong fields keep the runnables reachable while this view is, so the weak references
     * given to the activity tracker stay set.
     */
    private Runnable foregroundRunnable;
    private Runnable backgroundRunnable;
    /**
     * Set on this instance's first http or https load and cleared when its surface is destroyed,
     * so each instance is counted in cacheUsers at most once at a time.
     */
    private boolean usesCache;

    public long durationMs;
    /**
     * Set by PlayerEventListener to one twentieth of durationMs.
     */
    public int progressIntervalMs;
    /**
     * A value of -1 means the size is unknown, and onMeasure then uses the parent's measure specs.
     */
    public int videoWidth = -1;
    public int videoHeight = -1;

    /**
     * Ten-percent buckets already sent by ProgressTask; a bucket in this set is not sent again.
     */
    public HashSet<Integer> reportedPercents = new HashSet<>();
    public Boolean fitScreen;
    public VideoEventListener progressListener;
    public int screenWidth;
    public int screenHeight;

    /**
     * Static cache shared by every instance. It is created lazily on the first http or https load,
     * then released and nulled when the surface of the last instance using it is destroyed.
     */
    public static SimpleCache cache;
    /**
     * Number of instances with usesCache set; the shared cache is released when this drops to 0.
     */
    private static int cacheUsers;
    public static NoOpCacheEvictor evictor;
    public static StandaloneDatabaseProvider databaseProvider;

    public VideoPlayerView(Context context, Boolean fitScreen, VideoEventListener progressListener) {
        super(context, null);

        this.fitScreen = fitScreen;
        // The display size is read once here, and onMeasure may overwrite screenHeight.
        this.screenHeight = ViewUtils.getDisplayHeight();
        this.screenWidth = ViewUtils.getDisplayWidth();
        this.setPadding(0, 0, 0, 0);

        this.setSurfaceTextureListener(this);

        this.progressListener = progressListener;

        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this.getContext());
        ExoPlayer mExoPlayer = playerBuilder.build();

        player = mExoPlayer;
        player.addListener(new PlayerEventListener(this));
    }

    public static void startProgressTracking(VideoPlayerView videoView) {
        // The no-argument Handler binds to the calling thread's Looper. A previous handler's
        // pending task is removed first, so READY and the start of playback run one task.
        if (videoView.progressHandler != null && videoView.progressTask != null) {
            videoView.progressHandler.removeCallbacks(videoView.progressTask);
        }
        videoView.progressHandler = new Handler();
        // The new task is kept in progressTask so that onIsPlayingChanged and
        // onSurfaceTextureDestroyed can remove it.
        videoView.progressHandler.post(videoView.progressTask = new ProgressTask(videoView));
    }

    public void mute() {
        if (player != null) {
            // Volume 0 mutes and 1.0 restores full volume.
            player.setVolume(0/100f);
        }
    }

    public void play() {
        // Calls made before a surface texture exists do nothing.
        if (player != null && !player.isPlaying() && this.getSurfaceTexture() != null) {
            player.play();
        }
    }

    public void unmute() {
        if (player != null) {
            player.setVolume(100/100f);
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    public void loadUri(Uri uri) {
        if (player == null) {
            return;
        }

        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(uri);
        MediaItem mediaItem = builder.build();

        MediaSource mediaSource;

        // Scheme matching is exact and case-sensitive. Any http or https URI is treated as HLS,
        // and other schemes, such as file URIs, use the progressive source.
        if (uri.getScheme() != null && (uri.getScheme().equals("http") || uri.getScheme().equals("https"))) {
            DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();
            dataSourceFactory.setUserAgent("exoplayer-app");
            CacheDataSource.Factory factory = new CacheDataSource.Factory();

            Context context = getContext();
            if (!usesCache) {
                usesCache = true;
                cacheUsers++;
            }
            // Created lazily in an "exoplayer" folder in the app cache directory, with no
            // eviction. If creation throws, the exception is printed and setCache receives null.
            if (cache == null) {
                try {
                    File downloadDirectory = new File(context.getCacheDir(), "exoplayer");
                    evictor = new NoOpCacheEvictor();
                    databaseProvider = new StandaloneDatabaseProvider(context);
                    cache = new SimpleCache(downloadDirectory, evictor, databaseProvider);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            factory.setCache(cache);

            factory.setUpstreamDataSourceFactory(dataSourceFactory);
            HlsMediaSource.Factory hlsMediaSourceFactory = new HlsMediaSource.Factory(factory);

            mediaSource = hlsMediaSourceFactory.createMediaSource(mediaItem);
        } else {
            DefaultDataSourceFactory factory = new DefaultDataSourceFactory(getContext());

            ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(factory, new DefaultExtractorsFactory());
            mediaSource = mediaSourceFactory.createMediaSource(mediaItem);
        }

        player.setMediaSource(mediaSource);
        player.prepare();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Need to calculate and set the correct Height for videos loaded locally
        if (fitScreen && videoWidth > 0) {
            // For example, a 1080 wide display and a 1280x720 video give 1080 * 720 / 1280 = 607.
            screenHeight = screenWidth * videoHeight/videoWidth;
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Set fixed height for card modes that we know
        if (fitScreen && width == screenWidth) {
            setMeasuredDimension(screenWidth,screenHeight);
            return;
        }

        int height;

        if (videoWidth > 0 && videoHeight > 0 && width > 0) {
            // For a 1280x720 video at width 540, height = 720 * 540 / 1280 = 303, and both
            // dimensions are measured exactly.
            height = videoHeight * width/videoWidth;
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The surface built from the texture is handed to the player.
        Surface surface = new Surface(texture);

        if (player != null) {
            player.setVideoSurface(surface);
        }

        // Each registration is wrapped in its own try block, so a failure to add one callback does
        // not stop the other.
        foregroundCallback = new WeakReference<>(foregroundRunnable = new r_2(this, 9));
        ActivityTracker tracker = CoreManager.getInstance().activityTracker;
        try {
            tracker.getResumedCallbacks().add(foregroundCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

        backgroundCallback = new WeakReference<>(backgroundRunnable = new t_2(this, 8));
        tracker = CoreManager.getInstance().activityTracker;
        try {
            tracker.getPausedCallbacks().add(backgroundCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            // Nothing in this class rebuilds the player, so this view cannot play again after its
            // surface is destroyed.
            player.release();
            player = null;
        }

        try {
            if (usesCache) {
                usesCache = false;
                cacheUsers--;
            }
            // With two views loading remote video, the cache stays open until both surfaces are
            // destroyed.
            if (cache != null && cacheUsers == 0) {
                cache.release();
                cache = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both references are set together in onSurfaceTextureAvailable, so both are removed
        // together here.
        if (foregroundCallback != null && backgroundCallback != null) {
            ActivityTracker tracker = CoreManager.getInstance().activityTracker;
            try {
                tracker.getResumedCallbacks().remove(foregroundCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tracker = CoreManager.getInstance().activityTracker;
            try {
                tracker.getPausedCallbacks().remove(backgroundCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (this.progressHandler != null && this.progressTask != null) {
            this.progressHandler.removeCallbacks(this.progressTask);
        }

        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Listens to player loading events.
     */
    public interface PlaybackListener {
        void onReady();
        void onBuffering();
    }
}
