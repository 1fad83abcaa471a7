/*
 * Moves the slider back one slide on each click and clamps at the first bitmap; it does not change
 * the visibility of any control.
 */
package app.carousel;

import android.graphics.Bitmap;
import android.view.View;

import com.welmetix.welmetix.center.NotificationsListDetails;

final class SliderPrevListener implements View.OnClickListener {
    final SliderTask task;

    SliderPrevListener(SliderTask sliderTask) {
        this.task = sliderTask;
    }

    @Override
    public final void onClick(View view) {
        if (this.task.index >= 0 && this.task.index < this.task.bitmapCount) {
            this.task.index = this.task.index - 1;
            // At index 0 a click gives -1, which is reset to 0, so the first image is drawn again.
            if (this.task.index == -1) {
                this.task.index = 0;
            }
            this.task.imageView.setImageBitmap((Bitmap) ((NotificationsListDetails) this.task.details.get(this.task.position)).secondBitmapList.get(this.task.index));
        }
    }
}
