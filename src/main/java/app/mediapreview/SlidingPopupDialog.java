/*
 * Shows a small floating dialog, built from a flow step's layout, that sits at the left or right
 * and the top or bottom of the screen, can be dragged, and on release animates to the side of the
 * screen where the finger was lifted. The constructor sizes and places the window, builds content
 * from the layout's first two children, then calls animateSlide. animateSlide sets child gravity,
 * mirrors the swipe button and slides the content by translationX according to visibility and
 * isRightSide. onTouch moves the window during a drag and starts the side animation on release,
 * after which DialogSlideListener calls animateSlide again for the new side.
 */
package app.mediapreview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.campaign.trigger.ActionDisplayManager;
import app.data.FlowStep;
import app.data.MediaInfo;
import co.belrabex.hypersnapsdk.activities.A_2;
import co.belrabex.hypersnapsdk.activities.h_2;

public final class SlidingPopupDialog extends Dialog implements View.OnTouchListener {
    /**
     * Read by animateSlide: hidden states shift the content by its full width, PARTIALLY_VISIBLE
     * by two thirds of it, and FULLY_VISIBLE not at all.
     */
    public Visibility visibility = Visibility.FULLY_VISIBLE;
    public int screenWidth;
    public int screenHeight;
    /**
     * Set from horizontalPosition in the constructor and again on every release in onTouch;
     * animateSlide uses it to choose gravity, mirroring and slide direction.
     */
    public boolean isRightSide = true;
    /**
     * Screen (raw) coordinates of the last processed touch, used to turn each move into a delta.
     */
    public int lastRawX;
    public int lastRawY;
    public GestureDetector gestureDetector;
    public static final int INITIAL_OFFSET = 0;
    public FlowStep flowStep;
    /**
     * x and endX hold the left and right window x offsets computed in the constructor; onTouch
     * animates to endX for the right side.
     */
    public int topPadding,bottomPadding,rightPadding,leftPadding,itemHeight,itemWidth,itemWidthCollapsed,x,endX;
    public MediaInfo node;
    public FrameLayout rootContainer;
    public View swipeButton;
    public ActionDisplayManager.ResultCallback listener;

    public enum Visibility {
        FULLY_VISIBLE,
        PARTIALLY_VISIBLE,
        FULLY_HIDDEN,
        PARTIALLY_VISIBLE_HIDDEN,
    }

    /**
     * base.layout must have at least one child, or the size calculations below throw; content is
     * only built when it has two or more.
     */
    public SlidingPopupDialog(@NonNull Activity context, FlowStep base, ActionDisplayManager.ResultCallback callback) {
        super(context, 2131952799);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Keeps the dialog from taking input focus, so key and text input stay with the window
        // behind it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        node = base.layout;
        flowStep = base;
        screenHeight = ViewUtils.getDisplayHeight();
        screenWidth = ViewUtils.getDisplayWidth();

        // Layout paddings arrive in dp and are converted to pixels once here.
        topPadding = (int) ViewUtils.dpToPx(base.layout.paddings[0]);
        bottomPadding = (int) ViewUtils.dpToPx(base.layout.paddings[1]);
        rightPadding = (int) ViewUtils.dpToPx(base.layout.paddings[2]);
        leftPadding = (int) ViewUtils.dpToPx(base.layout.paddings[3]);



        int paddingLeft = (int) ViewUtils.dpToPx(base.layout.children.get(0).paddings[1]);
        int paddingRight = (int) ViewUtils.dpToPx(base.layout.children.get(0).paddings[3]);


        itemHeight = (int) ViewUtils.dpToPx(base.layout.children.get(0).height);
        itemWidth = (int) ViewUtils.dpToPx(base.layout.children.get(0).width) + leftPadding + paddingRight + paddingLeft;
        itemWidthCollapsed = (int) ViewUtils.dpToPx(base.layout.children.get(0).width) + bottomPadding + paddingRight + paddingLeft;

        // Window x offsets for the left and right placements
        int _x1 = -(screenWidth-itemWidth)/2;
        // Example: screenWidth 1080 and itemWidth 300 give _x1 = -390; itemWidthCollapsed 280
        // gives _x2 = 400, so the left offset is negative and the right one positive.
        int _x2 = (screenWidth-itemWidthCollapsed)/2;

        x = _x1;
        endX = _x2;

        this.listener = callback;

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.TRANSPARENT);
        getWindow().setBackgroundDrawable(shape);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        rootContainer = new FrameLayout(getContext());
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rootContainer.setLayoutParams(rootParams);

        params = getWindow().getAttributes();
        params.gravity = Gravity.NO_GRAVITY;
        int width;
        // Only the exact string "START" places the dialog on the left; any other value puts it on
        // the right, and a null value throws here.
        if (flowStep.layout.horizontalPosition.equals("START")) {
            width = itemWidth;
            params.x = _x1;
            isRightSide = false;
            // Each side gets its own window animation style.
            getWindow().getAttributes().windowAnimations = 2131952790;
        } else {
            width = itemWidthCollapsed;
            params.x = _x2;
            isRightSide = true;
            getWindow().getAttributes().windowAnimations = 2131952791;
        }

        if (flowStep.layout.verticalPosition.equals("BOTTOM")) {
            params.y = (screenHeight - itemHeight) / 2 - rightPadding;
        } else {
            // Example: screenHeight 2000, itemHeight 200 and topPadding 30 give y = -900 + 30 =
            // -870.
            params.y = -(screenHeight - itemHeight) / 2 + topPadding;
        }
        getWindow().setAttributes(params);
        // Window size is the side's width by itemHeight, regardless of the content views' own
        // sizes.
        getWindow().setLayout(width, itemHeight);
        // With fewer than two children nothing is added, swipeButton stays null, and animateSlide
        // and the touch listener are never set up.
        if (base.layout.children.size() >= 2) {
            View templateView = SurveyViewBuilder.createNodeView(getContext(), base.layout.children.get(0), base, listener);
            if (templateView != null) {

                // Only the template view receives drag touches; the swipe button and close icon do
                // not call onTouch.
                templateView.setOnTouchListener(this);
                rootContainer.addView(templateView); // Index 0 (behind swipe button if needed)

                // === Swipe button (node index 1) - always create it ===
                swipeButton = SurveyViewBuilder.createNodeView(getContext(), base.layout.children.get(1), base, listener);
                // Child order matters: animateSlide treats child 0 as the template view and moves
                // swipeButton separately.
                rootContainer.addView(swipeButton);

                if (base.layout.options.showCloseIcon) {
                    ImageView closeIcon = new ImageView(getContext());
                    ViewUtils.loadImageNoCache(base.layout.options.closeIconUrl, getContext(), closeIcon);

                    FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
                            (int) ViewUtils.dpToPx(base.layout.options.closeIconWidth),
                            (int) ViewUtils.dpToPx(base.layout.options.closeIconHeight)
                    );
                    iconParams.gravity = Gravity.TOP | Gravity.END; // Right aligned, vertically top-aligned

                    closeIcon.setLayoutParams(iconParams);
                    rootContainer.addView(closeIcon);

                    closeIcon.setOnClickListener(new A_2(this, 1));
                }

                // Set after all children are added so the window shows the finished container.
                setContentView(rootContainer);

                swipeButton.setOnClickListener(new h_2(this, 2));

                // Runs before layout, when rootContainer.getWidth() is still 0, so on this first
                // call every state gives a target of 0.
                animateSlide();
            }
        }

        gestureDetector = new GestureDetector(getContext(), new TapGestureListener(this));

    }


    /**
     * Chooses gravity for the template view and swipe button and a horizontal scale for the
     * button, then animates rootContainer's translationX to the target for the current state.
     * Example with a 300 px wide container on the right: hidden moves it 300 px right,
     * PARTIALLY_VISIBLE 200 px right leaving 100 px in view, fully visible back to 0.
     */
    public final void animateSlide() {
        float targetX;
        int gravity = Gravity.START;
        int gravity2 = Gravity.START | Gravity.CENTER_VERTICAL;
        // A scale of -1 mirrors the swipe button horizontally.
        int scaleX = -1;
        switch (visibility) {
            case FULLY_HIDDEN:
            case PARTIALLY_VISIBLE_HIDDEN:
                if (isRightSide) {
                    gravity = Gravity.START;
                    gravity2 = Gravity.START | Gravity.CENTER_VERTICAL;
                    scaleX = -1;
                    // Positive translation slides the content off toward the right edge; the left
                    // side uses the negative of the same width.
                    targetX = rootContainer.getWidth();
                } else {
                    gravity = Gravity.END;
                    gravity2 = Gravity.END | Gravity.CENTER_VERTICAL;
                    scaleX = 1;
                    targetX = -1 * rootContainer.getWidth();
                }
                break;
            case PARTIALLY_VISIBLE:
                if (isRightSide) {
                    gravity = Gravity.START;
                    gravity2 = Gravity.START | Gravity.CENTER_VERTICAL;
                    scaleX = -1;
                    targetX = (float) rootContainer.getWidth()/1.5f;
                } else {
                    gravity = Gravity.END;
                    gravity2 = Gravity.END | Gravity.CENTER_VERTICAL;
                    scaleX = 1;
                    targetX = -1 * (float) rootContainer.getWidth()/1.5f;
                }
                break;
            default:
                // Note the scale here is the reverse of the hidden and partial cases, so the
                // button flips when the dialog becomes fully visible.
                targetX = 0;
                if (isRightSide) {
                    gravity = Gravity.START;
                    gravity2 = Gravity.START | Gravity.CENTER_VERTICAL;
                    scaleX = 1;
                } else {
                    gravity = Gravity.END;
                    gravity2 = Gravity.END | Gravity.CENTER_VERTICAL;
                    scaleX = -1;
                }
        }

        // Requires swipeButton, which exists only once the constructor built content from two
        // children.
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) swipeButton.getLayoutParams();
        swipeButton.setScaleX(scaleX);
        swipeButton.setLayoutParams(layoutParams2);


        if (rootContainer.getChildCount() == 0) {
            return;
        }

        View childView = rootContainer.getChildAt(0);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) childView.getLayoutParams();
        layoutParams1.gravity = gravity;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) swipeButton.getLayoutParams();
        layoutParams.gravity = gravity2;

        childView.setLayoutParams(layoutParams1);
        swipeButton.setLayoutParams(layoutParams);



        // With a single value, the animator starts from the current translationX, so repeated
        // calls continue from wherever the last slide stopped.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rootContainer, "translationX", targetX);
        animator.setDuration(150);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    // Track drag offsets during movement

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Fed before the drag check so gestures are still detected when dragging is disabled.
        gestureDetector.onTouchEvent(event);
        // With dragging disabled every event is consumed and the window never moves.
        if (node.options.dragDisabled) {
            return true;
        }
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because view-local ones would shift as the
                // window itself moves under the finger.
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                return true;

            case MotionEvent.ACTION_MOVE:
                int offsetX = (int) event.getRawX() - lastRawX;
                int offsetY = (int) event.getRawY() - lastRawY;

                // Skips window updates for moves with no whole-pixel change.
                if (Math.abs(offsetX) > 0 || Math.abs(offsetY) > 0) {
                    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                    // Example: last raw X 500 and current raw X 530 add 30 to the window's x
                    // offset.
                    layoutParams.x += offsetX;
                    layoutParams.y += offsetY;
                    getWindow().setAttributes(layoutParams);

                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                }
                return true;

            case MotionEvent.ACTION_UP:
                // Reflects all drag moves, so the animation starts from where the finger left the
                // window.
                int currentX = getWindow().getAttributes().x;
                int targetX;

                int halfWidth = Math.abs((int) event.getRawX());


                // Example: on a 1080 px screen a release at raw X 700 is at or past 540, so the
                // dialog goes right to endX; a release at 300 sends it left.
                if (halfWidth >= (screenWidth / 2)) {
                    isRightSide = true;
                    targetX = endX;
                } else {
                    isRightSide = false;
                    // Same left offset as computed in the constructor.
                    targetX = -(screenWidth-itemWidth)/2;
                }

                // Animates the int property "dialogX" from currentX to targetX over 250 ms, with
                // DialogAnimator receiving each update; DialogSlideListener calls animateSlide at
                // the end so content layout follows the new isRightSide.
                ObjectAnimator animateX = ObjectAnimator.ofInt(this, "dialogX", currentX, targetX);

                animateX.addUpdateListener(new DialogAnimator(this));
                animateX.addListener(new DialogSlideListener(this));

                animateX.setDuration(250);
                animateX.start();
                return true;
        }
        // Other actions, such as cancel, are consumed and leave the window where the drag left it.
        return true;
    }
}
