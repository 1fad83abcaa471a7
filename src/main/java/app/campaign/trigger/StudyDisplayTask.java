/*
 * Shows a study's questions when run, typically after a scheduled delay. It proceeds only when a
 * resumed activity exists and display is not suppressed. It then counts a session, dismisses any
 * progress popup held by the display manager, and opens the feedback sheet with the captured
 * questions and thank-you settings. Finally it marks the core as silent and starts collecting the
 * questions' assets, using a callback tied to that sheet. Any failure is printed and the task
 * simply ends.
 */
package app.campaign.trigger;

import android.app.Activity;
import android.content.Context;

import app.channels.DialogCallback;
import app.feedback.ui.FeedbackSheet;
import app.feedback.ui.ImagePopupWindow;
import app.fonts.StoryLoader;

import java.util.List;

public final class StudyDisplayTask implements Runnable {
    public final Context context;
    public final String studyId;
    public final List questions;
    public final Boolean showThankYouScreen;
    public final String thankYouText;
    public final Boolean hidePlotline;

    public StudyDisplayTask(Context context, String studyId, List questions, Boolean showThankYouScreen, String thankYouText, Boolean hidePlotline) {
        this.context = context;
        this.studyId = studyId;
        this.questions = questions;
        this.showThankYouScreen = showThankYouScreen;
        this.thankYouText = thankYouText;
        this.hidePlotline = hidePlotline;
    }
    @Override
    public void run() {
        Context context = this.context;
        String studyId = this.studyId;
        List questionsList = this.questions;
        Boolean showThankYouScreen = this.showThankYouScreen;
        String thankYouText = this.thankYouText;
        Boolean hidePlotline = this.hidePlotline;
        // The activity is looked up when the task runs rather than when it was scheduled, so a
        // delayed run uses whichever activity is resumed at that moment.
        Activity mRef = EventTriggers.getResumedActivity(context);
        if (mRef != null && !CoreManager.getInstance().isSuppressed()) {
            // The session count is raised before the sheet is shown, so it grows even if showing
            // the sheet later throws.
            CoreManager.getInstance().incrementSessionCount();
            try {
                ActionDisplayManager displayManager = ActionDisplayManager.getInstance();
                // The inner try keeps a failed dismiss from blocking the sheet. The popup field is
                // cleared only when dismiss succeeds.
                try {
                    ImagePopupWindow popupWindow = displayManager.progressDialog;
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    displayManager.progressDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FeedbackSheet activeSurvey = FeedbackSheet.show(mRef, studyId, questionsList, showThankYouScreen, thankYouText, hidePlotline);
                CoreManager.getInstance().isSilent = true;
                // Asset collection starts after the sheet is created, so the callback can be given
                // the sheet it belongs to.
                StoryLoader.collectAssets(mRef, questionsList, new DialogCallback(activeSurvey, studyId, 6));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
