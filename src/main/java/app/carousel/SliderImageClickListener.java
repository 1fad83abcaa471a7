/*
 * Handles a tap on the slider image by starting the click action of the slide that is shown. The
 * index selects the target from sixthStringList and the activity string from seventhStringList,
 * and is passed on as text. Only indexes 0 to 2 start an action; any other index does nothing and
 * logs nothing.
 */
package app.carousel;

import logging.ErrorLogger;

import android.view.View;

import com.welmetix.welmetix.center.NotificationsListDetails;
import com.welmetix.welmetix.internal.logs.Logger.LogLevel;

final class SliderImageClickListener implements View.OnClickListener {
    final SliderTask task;

    SliderImageClickListener(SliderTask sliderTask) {
        this.task = sliderTask;
    }

    @Override
    public final void onClick(View view) {
        // The branches differ only in the list slot and the text they pass; for example, index 1
        // reads slot 1 of both lists and sends "1".
        if (this.task.index == 0) {
            try {
                // A list shorter than index + 1 throws here; the catch logs it instead of letting
                // the click fail.
                SliderTask.startClickAction(this.task, (String) ((NotificationsListDetails) this.task.details.get(this.task.position)).sixthStringList.get(0), (String) ((NotificationsListDetails) this.task.details.get(this.task.position)).seventhStringList.get(0), "0");
            } catch (Exception e) {
                ErrorLogger.logError("Error4 = ", e, LogLevel.ERROR, "NV-DSI", 0);
            }
        } else if (this.task.index == 1) {
            try {
                SliderTask.startClickAction(this.task, (String) ((NotificationsListDetails) this.task.details.get(this.task.position)).sixthStringList.get(1), (String) ((NotificationsListDetails) this.task.details.get(this.task.position)).seventhStringList.get(1), "1");
            } catch (Exception e2) {
                ErrorLogger.logError("Error5 = ", e2, LogLevel.ERROR, "NV-DSI", 0);
            }
        } else if (this.task.index == 2) {
            try {
                SliderTask.startClickAction(this.task, (String) ((NotificationsListDetails) this.task.details.get(this.task.position)).sixthStringList.get(2), (String) ((NotificationsListDetails) this.task.details.get(this.task.position)).seventhStringList.get(2), "2");
            } catch (Exception e3) {
                ErrorLogger.logError("Error6 = ", e3, LogLevel.ERROR, "NV-DSI", 0);
            }
        }
    }
}
