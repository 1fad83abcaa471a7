/*
 * Static helpers for the media preview views: dp and pixel conversion from system display density,
 * screen and view geometry, SHA-256 based names for cached media files, placeholder extraction,
 * image and Lottie loading, and a video decoder capability query. Image loading goes through
 * Glide, and loadMedia adds an anchored image or Lottie view to a parent so the child measures to
 * the parent's size. Several methods catch exceptions, print them and return a fallback such as
 * null, an empty list or a default size instead of throwing.
 */
package app.mediapreview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.airbnb.lottie.LottieComposition;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;


import app.campaign.trigger.CoreManager;
import app.campaign.trigger.EventTriggers;
import app.data.ColorEntry;
import app.fonts.LottieAnimationCache;

public final class ViewUtils {

    /**
     * loadBitmapWithCallback delivers its result through this on the main thread.
     */
    public interface ImageLoadCallback {
        /** The loaded image, or null when it failed or is not a bitmap. */
        void onImageLoaded(Bitmap bitmap);
    }

    /**
     * Bounds relative to the view's window, using measured rather than laid-out size;
     * getViewRectOnScreen gives the same box in screen coordinates.
     */
    public static RectF getViewRectInWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float left = location[0];
        float top = location[1];
        float right = location[0] + view.getMeasuredWidth();
        float bottom = location[1] + view.getMeasuredHeight();
        return new RectF(left, top, right, bottom);
    }

    /**
     * Returns false only when the rect lies wholly outside the screen area inset by the margins;
     * partial overlap or touching an edge counts as visible. Example: marginLeft 16 px and
     * rect.right 10 gives false.
     */
    public static boolean isRectVisible(Activity activity, RectF viewRect, JSONArray margins) {
        int marginTop = 0, marginBottom = 0, marginRight = 0, marginLeft = 0;
        // Margins are read as top, right, bottom, left in dp and used only when exactly four are
        // given; a bad entry keeps the ones parsed before it and leaves the rest at 0.
        if (margins != null && margins.length() == 4) {
            try {
                marginTop = (int) ViewUtils.dpToPx(margins.getInt(0));
                marginRight = (int) ViewUtils.dpToPx(margins.getInt(1));
                marginBottom = (int) ViewUtils.dpToPx(margins.getInt(2));
                marginLeft = (int) ViewUtils.dpToPx(margins.getInt(3));
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        if (viewRect.right < marginLeft || viewRect.bottom < marginTop ||
                viewRect.left > (getScreenWidth(activity, 0) - marginRight) ||
                viewRect.top > (getScreenHeight(activity, 0) - marginBottom))
            return false;
        return true;
    }

    /**
     * Splits on dots and pairs the SHA-256 hex of the segment before the extension with the
     * extension, so "clip.v2.mp4" gives the hash of "v2" and "mp4". No dot gives null, and since
     * split drops trailing empty parts, "clip." does too.
     */
    public static Pair<String, String> parseCacheKey(String fileName) {
        String[] parts = fileName.split("\\.");
        if (parts.length < 2) return null;
        String basePart = parts[parts.length - 2];
        String part1 = sha256Hex(basePart);
        if (part1.length() > 64) {
            part1 = part1.substring(part1.length() - 64);
        }
        part1 = part1.trim();
        part1 = part1.replaceAll("[/\\-:]", "");
        String part4 = parts[parts.length - 1];
        return Pair.create(part1, part4);
    }

    /**
     * Hashes the string's bytes in the platform default charset into 64 lowercase hex digits, or
     * returns null if SHA-256 is unavailable.
     */
    public static String sha256Hex(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(input.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte b : hash) {
                String hex = Integer.toHexString(0xff & b);
                // toHexString drops leading zeros, so a byte 0x0A would give "a"; the padding
                // keeps every byte at two digits.
                if (hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the trimmed path after "user." for each {{ user.path }} placeholder, with or without
     * a "| default: value" part, in order of appearance and keeping duplicates. Example: Hi {{
     * user.name | default: "you" }} gives ["name"]. An exception, such as from null text, returns
     * whatever was collected so far.
     */
    public static List<String> extractUserPlaceholders(String text) {
        List<String> keys = new ArrayList<>();
        try {
            String regex =
                    "\\{\\{\\s*user\\.(.*?)"                                                 // group(1): path after "user."
                            + "\\s*(\\|\\s*default\\s*:\\s*((?:\".*?\")|[-]?\\d+(\\.\\d+)?))?" // optional default value
                            + "\\s*\\}\\}";

            Matcher matcher = Pattern.compile(regex).matcher(text);
            while (matcher.find()) {
                keys.add(matcher.group(1).trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keys;
    }

    /**
     * Both conversions use the system display density, not a context's; at density 2.75, 16 dp is
     * 44 px.
     */
    public static float pxToDp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Measures the root view of the given activity, or of the resumed one for any other context. A
     * height of 0 or less on the first attempt retries once with CoreManager's current activity; a
     * second such result is returned as is. Any exception, such as a null activity, falls back to
     * the display height.
     */
    public static int getScreenHeight(Context context, int attempt) {
        int height;
        try {
            Activity activity;
            if (context instanceof Activity)
                activity = (Activity) context;
            else
                activity = EventTriggers.getResumedActivity(context);

            View view = activity.getWindow().getDecorView()
                    .findViewById(android.R.id.content)
                    .getRootView();
            height = view.getHeight();
            // Rare cases
            if (height <= 0 && attempt <= 0)
                return getScreenHeight(CoreManager.getInstance().getCurrentActivity(), attempt + 1);
        } catch (Exception ex) {
            height = getDisplayHeight();
        }

        return height;
    }

    /**
     * Full display height from system metrics, independent of any window.
     */
    public static int getDisplayHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Same lookup, single retry and fallback as getScreenHeight, applied to width.
     */
    public static int getScreenWidth(Context context, int attempt) {
        int width;
        try {
            Activity activity;
            if (context instanceof Activity)
                activity = (Activity) context;
            else
                activity = EventTriggers.getResumedActivity(context);

            View view = activity.getWindow().getDecorView()
                    .findViewById(android.R.id.content)
                    .getRootView();
            width = view.getWidth();
            // Rare cases
            if (width <= 0 && attempt <= 0)
                return getScreenWidth(CoreManager.getInstance().getCurrentActivity(), attempt + 1);
        } catch (Exception ex) {
            width = getDisplayWidth();
        }

        return width;
    }

    public static int getDisplayWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Makes the view square with side width; its params must already be FrameLayout params, and
     * the arguments run top, right, bottom, left while setMargins takes left first.
     */
    public static void setViewSize(View view, int width, int top, int right, int bottom, int left) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.width = params.height = width;
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    public static RectF getViewRectOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location); // gets view position on full screen

        float left = location[0];
        float top = location[1];
        float right = location[0] + view.getMeasuredWidth();
        float bottom = location[1] + view.getMeasuredHeight();

        return new RectF(left, top, right, bottom);
    }

    /**
     * Does nothing unless parent, context, url and scaleType are all non-null; an unknown
     * assetType adds nothing and a null one throws inside the try and is printed.
     */
    public static void loadMedia(Context context, FrameLayout parent, String url, ImageView.ScaleType scaleType, String assetType) {
        if (parent != null && context != null && url != null && scaleType != null) {
            try {
                switch (assetType) {
                    case "IMAGE":
                        // Anchored to parent so it measures to the parent's size rather than the
                        // image's.
                        AnchoredImageView imageView = new AnchoredImageView(context);
                        imageView.anchorView = new WeakReference<>(parent);
                        imageView.setScaleType(scaleType);
                        imageView.setAdjustViewBounds(false);
                        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        loadImage(url, context, imageView, true);
                        parent.addView(imageView);
                        break;
                    case "LOTTIE":
                        AnchoredLottieView animationView = new AnchoredLottieView(context);
                        animationView.anchorRef = new WeakReference<>(parent);
                        // Reuses a composition already cached for this url, otherwise starts
                        // loading it into the view.
                        LottieComposition cachedLottie = LottieAnimationCache.Holder.INSTANCE.cache.get(url);
                        animationView.setAdjustViewBounds(true);
                        if (cachedLottie != null)
                            animationView.setComposition(cachedLottie);
                        else
                            LottieAnimationCache.loadAnimation(context, animationView, url);
                        // A repeat count of -1 loops the animation without end.
                        animationView.setRepeatCount(-1);
                        animationView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        animationView.setScaleType(scaleType);
                        parent.addView(animationView);
                        animationView.playAnimation();
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Builds a path under filesDir/storyVideos named by the SHA-256 of the whole url plus its last
     * dot segment, so "clip.mp4" becomes the hash followed by ".mp4". Returns null for a null or
     * empty url or when the directory cannot be created; the file itself is not created here.
     */
    public static String getStoryVideoPath(Context context, String url) {
        if (url == null || url.isEmpty())
            return null;

        File ctx = context.getFilesDir();
        File dir = new File(ctx, "storyVideos");

        if (!dir.exists()) {
            boolean created = dir.mkdirs(); // creates parent dirs if needed
            if (!created) {
                return null;
            }
        }

        String key = ViewUtils.sha256Hex(url);
        String[] parts = url.split("\\.");
        String data = parts.length >= 2 ? url.split("\\.")[parts.length - 1] : null;
        return ctx + "/storyVideos/" + key + "." + data;
    }

    public static void loadImageNoCache(String path, Context context, ImageView imageView) {
        loadImage(path, context, imageView, false);
    }

    /**
     * With cache false the image loads at its original size with no transformation; true uses
     * Glide's defaults, which size to the view. A null cache fails on unboxing and is caught and
     * printed.
     */
    public static void loadImage(String path, Context context, ImageView imageView, Boolean cache) {
        try {
            if (!cache) {
                RequestOptions requestOptions = new RequestOptions()
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .dontTransform();
                RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                        .load(path) // Load media from link
                        .apply(requestOptions);

                requestBuilder.into(imageView);
            } else {
                Glide.with(context)
                        .load(path) // Load media from link
                        .into(imageView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads at original size with high priority and no view target; submit() starts the request on
     * its own. Both outcomes post to the main thread, a drawable that is not a BitmapDrawable
     * yields null, and returning false lets Glide finish its normal handling.
     */
    public static void loadBitmapWithCallback(String path, Context context, ViewUtils.ImageLoadCallback callback) {
        try {
            RequestOptions requestOptions = new RequestOptions()
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .dontTransform();
            RequestListener<Drawable> listener = new RequestListener<Drawable>() {

                // Called when loading fails
                @Override
                public boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(new androidx.activity.r_2(callback, 8));
                    }
                    return false;
                }

                // Called when the drawable has been loaded
                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (callback != null) {
                        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
                        new Handler(Looper.getMainLooper()).post(() -> callback.onImageLoaded(bitmap));
                    }
                    return false;
                }
            };

            RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                    .load(path) // Load media from link
                    .apply(requestOptions)
                    .priority(Priority.HIGH);
            requestBuilder.listener(listener).submit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void removeLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * Returns one fixed file name in filesDir with the last dot segment as extension, so inputs
     * sharing an extension map to the same path; "photo.png" and "a.png" both end in ".png". Null
     * when extension is null or has no dot.
     */
    public static String getCachedFilePath(Context context, String extension) {
        if (extension == null)
            return null;
        String[] params = extension.split("\\.");
        if (params.length < 2)
            return null;
        return context.getFilesDir() + "/FCD9AHG11." +
                extension.split("\\.")[params.length - 1];
    }

    /**
     * Returns null for a null or empty resourceId; otherwise a square view of dimen px with the
     * given gravity and margins, loaded at original size and stretched with FIT_XY.
     */
    public static ImageView createImageView(Context context,
                                     String resourceId,
                                     int dimen,
                                     int gravity,
                                     int topMargin,
                                     int rightMargin,
                                     int bottomMargin,
                                     int leftMargin) {
        if (resourceId == null || resourceId.isEmpty())
            return null;
        ImageView imageView = new ImageView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                dimen,
                dimen
        );
        lp.gravity = gravity;
        lp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        imageView.setLayoutParams(lp);
        ViewUtils.loadImageNoCache(resourceId, context, imageView);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    /**
     * Maps the scaleType name to the enum; unknown names give CENTER_CROP, while a null name
     * throws, as switching on a null String does.
     */
    public static ImageView.ScaleType toScaleType(ColorEntry entry) {
        switch (entry.scaleType) {
            case "FIT_XY":
                return ImageView.ScaleType.FIT_XY;
            case "CENTER":
                return ImageView.ScaleType.CENTER;
            case "CENTER_CROP":
                return ImageView.ScaleType.CENTER_CROP;
            case "CENTER_INSIDE":
                return ImageView.ScaleType.CENTER_INSIDE;
            case "FIT_CENTER":
                return ImageView.ScaleType.FIT_CENTER;
            case "FIT_START":
                return ImageView.ScaleType.FIT_START;
            case "FIT_END":
                return ImageView.ScaleType.FIT_END;
            default:
                return ImageView.ScaleType.CENTER_CROP;
        }
    }

    /**
     * Starts at 1280 by 720 and raises each dimension to the largest upper bound any H.264 decoder
     * reports. Width and height are maxima taken separately, possibly from different decoders, so
     * the pair need not be one supported size; an exception keeps the values found so far.
     */
    public static Pair<Integer, Integer> getMaxVideoResolution() {
        int width = 1280;
        int height = 720;

        try {
            MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            for (MediaCodecInfo codecInfo : codecList.getCodecInfos()) {
                if (codecInfo.isEncoder()) // We need only decoder here
                    continue;

                for (String s : codecInfo.getSupportedTypes()) {
                    if (s.equalsIgnoreCase("video/avc")) {
                        MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(s);
                        MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
                        int maxWidth = videoCapabilities.getSupportedWidths().getUpper();
                        int maxHeight = videoCapabilities.getSupportedHeights().getUpper();
                        if (maxWidth > width)
                            width = maxWidth;
                        if (maxHeight > height)
                            height = maxHeight;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new Pair<>(width, height);
    }
}
