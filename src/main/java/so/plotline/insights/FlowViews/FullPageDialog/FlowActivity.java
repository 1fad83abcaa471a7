/*
 * Shows one full-screen flow step read from the static modalData field, which must be set before
 * the activity starts. onCreate builds the main view, wraps it in a ScrollView inside a
 * FrameLayout, and places optional background media beneath it. It then lays an optional second
 * child and a close icon over that frame, and adds everything to the window through a LinearLayout
 * that carries the step's background colour and rounded top corners. activityRef holds the single
 * live instance, so finishCurrent can close it and each new instance first closes the one before.
 */
package so.plotline.insights.FlowViews.FullPageDialog;

import listeners.ClickHandlers;

import app.data.FlowStep;
import app.data.MediaInfo;
import app.data.MediaSettings;

import app.fonts.ShapeDrawables;

import app.campaign.trigger.ActionDisplayManager;

import app.mediapreview.SurveyViewBuilder;
import app.mediapreview.ViewUtils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.lang.ref.WeakReference;
import java.util.Objects;

import so.plotline.insights.R;

public class FlowActivity extends Activity {
    /**
     * Read once in onCreate. If it is null when the activity is created, onCreate returns before
     * building any view.
     */
    public static FlowStep modalData = null;
    public View contentView;
    public View secondaryView;
    public MediaInfo firstSlide;
    public MediaInfo secondSlide;
    public FrameLayout rootFrame;
    /**
     * Passed to every SurveyViewBuilder call, so the built views report through this callback.
     */
    public static ActionDisplayManager.ResultCallback eventListener;
    /**
     * Held weakly so this static field does not keep a finished activity from being garbage
     * collected.
     */
    public static WeakReference<FlowActivity> activityRef;
    /**
     * Finishes whichever instance activityRef holds, if any. Any exception is printed and
     * swallowed.
     */
    public static void finishCurrent() {
        try {
            Activity flowActivity = (activityRef != null) ? activityRef.get() : null;
            if (flowActivity != null) {
                flowActivity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before any content is added, so these
        // calls come before the view building below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        // Runs before this instance registers itself, so it closes the earlier instance.
        // Registering first would make this call finish the new activity.
        finishCurrent();
        activityRef = new WeakReference<>(this);
        if (modalData == null) return;

        // Extracting the first slide
        firstSlide = modalData.layout.children.get(0);
        // The second child is optional. When present, it is built as a separate view and later
        // placed over the main content.
        if (modalData.layout.children.size() > 1) {
            secondSlide = modalData.layout.children.get(1);
        }

        if (secondSlide != null) {
            // Node views are built with Theme_Plotline_Light through this wrapper instead of the
            // activity's own theme.
            ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.Theme_Plotline_Light);
            secondaryView = SurveyViewBuilder.createNodeView(ctw, secondSlide, modalData, eventListener);
        }

        // A FULLPAGEMODAL step is built as one themed view from the whole step. Any other step
        // type builds only its first child.
        if (Objects.equals(modalData.stepType, "FULLPAGEMODAL")) {
            contentView = SurveyViewBuilder.createThemedView(this, modalData, eventListener);
        } else {
            ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.Theme_Plotline_Light);
            contentView = SurveyViewBuilder.createNodeView(ctw, firstSlide, modalData, eventListener);
        }

        // activityRef already points to this instance here, so finishCurrent closes this activity.
        if (contentView == null) {
            finishCurrent();
            return;
        }
        LinearLayout rootLayout = null;
        try {
            LinearLayout bg_ll = new LinearLayout(this);
            bg_ll.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            // Apply modalData only if valid
            if (modalData != null) {
                // The colour is applied only after isHexColor accepts it, so parseColor receives a
                // checked string.
                if (ShapeDrawables.isHexColor(modalData.layout.style.backgroundColor)) {
                    bg_ll.setBackgroundColor(Color.parseColor(modalData.layout.style.backgroundColor));
                }
                // Rounds only the top corners. The eight values are x/y pairs for top-left,
                // top-right, bottom-right, bottom-left. For example, cornerRadius 16 gives
                // dpToPx(16) on both top corners and square bottom corners, in a hex colour only.
                if (modalData.layout.style.cornerRadius != 0 && ShapeDrawables.isHexColor(modalData.layout.style.backgroundColor)) {
                    float radius = ViewUtils.dpToPx(modalData.layout.style.cornerRadius);
                    float[] radiusArray = new float[]{radius, radius, radius, radius, 0f, 0f, 0f, 0f};

                    ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(radiusArray, null, null));
                    Paint paint = shapeDrawable.getPaint();
                    paint.setColor(Color.parseColor(modalData.layout.style.backgroundColor));
                    bg_ll.setBackground(shapeDrawable);
                }

                // creating root view(frame layout)
                ScrollView scrollView = new ScrollView(this);
                // Stretches shorter content to the full height of the scroll view.
                scrollView.setFillViewport(true);
                LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                scrollView.setLayoutParams(scrollParams);
                scrollView.addView(contentView);

                rootFrame = new FrameLayout(this);
                LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                );
                rootFrame.setLayoutParams(frameParams);
                // Media is loaded into rootFrame before the scroll view is added. FrameLayout
                // draws children in the order they were added, so the media stays behind the
                // content.
                if (!modalData.layout.style.getBackgroundMedia().isEmpty()) {
                    // loading the background media into the frame with its scale type
                    ViewUtils.loadMedia(this, rootFrame, modalData.layout.style.mediaUrl,
                            ViewUtils.toScaleType(modalData.layout.style),
                            modalData.layout.style.mediaType);
                }
                rootFrame.addView(scrollView);
                // rootLayout is set only when the whole block succeeds. After an exception it
                // stays null and nothing is added to the window.
                rootLayout = bg_ll;
            } else {
                finishCurrent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rootLayout != null) {
            try {
                if (secondaryView != null) {
                    FrameLayout.LayoutParams resParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    // Combines the horizontal and vertical gravity flags into one value.
                    resParams.gravity = SurveyViewBuilder.toGravity(secondSlide.horizontalPosition) | SurveyViewBuilder.toGravity(secondSlide.verticalPosition);

                    // margins holds top, end, bottom and start in dp. setMargins takes left, top,
                    // right and bottom, so start and end fill the left and right slots. For
                    // example, margins {8, 0, 16, 4} gives dpToPx(4) left, dpToPx(8) top, 0 right
                    // and dpToPx(16) bottom.
                    int topMargin = (int)ViewUtils.dpToPx(secondSlide.margins[0]);
                    int endMargin = (int)ViewUtils.dpToPx(secondSlide.margins[1]);
                    int bottomMargin = (int)ViewUtils.dpToPx(secondSlide.margins[2]);
                    int startMargin = (int)ViewUtils.dpToPx(secondSlide.margins[3]);
                    resParams.setMargins(startMargin, topMargin, endMargin, bottomMargin);

                    // It is added after the scroll view, so it draws on top of the main content.
                    rootFrame.addView(secondaryView, resParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each overlay has its own try block, so a failure building one still lets the page
            // and the other overlay appear.
            try {
                MediaSettings pipSettings = modalData.layout.settings;

                int iconSize = (int)ViewUtils.dpToPx(pipSettings.minPipIconSize);
                int gravity;
                // Only the exact value "END" pins the icon to the top-end corner. Any other value
                // pins it to top-start.
                if (pipSettings.position.equals("END")) {
                    gravity = Gravity.TOP | Gravity.END;
                } else {
                    gravity = Gravity.TOP | Gravity.START;
                }

                // Uses the same top, end, bottom, start order as the second child's margins.
                int top = (int)ViewUtils.dpToPx(pipSettings.margin[0]);
                int end = (int)ViewUtils.dpToPx(pipSettings.margin[1]);
                int bottom = (int)ViewUtils.dpToPx(pipSettings.margin[2]);
                int start = (int)ViewUtils.dpToPx(pipSettings.margin[3]);
                View closeImageView = ViewUtils.createImageView(this, pipSettings.closeButtonUrl, iconSize, gravity, top, end, bottom, start);
                if (closeImageView != null) {
                    // It is added last, so the icon sits above both the content and the second
                    // child.
                    rootFrame.addView(closeImageView);
                    closeImageView.setOnClickListener(ClickHandlers.noOpListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Nesting rootFrame inside bg_ll keeps the background colour or rounded shape behind
            // every layer.
            rootLayout.addView(rootFrame);
            addContentView(rootLayout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }
    @Override
    public final void onDestroy() {
        // Clears the reference only if it still points here. A newer instance's onCreate runs
        // before this one is destroyed, and that registration must survive.
        if (activityRef != null && activityRef.get() == this) activityRef = null;
        super.onDestroy();
    }
}
