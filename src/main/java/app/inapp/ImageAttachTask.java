/*
 * Runs once, after a Handler delay, to put the close icon inside its holder and the holder into
 * the content layout; running it a second time would add views that already have a parent, which
 * makes addView throw.
 */
package app.inapp;

import android.widget.ImageView;
import android.widget.RelativeLayout;

/** Attaches the close button to the banner layout after its display delay. */
final class ImageAttachTask implements Runnable {

    final RelativeLayout closeLayout;
    final ImageView closeIcon;
    final RelativeLayout contentLayout;

    ImageAttachTask(RelativeLayout closeLayout, ImageView closeIcon, RelativeLayout contentLayout) {
        this.closeLayout = closeLayout;
        this.closeIcon = closeIcon;
        this.contentLayout = contentLayout;
    }

    @Override
    public final void run() {
        closeLayout.addView(closeIcon);
        contentLayout.addView(closeLayout);
    }
}
