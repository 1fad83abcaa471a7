/*
 * Click handler that switches the media preview dialog between collapsed and full screen by
 * calling toggleExpand.
 */
package app.mediapreview;

import android.view.View;

public final class ExpandClickListener implements View.OnClickListener {
    public final MediaPreviewDialog dialog;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.toggleExpand();
    }

    public ExpandClickListener(MediaPreviewDialog mediaPreviewDialog) {
        this.dialog = mediaPreviewDialog;
    }
}
