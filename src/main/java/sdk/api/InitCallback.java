package sdk.api;

import app.fonts.ViewFinder;

import app.storage.InitDataFetchTask;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import qb.A_2;

/**
 * The callback is not called here. It travels inside the InitDataFetchTask, together with the app
 * key and the parsed response.
 */
public final class InitCallback implements qb.d_2<ResponseBody> {
    public final String appKey;
    public final JsonCallback callback;

    public InitCallback(String appKey, JsonCallback callback) {
        this.appKey = appKey;
        this.callback = callback;
    }

    @Override
    public final void onResponse(qb.b_2<ResponseBody> call, A_2<ResponseBody> response) {
        try {
            // When response.a() is null, only the text of response.d() is logged and reported to
            // failure listeners, if it is present. Nothing else happens.
            if (response.a() == null) {
                if (response.d() !=null){
                    String responseString = response.d().string();

                    ApiLog.error("Init API", responseString);
                    ViewFinder.notifyFailures(responseString);
                }
                return;
            }

            String responseString = response.a().string();

            JSONObject responseObject = new JSONObject(responseString);

            androidx.preference.g_2.a(new InitDataFetchTask(appKey, responseObject, callback));
        } catch (IOException | JSONException e) {
            ApiLog.error("Init API", e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public final void onFailure(qb.b_2<ResponseBody> call, Throwable t) {
        // A null throwable is dropped without logging or notifying anyone.
        if (t != null) {
            ApiLog.error("Init API", t.toString());
            ViewFinder.notifyFailures(t.toString());
        }
    }

}
