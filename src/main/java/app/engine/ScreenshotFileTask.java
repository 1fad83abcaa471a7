/*
 * Deletes one file on a background thread once the task is executed.
 */
package app.engine;

import android.os.AsyncTask;

import java.io.File;

/** Deletes a captured page's PNG once its upload has ended. */
public final class ScreenshotFileTask extends AsyncTask<Void, Void, Void> {
    public final String path;

    public ScreenshotFileTask(String path) {
        this.path = path;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The boolean result of delete() is ignored, so a missing file or a failed delete passes
        // silently.
        new File(path).delete();
        return null;
    }
}
