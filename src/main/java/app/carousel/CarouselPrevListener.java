/*
 * Moves the carousel back one slide on each click. It clamps at the first slide, shows the next
 * button again, and hides the previous button once slide 0 is reached.
 */
package app.carousel;

import android.graphics.Bitmap;
import android.view.View;

import com.welmetix.welmetix.center.NotificationsListDetails;

final class CarouselPrevListener implements View.OnClickListener {
    final CarouselTask task;

    CarouselPrevListener(CarouselTask carouselTask) {
        this.task = carouselTask;
    }

    @Override
    public final void onClick(View view) {
        if (this.task.index >= 0 && this.task.index < this.task.imageCount) {
            this.task.nextButton.setVisibility(0);
            this.task.index = this.task.index - 1;
            // A click on slide 0 decrements to -1, which is reset to 0, so the first bitmap is
            // drawn again.
            if (this.task.index == -1) {
                this.task.index = 0;
            }
            if (this.task.index == 0) {
                this.task.prevButton.setVisibility(4);
            }
            this.task.imageView.setImageBitmap((Bitmap) ((NotificationsListDetails) this.task.details.get(this.task.position)).firstBitmapList.get(this.task.index));
        }
    }
}
