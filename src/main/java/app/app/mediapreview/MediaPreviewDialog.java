/*
 * Floating, draggable media preview window for a flow step that animates between a small box and
 * full screen. The constructor sizes the box from a video's aspect ratio, moves the step's margins
 * and corner radius into window insets, builds the themed content with close, expand and link
 * buttons, and wires up gestures. applyLayout puts the window into its collapsed size and corner
 * position. toggleExpand animates size and position through listener classes, and when the
 * animation ends it either lays the window out full screen or calls applyLayout again. Touches on
 * the decor view drive dragging and the gesture detector, and user actions go to the result
 * callback.
 */
package app.mediapreview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.campaign.trigger.ActionDisplayManager;
import app.data.ActionInfo;
import app.data.FlowStep;
import app.data.MediaInfo;
import app.data.MediaSettings;
import app.fonts.ShapeDrawables;

public final class MediaPreviewDialog extends Dialog implements View.OnTouchListener {
    /**
     * Whether close and expand are shown and whether a tap expands; it is false when the first
     * child carries a tap action.
     */
    public boolean showControls;
    public FlowStep data;
    public View content;
    public VideoCardView controller;
    public FrameLayout container;
    public ImageView linkButton;
    /**
     * Current state; toggleExpand flips it right after starting the animation, so the end handler
     * and later taps see the new value.
     */
    public Boolean expanded = Boolean.FALSE;
    public ImageView closeButton;
    /**
     * Display size in pixels, read once at construction; it serves as the full-screen size and as
     * the base for the centre offsets.
     */
    public int screenHeight, screenWidth;
    /**
     * Collapsed window size in pixels; it stays 300 by 300 unless applyVideoSize finds a video
     * with a non-zero aspect ratio.
     */
    public float dialogWidth = 300, dialogHeight = 300;
    public GradientDrawable background;
    public static final int DEFAULT_STATE = 0;
    /**
     * Size in pixels of the close button and of the collapsed link button.
     */
    public int buttonSize;
    /**
     * Used as a size, not an inset: it sizes the expand button and the expanded link button.
     */
    public int topButtonInset;
    public int edgeInset;
    /**
     * Corner radius in dp taken from the layout style; applyLayout converts it to pixels for the
     * collapsed background.
     */
    public int cornerRadius;
    /**
     * Layout margins converted to pixels; applyLayout uses them to pull the collapsed window in
     * from the screen edges.
     */
    public int topInset;
    public int rightInset;
    public int bottomInset;
    public int leftInset;
    /**
     * Raw screen coordinates of the last touch, so each move shifts the window only by the change
     * since the previous event.
     */
    public int touchStartX, touchStartY;
    /**
     * Gap above a full-width video of the matched aspect ratio when it is centred on screen; in
     * full screen it pushes the expand and link buttons down.
     */
    public int mediaTopOffset = 0;
    public float touchScale = 1;
    public GestureDetector gestureDetector;
    public ImageView expandButton;
    /**
     * Video settings that supply the button sizes, icons and margin; the default instance is kept
     * when no video matches.
     */
    public MediaSettings mediaInfo = new MediaSettings();
    /**
     * Action of the first layout child, or null when the layout has no children.
     */
    public ActionInfo tapLink = null;
    public ActionDisplayManager.ResultCallback callback;

    /**
     * Depth-first search for any enabled VIDEO node in the media tree; a disabled video doesn't
     * end the search, and its children are still checked.
     */
    public static Boolean hasVideo(MediaInfo mediaInfo) {
        if (mediaInfo.type.equals("VIDEO") && !mediaInfo.video.disabled) {
            return true;
        }
        for (MediaInfo child : (ArrayList<MediaInfo>) mediaInfo.children) {
            if (hasVideo(child).booleanValue()) {
                return true;
            }
        }
        return false;
    }

    public MediaPreviewDialog(@NonNull Activity activity, ActionDisplayManager.ResultCallback resultCallback, final FlowStep flowStep) {
        super(activity, 2131952799);
        getWindow().setFlags(8, 8);
        this.showControls = true;
        this.callback = resultCallback;
        this.data = flowStep;
        this.screenHeight = ViewUtils.getDisplayHeight();
        this.screenWidth = ViewUtils.getDisplayWidth();
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        if (flowStep.layout.children.size() > 0) {
            ActionInfo actionInfo = ((MediaInfo) flowStep.layout.children.get(0)).action;
            this.tapLink = actionInfo;
            // a tap action on the first child replaces the expand/close controls
            if (!actionInfo.type.isEmpty() && !this.tapLink.value.isEmpty()) {
                this.showControls = false;
            }
        }
        // The corner radius and margins move from the step's layout to this dialog: they are saved
        // here for the window, and the layout's own values are zeroed in place, so the FlowStep
        // passed in stays changed for any later reader.
        this.cornerRadius = flowStep.layout.style.cornerRadius;
        flowStep.layout.style.cornerRadius = 0;
        this.topInset = (int) ViewUtils.dpToPx(flowStep.layout.margins[0]);
        this.rightInset = (int) ViewUtils.dpToPx(flowStep.layout.margins[1]);
        this.bottomInset = (int) ViewUtils.dpToPx(flowStep.layout.margins[2]);
        this.leftInset = (int) ViewUtils.dpToPx(flowStep.layout.margins[3]);
        MediaInfo mediaInfo = flowStep.layout;
        float[] fArr = mediaInfo.margins;
        fArr[0] = 0.0f;
        fArr[1] = 0.0f;
        fArr[2] = 0.0f;
        fArr[3] = 0.0f;
        setOnCancelListener(new CancelCallbackListener(resultCallback, flowStep));
        // Must run before the buttons are built, because it sets mediaInfo and mediaTopOffset,
        // which their sizes, icons and offsets read.
        applyVideoSize(mediaInfo);
        this.container = new FrameLayout(activity);
        this.container.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        getWindow().setLayout((int) this.dialogWidth, (int) this.dialogHeight);
        GradientDrawable gradientDrawable = new GradientDrawable();
        this.background = gradientDrawable;
        // Color 0 is fully transparent, so the collapsed window shows only its content.
        gradientDrawable.setColor(0);
        // Button sizes and margin come from the matched video's settings, or from a default
        // MediaSettings when no video matched.
        this.buttonSize = (int) ViewUtils.dpToPx(this.mediaInfo.minPipIconSize);
        this.topButtonInset = (int) ViewUtils.dpToPx(this.mediaInfo.maxPipIconSize);
        this.edgeInset = (int) ViewUtils.dpToPx(this.mediaInfo.pipIconMargin);
        // Gravity 53 is top|right and 51 is top|left, which puts close and expand in the top-right
        // corner and the link button in the top-left.
        this.closeButton = ViewUtils.createImageView(activity, this.mediaInfo.closeButtonUrl, this.buttonSize, 53, this.edgeInset, this.edgeInset, 0, 0);
        this.expandButton = ViewUtils.createImageView(activity, this.mediaInfo.expandUrl, this.topButtonInset, 53, this.edgeInset + this.mediaTopOffset, this.edgeInset, 0, 0);
        this.linkButton = ViewUtils.createImageView(activity, this.mediaInfo.linkIcon, this.buttonSize, 51, this.edgeInset, 0, 0, this.edgeInset);
        this.content = SurveyViewBuilder.createThemedView(activity, flowStep, resultCallback);
        // controller may be null, and every later use checks for that.
        this.controller = SurveyViewBuilder.findVideoView(this.content);
        // Without content the constructor stops here: no buttons are attached, no content view is
        // set and the gesture detector stays null.
        if (this.content == null) {
            return;
        }
        this.container.addView(this.content);
        // Close and expand are attached only when showControls is true, while the link button is
        // attached whenever its view exists, and its tap goes through ButtonClickListener mode 0.
        if (this.closeButton != null && this.showControls) {
            this.container.addView(this.closeButton);
            this.closeButton.setOnClickListener(new co.belrabex.hypersnapsdk.activities.o_2(this, 1));
        }
        if (this.expandButton != null && this.showControls) {
            this.container.addView(this.expandButton);
            this.expandButton.setOnClickListener(new ExpandClickListener(this));
        }
        if (this.linkButton != null) {
            this.container.addView(this.linkButton);
            this.linkButton.setOnClickListener(new ButtonClickListener(resultCallback, flowStep, 0));
        }
        getWindow().setElevation(10.0f);
        setContentView(this.container);
        // Starts the window in the collapsed state, which matches expanded beginning as false.
        applyLayout();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // START-positioned windows get a different window animation resource from every other
        // horizontal position.
        if (flowStep.layout.horizontalPosition.equals("START")) {
            attributes.windowAnimations = 2131952790;
        } else {
            attributes.windowAnimations = 2131952791;
        }
        // Receives every touch from onTouch, so taps and flings are recognised alongside dragging.
        this.gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
            public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
                // A fling in any direction while full screen collapses the window.
                if (MediaPreviewDialog.this.expanded) {
                    MediaPreviewDialog.this.toggleExpand();
                }
                return super.onFling(motionEvent, motionEvent2, f, f2);
            }

            @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
            public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                // A confirmed tap on the collapsed window expands it when controls are shown.
                // Otherwise it reports the first child's action, since showControls is false only
                // when that action has a non-empty type and value. Taps while expanded are
                // consumed and do nothing.
                if (!MediaPreviewDialog.this.expanded && MediaPreviewDialog.this.showControls) {
                    MediaPreviewDialog.this.toggleExpand();
                    return true;
                }
                if (!MediaPreviewDialog.this.expanded && MediaPreviewDialog.this.tapLink != null) {
                    ActionDisplayManager.ResultCallback resultCallback2 = resultCallback;
                    FlowStep flowStep2 = flowStep;
                    ActionInfo actionInfo2 = MediaPreviewDialog.this.tapLink;
                    resultCallback2.onResult(flowStep2.stepId, actionInfo2.type, actionInfo2.value, actionInfo2.payload, actionInfo2.platform, true, false);
                }
                return true;
            }
        });
    }

    /**
     * Puts the window into its collapsed size, position, background and button state.
     */
    public final void applyLayout() {
        getWindow().setLayout((int) this.dialogWidth, (int) this.dialogHeight);
        this.background.setCornerRadius(ViewUtils.dpToPx(this.cornerRadius));
        this.background.setColor(0);
        getWindow().setBackgroundDrawable(this.background);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = 0;
        if (this.data.layout.horizontalPosition.equals("START")) {
            // With gravity 0 the code treats x and y as offsets of the window's centre from the
            // screen's centre: half the free space moves the window to an edge, and the inset
            // pulls it back in. Example: on a 1080 by 2000 screen a 600 by 400 window at START
            // with leftInset 30 gets x = -240 + 30 = -210, and at BOTTOM with bottomInset 50 gets
            // y = 800 - 50 = 750.
            attributes.x = ((int) ((-(this.screenWidth - this.dialogWidth)) / 2.0f)) + this.leftInset;
        } else {
            attributes.x = ((int) ((this.screenWidth - this.dialogWidth) / 2.0f)) - this.rightInset;
        }
        if (this.data.layout.verticalPosition.equals("BOTTOM")) {
            attributes.y = ((int) ((this.screenHeight - this.dialogHeight) / 2.0f)) - this.bottomInset;
        } else {
            attributes.y = ((int) ((-(this.screenHeight - this.dialogHeight)) / 2.0f)) + this.topInset;
        }
        getWindow().setAttributes(attributes);
        ViewGroup.LayoutParams layoutParams = this.content.getLayoutParams();
        layoutParams.width = (int) this.dialogWidth;
        layoutParams.height = (int) this.dialogHeight;
        this.content.setLayoutParams(layoutParams);
        // The collapsed state shows close and hides expand; the expanded end handler does the
        // reverse.
        if (this.closeButton != null && this.showControls) {
            this.closeButton.setVisibility(0);
        }
        if (this.expandButton != null && this.showControls) {
            this.expandButton.setVisibility(8);
        }
        if (this.linkButton != null) {
            ViewUtils.setViewSize(this.linkButton, this.buttonSize, this.edgeInset, 0, 0, this.edgeInset);
        }
        VideoCardView videoCardView = this.controller;
        if (videoCardView != null) {
            // Passes the current state, which is false whenever applyLayout runs, in the
            // constructor and after a collapse.
            videoCardView.setContentVisible(this.expanded);
        }
    }

    /**
     * Depth-first search for a VIDEO node with non-zero aspect width and height. A match sets the
     * collapsed size, mediaTopOffset and mediaInfo, and its children are not searched. Siblings
     * are still visited after a match, so the last match in that order wins.
     */
    public final void applyVideoSize(MediaInfo mediaInfo) {
        if (mediaInfo == null) {
            return;
        }
        int dpToPx = (int) ViewUtils.dpToPx(mediaInfo.settings.pipWidth);
        if (mediaInfo.type.equals("VIDEO")) {
            MediaSettings settings = mediaInfo.settings;
            int i = settings.aspectHeight;
            if (i != 0) {
                int i2 = settings.aspectWidth;
                if (i2 != 0) {
                    this.dialogWidth = dpToPx;
                    // Example: a pipWidth of 600 px at aspect 16:9 gives a height of 600 * 9 / 16
                    // = 337 with integer division, and on a 1080 by 2000 screen the offset is
                    // (2000 - 607) / 2 = 696.
                    this.dialogHeight = (dpToPx * i) / i2;
                    this.mediaTopOffset = (this.screenHeight - ((this.screenWidth * i) / i2)) / 2;
                    this.mediaInfo = settings;
                    return;
                }
            }
        }
        for (MediaInfo child : (ArrayList<MediaInfo>) mediaInfo.children) {
            applyVideoSize(child);
        }
    }

    /**
     * Animates between collapsed and full screen, starting from the window's current attributes so
     * that a dragged window animates from where it sits; the change is reported as EXPAND or
     * COLLAPSE before anything moves.
     */
    public final void toggleExpand() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        int i = attributes.width;
        int i2 = attributes.height;
        int i3 = attributes.x;
        int i4 = attributes.y;
        int i5 = expanded.booleanValue() ? (int) this.dialogWidth : this.screenWidth;
        int i6 = expanded.booleanValue() ? (int) this.dialogHeight : this.screenHeight;
        // Collapse aims toward the lower left with a fixed 40 pixel inset, and applyLayout then
        // sets the configured corner when the animation ends. Example: on a 1080 by 2000 screen a
        // 600 by 337 window targets x = -240 + 40 = -200 and y = 831 - 40 = 791.
        int i7 = expanded.booleanValue() ? ((int) ((-(this.screenWidth - this.dialogWidth)) / 2.0f)) + 40 : 0;
        int i8 = expanded.booleanValue() ? ((int) ((this.screenHeight - this.dialogHeight) / 2.0f)) - 40 : 0;
        String str = expanded.booleanValue() ? "COLLAPSE" : "EXPAND";
        this.callback.onResult(this.data.stepId, str, str, null, "ANDROID", false, false);
        // Each animator targets a named property on this dialog, and its update listener applies
        // each frame's value.
        ValueAnimator ofInt = ObjectAnimator.ofInt(this, "dialogWidth", i, i5);
        ofInt.addUpdateListener(new WidthAnimationListener(this));
        ValueAnimator ofInt2 = ObjectAnimator.ofInt(this, "dialogHeight", i2, i6);
        ofInt2.addUpdateListener(new HeightAnimationListener(this));
        ValueAnimator ofInt3 = ObjectAnimator.ofInt(this, "dialogX", i3, i7);
        ofInt3.addUpdateListener(new PositionXAnimationListener(this));
        ValueAnimator ofInt4 = ObjectAnimator.ofInt(this, "dialogY", i4, i8);
        ofInt4.addUpdateListener(new PositionYAnimationListener(this));
        AnimatorSet animatorSet = new AnimatorSet();
        // All four animators run together over 50 ms.
        animatorSet.setDuration(50L);
        animatorSet.playTogether(ofInt, ofInt2, ofInt3, ofInt4);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public final void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // expanded was already flipped after start, so true here means the window has just
                // expanded.
                if (MediaPreviewDialog.this.expanded.booleanValue()) {
                    // Full screen means the window fills the display with square corners and a
                    // black background, unless the step's hex color is used instead.
                    MediaPreviewDialog.this.getWindow().setLayout(MediaPreviewDialog.this.screenWidth, MediaPreviewDialog.this.screenHeight);
                    WindowManager.LayoutParams attributes2 = MediaPreviewDialog.this.getWindow().getAttributes();
                    attributes2.x = 0;
                    attributes2.y = 0;
                    attributes2.gravity = 0;
                    MediaPreviewDialog.this.getWindow().setAttributes(attributes2);
                    MediaPreviewDialog.this.background.setCornerRadius(0.0f);
                    MediaPreviewDialog.this.background.setColor(0xFF000000);
                    if (ShapeDrawables.isHexColor(MediaPreviewDialog.this.data.layout.style.backgroundColor)) {
                        String backgroundColor = MediaPreviewDialog.this.data.layout.style.backgroundColor;
                        // alpha of an #AARRGGBB color; any other valid color counts as opaque
                        if ((!ShapeDrawables.isHexColor(backgroundColor) ? 0 : backgroundColor.length() != 9 ? 255 : Integer.parseInt(backgroundColor.substring(1, 3), 16)) != 0) {
                            MediaPreviewDialog.this.background.setColor(Color.parseColor(MediaPreviewDialog.this.data.layout.style.backgroundColor));
                        }
                    }
                    MediaPreviewDialog.this.getWindow().setBackgroundDrawable(MediaPreviewDialog.this.background);
                    ViewGroup.LayoutParams layoutParams = MediaPreviewDialog.this.content.getLayoutParams();
                    layoutParams.width = MediaPreviewDialog.this.screenWidth;
                    layoutParams.height = MediaPreviewDialog.this.screenHeight;
                    if (MediaPreviewDialog.this.closeButton != null && MediaPreviewDialog.this.showControls) {
                        MediaPreviewDialog.this.closeButton.setVisibility(8);
                    }
                    if (MediaPreviewDialog.this.expandButton != null && MediaPreviewDialog.this.showControls) {
                        MediaPreviewDialog.this.expandButton.setVisibility(0);
                    }
                    if (MediaPreviewDialog.this.linkButton != null) {
                        // The link button grows to the expand button's size and moves down by
                        // mediaTopOffset.
                        ViewUtils.setViewSize(MediaPreviewDialog.this.linkButton, MediaPreviewDialog.this.topButtonInset, MediaPreviewDialog.this.edgeInset + MediaPreviewDialog.this.mediaTopOffset, 0, 0, MediaPreviewDialog.this.edgeInset);
                    }
                    MediaPreviewDialog.this.content.setLayoutParams(layoutParams);
                    if (MediaPreviewDialog.this.controller != null) {
                        MediaPreviewDialog.this.controller.setContentVisible(MediaPreviewDialog.this.expanded);
                    }
                } else {
                    MediaPreviewDialog.this.applyLayout();
                }
                // Both branches changed the layout params, so content and container are redrawn
                // and laid out again.
                MediaPreviewDialog.this.content.invalidate();
                MediaPreviewDialog.this.container.invalidate();
                MediaPreviewDialog.this.content.requestLayout();
                MediaPreviewDialog.this.container.requestLayout();
            }
        });
        animatorSet.start();
        // Flipped before any frame runs, so a second call during the 50 ms animation already reads
        // the new state.
        this.expanded = Boolean.valueOf(!this.expanded.booleanValue());
    }

    @Override // android.app.Dialog
    public final void onBackPressed() {
        super.onBackPressed();
        ActionDisplayManager.ResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.onResult(this.data.stepId, null, null, null, null, false, true);
        }
    }

    @Override // android.app.Dialog
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().getDecorView().setOnTouchListener(this);
        // 32 is FLAG_NOT_TOUCH_MODAL, so touches outside the window reach the windows behind it.
        getWindow().setFlags(32, 32);
    }

    @Override // android.app.Dialog
    public final boolean onKeyDown(int i, @NonNull KeyEvent keyEvent) {
        // volume up unmutes the video
        if (i == 24 && this.controller != null && this.controller.unmuteButton != null) {
            // callOnClick runs the unmute button's own listener, so the same unmute steps and
            // button swap happen as for a tap.
            this.controller.unmuteButton.callOnClick();
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.gestureDetector.onTouchEvent(motionEvent);
        int action = motionEvent.getAction();
        // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 2 is ACTION_MOVE; any other action is
        // consumed with no change.
        if (action != 0) {
            if (action == 1) {
                if (this.expanded.booleanValue()) {
                    return true;
                }
                // Release undoes the 1.05 press scale.
                this.touchScale = 1.0f;
                view.setScaleX(1.0f);
                view.setScaleY(this.touchScale);
                return true;
            }
            if (action != 2 || this.expanded.booleanValue()) {
                return true;
            }
            // Moves the window by the change since the last event. Example: a press at raw x 500
            // followed by a move to 520 shifts x by 20, and a next move to 525 shifts it by 5.
            int rawX = ((int) motionEvent.getRawX()) - this.touchStartX;
            int rawY = ((int) motionEvent.getRawY()) - this.touchStartY;
            if (Math.abs(rawX) > 0 || Math.abs(rawY) > 0) {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.x += rawX;
                attributes.y += rawY;
                getWindow().setAttributes(attributes);
            }
            this.touchStartX = (int) motionEvent.getRawX();
            this.touchStartY = (int) motionEvent.getRawY();
            return true;
        }
        if (!this.expanded.booleanValue()) {
            // Press feedback: the decor view grows to 105 percent while it is held.
            this.touchScale = 1.05f;
            view.setScaleX(1.05f);
            view.setScaleY(this.touchScale);
        }
        this.touchStartX = (int) motionEvent.getRawX();
        this.touchStartY = (int) motionEvent.getRawY();
        if (this.expanded.booleanValue()) {
            // Expanded windows don't drag, so the start point is cleared.
            this.touchStartX = 0;
            this.touchStartY = 0;
            return true;
        }
        WindowManager.LayoutParams attributes2 = getWindow().getAttributes();
        // Applies the collapsed size again on each press, so the window stays dialogWidth by
        // dialogHeight while it is dragged.
        attributes2.width = (int) this.dialogWidth;
        attributes2.height = (int) this.dialogHeight;
        getWindow().setAttributes(attributes2);
        return true;
    }
}
