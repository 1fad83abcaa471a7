/*
 * Moves the carousel forward one slide on each click. It clamps at the last bitmap, hides the next
 * button on the final slide and shows the previous button.
 */
package app.carousel;

import android.graphics.Bitmap;
import android.view.View;

import com.welmetix.welmetix.center.NotificationsListDetails;

final class CarouselNextListener implements View.OnClickListener {
    final CarouselTask task;

    CarouselNextListener(CarouselTask carouselTask) {
        this.task = carouselTask;
    }

    @Override
    public final void onClick(View view) {
        if (this.task.index < this.task.imageCount) {
            this.task.index = this.task.index + 1;
            // This clamp keeps the index inside the bitmap list. For example, with 3 images and
            // index 2, the increment gives 3, which is clamped back to 2.
            if (this.task.index >= this.task.imageCount - 1) {
                this.task.index = this.task.imageCount - 1;
            }
            if (this.task.index == this.task.imageCount - 1) {
                this.task.nextButton.setVisibility(4);
            }
            this.task.prevButton.setVisibility(0);
            this.task.imageView.setImageBitmap((Bitmap) ((NotificationsListDetails) this.task.details.get(this.task.position)).firstBitmapList.get(this.task.index));
        }
    }
}
