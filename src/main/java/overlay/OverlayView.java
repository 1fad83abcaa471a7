/*
 * A dialog over an Activity that hosts one flow step. The constructor builds a title-less,
 * transparent-backed, full-width window around the step container layout. The public fields carry
 * the step, its result callback and view references that other code fills in. Cancelling the
 * dialog reports the step through callback, and findWebView is a static helper for locating the
 * step's WebView.
 */
package overlay;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import app.campaign.trigger.ActionDisplayManager;
import app.data.FlowStep;
import so.plotline.insights.R;

/**
 * The dialog of a MODAL step: the step's layout sits in the rounded_corners container, centred
 * over a dimmed screen. A WebView in the layout is kept in webView; anchorBounds holds the screen
 * rectangle of anchorView once it has been measured.
 */
public final class OverlayView extends Dialog {
    /** How the overlay dims the screen; 0 is the plain dialog dim. */
    public static int mode = 0;

    /**
     * Read by the cancel listener, which reports nothing while this or callback is null.
     */
    public FlowStep action;
    public ActionDisplayManager.ResultCallback callback;
    public WebView webView;
    public View anchorView;
    public RectF anchorBounds;

    public OverlayView(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.plotline_step_container);
        // A transparent window background lets only the step layout's own shape and corners show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window is as wide as the screen and only as tall as the step's content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A tap outside or the back key report the step as dismissed.
        setOnCancelListener(dialog -> {
            if (callback != null && action != null) {
                // Passes the step id with every result value null and both trailing flags true.
                callback.onResult(action.stepId, null, null, null, null, true, true);
            }
        });
    }

    /** The first WebView in the tree under view, depth first; null when there is none. */
    public static WebView findWebView(View view) {
        // WebView is itself a ViewGroup, so testing it first returns it without descending into
        // its children. The search is pre-order, so the first WebView in child order wins.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
