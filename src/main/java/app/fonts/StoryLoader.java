/*
 * Preloads a story's assets one kind after another, passing control along a chain of Callback
 * stages. The font, image, Lottie and web view loaders each start an asynchronous load of a list's
 * head and, on completion, remove that head and call themselves on the shorter list. Once the list
 * is empty they run the stage's callback, so those lists are emptied and must allow removal. Two
 * AsyncTasks do the background work: VideoSizeTask measures a video, downloading it when needed,
 * and DownloadVideoTask refreshes a cached copy of the welcome video.
 */
package app.fonts;

import app.data.ColorEntry;
import app.data.ContentItem;
import app.data.FlowStep;
import app.data.MediaInfo;
import app.data.MediaSettings;
import app.data.Slide;
import app.logging.Logger;
import app.mediapreview.SurveyViewBuilder;
import app.mediapreview.TypefaceCallback;
import app.mediapreview.ViewUtils;
import app.story.StoryEventListener;
import web.WebStoryView;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.Pair;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class StoryLoader {

    /**
     * Collects image URLs, Slides, video nodes, texts, Lottie sources and web view nodes from
     * story.layout. Following the constructor arguments by position, the chain runs in this order:
     * images, fonts for the Slides, the first video node's size, the welcome video download when
     * videoUrl is set, an AttributesFetchTask over the texts, web view preloading, Lottie files,
     * and finally callback.
     */
    public static void prepareStory(final Context context, FlowStep story, final Callback callback) {
        final List<String> imageUrls = SurveyViewBuilder.collectImageUrls(story.layout);
        final List<Slide> webViewStyles = SurveyViewBuilder.collectStyles(story.layout);
        final List<MediaInfo> videoNodes = SurveyViewBuilder.collectVideoNodes(story.layout);
        final List<String> webNodes = SurveyViewBuilder.collectTexts(story.layout);
        final List<String> lottieUrls = SurveyViewBuilder.collectLottieSources(story.layout);
        final List<MediaInfo> webViewNodes = SurveyViewBuilder.collectWebViewNodes(story.layout);
        final String welcomeUrl = story.videoUrl;
        LoadStoryAssetsStep step = new LoadStoryAssetsStep(context, webViewStyles, videoNodes, welcomeUrl, story, webNodes, webViewNodes, lottieUrls, callback);
        loadFirstImage(context, imageUrls, step);
    }

    /**
     * Streams a GET response into path in 1024-byte chunks. The existing file is deleted first, so
     * a failure while connecting leaves nothing at path. A failure while reading, including an
     * error status thrown by getInputStream, closes the streams, deletes the partial file and
     * rethrows, so VideoSizeTask's exists() check never sees a half-written file from a failed
     * read.
     */
    public static void downloadFile(String url, String path) throws Exception {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        URL u = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) u.openConnection();
        connection.setRequestMethod("GET");
        connection.connect();
        FileOutputStream output = new FileOutputStream(file);
        InputStream input = null;
        try {
            input = connection.getInputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } catch (Exception e) {
            output.close();
            if (input != null) {
                input.close();
            }
            file.delete();
            throw e;
        }
        output.close();
        input.close();
    }

    /**
     * Loads the font for the first Slide through FontLoader.loadFont, and RemoveAndNextCallback
     * repeats this on the rest. For [a, b] the calls are loadFont(a), remove a, loadFont(b),
     * remove b, then callback.run(). A null callback stops before any work, and a null or empty
     * list runs callback at once.
     */
    public static void loadFirstLottie(Context context, List<Slide> items, Callback callback) {
        if (callback == null) return;
        if (items == null || items.size() == 0) {
            callback.run();
            return;
        }

        Slide first = items.get(0);
        FontLoader.loadFont(context, first, new RemoveAndNextCallback(items, first, context, callback));
    }

    /**
     * Same pattern for image URLs: ViewUtils.loadBitmapWithCallback loads the head and
     * ListCallbackEntry advances the chain. The loaded bitmap itself is not kept here.
     */
    public static void loadFirstImage(final Context context, final List<String> items, final Callback callback) {
        if (callback == null) return;
        if (items == null || items.size() == 0) {
            callback.run();
            return;
        }

        final String first = items.get(0);
        ViewUtils.loadBitmapWithCallback(first, context, new ListCallbackEntry(items, first, context, callback));
    }

    /** The image chain's callback for its head: current is the URL loading, remaining the list it heads. */
    public static final class ListCallbackEntry implements ViewUtils.ImageLoadCallback {
        public final List<String> remaining;
        public final String current;
        public final Context owner;
        public final Callback callback;

        public ListCallbackEntry(List<String> remaining, String current, Context owner, Callback callback) {
            this.remaining = remaining;
            this.current = current;
            this.owner = owner;
            this.callback = callback;
        }

        @Override
        public final void onImageLoaded(Bitmap bitmap) {
            // remove(Object) drops the first equal URL, so duplicates load once per occurrence:
            // [x, x] loads x twice. If the URL is already gone, the chain ends with
            // callback.run().
            if (remaining.contains(current)) {
                remaining.remove(current);
                loadFirstImage(owner, remaining, callback);
            } else {
                callback.run();
            }
        }
    }

    /**
     * Loads each Lottie URL in turn with LottieCompositionFactory.fromUrl, registering a
     * CachingResultListener built from the shared LottieAnimationCache and that URL. The anonymous
     * listener removes the head URL and recurses, so items is emptied as it goes.
     */
    public static void loadFirstLottieJson(final Context context, final List<String> items, final Callback callback) {
        if (callback == null) return;
        if (items == null || items.isEmpty()) {
            callback.run();
            return;
        }
        final String first = items.get(0);
        LottieAnimationCache cache = LottieAnimationCache.Holder.INSTANCE;
        TypefaceCallback listener = new TypefaceCallback() {
            @Override
            public final void onLoaded(LottieComposition composition) {
                if (items.contains(first)) {
                    items.remove(first);
                    loadFirstLottieJson(context, items, callback);
                } else {
                    callback.run();
                }
            }
        };
        // A missing URL or a failed load moves on to the next one, so the chain always ends.
        if (first == null || first.isEmpty()) {
            listener.onLoaded(null);
            return;
        }
        try {
            LottieCompositionFactory.fromUrl(context, first).addListener(new CachingResultListener(cache, first, listener))
                    .addFailureListener(error -> listener.onLoaded(null));
        } catch (Exception e) {
            e.printStackTrace();
            listener.onLoaded(null);
        }
    }

    /**
     * Builds the chain for a list of ContentItems. Image URLs come from each imageUrl and each
     * option's icon.url, Slides from the shared default colors, Lottie sources from LOTTIE media,
     * and web view media from preloaded WEBVIEW media. The chain loads images, fonts, web views
     * and Lottie files in that order, then runs callback.
     */
    public static void collectAssets(Context context, List<ContentItem> items, final Callback callback) {
        List<String> items0 = new ArrayList<>();
        try {
            for (ContentItem item : items) {
                if (item.imageUrl != null && !item.imageUrl.isEmpty()) {
                    items0.add(item.imageUrl);
                }
                for (int i = 0; i < item.options.length(); i++) {
                    JSONObject obj = item.options.getJSONObject(i);
                    if (obj.has("icon") && !obj.isNull("icon")) {
                        JSONObject icon = obj.getJSONObject("icon");
                        // A JSONException, for example an icon without url, ends collection for
                        // all remaining items. URLs already gathered are kept, and the chain still
                        // runs.
                        items0.add(icon.getString("url"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // defaultTrailingColor is listed three times, so up to four Slides are built. A null entry
        // is skipped, and isValid() filters the rest.
        ColorEntry trailingColor = ShapeDrawables.defaultTrailingColor;
        List<ColorEntry> colors = Arrays.asList(
            ShapeDrawables.defaultLeadingColor,
            trailingColor,
            trailingColor,
            trailingColor
        );

        final List<Slide> items1Filtered = new ArrayList<>();
        for (ColorEntry color : colors) {
            if (color != null) {
                Slide item = new Slide(color);
                if (item.isValid()) {
                    items1Filtered.add(item);
                }
            }
        }

        List<String> items2 = new ArrayList<>();
        for (ContentItem item : items) {
            // The comparison is exact and null-safe, so a type of "lottie" or null is not
            // collected.
            if (item.media != null && Objects.equals(item.media.type, "LOTTIE")) {
                items2.add(item.media.source);
            }
        }

        List<MediaInfo> items3 = new ArrayList<>();
        for (ContentItem item : items) {
            if (item.media != null && Objects.equals(item.media.type, "WEBVIEW") && item.media.preload) {
                items3.add(item.media);
            }
        }

        final List<MediaInfo> items3Final = items3;
        final List<String> items2Final = items2;
        final List<String> items0Final = items0;

        // By position, LoadImagesStep receives the Slides as items, the web view media as
        // lottieFiles and the Lottie sources as webViews. It swaps the last two back when building
        // its next stage.
        LoadImagesStep step = new LoadImagesStep(context, items1Filtered, items3Final, items2Final, callback);
        loadFirstImage(context, items0Final, step);
    }

    /**
     * Measures only the first MediaInfo, using video.url when it is non-empty and source
     * otherwise, then runs callback once from either result. On success the size goes into
     * item.video and failed becomes FALSE; on error failed becomes TRUE. items and callback must
     * be non-null, and items is not modified.
     */
    public static void loadFirstVideoSize(Context context, List<MediaInfo> items, final Callback callback) {
        if (items.size() == 0) {
            callback.run();
            return;
        }
        MediaInfo item = items.get(0);
        MediaInfo.Video videoInfo = item.video;
        String url;
        if (videoInfo != null && !videoInfo.url.isEmpty()) {
            url = item.video.url;
        } else {
            url = item.source;
        }
        final MediaInfo finalItem = item;
        StoryEventListener cb = new StoryEventListener() {
            @Override
            public final void onVideoSize(String path, int height, int width) {
                // onVideoSize receives height before width, matching the order in VideoSizeTask's
                // call.
                MediaInfo.Video video = finalItem.video;
                if (video != null) {
                    video.width = width;
                    video.height = height;
                    video.failed = Boolean.FALSE;
                }
                callback.run();
            }

            @Override
            public final void onError(Exception e) {
                if (finalItem.video != null) {
                    finalItem.video.failed = Boolean.TRUE;
                }
                callback.run();
            }
        };
        VideoSizeTask task = new VideoSizeTask(context, url, cb);
        androidx.preference.TaskExecutor.execute(task);
    }

    /**
     * Preloads the head MediaInfo into a new WebStoryView stored on its preloadedWebView. When
     * that page finishes, it removes index 0 and recurses, so the chain moves on only from
     * onPageFinished. Because this constructs a WebView, Android requires it to run on the main
     * thread.
     */
    public static void loadWebViews(final Context context, final List<MediaInfo> items, final Callback callback) {
        if (items.size() == 0) {
            callback.run();
            return;
        }
        WebStoryView webView = new WebStoryView(context, items.get(0));
        items.get(0).preloadedWebView = webView;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public final void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                items.remove(0);
                loadWebViews(context, items, callback);
            }
        });
    }

    /**
     * Stage of a loading chain; the step classes keep their successor and call its run when their
     * own work completes.
     */
    public interface Callback {
        void run();
    }

    /**
     * Finds a playable size for a video URL in the background and reports it to a
     * StoryEventListener from onPostExecute, which AsyncTask runs on the main thread. HLS URLs are
     * sized from their variant list. Other URLs are downloaded once to a local path, after pruning
     * the storyVideos directory, and measured from the file's metadata.
     */
    public static final class VideoSizeTask extends AsyncTask<Void, String, Void> {
        public int height;
        public int maxStoredFiles;
        public Context context;
        public StoryEventListener sizeCallback;
        public String url;
        public int width;
        private Exception loadError;

        public VideoSizeTask(Context context, String url, StoryEventListener cb) {
            this.width = 0;
            this.height = 0;
            this.maxStoredFiles = 15;
            this.context = context;
            this.url = url;
            this.sizeCallback = cb;
        }

        /**
         * Sorts the storyVideos files with FileAgeComparator and deletes every file from index
         * maxStoredFiles on, logging each failed delete. With 18 files and a limit of 15, sorted
         * indices 15 to 17 are removed. A missing directory makes listFiles return null, and the
         * resulting exception is caught and logged.
         */
        public final void deleteOldFiles() {
            File directory = new File(this.context.getFilesDir(), "storyVideos");
            try {
                File[] files = directory.listFiles();
                StringBuilder sb = new StringBuilder();
                sb.append("Number of files: ");
                sb.append(files.length);
                Logger.log(sb.toString());
                if (files.length > this.maxStoredFiles) {
                    Arrays.sort(files, new FileAgeComparator());
                    List<File> toDelete = Arrays.asList(Arrays.copyOfRange(files, maxStoredFiles, files.length));
                    for (File file : toDelete) {
                        if (!file.delete()) {
                            Logger.log("Error Removing File:" + file.getPath());
                        }
                    }
                }
            } catch (Exception e) {
                String msg = "Error reading contents of storyVideos directory: " + e.getMessage();
                Logger.log(msg);
            }
        }

        /**
         * For HLS, takes the first variant whose width and height both fit within the larger side
         * of the maximum resolution. With a maximum of (1920, 1080) the limit is 1920, so
         * 3840x2160 is skipped and a following 1920x1080 is taken. If no variant fits, width and
         * height stay 0.
         */
        @Override
        public final Void doInBackground(Void... params) {
            try {
                Pair<Integer, Integer> maxResolution = ViewUtils.getMaxVideoResolution();
                if (MediaSettings.isHlsUrl(this.url)) {
                    List<HlsPlaylistParser.Variant> videoSizes = HlsPlaylistParser.parseVariants(this.url);
                    int maxSize = Math.max(maxResolution.first, maxResolution.second);
                    if (!videoSizes.isEmpty()) {
                        for (HlsPlaylistParser.Variant videoSize : videoSizes) {
                            int w = videoSize.width;
                            int h = videoSize.height;
                            if (w <= maxSize && h <= maxSize) {
                                this.width = w;
                                this.height = h;
                                break;
                            }
                        }
                    }
                } else {
                    String filePath = ViewUtils.getStoryVideoPath(this.context, this.url);
                    File videoFile = new File(filePath);
                    if (filePath != null) {
                        // An existing file is reused without a new download, which depends on
                        // downloadFile never leaving a partial file at this path.
                        if (!videoFile.exists()) {
                            deleteOldFiles();
                            try {
                                StoryLoader.downloadFile(this.url, filePath);
                            } catch (Exception e) {
                                // Kept so that onPostExecute reports the failure through onError
                                // instead of measuring.
                                this.loadError = e;
                                return null;
                            }
                        }
                        MediaMetadataRetriever metaData = new MediaMetadataRetriever();
                        metaData.setDataSource(filePath);
                        this.width = Integer.parseInt(metaData.extractMetadata(18));
                        this.height = Integer.parseInt(metaData.extractMetadata(19));
                    }
                }
            } catch (Exception ignored) {
            }
            // A failed download is reported as an error by onPostExecute. Other failures are
            // swallowed, and onPostExecute judges whatever width and height were set, which are 0
            // by default.
            return null;
        }

        /**
         * A stored download error goes to onError. Otherwise a size within the larger side of the
         * maximum resolution is reported with the HLS URL or the local file path, and a larger
         * size gets onError with "Video Corrupted". With a limit of 1920, 1280x720 is reported and
         * 2560x1440 is an error.
         */
        @Override
        public final void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            try {
                if (this.loadError != null) {
                    this.sizeCallback.onError(this.loadError);
                    return;
                }
                Pair<Integer, Integer> maxResolution = ViewUtils.getMaxVideoResolution();
                int maxSize = Math.max(maxResolution.first, maxResolution.second);
                if (this.width <= maxSize && this.height <= maxSize) {
                    if (MediaSettings.isHlsUrl(this.url)) {
                        this.sizeCallback.onVideoSize(this.url, this.height, this.width);
                        return;
                    }
                    String filePath = ViewUtils.getStoryVideoPath(this.context, this.url);
                    this.sizeCallback.onVideoSize(filePath, this.height, this.width);
                    return;
                }
                this.sizeCallback.onError(new Exception("Video Corrupted"));
            } catch (Exception exception) {
                this.sizeCallback.onError(exception);
            }
        }
    }

    /**
     * Downloads url to the path from ViewUtils.getCachedFilePath, replacing any copy already
     * there, and clears story.needsVideoDownload only when the download succeeds. Failures are
     * swallowed, and onPostExecute runs callback on the main thread, so the chain continues
     * whether or not the download worked.
     */
    public static final class DownloadVideoTask extends AsyncTask<Void, String, Void> {
        public Context context;
        public Callback callback;
        public String url;
        public FlowStep story;

        public DownloadVideoTask(Context context, String url, Callback callback, FlowStep story) {
            this.context = context;
            this.callback = callback;
            this.url = url;
            this.story = story;
        }

        @Override
        public final Void doInBackground(Void... params) {
            try {
                String filePath = ViewUtils.getCachedFilePath(this.context, this.url);
                // A null path skips the download and leaves needsVideoDownload unchanged.
                if (filePath != null) {
                    File videoFile = new File(filePath);
                    if (videoFile.exists()) {
                        videoFile.delete();
                    }
                    StoryLoader.downloadFile(this.url, filePath);
                    this.story.needsVideoDownload = Boolean.FALSE;
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public final void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            this.callback.run();
        }
    }
}
