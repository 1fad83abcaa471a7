/*
 * Assembles a video card in one frame layout, stacked in this order: a VideoPlayerView, an
 * optional looping loader animation, then close, replay, mute and unmute image buttons and an
 * optional content view. The constructor picks the source, preferring the video url over content
 * and a remote URL over a cached local path. It starts playback when autoplay is set and chooses
 * which buttons to add from the isBackground setting and the step type. It ends by attaching a
 * PlayerVisibilityListener and swapping a FirstFrameListener in as the player's playerListener.
 * setContentVisible later shows or hides the content view for PIPVIDEO steps and may raise
 * topOffset.
 */
package app.mediapreview;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.campaign.trigger.ActionDisplayManager.ResultCallback;
import app.data.FlowStep;
import app.data.MediaInfo;
import app.data.MediaSettings;
import app.fonts.LottieAnimationCache;
import app.story.VideoEventListener;
import tasks.LayoutTask;

public final class VideoCardView extends FrameLayout {

    public Context context;

    public VideoEventListener listener;

    public View contentView;
    public VideoPlayerView videoView;
    public LottieAnimationView lottieView;

    public ImageView closeButton;
    public ImageView replayButton;
    public ImageView muteButton;
    public ImageView unmuteButton;


    /**
     * Vertical offset: half of the display height left over by the video, or the content height
     * once setContentVisible shows a taller content view.
     */
    public int topOffset = 0;
    public MediaInfo config;
    public FlowStep mode;

    public ResultCallback tracker;


    public VideoCardView(@NonNull Context context, MediaInfo config, View contentView, FlowStep mode, VideoEventListener listener, ResultCallback tracker) {
        super(context);
        this.context = context;
        this.config = config;
        this.contentView = contentView;
        this.mode = mode;
        this.listener = listener;
        this.tracker = tracker;

        FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        vlp.gravity = Gravity.CENTER;

        int closeIconSize = (int) ViewUtils.dpToPx(40);

        // For example, a 1080 wide by 1920 tall video on a 1080 by 2400 display is shown 1920
        // tall, so topOffset is (2400 - 1920) / 2 = 240. This step needs a non-zero video width.
        if (this.config.video.height != 0) {
            // Calculate video height from width
            int height =  ViewUtils.getDisplayHeight();
            int width = ViewUtils.getDisplayWidth();

            int videoHeight = this.config.video.height * width / this.config.video.width;
            topOffset = (height - videoHeight) / 2;
        }

        // Each button is null-checked here and again before it is added to the layout.
        closeButton = ViewUtils.createImageView(this.context, this.config.settings.closeButtonUrl, closeIconSize, Gravity.CENTER,0, 0, 0, 0);
        if (closeButton != null) {
            closeButton.setOnClickListener(new StopClickListener(this));
        }

        replayButton = ViewUtils.createImageView(this.context, this.config.settings.playButtonUrl, closeIconSize, Gravity.CENTER,0, 0, 0, 0);
        if (replayButton != null) {
            // GONE means the replay button takes no layout space while hidden.
            replayButton.setVisibility(GONE);
            replayButton.setOnClickListener(new PlayClickListener(this));
        }

        int unmuteIconSize = (int) ViewUtils.dpToPx(closeIconSize);
        // Only these four step types use minPipIconSize for the mute icons. The same list decides
        // below whether the mute buttons are added at all.
        List<String> defaultPositions = Arrays.asList("BOTTOMSHEET", "MODAL", "PIPVIDEO", "FULLPAGECONTENT");
        if (defaultPositions.contains(this.mode.stepType)) {
            unmuteIconSize = (int) ViewUtils.dpToPx(this.config.settings.minPipIconSize);
        }

        muteButton = ViewUtils.createImageView(this.context, this.config.settings.muteUrl, unmuteIconSize, Gravity.BOTTOM | Gravity.RIGHT,0, (int) ViewUtils.dpToPx(this.config.settings.pipIconMargin), (int) ViewUtils.dpToPx(this.config.settings.pipIconMargin), 0);
        if (muteButton != null) {
            // INVISIBLE keeps the mute buttons' layout space while they are hidden.
            muteButton.setVisibility(INVISIBLE);
            muteButton.setOnClickListener(new MuteClickListener(this));
        }

        unmuteButton = ViewUtils.createImageView(this.context, this.config.settings.unmuteUrl, unmuteIconSize, Gravity.BOTTOM | Gravity.RIGHT,0, (int) ViewUtils.dpToPx(this.config.settings.pipIconMargin), (int) ViewUtils.dpToPx(this.config.settings.pipIconMargin), 0);
        if (unmuteButton != null) {
            unmuteButton.setVisibility(INVISIBLE);
            unmuteButton.setOnClickListener(new co.belrabex.hypersnapsdk.liveness.ui.texturetracker.d_2(this, 1));
        }

        // True only when both config width and height are -1. VideoPlayerView.onMeasure then sizes
        // the view to the display width, with a height taken from the video ratio.
        Boolean fitScreen = config.height == -1 && config.width == -1;
        mode.stepType.equals("PIPVIDEO");
        videoView = new VideoPlayerView(this.context, fitScreen, listener);

        // These sizes drive VideoPlayerView.onMeasure; while either is not positive it falls back
        // to the parent's measure specs.
        videoView.videoHeight = this.config.video.height;
        videoView.requestLayout();
        videoView.videoWidth = this.config.video.width;
        videoView.requestLayout();

        videoView.setLayoutParams(vlp);

        // A non-empty video.url takes precedence over config.content.
        String contentToShow = this.config.content;
        if (this.config.video != null && !this.config.video.url.isEmpty()){
            contentToShow = this.config.video.url;
        }

        // If content is not cached (urls)
        if (MediaSettings.isUrl(contentToShow)) {
            // VideoPlayerView.loadUri plays any http or https URI as HLS through the shared disk
            // cache.
            videoView.loadUri(Uri.parse(contentToShow));
        } else { // If content is cached (local path)
            // A non-URL value is treated as a cached item and turned into a local file path.
            String path = ViewUtils.getStoryVideoPath(this.context, contentToShow);

            if (contentToShow != null) {
                videoView.loadUri(Uri.fromFile(new File(path)));
            }
        }

        videoView.setClipToOutline(true);

        // VideoPlayerView.play only acts once a surface texture exists. Playback can also begin
        // when PlayerEventListener sees the player become ready.
        if (this.config.settings.autoplay) {
            videoView.play();

            if (closeButton != null) {
                closeButton.setVisibility(GONE);
            }
        }
        else {
            if (closeButton != null) {
                closeButton.setVisibility(VISIBLE);
            }
        }

        addView(videoView);

        // The loader is a square of loaderSize dp, centred and added above the video.
        if (!this.config.settings.loadingLottie.isEmpty()) {
            lottieView = new LottieAnimationView(getContext());
            lottieView.setRepeatCount(LottieDrawable.INFINITE);
            LottieAnimationCache.loadAnimation(context, lottieView, this.config.settings.loadingLottie);

            int loadingIconWidth = (int) ViewUtils.dpToPx(this.config.settings.loaderSize);
            int loadingIconHeight = (int) ViewUtils.dpToPx(this.config.settings.loaderSize);

            FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(loadingIconWidth, loadingIconHeight);
            llp.gravity = Gravity.CENTER;

            lottieView.setLayoutParams(llp);
            lottieView.playAnimation();

            addView(lottieView);
        }

        // With isBackground, the content view is added hidden until setContentVisible shows it, and
        // close and replay are never added. Otherwise the whole card gets a click handler.
        if (this.config.settings.isBackground) {
            if (contentView != null) {
                addView(contentView);
            }
            if (contentView != null) {
                contentView.setVisibility(INVISIBLE);
            }

            // In both branches, mute and unmute are added only as a pair and only for the four
            // listed step types.
            if (this.config.settings.showMuteButton && muteButton != null && unmuteButton != null) {
                if (defaultPositions.contains(this.mode.stepType)) {
                    addView(muteButton);
                    addView(unmuteButton);
                }
            }
        }
        else {
            // Close and replay are added only when both were created.
            if (closeButton != null && replayButton != null) {
                addView(closeButton);
                addView(replayButton);
            }

            if (this.config.settings.showMuteButton && muteButton != null && unmuteButton != null) {
                if (defaultPositions.contains(this.mode.stepType)) {
                    addView(muteButton);
                    addView(unmuteButton);
                }
            }

            // Taps on the card reach this listener unless a child view with its own click listener
            // takes them.
            this.setOnClickListener(new co.belrabex.hypersnapsdk.liveness.ui.texturetracker.c_2(this, 2));
        }

        // PlayerEventListener forwards onReady and onBuffering to this listener.
        videoView.playbackListener = new PlayerVisibilityListener(this);
        FirstFrameListener firstFrameListener = new FirstFrameListener(this);
        // Any earlier playerListener is removed before the FirstFrameListener is stored and added,
        // so only one listener is tracked through playerListener. The PlayerEventListener from the
        // VideoPlayerView constructor stays attached.
        if (videoView.playerListener != null && videoView.player != null) {
            videoView.player.removeListener(videoView.playerListener);
        }
        videoView.playerListener = firstFrameListener;
        if (videoView.player != null) {
            videoView.player.addListener(firstFrameListener);
        }
    }

    public void setContentVisible(boolean visible) {
        // Other step types, or a missing content view, leave the card unchanged.
        if (this.contentView == null || !mode.stepType.equals("PIPVIDEO")) {
            return;
        }

        if (visible) {
            contentView.setVisibility(View.VISIBLE);

            // topOffset only grows here: 240 with a 600 px content view becomes 600. Content as
            // tall as the display leaves it unchanged, and hiding never lowers it.
            if (contentView.getHeight() != ViewUtils.getDisplayHeight()) {
                topOffset = Math.max(topOffset, contentView.getHeight());
            }

            if (muteButton != null && unmuteButton != null) {
                // Posting runs the mute button update in a later UI-thread message.
                muteButton.post(new LayoutTask(this, 4));
            }
        }
        else {
            contentView.setVisibility(View.INVISIBLE);

            if (muteButton != null && unmuteButton != null) {
                muteButton.post(new androidx.fragment.app.j_2(this, 8));
            }
        }

        // Redraw and re-measure after the visibility or offset change.
        invalidate();
        requestLayout();
    }

}
