/*
 * Handles a tap on the carousel image by starting the click action of the slide that is shown. The
 * current index selects the target from thirdStringList and the activity string from
 * fourthStringList of the task's entry, and the index is also passed on as text. Only indexes 0 to
 * 2 are handled.
 */
package app.carousel;

import logging.ErrorLogger;

import android.view.View;

import com.welmetix.welmetix.center.NotificationsListDetails;
import com.welmetix.welmetix.internal.logs.Logger;
import com.welmetix.welmetix.internal.logs.Logger.LogLevel;

final class CarouselImageClickListener implements View.OnClickListener {
    final CarouselTask task;

    CarouselImageClickListener(CarouselTask carouselTask) {
        this.task = carouselTask;
    }

    @Override
    public final void onClick(View view) {
        // Each branch reads the same slot in both lists, so a list shorter than index + 1 throws;
        // the catch logs this instead of letting the click fail.
        if (this.task.index == 0) {
            try {
                CarouselTask.startClickAction(this.task, (String) ((NotificationsListDetails) this.task.details.get(this.task.position)).thirdStringList.get(0), (String) ((NotificationsListDetails) this.task.details.get(this.task.position)).fourthStringList.get(0), "0");
            } catch (Exception e) {
                ErrorLogger.logError("Error4 = ", e, LogLevel.ERROR, "NV-DC", 0);
            }
        } else if (this.task.index == 1) {
            try {
                CarouselTask.startClickAction(this.task, (String) ((NotificationsListDetails) this.task.details.get(this.task.position)).thirdStringList.get(1), (String) ((NotificationsListDetails) this.task.details.get(this.task.position)).fourthStringList.get(1), "1");
            } catch (Exception e2) {
                ErrorLogger.logError("Error5 = ", e2, LogLevel.ERROR, "NV-DC", 0);
            }
        } else if (this.task.index == 2) {
            try {
                CarouselTask.startClickAction(this.task, (String) ((NotificationsListDetails) this.task.details.get(this.task.position)).thirdStringList.get(2), (String) ((NotificationsListDetails) this.task.details.get(this.task.position)).fourthStringList.get(2), "2");
            } catch (Exception e3) {
                ErrorLogger.logError("Error6 = ", e3, LogLevel.ERROR, "NV-DC", 0);
            }
        } else {
            // Index 3 or higher only logs a warning, so slides after the third have no click
            // action.
            Logger.log(LogLevel.WARN, "NV-DC", "Wrong Index", 0);
        }
    }
}
