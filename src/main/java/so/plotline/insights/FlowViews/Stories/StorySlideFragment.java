/*
 * Shows one story page. onCreateView reads the URL, slide type and background colour from the
 * fragment arguments, picks an image or video layout, and shows a Lottie loader. An image loads
 * through Glide. A video gets a VideoPlayerView and a StoryLoader.VideoSizeTask, which calls back
 * to this fragment's onVideoSize or onError to finish setup. The dialog field is cast to
 * StoryDialog in every callback, so it must hold one before loading starts. isPaused and the views
 * are shared with StoryTouchListener.
 */
package so.plotline.insights.FlowViews.Stories;

import app.story.StoryHost;
import app.story.StoryDialog;
import app.story.StoryEventListener;
import app.story.VideoEventListener;

import app.fonts.LottieAnimationCache;
import app.fonts.ShapeDrawables;
import app.fonts.StoryLoader;

import app.logging.Logger;

import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.data.MediaSettings;
import app.data.WidgetPlacement;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;

import java.io.File;

import app.mediapreview.VideoPlayerView;
import app.mediapreview.ViewUtils;

import so.plotline.insights.R;

public class StorySlideFragment extends Fragment implements StoryEventListener {
    /**
     * Cast to StoryDialog wherever it is used, both here and in StoryTouchListener.
     */
    public StoryHost dialog;
    public VideoPlayerView videoView;
    public FrameLayout videoContainer;
    public LottieAnimationView lottieView;
    public ImageView imageView;
    /**
     * Set by a long press in StoryTouchListener and cleared when the finger lifts.
     */
    public Boolean isPaused = false;
    public VideoEventListener playerConfig;
    /**
     * Supplies the loader animation and its size. The default instance is used unless the field is
     * replaced before onCreateView.
     */
    public WidgetPlacement displayOptions = new WidgetPlacement();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments must be set before this runs. A missing key yields null, and a null type falls
        // through to the video layout.
        String storyUrl = this.getArguments().getString("story_url");
        String slideType = this.getArguments().getString("slide_type");
        String slideColor = this.getArguments().getString("slide_background_color");
        View layout;
        // Only "IMAGE" uses the image layout. Every other value, including null, inflates the
        // video layout.
        if (slideType != null && slideType.equals("IMAGE")) {
            layout = inflater.inflate(R.layout.insightsfeed_image,container, false);
        }
        else {
            layout = inflater.inflate(R.layout.insightsfeed_video,container, false);
        }
        if (ShapeDrawables.isHexColor(slideColor)) {
            layout.setBackgroundColor(Color.parseColor(slideColor));
        }
        //Initiating lottie view
        lottieView = layout.findViewById(R.id.feedLottie);
        // The loader is shown only when an animation is configured. It loops, is centred, and is
        // sized loaderSize dp on both sides; for example, 48 gives dpToPx(48) by dpToPx(48).
        if (!this.displayOptions.loadingLottie.isEmpty()) {
            lottieView.setRepeatCount(LottieDrawable.INFINITE);
            LottieAnimationCache.loadAnimation(this.getContext(),lottieView,displayOptions.loadingLottie);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    (int) ViewUtils.dpToPx(displayOptions.loaderSize),
                    (int) ViewUtils.dpToPx(displayOptions.loaderSize)
            );
            params.gravity = Gravity.CENTER;
            lottieView.setLayoutParams(params);
            lottieView.playAnimation();
        }

        if (slideType != null && slideType.equals("IMAGE")) {
            //Initiating image view
            imageView = layout.findViewById(R.id.feedImage);
            // The image starts transparent and fades in over 300 ms once Glide delivers it. Story
            // progress starts only at that point. After a failed load the story moves to the next
            // page.
            imageView.setAlpha(0f);

            Glide.with(this).load(storyUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            try {
                                ((StoryDialog)dialog).nextPage();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Returning false lets Glide carry on with its own failure handling
                            // after the page has advanced.
                            return false;
                        }

                        @Override
                        public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            try {
                                ((StoryDialog)dialog).startProgress();
                                lottieView.setVisibility(View.GONE);
                                imageView.animate().alpha(1f).setDuration(300).start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Returning false lets Glide place the drawable into imageView itself.
                            // The fade then makes it visible.
                            return false;
                        }
                    })
                    .into(imageView);
        }
        else if (slideType != null && slideType.equals("VIDEO")) {
            //Initiating video view
            videoContainer = layout.findViewById(R.id.feedStoryVideoView);
            // FILL_PARENT has the same value as MATCH_PARENT.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT
            );
            params.gravity = Gravity.CENTER;
            // The player is created here but attached to videoContainer only in onVideoSize.
            videoView = new VideoPlayerView(this.getContext(), false, playerConfig);
            videoView.setLayoutParams(params);
            // The story timer follows the player. Animations resume and the loader hides when
            // playback is ready, and they pause with the loader shown while it buffers.
            videoView.playbackListener = new VideoPlayerView.PlaybackListener() {
                @Override
                public final void onReady() {
                    try {
                        ((StoryDialog)dialog).startAnimations();
                        lottieView.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public final void onBuffering() {
                    try {
                        ((StoryDialog)dialog).pauseAnimations();
                        lottieView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            try {
                // The task receives this fragment as its listener, so its outcome arrives through
                // onVideoSize or onError.
                androidx.preference.TaskExecutor.execute(new StoryLoader.VideoSizeTask(this.getContext(), storyUrl, this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        layout.setOnTouchListener(new StoryTouchListener(this, slideType));
        return layout;
    }

    @Override
    public final void onVideoSize(String path, int height, int width) {
        try {
            if (path != null && !path.isEmpty()) {
                lottieView.setVisibility(View.GONE);
                videoView.videoHeight = height;
                videoView.requestLayout();
                videoView.videoWidth = width;
                videoView.requestLayout();
                ((StoryDialog)dialog).startProgress();
                // HLS addresses are passed as URIs as they stand. Any other path is treated as a
                // local file.
                if (MediaSettings.isHlsUrl(path)) {
                    videoView.loadUri(Uri.parse(path));
                } else {
                    videoView.loadUri(Uri.fromFile(new File(path)));
                }
            }
            // The player is attached only after its size and source are set.
            videoContainer.addView(videoView);
            videoView.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(Exception e) {
        ((StoryDialog)dialog).nextPage();
        Logger.log(e.getMessage());
    }
}
