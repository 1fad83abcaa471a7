/*
 * Each click flips the animation stored on the task's entry: stopping it makes primaryImageView
 * visible, and starting it hides that view again, so the still image shows only while the
 * animation is paused.
 */
package app.carousel;

import android.view.View;

final class AnimationToggleListener implements View.OnClickListener {
    final AnimationLoaderTask task;

    AnimationToggleListener(AnimationLoaderTask animationLoaderTask) {
        this.task = animationLoaderTask;
    }

    @Override
    public final void onClick(View view) {
        if (this.task.details.animation.isRunning()) {
            this.task.details.animation.stop();
            this.task.details.primaryImageView.setVisibility(0);
            return;
        }
        this.task.details.animation.start();
        this.task.details.primaryImageView.setVisibility(4);
    }
}
