/*
 * Retrofit callback for the init call. On a successful body it parses the JSON and hands it,
 * together with the app key and the result callback, to an InitDataFetchTask. Error bodies and
 * transport failures are logged through ApiLog and passed to ViewFinder.notifyFailures.
 */
package sdk.api;

import app.fonts.ViewFinder;

import app.storage.InitDataFetchTask;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;



public final class InitCallback implements retrofit2.Callback<ResponseBody> {
    public final String appKey;
    public final JsonCallback callback;

    public InitCallback(String appKey, JsonCallback callback) {
        this.appKey = appKey;
        this.callback = callback;
    }

    @Override
    public final void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
        try {
            // When response.body() is null, only the text of response.errorBody() is logged and reported to
            // failure listeners, if it is present. Nothing else happens.
            if (response.body() == null) {
                if (response.errorBody() !=null){
                    String responseString = response.errorBody().string();

                    ApiLog.error("Init API", responseString);
                    ViewFinder.notifyFailures(responseString);
                }
                return;
            }

            // A ResponseBody can be read only once, so the text is kept in this local variable.
            String responseString = response.body().string();

            JSONObject responseObject = new JSONObject(responseString);

            // The parsed response is processed off this callback by the task. The JsonCallback is
            // passed on rather than called here.
            androidx.preference.TaskExecutor.execute(new InitDataFetchTask(appKey, responseObject, callback));
        } catch (IOException | JSONException e) {
            ApiLog.error("Init API", e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public final void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
        // A null Throwable leaves nothing to log or report, so the call is skipped.
        if (t != null) {
            ApiLog.error("Init API", t.toString());
            ViewFinder.notifyFailures(t.toString());
        }
    }

}
