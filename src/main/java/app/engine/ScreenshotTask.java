/*
 * Saves a captured screenshot and starts its upload in the background, then shows a dialog and a
 * toast on the main thread. The constructor records the screen size, current page id and
 * orientation on the calling thread. doInBackground crops the bitmap, writes it as a PNG to a
 * fixed app-private file and asks the upload client for an upload URL. It passes the file path and
 * a ScreenshotUrlCallback that holds this task, so that callback can read the recorded fields
 * later. The string returned from doInBackground is the text of the toast.
 */
package app.engine;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.campaign.trigger.CoreManager;
import app.feedback.ui.SurveyPopupDialog;
import app.mediapreview.ViewUtils;
import sdk.api.ApiEndpoints;
import sdk.api.ScreenshotUploadCallback;
import sdk.api.SdkApi;
import sdk.api.ServiceLocator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ScreenshotTask extends AsyncTask<Void, Void, String> {
    public Activity activity;
    public Bitmap screenshot;
    /**
     * Fixed file name in the app's files directory, so each run overwrites the previous
     * screenshot. This path is what the upload callback receives.
     */
    public String screenshotPath;
    public ScreenshotCallback listener;
    public JSONArray pageWidgets;
    /**
     * Screen height and width in pixels. They bound the crop in doInBackground and are sent again
     * by ScreenshotUrlCallback when the screenshot is submitted.
     */
    public int cropHeight;
    public int cropWidth;
    public String clientPageId;
    public String orientation = "PORTRAIT";

    public ScreenshotTask(Activity a, @NonNull ScreenshotCallback l, Bitmap s, JSONArray pgWidgets) {
        activity = a;
        listener = l;
        pageWidgets = pgWidgets;
        String savedImagePath = activity.getFilesDir() + "/" + "lumcsbtjdersaxql.png";
        screenshotPath = savedImagePath;
        cropHeight = ViewUtils.getScreenHeight(activity, 0);
        cropWidth = ViewUtils.getScreenWidth(activity, 0);
        // Page id and orientation are read once, here. A later change of screen or rotation does
        // not alter what this upload reports.
        clientPageId = CoreManager.getInstance().currentScreen;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = "LANDSCAPE";
        }
        // Set Screenshot bitmap
        screenshot = s;
    }

    /**
     * Flattens a view tree depth-first. A non-group view yields a one-element list. For a group,
     * each child's flattened subtree is appended after an entry for the group itself.
     */
    public static ArrayList<android.view.View> collectViews(android.view.View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            ArrayList<android.view.View> list = new ArrayList<>();
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                android.view.View child = viewGroup.getChildAt(i);
                ArrayList<android.view.View> tmp = new ArrayList<>();
                tmp.add(view);
                tmp.addAll(collectViews(child));
                list.addAll(tmp);
            }
            return list;
        } else {
            ArrayList<android.view.View> viewArrayList = new ArrayList<>();
            viewArrayList.add(view);
            return viewArrayList;
        }
    }

    @Override
    public final String doInBackground(Void... params) {
        // A null bitmap returns the failure text directly, which onPostExecute shows as a toast.
        // Nothing is written or uploaded.
        if (screenshot == null) {
            return "Screenshot Capture Failed";
        }
        // Crop to the screen size
        if (screenshot.getHeight() >= cropHeight && screenshot.getWidth() >= cropWidth) {
            screenshot = Bitmap.createBitmap(screenshot, 0, 0, cropWidth, cropHeight);
        }
        try {
            // Save screenshot
            File file = new File(screenshotPath);
            FileOutputStream fos = new FileOutputStream(file);
            screenshot.compress(Bitmap.CompressFormat.PNG, 85, fos);
            fos.flush();
            fos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            // If the write fails, no upload request is made and this message becomes the toast.
            return "Screenshot Save Failed";
        }

        // Send image for upload
        String clientPageId = this.clientPageId;
        String imgFile = screenshotPath;
        ScreenshotUrlCallback callback = new ScreenshotUrlCallback(this);
        SdkApi screenshotService = ServiceLocator.getUploadClient().create(SdkApi.class);
        CoreManager coreManager = CoreManager.getInstance();
        // The request body names the page and the putObject operation. A JSON error here is only
        // logged, and the request still goes out with whatever was added.
        JSONObject payload = new JSONObject();
        try {
            payload.put("clientPageId", clientPageId);
            payload.put("operation", "putObject");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Requests an upload URL using the pending screen token. The response is handled
        // asynchronously by ScreenshotUploadCallback, which gets the saved file path and the URL
        // callback that submits the page details.
        screenshotService.getUploadUrl(ApiEndpoints.headers(null), coreManager.pendingScreen, payload.toString()).enqueue(new ScreenshotUploadCallback(imgFile, callback));
        // Success is reported once the request is enqueued, before the upload itself has finished.
        return "Screenshot Capture Successful";
    }

    @Override
    public final void onPostExecute(String result) {
        super.onPostExecute(result);
        // The listener's target must be a SurveyPopupDialog; otherwise this cast throws on the
        // main thread. The dialog is shown before the toast.
        SurveyPopupDialog s = (SurveyPopupDialog) listener.getTarget();
        s.show();
        try {
            // The toast shows the result text from doInBackground, including the failure messages.
            // Errors raised while showing it are only logged.
            Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Listener whose dialog is shown once the task finishes
    public interface ScreenshotCallback {
        Object getTarget();
    }
}
