package sdk.api;

import java.io.File;
import java.io.IOException;

import app.engine.ScreenshotFileTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;



/**
 * Sends the image file to the URL returned in the first response. ScreenshotFileTask runs after
 * the second call ends either way, and when the first call fails. It does not run when
 * response.body() is null or the first response cannot be read.
 */
public final class ScreenshotUploadCallback implements retrofit2.Callback<ResponseBody> {
    public final String imagePath;
    public final JsonCallback callback;

    public ScreenshotUploadCallback(final String imagePath,
                                    final JsonCallback callback) {
        this.imagePath = imagePath;
        this.callback = callback;
    }

    @Override
    public final void onResponse(final retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
        if (response.body() == null) {
            return;
        }

        try {
            JSONObject jsonResponse = new JSONObject(response.body().string());
            // A missing "data" or "url" field throws JSONException. That is caught below, so no
            // upload is started and ScreenshotUploadCallback's cleanup task does not run.
            final JSONObject data = jsonResponse.getJSONObject("data");
            String url = data.getString("url");
            SdkApi api = ServiceLocator.getClient().create(SdkApi.class);

            RequestBody requestBody =
                    RequestBody.create(MediaType.parse("image/*"), new File(imagePath));
            retrofit2.Call<ResponseBody> fileUpload = api.uploadFile(url, requestBody);

            fileUpload.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    // Retrofit calls onResponse for any HTTP status, so this branch also runs when
                    // the server rejects the upload.
                    new ScreenshotFileTask(imagePath).execute();

                    // The callback gets the first response's data object; the upload response body
                    // is not read.
                    callback.onResult(data);
                }

                @Override
                public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                    new ScreenshotFileTask(imagePath).execute();

                    ApiLog.error("Screenshot Image Upload", t.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
        new ScreenshotFileTask(imagePath).execute();
    }
}
