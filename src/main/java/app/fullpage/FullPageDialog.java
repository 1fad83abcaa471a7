/*
 * Builds a transparent, full-screen dialog around the step container layout. It holds the step,
 * its result callback and the views placed inside, and it reports a back-key cancel to that
 * callback.
 */
package app.fullpage;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import app.campaign.trigger.ActionDisplayManager;
import app.data.FlowStep;
import app.data.MediaInfo;
import so.plotline.insights.R;

/**
 * The full-screen dialog of a FULLPAGEMODAL or FULLPAGECONTENT step. ActionDisplayManager fills
 * the rounded_corners container with contentFrame, which stacks the background media, the
 * scrolling content (contentNode), the overlay (overlayNode) and the close button.
 */
public final class FullPageDialog extends Dialog {
    public FlowStep action;
    public ActionDisplayManager.ResultCallback callback;
    public MediaInfo contentNode;
    public MediaInfo overlayNode;
    public View contentView;
    public View overlayView;
    public FrameLayout contentFrame;

    public FullPageDialog(Activity activity) {
        // A full-screen theme without an action bar, so the step covers the status area as well.
        super(activity, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.plotline_step_container);
        // The container is stretched to match its parent, so the step fills the screen instead of
        // sizing to its content.
        findViewById(R.id.rounded_corners).setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A transparent window background lets the step's own background and corners show through.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Called after setContentView so the window itself spans the screen, not only the
        // container.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The back key reports the step as dismissed.
        setOnCancelListener(dialog -> {
            // callback and action are public fields the caller sets after construction. If either
            // is still null when the dialog is cancelled, nothing is reported.
            if (callback != null && action != null) {
                callback.onResult(action.stepId, null, null, null, null, true, true);
            }
        });
    }
}
