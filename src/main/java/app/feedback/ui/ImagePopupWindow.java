/*
 * Builds a full-screen popup that shows one centred image from an in-app message over a solid
 * background colour and fades it in over 200 ms. The constructor does all the setup, but only when
 * a resumed activity is found. Without one, the popup has no content view. Showing the popup is
 * left to the caller. dismiss can be called from any thread because it reposts the real dismissal
 * to the main looper.
 */
package app.feedback.ui;

import app.data.InAppMessage;
import app.campaign.trigger.CoreManager;
import app.campaign.trigger.EventTriggers;
import app.mediapreview.ViewUtils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

public final class ImagePopupWindow extends PopupWindow {
    public final InAppMessage config;
    public Handler handler;
    public Activity activity;
    public FrameLayout container;

    public ImagePopupWindow(InAppMessage campaignData) {
        super(CoreManager.getInstance().getCurrentActivity());
        this.config = campaignData;
        this.handler = new Handler(Looper.getMainLooper());
        // A null result skips all setup, so the window is left without a content view.
        this.activity = EventTriggers.getResumedActivity(null);

        if (this.activity != null) {
            try {
                this.container = new FrameLayout(this.activity);
                // Color.parseColor throws IllegalArgumentException for an unrecognised colour
                // string. That lands in the catch below and leaves the window only partly
                // configured.
                this.container.setBackgroundColor(Color.parseColor(this.config.backgroundColor));
                this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                this.setContentView(this.container);
                this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
                this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                this.setFocusable(true);
                this.setOutsideTouchable(false);
                // With clipping disabled, the window may extend beyond the screen bounds instead
                // of being fitted inside them.
                this.setClippingEnabled(false);

                ImageView imageView = new ImageView(this.activity);
                // The image width is the message's width in dp converted to pixels, and its height
                // follows the loaded image.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        (int) ViewUtils.dpToPx(campaignData.imageWidth),
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER);
                imageView.setLayoutParams(params);
                ViewUtils.loadImageNoCache(this.config.imageUrl, this.activity, imageView);
                this.container.addView(imageView);

                // Fade the popup in
                this.container.setAlpha(0f);
                this.container.animate().alpha(1f).setDuration(200).start();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public final void dismiss() {
        // Posting to the main looper means callers on other threads never touch the window
        // directly. Any exception from the real dismissal is printed, not rethrown.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                super.dismiss();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        });
    }
}
