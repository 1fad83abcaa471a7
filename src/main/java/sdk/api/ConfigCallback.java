package sdk.api;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.campaign.trigger.CoreManager;



public final class ConfigCallback implements retrofit2.Callback<ResponseBody>{
    public final JsonCallback callback;

    public ConfigCallback(JsonCallback callback) {
        this.callback = callback;
    }


    @Override
    public final void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
        // Clears isSilent on both response and failure, but only when concurrent triggers are not
        // allowed.
        // This runs before the null check, so an empty response still clears it.
        if(!CoreManager.getInstance().getShouldAllowConcurrentTriggers()) {
            CoreManager.getInstance().isSilent = false;
        }

        if (response.body() == null) {
            return;
        }

        try {
            String responseString = response.body().string();

            JSONObject responseObject = new JSONObject(responseString);

            callback.onResult(responseObject);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
        if(!CoreManager.getInstance().getShouldAllowConcurrentTriggers()) {
            CoreManager.getInstance().isSilent = false;
        }
    }
}
