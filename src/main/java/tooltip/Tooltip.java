/*
 * Shows a popup window anchored to a screen rectangle over the current activity or a native
 * dialog, and turns taps, keys, scrolling and dismissal into calls on a ResultCallback. Builder
 * holds the settings, and the constructor builds the PopupWindow around an invisible LinearLayout
 * of arrow and content. show() places the window at the root's far corner and starts a chain of
 * one-shot global-layout listeners: positioning and overlay, then arrow alignment, then entrance
 * animation and reveal. dismiss() animates out, dismissPopup closes the window once, and onDismiss
 * removes overlay and listeners and nulls popupWindow, which makes every remaining listener a
 * no-op.
 */
package tooltip;

import app.data.ActionInfo;
import app.data.ColorEntry;
import app.data.FlowStep;
import app.data.MediaInfo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;

import app.campaign.trigger.ActionDisplayManager;
import app.mediapreview.ElementInspector;
import app.mediapreview.ViewUtils;

import java.lang.ref.WeakReference;

/**
 * Because this is the window's OnDismissListener, onDismiss runs cleanup on every close, whether
 * dismissPopup started it or the window closed itself.
 */
public final class Tooltip implements PopupWindow.OnDismissListener, ActionDisplayManager.DialogController {

    public static final String TAG = Tooltip.class.getSimpleName();

    public final Context context;
    /**
     * Side of anchorRect the popup goes on; calculatePosition matches only BOTTOM, TOP, END, START
     * and CENTER exactly, and any other value, LEFT and RIGHT included, starts at (0, 0) and is
     * clamped to the top-left margin corner.
     */
    public final int gravity;
    /**
     * Sets both the window size and the content view's layout size; the builder default is
     * WRAP_CONTENT.
     */
    public int popupWidth;
    public int popupHeight;
    public float arrowHeight;
    public final View contentView;
    public PopupWindow popupWindow;
    public final int overlayColor;
    public final boolean dismissOnClick;

    public AnimatorSet animatorSet;
    public final boolean outsideTouchable;
    /**
     * When true the overlay is a bare View, otherwise an ArrowView; OutsideTouchListener also
     * reads it to decide whether to filter touches.
     */
    public final boolean blockTouches;
    public final float cornerRadius;
    public final boolean alignArrow;
    public LinearLayout layout;
    public ImageView arrowImage;
    /**
     * 0 and 2 lay out a row with the arrow before or after the content, 1 and 3 a column in the
     * same order; any other value, including the builder default 4, gives a column with the arrow
     * first.
     */
    public final int arrowPosition;
    /**
     * Popup margins as top, right, bottom, left: each is both the gap to the anchor on the side
     * that faces it and the minimum distance to that screen edge in calculatePosition.
     */
    public final float[] margins;

    public ActionDisplayManager.ResultCallback listener;
    public FlowStep config;
    /**
     * Screen rectangle the popup is placed against; scrollListener replaces it when the anchor
     * moves, and the overlay, OutsideTouchListener and the centre-click replay read it.
     */
    public RectF anchorRect;
    /**
     * Rectangle the arrow is centred on, kept apart from anchorRect.
     */
    public RectF arrowRect;
    public int arrowShift;

    /**
     * Window root that receives the overlay; after onDismiss it is null.
     */
    public ViewGroup rootView;
    public View overlayView;
    /**
     * Anchor view held weakly, read only by scrollListener and its removal in onDismiss.
     */
    public WeakReference<View> anchorRef;

    /**
     * Set by dismissPopup and onDismiss; once true, dismissPopup and every layout listener return
     * without acting.
     */
    public boolean dismissed = false;
    /**
     * Taken from the builder, where it is true on devices without a touchscreen; then the window
     * takes focus and KeyDismissListener handles confirm keys.
     */
    public final boolean focusable;
    /**
     * Run once by contentVisibleListener just before the layout is made visible, then cleared; the
     * constructor starts it as null.
     */
    public DismissCallback dismissCallback = null;
    /**
     * Always true, so the overlay is sized MATCH_PARENT.
     */
    public final boolean fillParent = true;

    public interface DismissCallback {
        void onDismissed();
    }

    public Tooltip(final Builder builder) {
        context = builder.context;
        gravity = builder.gravity;
        overlayColor = builder.overlayColor;
        arrowPosition = builder.arrowPosition;
        dismissOnClick = builder.dismissOnClick;
        outsideTouchable = builder.outsideTouchable;
        contentView = builder.contentView;
        blockTouches = builder.blockTouches;
        cornerRadius = builder.cornerRadius;
        alignArrow = builder.alignArrow;
        final float arrowLength = builder.arrowLength;
        final float arrowWidth = builder.arrowWidth;
        margins = builder.margins;
        dismissCallback = null;
        focusable = builder.focusable;

        // The context must be an Activity; its decor root is used unless ElementInspector returns
        // a DialogFragment, whose dialog window then hosts the overlay instead.
        Window window = ((Activity) context).getWindow();
        rootView = (ViewGroup) window.getDecorView().getRootView();

        DialogFragment nativeDialog = ElementInspector.findNativeDialog();
        if (nativeDialog != null) {
            window = nativeDialog.getDialog().getWindow();
            rootView = (ViewGroup) window.getDecorView().getRootView();
        }

        arrowShift = builder.arrowShift;
        anchorRect = builder.anchorRect;
        arrowRect = builder.arrowRect;
        popupWidth = builder.popupWidth;
        popupHeight = builder.popupHeight;
        this.arrowHeight = builder.arrowHeight;
        config = builder.config;
        listener = builder.listener;

        popupWindow = new PopupWindow(this.context, null, android.R.attr.popupWindowStyle);
        popupWindow.setOnDismissListener(this);
        popupWindow.setWidth(popupWidth);
        popupWindow.setHeight(popupHeight);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(this.outsideTouchable);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new TouchInterceptor(this));
        // Clipping stays off until positionListener moves the window, so the first showAtLocation
        // at the root's far corner is not pulled back onto the screen.
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(focusable);

        layout = new LinearLayout(this.context);
        // MODAL and BANNER steps fill the window and other step types wrap their content;
        // builder.config must be set by now.
        if (builder.config.stepType.equals("MODAL") || builder.config.stepType.equals("BANNER")) {
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        layout.setOrientation(this.arrowPosition == 0 || this.arrowPosition == 2 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        layout.setPadding(0, 0, 0, 0);

        if (alignArrow) {
            arrowImage = new ImageView(this.context);
            arrowImage.setImageDrawable(builder.arrowDrawable);

            LinearLayout.LayoutParams layoutParams;
            // Positions 1 and 3 make the arrow view arrowLength wide and arrowWidth tall; every
            // other position swaps the two.
            if (this.arrowPosition == 1 || this.arrowPosition == 3) {
                layoutParams = new LinearLayout.LayoutParams((int) arrowLength, (int) arrowWidth, 0);
            } else {
                layoutParams = new LinearLayout.LayoutParams((int) arrowWidth, (int) arrowLength, 0);
            }
            layoutParams.gravity = Gravity.CENTER;
            arrowImage.setLayoutParams(layoutParams);

            if (this.arrowPosition == 3 || this.arrowPosition == 2) {
                layout.addView(contentView);
                layout.addView(arrowImage);
            } else {
                layout.addView(arrowImage);
                layout.addView(contentView);
            }
        } else {
            layout.addView(contentView);
        }

        // Content takes the popup's own size and is centred across the layout's cross axis.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(popupWidth, popupHeight, 0);
        contentParams.gravity = Gravity.CENTER;
        contentView.setLayoutParams(contentParams);
        this.layout = layout;

        // The layout stays invisible through positioning and arrow alignment until
        // contentVisibleListener shows it.
        layout.setVisibility(View.INVISIBLE);
        // Key dismissal needs focus in touch mode, which show() requests after the window opens.
        if (focusable) {
            layout.setFocusableInTouchMode(true);
            layout.setOnKeyListener(new KeyDismissListener(this));
        }

        popupWindow.setContentView(layout);
    }

    /**
     * Forwards to the builder's callback with the sixth argument fixed at true, whatever
     * isListenerType holds; with no callback the result is dropped.
     */
    @Override
    public void onResult(final String eventType, final String selectedOption, final String inputText, final String selectedDropDownOption, final String enteredNumber, final boolean isListenerType, final boolean isLinkDismiss) {
        if (listener != null) {
            listener.onResult(eventType, selectedOption, inputText, selectedDropDownOption, enteredNumber, true, isLinkDismiss);
        }
    }

    /**
     * Depth-first, parent before children: returns the first action whose type is non-null,
     * non-empty and not NONE. An exception in a child's call is caught there, so that subtree
     * yields null and the search goes on with its siblings; one in this node stops its own
     * subtree.
     */
    public final ActionInfo findActionTarget(final MediaInfo node) {
        if (null == node) {
            return null;
        }

        try {
            if (null != node.action.type && !node.action.type.isEmpty() && !node.action.type.equals("NONE")) {
                return node.action;
            }

            for (final MediaInfo child : node.children) {
                final ActionInfo a = findActionTarget(child);
                if (null != a) {
                    return a;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Plays config.transitionOut and closes the window when it ends: FADE fades over 250 ms, SCALE
     * shrinks to nothing over 250 ms, any other value fades in 10 ms. Repeated calls restart the
     * animation, but dismissPopup closes only once.
     */
    @Override
    public void dismiss() {
        final String dismissAnim = config.transitionOut;
        if (dismissAnim.equals("FADE")) {
            layout.animate().alpha(0).setDuration(250).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    dismissPopup();
                }
            });
        } else if (dismissAnim.equals("SCALE")) {
            float pivotX = 0.5f;
            float pivotY = 0.5f;
            if (arrowImage != null) {
                // The pivot is the arrow's offset in the layout as a fraction of its size: arrow
                // at top 0, left 140 in a 300×200 layout at (0, 0) gives (0.47, 0), so the popup
                // shrinks toward the arrow; without an arrow it shrinks to the centre.
                pivotY = (arrowImage.getTop() - layout.getTop()) * 1.0f / layout.getHeight();
                pivotX = (arrowImage.getLeft() - layout.getLeft()) * 1.0f / layout.getWidth();
            }
            Animation animation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
            animation.setDuration(250);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismissPopup();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            layout.startAnimation(animation);
        } else {
            layout.animate().alpha(0).setDuration(10).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    dismissPopup();
                }
            });
        }
    }

    /**
     * Closes the window at most once; the window then calls onDismiss for cleanup. An exception
     * from the window's dismiss is printed and swallowed, with dismissed already true.
     */
    public final void dismissPopup() {
        if (dismissed) {
            return;
        }
        dismissed = true;

        if (popupWindow != null) {
            try {
                popupWindow.dismiss();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets dismissed itself because this also runs when the window closes without dismissPopup.
     */
    @Override
    public void onDismiss() {
        dismissed = true;

        // With listeners removed, end() jumps the set to its final values without firing any
        // callback before it is dropped.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.end();
            animatorSet.cancel();
            animatorSet = null;
        }

        if (rootView != null && overlayView != null) {
            rootView.removeView(overlayView);
        }
        rootView = null;
        overlayView = null;

        // Each layout listener is removed again in case the chain stopped before it removed
        // itself; popupWindow is still set here and is nulled only at the end.
        ViewUtils.removeLayoutListener(popupWindow.getContentView(), positionListener);
        ViewUtils.removeLayoutListener(popupWindow.getContentView(), arrowLayoutListener);
        ViewUtils.removeLayoutListener(popupWindow.getContentView(), contentVisibleListener);
        ViewUtils.removeLayoutListener(popupWindow.getContentView(), entranceAnimationListener);
        ViewUtils.removeLayoutListener(popupWindow.getContentView(), visibilityWatchListener);

        // The scroll listener is taken off the anchor's observer only for sticky steps without a
        // backdrop; a failure here is printed and cleanup goes on.
        if (config.sticky && !config.showBackdrop) {
            if (null != scrollListener) {
                try {
                    final View target = anchorRef.get();
                    if (null != target) {
                        target.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // From here isShowing is false and every listener's null check makes it a no-op.
        popupWindow = null;
    }

    /**
     * Both listeners are attached before the root check. If the root isn't shown, the callback is
     * called directly with the sixth flag false and the last true, and the window is not opened.
     */
    @Override
    public void show() {
        layout.getViewTreeObserver().addOnGlobalLayoutListener(positionListener);
        layout.getViewTreeObserver().addOnGlobalLayoutListener(visibilityWatchListener);
        if (!rootView.isShown()) {
            listener.onResult(config.stepId, null, null, null, null, false, true);
            Log.e(TAG, "Tooltip cannot be shown, root view is invalid or has been closed.");
        } else {
            // Opened at the root's width and height, its far corner, while still invisible;
            // positionListener moves it on the first layout pass.
            popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, rootView.getWidth(), rootView.getHeight());

            if (focusable) {
                layout.requestFocus();
            }
        }
    }

    @Override
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /*-------------- Tooltip Internals -----------------*/

    public static PointF calculatePosition(final Tooltip tooltip) {
        // Gives the window's top-left screen position from anchorRect, gravity and the content
        // view's laid-out size, then keeps it inside the screen margins; before layout, width and
        // height read 0.
        PointF position = new PointF();
        RectF anchorRect = tooltip.anchorRect;
        PointF p = new PointF(anchorRect.centerX(), anchorRect.centerY());

        switch (tooltip.gravity) {
            case Gravity.BOTTOM: {
                // Example: anchor (100, 200, 300, 260), content 150 wide, margins[0] 8: x = 200 −
                // 75 = 125, y = 260 + 8 = 268.
                position.x = p.x - tooltip.popupWindow.getContentView().getWidth() / 2f;
                position.y = anchorRect.bottom + tooltip.margins[0];
                break;
            }
            case Gravity.TOP: {
                position.x = p.x - tooltip.popupWindow.getContentView().getWidth() / 2f;
                position.y = anchorRect.top - tooltip.popupWindow.getContentView().getHeight() - tooltip.margins[2];
                break;
            }
            case Gravity.END: {
                position.x = anchorRect.right + tooltip.margins[3];
                position.y = p.y - tooltip.popupWindow.getContentView().getHeight() / 2f;
                break;
            }
            case Gravity.START: {
                position.x = anchorRect.left - tooltip.popupWindow.getContentView().getWidth() - tooltip.margins[1];
                position.y = p.y - tooltip.popupWindow.getContentView().getHeight() / 2f;
                break;
            }
            case Gravity.CENTER: {
                position.x = p.x - tooltip.popupWindow.getContentView().getWidth() / 2f;
                position.y = p.y - tooltip.popupWindow.getContentView().getHeight() / 2f;
                break;
            }
            // Unmatched gravity starts at (0, 0); the clamps below then move it to (margins[3],
            // margins[0]).
            default: {
                position.x = 0;
                position.y = 0;
            }
        }

         /* adjust with margins */
        if (position.x < tooltip.margins[3]) {
            position.x = tooltip.margins[3];
        }
        if (position.y < tooltip.margins[0]) {
            position.y = tooltip.margins[0];
        }
        // Right and bottom are clamped after left and top, so they win: on a 1080-wide screen a
        // 1100-wide popup with zero margins is set to x 0, then spaceOnRight is −20, giving x −20.
        float spaceOnRight = ViewUtils.getScreenWidth(tooltip.context, 0) -
                (position.x + tooltip.popupWindow.getContentView().getWidth() + tooltip.margins[1]);
        if (spaceOnRight < 0) {
            position.x += spaceOnRight;
        }
        float spaceOnBottom = ViewUtils.getScreenHeight(tooltip.context, 0) -
                (position.y + tooltip.popupWindow.getContentView().getHeight() + tooltip.margins[2]);
        if (spaceOnBottom < 0) {
            position.y += spaceOnBottom;
        }
        return position;
    }

    /**
     * First link of the show chain, run on the first layout pass after show(): it removes itself,
     * moves the window to calculatePosition's result with clipping on, and adds the full-screen
     * overlay with OutsideTouchListener to rootView.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener positionListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (null != popupWindow && !dismissed) {
                        ViewUtils.removeLayoutListener(popupWindow.getContentView(), this);

                        // arrowLayoutListener runs on a later layout pass, such as the one
                        // requested after the move.
                        popupWindow.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(arrowLayoutListener);

                        final PointF position = calculatePosition(Tooltip.this);

                        popupWindow.setClippingEnabled(true);
                        popupWindow.update((int) position.x, (int) position.y, popupWindow.getWidth(),
                                popupWindow.getHeight());

                        popupWindow.getContentView().requestLayout();
                        // The ArrowView gets the anchorRect current at this moment, with
                        // arrowShift, cornerRadius, overlayColor and arrowHeight.
                        if (blockTouches) {
                            overlayView = new View(context);
                        } else {
                            overlayView = new ArrowView(context, anchorRect, arrowShift, cornerRadius, overlayColor, arrowHeight);
                        }
                        if (fillParent) {
                            overlayView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        } else {
                            overlayView.setLayoutParams(new ViewGroup.LayoutParams(rootView.getWidth(), rootView.getHeight()));
                        }
                        overlayView.setOnTouchListener(new OutsideTouchListener(Tooltip.this));
                        rootView.addView(overlayView);
                    }
                }
            };

    /**
     * Second link: queues the entrance animation and reveal, then slides the arrow along the popup
     * edge so its centre meets arrowRect's centre, keeping a 2 dp inset plus padding from either
     * end.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener arrowLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (null != popupWindow && !dismissed) {
                        ViewUtils.removeLayoutListener(popupWindow.getContentView(), this);

                        popupWindow.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(entranceAnimationListener);
                        popupWindow.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(contentVisibleListener);

                        if (alignArrow) {
                            final RectF anchorRect = arrowRect;

                            final PointF position = calculatePosition(Tooltip.this);
                            final RectF popupRect = new RectF(
                                    position.x, position.y, position.x + layout.getMeasuredWidth(),
                                    position.y + layout.getMeasuredHeight());

                            float x;
                            float y;
                            // Example for arrows above or below: popup 300 wide at x 100 (centre
                            // 250), arrow 20 wide, arrowRect centre 150, inset 5 px. zeroRefX =
                            // 140, shift = 100, target 40; 40 + 20 + 5 = 65 fits, so x = 40 and
                            // the arrow spans 140–160 on screen, centred on 150. A target at or
                            // below the inset keeps the inset.
                            if (arrowPosition == 1 || arrowPosition == 3) {
                                x = layout.getPaddingLeft() + ViewUtils.dpToPx(2f);
                                float zeroRefX = popupRect.width() / 2 - arrowImage.getWidth() / 2f;
                                float shift = popupRect.centerX() - anchorRect.centerX();
                                if (zeroRefX - shift > x) {
                                    if (zeroRefX - shift + arrowImage.getWidth() + x > popupRect.width()) {
                                        x = popupRect.width() - arrowImage.getWidth() - x;
                                    } else {
                                        x = zeroRefX - shift;
                                    }
                                }
                                // Moves the arrow one pixel toward the content: down when it sits
                                // above (1), up when below (3), so the two overlap by a pixel.
                                y = arrowImage.getTop() + (arrowPosition != 3 ? 1 : -1);
                            } else {
                                // Same alignment along the vertical axis; the one-pixel nudge goes
                                // right except at position 2, where the arrow follows the content
                                // and moves left.
                                y = layout.getPaddingTop() + ViewUtils.dpToPx(2f);
                                float zeroRefY = popupRect.height() / 2 - arrowImage.getHeight() / 2f;
                                float shift = popupRect.centerY() - anchorRect.centerY();
                                if (zeroRefY - shift > y) {
                                    if (zeroRefY - shift + arrowImage.getHeight() + y > popupRect.height()) {
                                        y = popupRect.height() - arrowImage.getHeight() - y;
                                    } else {
                                        y = zeroRefY - shift;
                                    }
                                }
                                x = arrowImage.getLeft() + (arrowPosition != 2 ? 1 : -1);
                            }
                            arrowImage.setX((int) x);
                            arrowImage.setY((int) y);
                        }

                        popupWindow.getContentView().requestLayout();
                    }
                }
            };


    /**
     * Third link, run once: FADE sets alpha to 0 and animates to 1 over 250 ms, SCALE grows from
     * nothing around the arrow pivot over 250 ms, and any other transitionIn shows no animation.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener entranceAnimationListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (null != popupWindow && !dismissed) {
                ViewUtils.removeLayoutListener(popupWindow.getContentView(), this);

                final String showAnim = config.transitionIn;
                if (showAnim.equals("FADE")) {
                    layout.setAlpha(0f);
                    layout.animate().alpha(1).setDuration(250);
                } else if (showAnim.equals("SCALE")) {
                    float pivotX = 0.5f;
                    float pivotY = 0.5f;
                    if (arrowImage != null) {
                        pivotY = (arrowImage.getTop() - layout.getTop()) * 1.0f / layout.getHeight();
                        pivotX = (arrowImage.getLeft() - layout.getLeft()) * 1.0f / layout.getWidth();
                    }
                    Animation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
                    animation.setDuration(250);
                    layout.startAnimation(animation);
                }

                popupWindow.getContentView().requestLayout();
            }
        }
    };

    /**
     * Final link, run once: calls and clears dismissCallback, then makes the layout visible,
     * ending the invisible phase begun in the constructor.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener contentVisibleListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (null != popupWindow && !dismissed) {
                        ViewUtils.removeLayoutListener(popupWindow.getContentView(), this);
                        if (dismissCallback != null) {
                            dismissCallback.onDismissed();
                        }
                        dismissCallback = null;
                        layout.setVisibility(View.VISIBLE);
                    }
                }
            };

    /**
     * Never removes itself, so it checks on every layout pass until onDismiss removes it. Repeated
     * passes during the exit animation can call dismiss() again, but dismissPopup closes the
     * window only once.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener visibilityWatchListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (null != popupWindow && !dismissed) {
                // Dismiss once the root view is no longer shown
                if (!rootView.isShown()) {
                    dismiss();
                }
            }
        }
    };

    /**
     * Re-reads the anchor view's screen rectangle on each scroll and either moves the window to
     * follow it or reports the step as ended. Any exception, such as from a null offset being
     * unboxed, is printed and the window stays where it was.
     */
    public final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            try {
                final View target = anchorRef.get();
                if (target != null) {
                    final RectF targetRect = ViewUtils.getViewRectOnScreen(target);
                    final MediaInfo media = config.layout;
                    final Integer offsetX = media.offsetX;
                    final Integer offsetY = media.offsetY;
                    // Horizontal offset is subtracted and vertical offset added: with offsetX 10,
                    // offsetY 4 and 2 px per dp, the rectangle moves 20 px left and 8 px down.
                    final RectF bounds = new RectF(targetRect);
                    // Anchor bounds shifted by the media offsets
                    final RectF shifted = new RectF(
                            bounds.left - ViewUtils.dpToPx(offsetX.intValue()),
                            ViewUtils.dpToPx(offsetY.intValue()) + bounds.top,
                            bounds.right - ViewUtils.dpToPx(offsetX.intValue()),
                            ViewUtils.dpToPx(offsetY.intValue()) + bounds.bottom);
                    // A shifted rectangle that isRectVisible rejects, under config.marginFilter,
                    // reports a result with the final flag true; otherwise it becomes anchorRect
                    // and the window moves to the recomputed position without changing size.
                    if (!ViewUtils.isRectVisible((Activity) context, shifted, config.marginFilter)) {
                        onResult(config.stepId, null, null, null, null, true, true);
                    } else {
                        anchorRect = shifted;
                        final PointF position = calculatePosition(Tooltip.this);
                        popupWindow.update((int) position.x, (int) position.y, popupWindow.getWidth(), popupWindow.getHeight());
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Public settings read once by the Tooltip constructor; config must be set before then, since
     * the constructor reads its step type.
     */
    public final static class Builder {
        public int overlayColor = 0;
        public float dimAlpha = -1;
        /** Alpha given to a backdrop colour written without one; 255 keeps it as written. */
        public int overlayAlpha = 255;
        /** 2 while a full-screen backdrop is drawn, else 0. */
        public int overlayMode = 0;
        public final Context context;
        public boolean dismissOnClick = true;
        public long durationMs;
        public View contentView;
        public float[] margins = new float[4];
        public int arrowShift = 0;
        public ArrowDrawable arrowDrawable;
        public float arrowLength;
        public float arrowWidth;
        public boolean focusable;
        public int defaultMargin;
        /**
         * With the default true, touches outside the window arrive at TouchInterceptor as
         * ACTION_OUTSIDE and are reported.
         */
        public boolean outsideTouchable = true;
        /**
         * 4 is none of 0 to 3, so the layout becomes a column with the arrow first.
         */
        public int arrowPosition = 4;
        public int gravity = Gravity.BOTTOM;
        public boolean blockTouches = true;
        public float cornerRadius = 0;
        public boolean alignArrow = true;
        public int popupWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int maxWidth;
        public int maxHeight;
        public ColorEntry colorEntry;
        public RectF anchorRect;
        public RectF arrowRect;
        public float arrowHeight;

        public FlowStep config;

        public ActionDisplayManager.ResultCallback listener;

        /**
         * Defaults focusable to true only when the device has no touchscreen, so key dismissal is
         * on for D-pad and keyboard devices.
         */
        public Builder(final Context context) {
            this.context = context;
            focusable = !context.getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
            // default popup margin resource
            defaultMargin = context.getResources().getInteger(2131427425);
        }

        /**
         * Depth-first: true if this node or any descendant has type BUTTON, false for a null node.
         */
        public final boolean containsButton(final MediaInfo node) {
            if (null == node) {
                return false;
            }
            if (node.type.equals("BUTTON")) {
                return true;
            }

            for (final MediaInfo c : node.children) {
                if (containsButton(c)) {
                    return true;
                }
            }

            return false;
        }

    }
}
