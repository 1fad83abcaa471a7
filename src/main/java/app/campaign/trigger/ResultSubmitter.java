/*
 * Once the element ids arrive, runs a ScreenshotTask over the activity, the stored bitmap and
 * those ids, with an f_2 built around the SurveyPopupDialog. The constructor only captures the
 * three values, and nothing runs until onElementsReady is called.
 */
package app.campaign.trigger;

import app.engine.ScreenshotTask;

import app.mediapreview.ElementsCallback;

import android.app.Activity;
import android.graphics.Bitmap;

import app.feedback.ui.SurveyPopupDialog;

import co.belrabex.hypersnapsdk.liveness.ui.texturetracker.f_2;

import org.json.JSONArray;

public final class ResultSubmitter implements ElementsCallback {
    public final Activity activity;
    public final SurveyPopupDialog dialog;
    public final Bitmap bitmap;

        public ResultSubmitter(final Activity activity, final SurveyPopupDialog dialog,
                        final Bitmap bitmap) {
            this.activity = activity;
            this.dialog = dialog;
            this.bitmap = bitmap;
        }

        @Override
        public final void onElementsReady(final JSONArray elementIds) {
            final Activity a = activity;
            final SurveyPopupDialog ref = dialog;
            final f_2 callback = new f_2(ref, 7);
            final Bitmap bmp = bitmap;
            new ScreenshotTask(a, callback, bmp, elementIds).execute();
        }
    }
