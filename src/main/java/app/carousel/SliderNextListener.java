/*
 * Moves the slider forward one slide on each click and clamps at the last bitmap of
 * secondBitmapList; it does not change the visibility of any control.
 */
package app.carousel;

import android.graphics.Bitmap;
import android.view.View;

import com.welmetix.welmetix.center.NotificationsListDetails;

final class SliderNextListener implements View.OnClickListener {
    final SliderTask task;

    SliderNextListener(SliderTask sliderTask) {
        this.task = sliderTask;
    }

    @Override
    public final void onClick(View view) {
        if (this.task.index < this.task.bitmapCount) {
            this.task.index = this.task.index + 1;
            // With 4 bitmaps, index 3 becomes 4 and is clamped back to 3, so the last image is
            // drawn again.
            if (this.task.index >= this.task.bitmapCount - 1) {
                this.task.index = this.task.bitmapCount - 1;
            }
            this.task.imageView.setImageBitmap((Bitmap) ((NotificationsListDetails) this.task.details.get(this.task.position)).secondBitmapList.get(this.task.index));
        }
    }
}
