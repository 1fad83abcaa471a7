/*
 * Receives the upload response for a ScreenshotTask and submits its "key" value, along with the
 * task's page id, crop size, page widgets and orientation.
 */
package app.engine;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.api.ApiEndpoints;
import sdk.api.JsonCallback;

public final class ScreenshotUrlCallback implements JsonCallback {
  public final ScreenshotTask task;

  public ScreenshotUrlCallback(ScreenshotTask task) {
    this.task = task;
  }

  @Override
  public void onResult(JSONObject jsonBody) {
    try {
      // A response without a string "key" throws here, so nothing is submitted and the error is
      // only logged.
      String url = jsonBody.getString("key");
      ApiEndpoints.submitScreenshot(url, this.task.clientPageId, this.task.cropHeight, this.task.cropWidth, this.task.pageWidgets, this.task.orientation);
    } catch (JSONException ex) {
      ex.printStackTrace();
    }
  }
}
