package sdk.api;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.campaign.trigger.CoreManager;

import qb.A_2;

public final class ConfigCallback implements qb.d_2<ResponseBody>{
    public final JsonCallback callback;

    public ConfigCallback(JsonCallback callback) {
        this.callback = callback;
    }


    @Override
    public final void onResponse(qb.b_2<ResponseBody> call, A_2<ResponseBody> response) {
        // Clears isSilent on both response and failure, but only while CoreManager is not ready.
        // This runs before the null check, so an empty response still clears it.
        if(!CoreManager.getInstance().getReady()) {
            CoreManager.getInstance().isSilent = false;
        }

        if (response.a() == null) {
            return;
        }

        try {
            String responseString = response.a().string();

            JSONObject responseObject = new JSONObject(responseString);

            callback.onResult(responseObject);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFailure(qb.b_2<ResponseBody> call, Throwable t) {
        if(!CoreManager.getInstance().getReady()) {
            CoreManager.getInstance().isSilent = false;
        }
    }
}
